/*
 * Tests the Smart screen reached from MainActivity's grid. It drives the screen's rows, fix
 * buttons and switches under Robolectric and checks the activities, services, broadcasts and
 * preferences they produce. The forcestop flag in PreferenceStore ties the pieces together: a fix
 * button sets it and starts OverlayShowingService, which opens each app's details page in turn,
 * and MyAccessibilityService clicks Force stop and OK only while it is set. AppLoader's static
 * lists carry data between the notification listener, the helper and the screens. openSmart,
 * tapRow and toggle drain or read the shadow's queues of started intents, so each assertion sees
 * only the intents of the step under test.
 */
package com.belnevio.batterysaver;

import static com.belnevio.batterysaver.AppSteps.install;
import static com.belnevio.batterysaver.AppSteps.show;
import static com.belnevio.batterysaver.AppSteps.startApp;
import static com.belnevio.batterysaver.AppSteps.waitForLoading;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.belnevio.batterysaver.model.AppInfo;
import com.belnevio.batterysaver.model.BatteryDetailItem;
import com.belnevio.batterysaver.processes.AppCollection;
import com.belnevio.batterysaver.service.BackgroundCloseAuto;
import com.belnevio.batterysaver.service.LockScreenService;
import com.belnevio.batterysaver.charge.Overlay_Charging;
import com.belnevio.batterysaver.smart.Notification_Service;
import com.belnevio.batterysaver.smart.OverlayShowingService;
import com.belnevio.batterysaver.smart.SmartActivity;
import com.belnevio.batterysaver.smart.SmartNotificationHelper;
import com.belnevio.batterysaver.smart.Smart_Advanced_Saving;
import com.belnevio.batterysaver.smart.Smart_Notification_Saving;
import com.belnevio.batterysaver.util.AppLoader;
import com.belnevio.batterysaver.util.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import samsung.com.mobilenice.batterysaver.R;

/**
 * The Smart screen's jobs, reached from the launcher: Advanced Saving, the accessibility
 * service, Notification Saving, the three switches and the background auto-clear.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // AppLoader's lists and the connected flag are static and outlive a test.
        AppLoader.notificationPackages.clear();
        AppLoader.notificationItems.clear();
        AppLoader.infoItems.clear();
        MyAccessibilityService.connected = false;
    }

    @Test
    public void advancedSavingListsUserAppsAndFixWalksTheirDetailsPages() throws Exception {
        install("com.example.mail", "Mail");
        install("com.example.news", "News");
        // Connecting the accessibility service and allowing overlays both happen before the Smart
        // screen opens, so they are in place when the fix button is pressed.
        Robolectric.setupService(MyAccessibilityService.class).onServiceConnected();
        ShadowSettings.setCanDrawOverlays(true);
        SmartActivity smart = openSmart();

        // show turns the intent that tapRow returns for row 0 into the running
        // Smart_Advanced_Saving.
        Smart_Advanced_Saving advanced = show(Smart_Advanced_Saving.class, tapRow(smart, 0));
        RecyclerView list = advanced.findViewById(R.id.smart_advanced_saving_rv);
        // Both installed apps are listed, with Mail first.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Mail", ((TextView) list.getChildAt(0).findViewById(R.id.smart_advanced_icon_Text)).getText());

        // The fix button sets forcestop and starts OverlayShowingService. Robolectric only records
        // a service start, so the service is then created by hand from the recorded intent.
        advanced.findViewById(R.id.adv_fix_btn).performClick();
        assertTrue(new PreferenceStore(app).getBoolean("forcestop"));
        Intent walk = shadowOf(advanced).getNextStartedService();
        assertEquals(OverlayShowingService.class.getName(), walk.getComponent().getClassName());
        Robolectric.buildService(OverlayShowingService.class, walk).create();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The first page is the details settings for com.example.mail, addressed as a package:
        // URI.
        assertEquals("package:com.example.mail", details.getDataString());
        // Three seconds on, the next app's page opens with force-stop still on; the last step ends it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("package:com.example.news", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(new PreferenceStore(app).getBoolean("forcestop"));
        // After a second three seconds no page is left, and forcestop is back to false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(new PreferenceStore(app).getBoolean("forcestop"));
    }

    @Test
    public void accessibilityServicePressesForceStopAndConfirmsWhileForcestopIsOn() {
        // forcestop is set before the event arrives; the contrasting test below shows the event
        // does nothing without it.
        new PreferenceStore(app).putBoolean("forcestop", true);
        MyAccessibilityService service = Robolectric.setupService(MyAccessibilityService.class);
        AccessibilityNodeInfo forceStop = node("Force stop");
        // The window holds Uninstall and Force stop, nodes that differ only by text, and only
        // Force stop gets the single ACTION_CLICK.
        shadowOf(service).setRootInActiveWindow(window(node("Uninstall"), forceStop));
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(forceStop).getPerformedActions());

        AccessibilityNodeInfo ok = node("OK");
        // A second window follows with Cancel and OK, and the OK node gets exactly one click.
        shadowOf(service).setRootInActiveWindow(window(node("Cancel"), ok));
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(ok).getPerformedActions());
    }

    @Test
    public void accessibilityServiceLeavesTheWindowAloneWhileForcestopIsOff() {
        MyAccessibilityService service = Robolectric.setupService(MyAccessibilityService.class);
        AccessibilityNodeInfo forceStop = node("Force stop");
        // This is the same kind of Force stop node, but with forcestop unset the event causes no
        // action on it.
        shadowOf(service).setRootInActiveWindow(window(forceStop));
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        assertTrue(shadowOf(forceStop).getPerformedActions().isEmpty());
    }

    @Test
    public void notificationSavingListsPostedAndActiveNotificationAppsAndFixWalksThem() throws Exception {
        install("com.example.chat", "Chat");
        install("com.example.mail", "Mail");
        // Naming this app's Notification_Service in enabled_notification_listeners marks it as an
        // enabled listener.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + Notification_Service.class.getName());
        Notification_Service listener = Robolectric.setupService(Notification_Service.class);
        Notification notification = new Notification();
        // Chat is posted through onNotificationPosted and then cancelled, while Mail stays only
        // among the active notifications. The list must hold both, so posted and still-active apps
        // both count.
        String chat = shadowOf(listener).addActiveNotification("com.example.chat", 1, notification);
        listener.onNotificationPosted(listener.getActiveNotifications()[0]);
        listener.cancelNotification(chat);
        shadowOf(listener).addActiveNotification("com.example.mail", 2, notification);
        SmartActivity smart = openSmart();

        // Row 1 of the Smart list opens Notification Saving.
        Smart_Notification_Saving saving = show(Smart_Notification_Saving.class, tapRow(smart, 1));
        RecyclerView list = saving.findViewById(R.id.smart_notification_saving_rv);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Chat", ((TextView) list.getChildAt(0).findViewById(R.id.smart_advanced_icon_Text)).getText());
        assertEquals("Mail", ((TextView) list.getChildAt(1).findViewById(R.id.smart_advanced_icon_Text)).getText());
        // Unchecking an app only takes it out of the walk: it stays listed.
        list.getChildAt(0).findViewById(R.id.smart_advanced_checkbox).performClick();
        assertEquals(2, list.getAdapter().getItemCount());

        ShadowSettings.setCanDrawOverlays(true);
        // Overlays are allowed only here, just before the fix button, which then sets forcestop
        // and starts OverlayShowingService like the Advanced Saving fix.
        saving.findViewById(R.id.adv_noti_fix_btn).performClick();
        assertTrue(new PreferenceStore(app).getBoolean("forcestop"));
        assertEquals(OverlayShowingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The posting package goes to this app alone.
        Intent posted = null;
        // The loop keeps the last broadcast whose action equals this app's package name, and
        // getPackage then shows that broadcast was limited to this app.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            posted = sent.getAction().equals(app.getPackageName()) ? sent : posted;
        }
        assertEquals(app.getPackageName(), posted.getPackage());
    }

    @Test
    public void switchesStoreTheirFlagsAndRunTheirServices() throws Exception {
        SmartActivity smart = openSmart();
        PreferenceStore prefs = new PreferenceStore(app);

        // Rows 2, 3 and 4 hold the switches for smartswitch, smartswitch1 and smartswitch2. These
        // are tied to Overlay_Charging, LockScreenService and BackgroundCloseAuto respectively.
        toggle(smart, 4);
        assertTrue(prefs.getBoolean("smartswitch2"));
        assertEquals(BackgroundCloseAuto.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        toggle(smart, 3);
        assertTrue(prefs.getBoolean("smartswitch1"));
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        toggle(smart, 2);
        assertTrue(prefs.getBoolean("smartswitch"));
        assertEquals(Overlay_Charging.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Drains the stopped-service queue, so the next getNextStoppedService call returns the
        // service that the next toggle stops.
        while (shadowOf(app).getNextStoppedService() != null) {
        }
        // Turning each switch off again clears its flag and stops its own service.
        toggle(smart, 4);
        assertFalse(prefs.getBoolean("smartswitch2"));
        assertEquals(BackgroundCloseAuto.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        toggle(smart, 2);
        assertFalse(prefs.getBoolean("smartswitch"));
        assertEquals(Overlay_Charging.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        toggle(smart, 3);
        assertFalse(prefs.getBoolean("smartswitch1"));
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void backgroundCloseAutoKillsTheLoadedProcessesOnItsTimerUntilStopped() throws Exception {
        // The process name carries a :sync suffix, and the kill is expected under the package part
        // before the colon.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pid = 4321;
        process.processName = "com.example.mail:sync";
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(process));
        // The app is started and its loading awaited before the service runs, so the loaded app
        // list is in place.
        startApp();
        waitForLoading();

        // Creating BackgroundCloseAuto and idling the looper runs its first clear, which kills
        // com.example.mail.
        ServiceController<BackgroundCloseAuto> service = Robolectric.buildService(BackgroundCloseAuto.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        // getBackgroundPackage reports the package last passed to killBackgroundProcesses.
        assertEquals("com.example.mail", shadowOf(am).getBackgroundPackage());

        // An entry added to installedAppInfos is killed on the next timer run, five minutes of
        // looper time later.
        AppLoader.installedAppInfos.add(new AppCollection.AppEntry(99, "com.example.chat"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals("com.example.chat", shadowOf(am).getBackgroundPackage());

        // After destroy the timer no longer fires, so com.example.news is never killed and chat
        // stays the last package.
        service.destroy();
        AppLoader.installedAppInfos.add(new AppCollection.AppEntry(98, "com.example.news"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals("com.example.chat", shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void notificationHelperListsEachNotifyingUserAppOnce() {
        AppInfo chat = new AppInfo();
        chat.name = "Chat";
        chat.packageName = "com.example.chat";
        AppLoader.userApps = new ArrayList<>(Collections.singletonList(chat));
        // chat appears three times and android once, and android has no entry in userApps.
        AppLoader.notificationPackages.addAll(Arrays.asList("com.example.chat", "android", "com.example.chat", "com.example.chat"));
        ArrayList<BatteryDetailItem> items = new ArrayList<>();

        SmartNotificationHelper.fillPushedNotifications(items, "com.example.chat");

        // The duplicates are removed from notificationPackages in place, keeping first-seen order.
        // Only the user app becomes an item, with its name as the title.
        assertEquals(Arrays.asList("com.example.chat", "android"), AppLoader.notificationPackages);
        assertEquals(1, items.size());
        assertEquals("Chat", items.get(0).getTitle());
        assertEquals("com.example.chat", items.get(0).getPackageName());
    }

    /** Launcher, MainActivity, then its Smart cell; what the screens started so far is dropped. */
    private SmartActivity openSmart() {
        RecyclerView grid = startApp().findViewById(R.id.main_grid);
        // Cell 1 of the launcher grid opens the Smart screen.
        grid.getChildAt(1).performClick();
        SmartActivity smart = show(SmartActivity.class, shadowOf(app).getNextStartedActivity());
        // Both queues are pulled until empty, so later getNext calls see only what the test's own
        // step starts.
        while (shadowOf(app).getNextStartedActivity() != null || shadowOf(app).getNextStartedService() != null) {
        }
        return smart;
    }

    /** Taps a row of the Smart list and returns the screen it opens. */
    private static Intent tapRow(SmartActivity smart, int position) {
        RecyclerView list = smart.findViewById(R.id.smart_rv);
        View row = list.getChildAt(position);
        // This is the centre of the row in the list's coordinates. A down and an up 50 ms apart at
        // that point send the tap through the list's touch dispatch.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The opened screen is read from the Smart activity's shadow, not the application's.
        return shadowOf(smart).getNextStartedActivity();
    }

    private static void toggle(SmartActivity smart, int position) {
        RecyclerView list = smart.findViewById(R.id.smart_rv);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // list is scrolled and the looper idled first.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.r_smart_switch).performClick();
    }

    private static AccessibilityNodeInfo node(String text) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setText(text);
        // Each node is clickable and enabled, so its text is the only thing that tells nodes
        // apart.
        node.setClickable(true);
        node.setEnabled(true);
        return node;
    }

    private static AccessibilityNodeInfo window(AccessibilityNodeInfo... children) {
        // A fresh root gets the given nodes added as children through its shadow, and then becomes
        // the active window's root.
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        for (AccessibilityNodeInfo child : children) {
            shadowOf(root).addChild(child);
        }
        return root;
    }
}
