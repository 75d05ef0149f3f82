/*
 * Drives the Smart Charging and Screen Lock Auto-Clear switches through the app's own screens,
 * then checks how the charging lock screen, Overlay_Charging and LockScreenService respond to
 * screen, boot, unlock, battery and call events. Every test starts from the two running processes
 * seeded before it, so the cleared counts and the killed package in the assertions come from that
 * list. Broadcasts and sticky battery intents reach receivers only once the main looper is idled,
 * which is why almost every send is followed by idle() before asserting.
 */
package com.belnevio.batterysaver.charge;

import static com.belnevio.batterysaver.AppSteps.battery;
import static com.belnevio.batterysaver.AppSteps.quietPhone;
import static com.belnevio.batterysaver.AppSteps.show;
import static com.belnevio.batterysaver.AppSteps.startApp;
import static com.belnevio.batterysaver.AppSteps.text;
import static com.belnevio.batterysaver.AppSteps.waitForLoading;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import com.belnevio.batterysaver.MainActivity;
import com.belnevio.batterysaver.format.DateFormats;
import com.belnevio.batterysaver.service.LockScreenService;
import com.belnevio.batterysaver.smart.SmartActivity;
import com.belnevio.batterysaver.util.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import samsung.com.mobilenice.batterysaver.R;

/**
 * Smart Charging and Screen Lock Auto-Clear, switched on in SmartActivity, and the charging lock
 * screen they lead to.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartChargingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityManager activityManager;

    @Before
    public void twoOtherAppsRun() {
        activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The cleared count "2" and the killed package "com.example.game" asserted later both come
        // from these two entries. The package is the part of the second name before its colon.
        shadowOf(activityManager).setProcesses(Arrays.asList(
                process(2001, "com.example.mail"), process(2002, "com.example.game:remote")));
    }

    /**
     * The package list holds the name up to its first colon, so "com.example.game:remote" lists
     * "com.example.game", while a name without a colon lists itself unchanged.
     */
    private static ActivityManager.RunningAppProcessInfo process(int pid, String name) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(name, pid, null);
        info.pkgList = new String[]{name.split(":")[0]};
        return info;
    }

    /**
     * Runs every task queued on the main looper, so that broadcasts, posted work and toasts have
     * taken effect before the next assertion.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens SmartActivity from MainActivity's grid and turns on a row's switch. */
    private void switchOnInSmart(int row) throws InterruptedException {
        MainActivity main = startApp();
        waitForLoading();
        RecyclerView grid = main.findViewById(R.id.main_grid);
        // The second grid cell is the one that starts SmartActivity, and show builds that activity
        // from the intent MainActivity queued.
        grid.getChildAt(1).performClick();
        SmartActivity smart = show(SmartActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView rows = smart.findViewById(R.id.smart_rv);
        // Scrolling and then advancing the clock lets the RecyclerView bind the wanted row.
        // Without it, findViewHolderForAdapterPosition can return null for a row that is off
        // screen. The tests use row 2 for Smart Charging and row 3 for Screen Lock Auto-Clear.
        rows.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.r_smart_switch).performClick();
    }

    /**
     * Takes started-service intents off the queue until one names the given class and returns it,
     * or returns null once the queue is empty. Every skipped intent is consumed, so a later call
     * cannot see it.
     */
    private Intent startedService(Class<?> service) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent != null && !intent.getComponent().getClassName().equals(service.getName()));
        return intent;
    }

    @Test
    public void withSmartChargingOnAScreenOffShowsTheLockScreen() throws InterruptedException {
        switchOnInSmart(2);
        // Creating the service from the intent the switch started runs its onCreate before the
        // screen-off broadcast is sent.
        Intent overlay = startedService(Overlay_Charging.class);
        Robolectric.buildService(Overlay_Charging.class, overlay).create();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
    }

    @Test
    public void onBootTheLockScreenShowsOnlyWhileSmartChargingIsOn() {
        // With no preference written, the boot broadcast must start nothing. After "smartswitch"
        // is set, the same broadcast must open LockScreenActivity.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        new PreferenceStore(app).putBoolean("smartswitch", true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
    }

    @Test
    public void lockScreenShowsTheChargeAndARightFlingClosesIt() throws InterruptedException {
        // The flag and a sticky 50% AC charge are both in place before the lock screen is built,
        // so it reads them when it starts.
        new PreferenceStore(app).putBoolean("smartswitch1", true);
        app.sendStickyBroadcast(battery(50, BatteryManager.BATTERY_PLUGGED_AC));
        startApp();
        waitForLoading();

        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        idle();
        assertEquals(DateFormats.dayFormat.format(new Date()), text(lock, R.id.onchargeing_date));
        assertEquals("Charging Left", text(lock, R.id.oncharge_timeleft));
        // At 50% on AC, 75 minutes are expected, shown as zero-padded hours and minutes.
        assertEquals("01h 15m", text(lock, R.id.oncharge_timeleft1));
        assertEquals(R.drawable.batt_50_90deg,
                shadowOf(lock.findViewById(R.id.charge_battery_mask1).getBackground()).getCreatedFromResId());
        assertEquals("2 Background process cleared", text(lock, R.id.onchargeing_app_clearTxt));

        View layout = lock.findViewById(R.id.on_charging_main_lay);
        long t = SystemClock.uptimeMillis();
        // A drag from x=20 to x=220 at a steady y=200 over 60 ms, which is 200 px to the right,
        // must count as a right fling that finishes the activity.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 120, 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 220, 200, 0));
        assertTrue(lock.isFinishing());
    }

    @Test
    public void lockScreenTimeLeftIsInWholeHoursAndMinutes() {
        app.sendStickyBroadcast(battery(60, BatteryManager.BATTERY_PLUGGED_AC));
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        assertEquals("01h 00m", text(lock, R.id.oncharge_timeleft1));

        quietPhone();
        // 50 * 14 - 50 (Wi-Fi) = 650 minutes
        app.sendStickyBroadcast(battery(50, 0));
        idle();
        // 650 minutes split into 10 whole hours (600) with 50 left over gives "10h 50m". The
        // sticky broadcast has to reach the activity while it is already open.
        assertEquals("10h 50m", text(lock, R.id.oncharge_timeleft1));
    }

    @Test
    public void aClosedLockScreenLeavesNoCountdownOrCallListenerBehind() {
        // Going from 99% to 100% on AC starts trickleTimer. A second 100% broadcast must keep that
        // same timer instead of starting another one.
        app.sendStickyBroadcast(battery(99, BatteryManager.BATTERY_PLUGGED_AC));
        ActivityController<LockScreenActivity> controller =
                Robolectric.buildActivity(LockScreenActivity.class).setup();
        LockScreenActivity lock = controller.get();
        app.sendStickyBroadcast(battery(100, BatteryManager.BATTERY_PLUGGED_AC));
        idle();
        Timer countdown = lock.trickleTimer;
        app.sendStickyBroadcast(battery(100, BatteryManager.BATTERY_PLUGGED_AC));
        idle();
        assertSame(countdown, lock.trickleTimer);

        // After a full teardown, a ringing call must no longer finish the activity, which shows
        // its call listener is gone.
        controller.pause().stop().destroy();
        // a cancelled timer takes no more tasks
        assertThrows(IllegalStateException.class, () -> countdown.schedule(new TimerTask() {
            public void run() {
            }
        }, 1));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        idle();
        assertFalse(lock.isFinishing());
    }

    @Test
    public void withBothAutoClearSwitchesOffAScreenOnClaimsNothingCleared() {
        // Nothing is switched on in SmartActivity here, so a screen-on must not toast a cleared
        // count.
        Robolectric.buildService(Overlay_Charging.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void withScreenLockAutoClearOnAnUnlockKillsTheLoadedProcesses() throws InterruptedException {
        switchOnInSmart(3);
        Intent service = startedService(LockScreenService.class);
        Robolectric.buildService(LockScreenService.class, service).create();

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        assertEquals("2 Background process cleared", ShadowToast.getTextOfLatestToast());
        // The shadow reports the last package passed for killing. That is the package part of the
        // last seeded process, not its full process name.
        assertEquals("com.example.game", shadowOf(activityManager).getBackgroundPackage());
    }

    @Test
    public void aRingingCallClosesTheLockScreen() {
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        idle();
        assertTrue(lock.isFinishing());
    }
}
