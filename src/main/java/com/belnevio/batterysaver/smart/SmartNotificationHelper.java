/*
 * Rebuilds a list of pre-checked rows for apps that pushed notifications. It takes the package
 * names recorded in AppLoader.notificationPackages and the installed apps in AppLoader.userApps as
 * input.
 */
package com.belnevio.batterysaver.smart;

import com.belnevio.batterysaver.model.AppInfo;
import com.belnevio.batterysaver.model.BatteryDetailItem;
import com.belnevio.batterysaver.util.AppLoader;

import java.util.ArrayList;
import java.util.Iterator;

public class SmartNotificationHelper {
    public static void fillPushedNotifications(ArrayList<BatteryDetailItem> items, String pushedName) {
        // AppLoader.notificationItems is emptied here and only the caller's list is filled; both callers pass it.
        AppLoader.notificationItems.clear();
        // Drop repeated package names, keeping the first occurrence
        for (Object item : AppLoader.notificationPackages.toArray()) {
            // The loop walks a snapshot so that removing is allowed; with [a, b, a, a] the first
            // visit of a removes the last a and the next removes another, leaving [a, b].
            if (AppLoader.notificationPackages.indexOf(item) != AppLoader.notificationPackages.lastIndexOf(item))
                AppLoader.notificationPackages.remove(AppLoader.notificationPackages.lastIndexOf(item));
        }
        Iterator<String> packageIterator = AppLoader.notificationPackages.iterator();
        while (packageIterator.hasNext()) {
            String packageName = packageIterator.next();
            // Each package is matched against every user app: every app with that package name
            // adds its own checked row, and a package with no match adds nothing.
            for (AppInfo app : AppLoader.userApps) {
                BatteryDetailItem item = new BatteryDetailItem();
                if (packageName.equals(app.packageName)) {
                    item.setIcon(app.icon);
                    item.setTitle(app.name);
                    item.setSubtitle("Pushed notification");
                    item.setPackageName(app.packageName);
                    item.setChecked(true);
                    items.add(item);
                }
            }
        }
    }
}
