/*
 * Sends a list request by broadcast and then rebuilds the notification list at once from the names
 * already gathered.
 */
package com.belnevio.batterysaver.smart;

import android.content.Context;
import android.content.Intent;

import com.belnevio.batterysaver.util.AppLoader;

/**
 * Asks Notification_Service for the notifications still shown (the same "list" command that
 * SmartActivity sends) and refills AppLoader.notificationItems, the Notification Saving list, from the
 * package names collected so far.
 */
public class NotificationRefresher {
    public void refresh(Context context) {
        Intent intent = new Intent(context.getPackageName() + ".broad");
        intent.putExtra("command", "list");
        context.sendBroadcast(intent);
        // sendBroadcast returns before any receiver runs, so this uses only names already
        // gathered. A reply to the request shows up at the next refresh.
        SmartNotificationHelper.fillPushedNotifications(AppLoader.notificationItems, null);
    }
}
