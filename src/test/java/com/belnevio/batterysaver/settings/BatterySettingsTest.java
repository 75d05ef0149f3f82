/*
 * Robolectric tests of the Battery_Settings screen reached through the main grid's cell 4. Each
 * switch stores a preference flag, and some also start or stop NotificationService,
 * Overlay_Charging or LockScreenService; the stored flags come back when the screen is reopened.
 * The alert switch makes a running NotificationService open MainActivity once charging starts, and
 * three rows launch mail, the store page and a share chooser. openSettings drains the queued
 * service calls so that only a test's own clicks are read. Starts and stops sit in separate
 * queues, and nextStarted and nextStopped each pop one entry from them.
 */
package com.belnevio.batterysaver.settings;

import static com.belnevio.batterysaver.AppSteps.batteryStatus;
import static com.belnevio.batterysaver.AppSteps.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;

import com.belnevio.batterysaver.MainActivity;
import com.belnevio.batterysaver.charge.Overlay_Charging;
import com.belnevio.batterysaver.service.LockScreenService;
import com.belnevio.batterysaver.service.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import samsung.com.mobilenice.batterysaver.R;

/**
 * The Settings screen, opened from MainActivity's Settings cell.
 */
@RunWith(RobolectricTestRunner.class)
public class BatterySettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same default store the screen writes, so the tests read the flags exactly as
     * they were saved.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void switchesStoreTheirFlagsAndRunTheirServices() {
        Battery_Settings settings = openSettings(startApp());

        settings.findViewById(R.id.setting_switch).performClick();
        assertTrue(prefs.getBoolean("setting_switch", false));
        assertEquals(NotificationService.class.getName(), nextStarted());
        // setting_switch2 saves under the key "smartswitch"; turning it on queues an
        // Overlay_Charging start and a LockScreenService stop, and the order between the two
        // queues is not checked.
        settings.findViewById(R.id.setting_switch2).performClick();
        assertTrue(prefs.getBoolean("smartswitch", false));
        assertEquals(Overlay_Charging.class.getName(), nextStarted());
        assertEquals(LockScreenService.class.getName(), nextStopped());
        // For switch1 and switch3 only the stored flags are checked, not any service calls.
        settings.findViewById(R.id.setting_switch1).performClick();
        settings.findViewById(R.id.setting_switch3).performClick();
        assertTrue(prefs.getBoolean("setting_switch1", false));
        assertTrue(prefs.getBoolean("setting_switch3", false));

        // A fresh instance built without an intent has to read its checked states back from the
        // preferences.
        Battery_Settings reopened = Robolectric.buildActivity(Battery_Settings.class).setup().get();
        assertTrue(((SwitchCompat) reopened.findViewById(R.id.setting_switch2)).isChecked());
        assertTrue(((SwitchCompat) reopened.findViewById(R.id.setting_switch3)).isChecked());
        // Drains any service calls that the reopened screen's setup made, before the clicks below
        // are checked.
        clearServiceCalls();

        // A second click on the same switch turns it off.
        settings.findViewById(R.id.setting_switch).performClick();
        assertFalse(prefs.getBoolean("setting_switch", true));
        assertEquals(NotificationService.class.getName(), nextStopped());
        settings.findViewById(R.id.setting_switch2).performClick();
        assertFalse(prefs.getBoolean("smartswitch", true));
        // With "smartswitch1" never set, turning smart charging off stops both LockScreenService
        // and Overlay_Charging; compare the next test, where that flag is true and
        // LockScreenService is started instead.
        assertEquals(LockScreenService.class.getName(), nextStopped());
        assertEquals(Overlay_Charging.class.getName(), nextStopped());
    }

    @Test
    public void smartChargingOffFallsBackToTheLockScreenService() {
        // Both flags are set before launch, so the screen opens with smart charging on.
        prefs.edit().putBoolean("smartswitch", true).putBoolean("smartswitch1", true).commit();
        Battery_Settings settings = openSettings(startApp());

        settings.findViewById(R.id.setting_switch2).performClick();
        assertFalse(prefs.getBoolean("smartswitch", true));
        assertEquals(LockScreenService.class.getName(), nextStarted());
        assertEquals(Overlay_Charging.class.getName(), nextStopped());
    }

    @Test
    public void batteryAlertOpensTheAppWhenChargingStarts() {
        MainActivity main = startApp();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());
        // The service is run by hand first, so the alert switch acts on a service that is already
        // running.
        Robolectric.buildService(NotificationService.class, service).create().startCommand(0, 1);
        openSettings(main).findViewById(R.id.setting_switch1).performClick();

        app.sendStickyBroadcast(batteryStatus(40, BatteryManager.BATTERY_STATUS_DISCHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        // A discharging status opens nothing, so the queue of started activities stays empty.
        assertNull(shadowOf(app).getNextStartedActivity());

        app.sendStickyBroadcast(batteryStatus(40, BatteryManager.BATTERY_STATUS_CHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity, such as this service.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void rowsOpenFeedbackMailRatingAndShare() {
        Battery_Settings settings = openSettings(startApp());

        settings.findViewById(R.id.noti_lay5).performClick();
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals("message/rfc822", mail.getType());
        settings.findViewById(R.id.noti_lay6).performClick();
        // The store link is built from the app's package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.noti_lay7).performClick();
        // Sharing goes through a system chooser, not straight to one app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(settings).getNextStartedActivity().getAction());
    }

    /** Clicks MainActivity's Settings cell (4) and builds the screen it starts. */
    private Battery_Settings openSettings(MainActivity main) {
        RecyclerView grid = main.findViewById(R.id.main_grid);
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        Battery_Settings settings = Robolectric.buildActivity(Battery_Settings.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        clearServiceCalls();
        return settings;
    }

    /** Leaves only the service starts and stops that the test's own clicks make. */
    private void clearServiceCalls() {
        // The loop bodies are empty because each check of the condition itself pops one entry, and
        // each loop ends when its queue is empty.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        while (shadowOf(app).getNextStoppedService() != null) {
        }
    }

    private String nextStarted() {
        // Throws if nothing was started, so a missing start fails the test instead of passing
        // silently.
        return shadowOf(app).getNextStartedService().getComponent().getClassName();
    }

    private String nextStopped() {
        return shadowOf(app).getNextStoppedService().getComponent().getClassName();
    }
}
