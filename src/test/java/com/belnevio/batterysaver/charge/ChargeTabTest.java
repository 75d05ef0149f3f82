/*
 * Drives MainActivity's Charge tab with sticky battery broadcasts and checks its stage labels,
 * time-left views and wave animations. openChargeTabAt sends the opening level, sets up the
 * activity and selects the third tab. battery then sends a new level and plug state and idles the
 * looper, so the tab has handled it before the assertions. The tests put 50% as the last Fast
 * Charge level and 51% as the first Full Charge level. ChargeFragment's trickle Timer starts once
 * for a full battery and lasts until the activity is destroyed.
 */
package com.belnevio.batterysaver.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.BatteryManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.belnevio.batterysaver.MainActivity;
import com.belnevio.batterysaver.AppSteps;
import com.belnevio.batterysaver.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Timer;
import java.util.TimerTask;

import samsung.com.mobilenice.batterysaver.R;

/**
 * The Charge tab of MainActivity, fed with battery broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeTabTest {
    /**
     * Kept so a test can drive the activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /**
     * The phone is plugged in at the given level when the app opens (a first plugged broadcast
     * sends the pager to the Home tab), then the user picks the Charge tab.
     */
    private void openChargeTabAt(int level) {
        battery(level, BatteryManager.BATTERY_PLUGGED_AC);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void battery(int level, int plugged) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(AppSteps.battery(level, plugged));
        // Idling delivers the broadcast to receivers that are already registered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsTheStagesAndTimeLeftWhilePluggedAndResetsWhenUnplugged() {
        openChargeTabAt(30);
        assertEquals("30%", text(R.id.charge_home_charge_txt));
        assertEquals("Fast Charge\nOngoing", text(R.id.charge_fast_txt));
        // At 30% on AC the expected estimate is 105 minutes, shown as 01h 45m.
        assertEquals("01h 45m", text(R.id.charge_timeleft1));
        assertTrue(shown(R.id.wave) && shown(R.id.circle_charge1));

        // Switching to USB at 70% still counts as plugged.
        battery(70, BatteryManager.BATTERY_PLUGGED_USB);
        assertEquals("Full Charge\nOngoing", text(R.id.charge_full_txt));
        assertEquals("00h 55m", text(R.id.charge_timeleft1));

        battery(100, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals("Trickle Charge\nFinished", text(R.id.charge_trickle_txt));
        assertTrue(shown(R.id.charge_timeleft3) && !shown(R.id.charge_timeleft1));

        // Unplugging (plugged 0) at 100% resets the labels to their plain text. The estimate then
        // depends on the phone state, so only its format is checked.
        battery(100, 0);
        assertEquals("Fast Charge", text(R.id.charge_fast_txt));
        assertEquals("Trickle Charge", text(R.id.charge_trickle_txt));
        assertEquals("Time Left", text(R.id.charge_timeleft));
        assertTrue(shown(R.id.charge_timeleft1) && !shown(R.id.charge_timeleft3) && !shown(R.id.wave));
        assertTrue(text(R.id.charge_timeleft1).matches("\\d+h \\d+m"));
    }

    @Test
    public void fiftyPercentIsTheLastFastChargeAndFiftyOneTheFirstFullCharge() {
        openChargeTabAt(50);
        assertEquals("Fast Charge\nOngoing", text(R.id.charge_fast_txt));
        battery(51, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals("Fast Charge\nFinished", text(R.id.charge_fast_txt));
        assertEquals("Full Charge\nOngoing", text(R.id.charge_full_txt));
    }

    @Test
    public void ninetyNinePercentSetsTheTrickleFlagSoAFullBatteryTrickles() {
        openChargeTabAt(99);
        assertEquals("Full Charge\nOngoing", text(R.id.charge_full_txt));
        // 99% while plugged stores trickle_start, after which 100% shows Trickle Charge as
        // ongoing. The first test never reaches 99, and there 100% shows it as finished.
        assertTrue(new PreferenceStore(main).getBoolean("trickle_start"));

        battery(100, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals("Trickle Charge\nOngoing", text(R.id.charge_trickle_txt));
        assertTrue(shown(R.id.wave3) && shown(R.id.circle_charge3));
    }

    @Test
    public void aFullBatteryRunsOneTrickleCountdownUntilTheAppCloses() {
        openChargeTabAt(99);
        battery(100, BatteryManager.BATTERY_PLUGGED_AC);
        ChargeFragment charge = chargeTab();
        // timer is read from the fragment after the first full broadcast, and the second full
        // broadcast must keep that same instance.
        Timer countdown = charge.timer;

        battery(100, BatteryManager.BATTERY_PLUGGED_AC);
        assertSame(countdown, charge.timer);

        controller.pause().stop().destroy();
        // a cancelled timer takes no more tasks
        assertThrows(IllegalStateException.class, () -> countdown.schedule(new TimerTask() {
            public void run() {
            }
        }, 1));
    }

    @Test
    public void unpluggedTimeLeftIsInHoursAndMinutes() {
        AppSteps.quietPhone();
        openChargeTabAt(50);
        // 50 * 14 - 50 (Wi-Fi) = 650 minutes
        battery(50, 0);
        assertEquals("10h 50m", text(R.id.charge_timeleft1));
    }

    /**
     * Finds the ChargeFragment among the activity's fragments, failing with an AssertionError if
     * the tab is missing.
     */
    private ChargeFragment chargeTab() {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChargeFragment) {
                return (ChargeFragment) fragment;
            }
        }
        throw new AssertionError("no charge tab");
    }
}
