/*
 * Drives the Cooler tab of a freshly started MainActivity: it selects the tab, starts a scan and
 * then cools the checked rows. It checks the status text, the list and finish layout, and the
 * pager's fake drag, which holds paging while the tab works. Items reach the tab through
 * AppLoader's static lists, which outlive a single test, so setUp empties them first.
 */
package com.belnevio.batterysaver.cooler;

import static com.belnevio.batterysaver.AppSteps.startApp;
import static com.belnevio.batterysaver.AppSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belnevio.batterysaver.BatteryTabsFragment;
import com.belnevio.batterysaver.MainActivity;
import com.belnevio.batterysaver.model.BatteryItem;
import com.belnevio.batterysaver.util.AppLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import samsung.com.mobilenice.batterysaver.R;

/**
 * The Cooler tab as MainActivity shows it, reached from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class CoolerTabTest {
    private MainActivity main;

    @Before
    public void setUp() {
        // As on a device since Android 5.1, the app sees only its own process.
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // Only this app's pid, with no packages, so the tab finds no other running app beyond what
        // pendingItems supplies.
        shadowOf(am).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo("app", Process.myPid(), new String[0])));
        // Both lists are static; without clearing them, items and check marks left by an earlier
        // test would show up here.
        AppLoader.pendingItems.clear();
        AppLoader.checkedItems.clear();
    }

    private void openCoolerTabAndStart() {
        main = startApp();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric draws no frames: this one lets the pager's scroll land on the tab.
        BatteryTabsFragment.viewPager.computeScroll();
        main.findViewById(R.id.btnStart).performClick();
        // The pager must be fake-dragging while the scan runs. The four seconds that follow let
        // the scan finish.
        assertTrue(BatteryTabsFragment.viewPager.isFakeDragging());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    @Test
    public void coolingACheckedAppEndsDone() {
        // One app as CpuScanner adds it to the list the tab shows.
        BatteryItem item = new BatteryItem();
        item.setName("Busy app");
        // The summary has the form a busy app gets when CpuScanner adds it.
        item.setSummary("Cpu Usage:High");
        AppLoader.pendingItems.add(item);
        openCoolerTabAndStart();
        RecyclerView list = main.findViewById(R.id.rv_cooler_main);
        assertEquals(View.VISIBLE, list.getVisibility());
        View row = list.getChildAt(0);
        assertEquals("Busy app", text(row, R.id.cooler_main_icon_Text));
        // After the row is checked, the button is pressed and five seconds pass, cooling must end
        // with "Done" visible and the fake drag released.
        row.findViewById(R.id.cooler_main_checkbox).performClick();
        main.findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TextView status = main.findViewById(R.id.app_status);
        assertEquals("Done", status.getText().toString());
        assertEquals(View.VISIBLE, status.getVisibility());
        assertFalse(BatteryTabsFragment.viewPager.isFakeDragging());
    }

    @Test
    public void coolingWithNothingCheckedToastsAndChangesNothing() {
        // This item is never checked, so cooling must refuse with a toast, keep the list visible
        // and leave the finish layout gone.
        AppLoader.pendingItems.add(new BatteryItem());
        openCoolerTabAndStart();
        main.findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Please select atleast one application", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rv_cooler_main).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.cooler_finish_lay).getVisibility());
    }

    @Test
    public void noScannedAppShowsSecuredAndLetsPagingGo() {
        // With pendingItems empty the scan finds nothing, so the tab reports the system secured,
        // releases the pager and leaves coolingActive false.
        openCoolerTabAndStart();
        TextView status = main.findViewById(R.id.app_status);
        assertEquals("Your System Is Secured", status.getText().toString());
        assertFalse(BatteryTabsFragment.viewPager.isFakeDragging());
        assertFalse(CoolerFragment.coolingActive);
    }
}
