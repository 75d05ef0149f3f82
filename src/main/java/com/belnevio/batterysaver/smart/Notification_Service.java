package com.belnevio.batterysaver.smart;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.belnevio.batterysaver.util.AppLoader;

/**
 * Notification listener APIs exist only from API 18, which is why the class is marked for that
 * level.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class Notification_Service extends NotificationListenerService {

    private String TAG = this.getClass().getSimpleName();
    private CommandReceiver receiver;

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new CommandReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The receiver lives as long as the service. onDestroy unregisters this same instance, so
        // the two calls must stay paired.
        intentFilter.addAction("com.bestsoft32.battery_saver");
        intentFilter.addAction("com.bestsoft32.battery_saver.broad");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }


    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Each posted notification is broadcast, to this app only, with the posting package under
        // the "Notification Code" extra, then recorded in AppLoader.notificationPackages and AppLoader.notificationItems.
        Intent intent = new Intent("com.bestsoft32.battery_saver");
        intent.setPackage(getPackageName());
        intent.putExtra("Notification Code", sbn.getPackageName());
        sendBroadcast(intent);
        AppLoader.notificationPackages.add(sbn.getPackageName());
        SmartNotificationHelper.fillPushedNotifications(AppLoader.notificationItems, sbn.getPackageName());
    }

    class CommandReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is handled. The "list" command appends the package of every
            // notification currently shown, one entry per notification.
            if (intent.getAction().equalsIgnoreCase("com.bestsoft32.battery_saver.broad")) {
                if(intent.getExtras().getString("command").equals("list")) {
                    StatusBarNotification[] activeNotifications = getActiveNotifications();
                    for (int i=0; i<activeNotifications.length; i++) {
                        AppLoader.notificationPackages.add(activeNotifications[i].getPackageName());
                    }
                }
            }
        }
    }
}
