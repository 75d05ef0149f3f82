/*
 * Tests the Boost screen opened from the first cell of MainActivity's grid, plus the MemoryUtils
 * figures. The ActivityManager shadow reports 4 GB total and 3 GB free memory. The boost test
 * makes AsyncTasks run inline, clicks the boost button, and lets the three-second animation and
 * its thread finish before reading the toast and the killed package. The other test checks that
 * leaving the screen ends the line-animation thread.
 */
package com.belnevio.batterysaver.activity;

import static com.belnevio.batterysaver.AppSteps.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.belnevio.batterysaver.MainActivity;
import com.belnevio.batterysaver.util.MemoryUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

import samsung.com.mobilenice.batterysaver.R;

@RunWith(RobolectricTestRunner.class)
public class BoostTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);

    @Before
    public void setUp() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 4_000_000_000L;
        info.availMem = 3_000_000_000L;
        shadowOf(am).setMemoryInfo(info);
    }

    @Test
    public void boostButtonKillsTheListedAppsAndToastsTheRamFreed() throws InterruptedException {
        shadowOf(am).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo("com.example.game:play", 4003, null)));
        // Every AsyncTask now runs on the calling thread, so its work is done by the time the
        // looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity main = startApp();

        ((RecyclerView) main.findViewById(R.id.main_grid)).getChildAt(0).performClick();
        BoostActivity boost = Robolectric.buildActivity(BoostActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        boost.findViewById(R.id.boost_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // animThread is read by reflection and joined, and the final idle then runs whatever it
        // posted back to the main thread.
        ReflectionHelpers.<Thread>getField(boost, "animThread").join();
        shadowOf(Looper.getMainLooper()).idle();

        // The process named com.example.game:play is killed as com.example.game.
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
        assertEquals("RAM FREE2.00 GB\nApps Killed:1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingTheScreenEndsTheLineAnimationThread() throws InterruptedException {
        MainActivity main = startApp();
        ((RecyclerView) main.findViewById(R.id.main_grid)).getChildAt(0).performClick();
        ActivityController<BoostActivity> boost = Robolectric.buildActivity(BoostActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        boost.get().findViewById(R.id.boost_btn).performClick();
        // The activity is finished and destroyed straight after the click, while the animation is
        // still under way.
        boost.get().finish();
        boost.pause().stop().destroy();

        Thread lines = ReflectionHelpers.getField(boost.get(), "boostThread");
        // Waits at most three seconds, and a thread still running after that fails the test.
        lines.join(3000);
        assertFalse(lines.isAlive());
    }

    @Test
    public void memoryFiguresComeFromTheMemoryInfo() {
        assertEquals(3_000_000_000L, MemoryUtils.getAvailableMemory(app));
        // Used is total minus available, 4e9 − 3e9 = 1e9 bytes, and 1e9 / 4e9 gives 25%.
        assertEquals(1_000_000_000L, MemoryUtils.getUsedMemory(app));
        assertEquals(25, MemoryUtils.getPercentage(app));
    }
}
