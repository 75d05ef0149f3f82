package com.belnevio.batterysaver.service;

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
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belnevio.batterysaver.MainActivity;
import com.belnevio.batterysaver.SplashScreen;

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
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void notificationShowsLevelIconAndTimeForChargingAndDischarging() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("setting_switch", true).commit();
        app.sendStickyBroadcast(battery(61, BatteryManager.BATTERY_STATUS_CHARGING));
        startServiceFromApp();

        Notification charging = shadowOf(manager).getNotification(1);
        assertEquals(R.drawable.notification61, charging.icon);
        View view = charging.contentView.apply(app, new FrameLayout(app));
        assertEquals("61%", text(view, R.id.batterylvl));
        assertEquals("Charge time", text(view, R.id.timeremaing));
        assertEquals("59", text(view, R.id.remainMinuts4));
        assertEquals(View.INVISIBLE, view.findViewById(R.id.tvremaininghour4).getVisibility());

        quietPhone();
        app.sendStickyBroadcast(battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING));
        shadowOf(Looper.getMainLooper()).idle();

        Notification discharging = shadowOf(manager).getNotification(1);
        assertEquals(R.drawable.notification50, discharging.icon);
        view = discharging.contentView.apply(app, new FrameLayout(app));
        assertEquals("50%", text(view, R.id.batterylvl));
        assertEquals("Time remaining", text(view, R.id.timeremaing));
        // 50 * 14 - 50 (Wi-Fi) = 650 minutes = 10.83, whose 83 carries into 11 and 23
        assertEquals("11", text(view, R.id.tvremaininghour4));
        assertEquals("23", text(view, R.id.remainMinuts4));
    }

    @Test
    public void fullBatteryShowsFullAndSwitchOffCancels() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("setting_switch", true).commit();
        app.sendStickyBroadcast(battery(100, BatteryManager.BATTERY_STATUS_FULL));
        startServiceFromApp();

        View view = shadowOf(manager).getNotification(1).contentView.apply(app, new FrameLayout(app));
        assertEquals("Battery full", text(view, R.id.tvremaininghour4));
        assertEquals(View.INVISIBLE, view.findViewById(R.id.timeremaing).getVisibility());

        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("setting_switch", false).commit();
        app.sendStickyBroadcast(battery(100, BatteryManager.BATTERY_STATUS_FULL));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(manager).getNotification(1));
    }

    /** Starts the app from its launcher and runs the NotificationService its home tab starts. */
    private void startServiceFromApp() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);
    }

    private static Intent battery(int level, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    /** Manual brightness, no Bluetooth, GPS or ringer: only Wi-Fi (which the estimate turns on) counts. */
    private void quietPhone() {
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
