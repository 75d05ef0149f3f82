/*
 * Drives MainActivity's home tab under Robolectric by sending sticky battery broadcasts and
 * reading the views back. Each test starts the app with startApp or an ActivityController and
 * finds the MainFragment through homeTab. It then checks the charge, temperature, plug-state and
 * time-left views, the trickle countdown Timer and the optimize button's two-minute limit. A
 * broadcast sent after the activity is up reaches the fragment only once the main looper is idled,
 * so every later broadcast is followed by idle().
 */
package com.belnevio.batterysaver;

import static com.belnevio.batterysaver.AppSteps.battery;
import static com.belnevio.batterysaver.AppSteps.quietPhone;
import static com.belnevio.batterysaver.AppSteps.startApp;
import static com.belnevio.batterysaver.AppSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.belnevio.batterysaver.optimize.Optimize_Main;
import com.belnevio.batterysaver.service.NotificationService;
import com.belnevio.batterysaver.util.PrefKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Timer;
import java.util.TimerTask;

import samsung.com.mobilenice.batterysaver.R;

/**
 * The home tab (MainFragment) as MainActivity shows it on its first tab.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    /**
     * Shared by the tests in this class. Sticky broadcasts sent on it before the app starts are
     * still delivered when the activity registers for them, which is how each test's first battery
     * state gets in.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void homeTabShowsChargeTemperatureAndPlugState() {
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 324 reads as 32.4°C, and level 61
        // on AC power is the charging case.
        app.sendStickyBroadcast(battery(61, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 324));
        MainActivity main = startApp();
        View home = homeTab(main).getView();

        assertEquals("61%", text(home, R.id.home_charge_txt));
        assertEquals("32.4\u00B0C", text(home, R.id.home_temp_txt));
        assertEquals("Charging Left", text(home, R.id.timeleft));
        assertEquals("00h 59m", text(home, R.id.timeleft1));
        assertEquals(View.VISIBLE, home.findViewById(R.id.battery_mask2).getVisibility());
        assertEquals(R.drawable.batt_70_90deg,
                shadowOf(home.findViewById(R.id.battery_mask1).getBackground()).getCreatedFromResId());
        // Starting the activity also starts NotificationService, which the application shadow
        // records as the next started service.
        assertEquals(NotificationService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // setting_switch3 switches the display to Fahrenheit. The next broadcast both applies it
        // and unplugs the phone (plugged 0).
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("setting_switch3", true).commit();
        app.sendStickyBroadcast(battery(61, 0).putExtra(BatteryManager.EXTRA_TEMPERATURE, 324));
        shadowOf(Looper.getMainLooper()).idle();

        // 32.4 × 1.8 + 32 = 90.32.
        assertEquals("90.32\u00B0F", text(home, R.id.home_temp_txt));
        assertEquals("Time Left", text(home, R.id.timeleft));
        assertEquals(View.GONE, home.findViewById(R.id.battery_mask2).getVisibility());
    }

    @Test
    public void chargingEstimateAddsTenMinutesUpToFiftyAndSplitsHours() {
        MainFragment home = homeTab(startApp());
        TextView left = home.getView().findViewById(R.id.timeleft1);

        // updateRemainingTime is called directly, without a broadcast, so each call overwrites
        // timeleft1 with the estimate for that level.
        home.updateRemainingTime(true, 70);
        assertEquals("00h 55m", left.getText().toString());
        home.updateRemainingTime(true, 62);
        assertEquals("00h 57m", left.getText().toString());
        home.updateRemainingTime(true, 10);
        // The 135 minutes expected at 10% split into 2 hours and 15 minutes, and the 60 minutes at
        // 60% into exactly 01h 00m, both zero-padded.
        assertEquals("02h 15m", left.getText().toString());
        home.updateRemainingTime(true, 60);
        assertEquals("01h 00m", left.getText().toString());
    }

    @Test
    public void dischargingEstimateUsesItsBandsInHoursAndMinutes() {
        // quietPhone sets up the phone state before the app starts, and the expected figures below
        // depend on it.
        quietPhone();
        MainFragment home = homeTab(startApp());
        TextView left = home.getView().findViewById(R.id.timeleft1);

        // 50 * 14 - 50 (Wi-Fi) = 650 minutes
        home.updateRemainingTime(false, 50);
        assertEquals("10h 50m", left.getText().toString());
        // 20 * 6.6 - 4 = 128 minutes
        home.updateRemainingTime(false, 20);
        assertEquals("02h 08m", left.getText().toString());
        // 12 * 7 - 4 = 80 minutes
        home.updateRemainingTime(false, 12);
        assertEquals("01h 20m", left.getText().toString());
        // 5 * 3 - 0.5 = 14.5 minutes = 0.24 hours
        home.updateRemainingTime(false, 5);
        assertEquals("00h 14m", left.getText().toString());
    }

    @Test
    public void aFullBatteryRunsOneTrickleCountdownUntilTheAppCloses() {
        // The app starts at 99% plugged and only then sees 100%, so the countdown comes from the
        // change to full.
        app.sendStickyBroadcast(battery(99, BatteryManager.BATTERY_PLUGGED_AC));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainFragment home = homeTab(controller.get());
        app.sendStickyBroadcast(battery(100, BatteryManager.BATTERY_PLUGGED_AC));
        shadowOf(Looper.getMainLooper()).idle();
        // timer is read straight off the fragment, which this test can reach from the same
        // package.
        Timer countdown = home.timer;

        // A second full broadcast must leave the same Timer in place rather than start another.
        app.sendStickyBroadcast(battery(100, BatteryManager.BATTERY_PLUGGED_AC));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(countdown, home.timer);

        // Pausing, stopping and destroying the activity is what cancels the countdown.
        controller.pause().stop().destroy();
        // a cancelled timer takes no more tasks
        assertThrows(IllegalStateException.class, () -> countdown.schedule(new TimerTask() {
            public void run() {
            }
        }, 1));
    }

    @Test
    public void aLevelBelowFullShowsTheTimeLeftAgain() {
        // At 100% plugged the tab shows time_left_txt2 and hides the numeric estimate in
        // timeleft1, as INVISIBLE rather than GONE.
        app.sendStickyBroadcast(battery(100, BatteryManager.BATTERY_PLUGGED_AC));
        View home = homeTab(startApp()).getView();
        assertEquals(View.VISIBLE, home.findViewById(R.id.time_left_txt2).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.timeleft1).getVisibility());

        // 98% unplugged swaps the two back.
        app.sendStickyBroadcast(battery(98, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, home.findViewById(R.id.time_left_txt2).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.timeleft1).getVisibility());
    }

    @Test
    public void optimizeOpensOnceEveryTwoMinutes() {
        MainActivity main = startApp();
        View optimize = homeTab(main).getView().findViewById(R.id.main_optimizebtn);

        // The first click opens Optimize_Main and leaves LAST_OPTIMIZE_TIME in the
        // PrefKeys.PREFS_NAME preferences, which the test rewinds below.
        optimize.performClick();
        assertEquals(Optimize_Main.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A second click within two minutes starts nothing and only shows this toast.
        optimize.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("You Just Optimize your Phone Battery Performance! Try again atleast 2 Minute after",
                ShadowToast.getTextOfLatestToast());

        // the same click, stored just over two minutes ago
        SharedPreferences prefs = main.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        // 121000 ms is 121 seconds, one past the 120-second window, so the third click opens
        // Optimize_Main again.
        prefs.edit().putLong(PrefKeys.LAST_OPTIMIZE_TIME,
                prefs.getLong(PrefKeys.LAST_OPTIMIZE_TIME, 0) - 121000).commit();
        optimize.performClick();
        assertEquals(Optimize_Main.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Finds the home tab among the activity's fragments. Failing with an AssertionError names the
     * missing tab instead of leaving a null to break a later line.
     */
    private static MainFragment homeTab(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainFragment) {
                return (MainFragment) fragment;
            }
        }
        throw new AssertionError("no home tab");
    }
}
