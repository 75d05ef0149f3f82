/*
 * Installs one app, launches SplashScreen and then the app again, and opens Monitor_Main from
 * MainActivity's grid. It checks that the list shows the installed app once and that the row's
 * view button opens the system's app details page for that package.
 */
package com.belnevio.batterysaver.monitor;

import static com.belnevio.batterysaver.AppSteps.install;
import static com.belnevio.batterysaver.AppSteps.show;
import static com.belnevio.batterysaver.AppSteps.startApp;
import static com.belnevio.batterysaver.AppSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnevio.batterysaver.MainActivity;
import com.belnevio.batterysaver.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import samsung.com.mobilenice.batterysaver.R;

/**
 * Monitor, opened from MainActivity's Monitor cell after the launcher has loaded the apps.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorTest {

    @Test
    public void monitorListsInstalledAppsAndOpensTheirSettings() {
        // One installed package, so the list must hold exactly one row even though two launches
        // both load the apps.
        install("com.example.notes", "Notes");
        // launched twice, as after leaving the app with back and opening it again
        Robolectric.buildActivity(SplashScreen.class).setup();
        MainActivity main = startApp();
        RecyclerView grid = main.findViewById(R.id.main_grid);
        // Grid position 2 is the Monitor cell.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Monitor_Main monitor = show(Monitor_Main.class, shadowOf(main).getNextStartedActivity());

        RecyclerView list = monitor.findViewById(R.id.rv_monitor_main);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Notes", text(row, R.id.monitor_main_icon_Text));

        // The view button must open the app details settings action, with a "package:" URI naming
        // the row's app.
        row.findViewById(R.id.monitor_main_viewbtn).performClick();
        Intent opened = shadowOf(monitor).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", opened.getAction());
        assertEquals("package:com.example.notes", opened.getDataString());
    }
}
