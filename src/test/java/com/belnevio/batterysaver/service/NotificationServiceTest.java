/*
 * Robolectric tests of the ongoing notification that NotificationService posts under id 1 while
 * the "setting_switch" flag is on: its icon, level text and time fields when charging, discharging
 * and full, and its removal once the flag goes off. Each test writes the flag and sends a sticky
 * battery broadcast before the service runs, so that status is already held when the service
 * starts. startServiceFromApp then launches the app, takes the service start the home tab queued
 * and runs that service by hand. Later broadcasts reach the running service only after the main
 * looper is idled.
 */
package com.belnevio.batterysaver.service;

import static com.belnevio.batterysaver.AppSteps.batteryStatus;
import static com.belnevio.batterysaver.AppSteps.quietPhone;
import static com.belnevio.batterysaver.AppSteps.startApp;
import static com.belnevio.batterysaver.AppSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import samsung.com.mobilenice.batterysaver.R;

/**
 * The ongoing notification of the NotificationService that the home tab starts.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    /**
     * JUnit makes a new test instance for every test method, so both fields are fetched again for
     * each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's shadow of this manager records posted notifications by id, which lets the
     * tests read them back without a status bar.
     */
    private final NotificationManager manager =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void notificationShowsLevelIconAndTimeForChargingAndDischarging() {
        // commit writes synchronously, so the flag is stored before the service or the app reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("setting_switch", true).commit();
        app.sendStickyBroadcast(batteryStatus(61, BatteryManager.BATTERY_STATUS_CHARGING));
        startServiceFromApp();

        // Returns the notification last posted with id 1, or null if that id was never posted or
        // was cancelled.
        Notification charging = shadowOf(manager).getNotification(1);
        assertEquals(R.drawable.notification61, charging.icon);
        // contentView is a RemoteViews; applying it inflates a real View, so the text fields can
        // be read with the text helper.
        View view = charging.contentView.apply(app, new FrameLayout(app));
        assertEquals("61%", text(view, R.id.batterylvl));
        assertEquals("Charge time", text(view, R.id.timeremaing));
        assertEquals("59", text(view, R.id.remainMinuts4));
        // While charging, only the minutes field carries the charge time, and the hours field is
        // hidden.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.tvremaininghour4).getVisibility());

        // After quietPhone, the switch to discharging arrives as a new sticky broadcast, and
        // idling the main looper delivers it so the service can repost before the reads below.
        quietPhone();
        app.sendStickyBroadcast(batteryStatus(50, BatteryManager.BATTERY_STATUS_DISCHARGING));
        shadowOf(Looper.getMainLooper()).idle();

        // The same id is reused, so this is the updated notification, not a second one.
        Notification discharging = shadowOf(manager).getNotification(1);
        assertEquals(R.drawable.notification50, discharging.icon);
        view = discharging.contentView.apply(app, new FrameLayout(app));
        assertEquals("50%", text(view, R.id.batterylvl));
        assertEquals("Time remaining", text(view, R.id.timeremaing));
        // 50 * 14 - 50 (Wi-Fi) = 650 minutes = 10.83 hours: 10 hours 50 minutes
        assertEquals("10", text(view, R.id.tvremaininghour4));
        assertEquals("50", text(view, R.id.remainMinuts4));
    }

    @Test
    public void withEveryRadioOnAt21PercentTheTimeRemainingIsZeroNotNegative() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("setting_switch", true).commit();
        quietPhone();
        // Bluetooth, GPS, the normal ringer and mobile data are all turned on to push every
        // deduction into the estimate at once.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDataEnabled(true);
        // Registers the same shadowed manager for the default data subscription id, so a lookup by
        // that id also sees mobile data as on.
        shadowOf(phone).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), phone);
        app.sendStickyBroadcast(batteryStatus(21, BatteryManager.BATTERY_STATUS_DISCHARGING));
        startServiceFromApp();

        // 21 * 14 - 50 - 30 - 107 - 90 (mobile data) - 37 = -20 minutes
        View view = shadowOf(manager).getNotification(1).contentView.apply(app, new FrameLayout(app));
        // The negative estimate of minus 20 minutes is floored, so both the hours field and the
        // minutes field read "0".
        assertEquals("0", text(view, R.id.tvremaininghour4));
        assertEquals("0", text(view, R.id.remainMinuts4));
    }

    @Test
    public void fullBatteryShowsFullAndSwitchOffCancels() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("setting_switch", true).commit();
        app.sendStickyBroadcast(batteryStatus(100, BatteryManager.BATTERY_STATUS_FULL));
        startServiceFromApp();

        View view = shadowOf(manager).getNotification(1).contentView.apply(app, new FrameLayout(app));
        // When the battery is full, the hours field shows a text instead of a number, and the
        // "Time remaining" label is hidden.
        assertEquals("Battery full", text(view, R.id.tvremaininghour4));
        assertEquals(View.INVISIBLE, view.findViewById(R.id.timeremaing).getVisibility());

        // Only after the flag is cleared, a new broadcast is sent and the looper is idled is
        // notification 1 expected to be gone.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("setting_switch", false).commit();
        app.sendStickyBroadcast(batteryStatus(100, BatteryManager.BATTERY_STATUS_FULL));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(manager).getNotification(1));
    }

    /** Starts the app from its launcher and runs the NotificationService its home tab starts. */
    private void startServiceFromApp() {
        startApp();
        // Pops the first queued service start; it gives null if none was queued, and then
        // getComponent below throws, failing the test.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        // Runs onCreate and then onStartCommand with flags 0 and startId 1.
        Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);
    }
}
