/*
 * Checks the home Optimize button: it opens Optimize_Main, which kills background processes, shows
 * "Done" after its run and refuses a second run soon after with a toast. The second test calls
 * ProcessKiller directly to check that only the package part of a process name is killed.
 */
package com.belnevio.batterysaver.optimize;

import static com.belnevio.batterysaver.AppSteps.startApp;
import static com.belnevio.batterysaver.AppSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.belnevio.batterysaver.MainActivity;
import com.belnevio.batterysaver.processes.AppCollection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import samsung.com.mobilenice.batterysaver.R;

@RunWith(RobolectricTestRunner.class)
public class OptimizeTest {

    /**
     * Its shadow records the last package killed, which both tests read.
     */
    private final ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.ACTIVITY_SERVICE);

    @Test
    public void homeOptimizeButtonKillsLoadedProcessesThenShowsDone() {
        shadowOf(am).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo("com.example.mail:sync", 4001, null)));
        // AsyncTasks run on the calling thread, so loading and killing finish while Optimize_Main
        // is set up, before the assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity main = startApp();

        main.findViewById(R.id.main_optimizebtn).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        Optimize_Main optimize = Robolectric.buildActivity(Optimize_Main.class, next).setup().get();
        // The process "com.example.mail:sync" is killed by its package part only.
        assertEquals("com.example.mail", shadowOf(am).getBackgroundPackage());
        // Twelve seconds of clock time let the optimize run finish and show "Done".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals("Done", text(optimize, R.id.optimize_txtv));

        // A second tap right away must start nothing and toast the wait message instead.
        main.findViewById(R.id.main_optimizebtn).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("You Just Optimize your Phone Battery Performance! Try again atleast 2 Minute after",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void killerKillsThePackagePartOfAProcessName() {
        ArrayList<AppCollection.AppEntry> apps = new ArrayList<>();
        apps.add(new AppCollection.AppEntry(4002, "com.example.maps:location"));
        ProcessKiller.killProcesses(RuntimeEnvironment.getApplication(), am, apps, new ArrayList<>(), -1);
        assertEquals("com.example.maps", shadowOf(am).getBackgroundPackage());
    }
}
