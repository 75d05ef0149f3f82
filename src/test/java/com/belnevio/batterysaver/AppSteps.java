/*
 * Static helpers shared by Robolectric tests. They launch the app through SplashScreen, build
 * screens and idle the main looper, and poll until the background loading is done. They also build
 * ACTION_BATTERY_CHANGED intents, put the shadowed device into a fixed quiet state, install fake
 * launcher apps and read TextView texts by id.
 */
package com.belnevio.batterysaver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.belnevio.batterysaver.util.AppLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * What several tests do alike: start the app from its launcher, open screens, feed battery broadcasts.
 */
public final class AppSteps {

    /** SplashScreen, then the MainActivity it starts. */
    public static MainActivity startApp() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Passes on the exact intent that SplashScreen started, so MainActivity receives the same
        // extras it would get on a device.
        return show(MainActivity.class, shadowOf(splash).getNextStartedActivity());
    }

    public static <T extends Activity> T show(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Idling runs work posted during setup, such as fragment commits and handler posts, before
        // the activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The start loads the running processes on a background thread. */
    public static void waitForLoading() throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, which is about 5 seconds, and stops early once
        // installedAppInfos is non-empty. On timeout it returns without failing, so the caller
        // must check the list itself. Idling on each round lets main-thread posts run.
        for (int i = 0; i < 100 && AppLoader.installedAppInfos.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A scale of 100 makes the level a percent directly, so level 40 reads as 40%. plugged takes
     * BatteryManager's BATTERY_PLUGGED values. No status extra is put, so a reader gets its
     * default for it.
     */
    public static Intent battery(int level, int plugged) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
    }

    /**
     * Like battery, but carries status instead of plugged, so the plugged extra is absent.
     */
    public static Intent batteryStatus(int level, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    /** Manual brightness, no Bluetooth, GPS or ringer: only Wi-Fi (which the estimate turns on) counts. */
    public static void quietPhone() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    /** Installs a user app with a launcher activity, as the launcher's app loading looks for. */
    public static void install(String packageName, String label) {
        // The shadow package manager lets a test add packages without any APK.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // When nonLocalizedLabel is set, loadLabel returns this text directly without looking up
        // resources.
        info.applicationInfo.nonLocalizedLabel = label;
        packages.installPackage(info);
        // A MAIN/LAUNCHER filter on a made-up .Main activity makes launcher-intent queries return
        // this package. Without it the package is installed but absent from those queries.
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView, and
     * NullPointerException if no view has that id.
     */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        // Searches the whole window from the decor view, so ids inside fragments and the toolbar
        // are found too.
        return text(activity.getWindow().getDecorView(), id);
    }
}
