/*
 * Collects data about installed apps and running processes into public static fields that the rest
 * of the app reads directly. loadInBackground replaces installedAppInfos, runningProcesses and
 * appIconItems, reads processes and app entries on a worker thread, then on the main thread drops
 * this app's own pid, starts a CPU scan, maps monitored apps to pids and builds icon items.
 * loadApps runs a separate scan of installed packages for launchable system or user apps. It also
 * appends to systemAppItems, userAppsList and appListItems. Because every field is static and
 * shared, readers see whatever the last load wrote.
 */
package com.belnevio.batterysaver.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.belnevio.batterysaver.cooler.CpuScanner;
import com.belnevio.batterysaver.model.AppIconItem;
import com.belnevio.batterysaver.model.AppInfo;
import com.belnevio.batterysaver.model.AppInfo2;
import com.belnevio.batterysaver.model.BatteryDetailItem;
import com.belnevio.batterysaver.model.BatteryItem;
import com.belnevio.batterysaver.processes.AppCollection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Class to perform static operation about apps
 */
public class AppLoader {
    /**
     * Declared final, so this list object is never replaced; the other lists may be reassigned by
     * the load methods.
     */
    public static final ArrayList<BatteryItem> pendingItems;
    public static ArrayList<AppInfo> systemAppItems = new ArrayList<>();
    public static ArrayList<Drawable> appIcons;
    public static List<AppCollection.AppEntry> installedAppInfos;
    public static ArrayList<AppIconItem> appIconItems;
    public static ArrayList<AppInfo2> appListItems = new ArrayList<>();
    public static ActivityManager activityManager;
    public static ArrayList<ActivityManager.RunningAppProcessInfo> runningProcesses;
    public static HashMap<String, AppInfo> processMap;
    public static ArrayList<AppInfo> systemApps;
    public static ArrayList<AppInfo> userApps;
    /**
     * Boxed Booleans, both set to false by the static block.
     */
    public static Boolean loaded, ready;
    public static ArrayList<BatteryDetailItem> infoItems;
    public static ArrayList<AppInfo> monitoredApps;
    public static ArrayList<String> notificationPackages;
    /**
     * selectedPid starts at -1 and itemCount at 0 in the static block.
     */
    public static int itemCount, selectedPid;
    public static String temperature, remainingTime, label1, timeLeft, batteryLevel, plugType;
    public static ArrayList<BatteryDetailItem> notificationItems;
    public static ArrayList<AppInfo> userAppsList;
    public static ArrayList<Integer> pidList;
    public static ArrayList<BatteryItem> checkedItems;

    static {
        // Starts most lists empty and strings as "" so readers get no null before loading.
        // appIcons, appIconItems and activityManager stay null until loadIcons, loadInBackground
        // and loadRunningProcesses run.
        pendingItems = new ArrayList<>();
        installedAppInfos = new ArrayList<>();
        runningProcesses = new ArrayList<>();
        remainingTime = "";
        selectedPid = -1;
        batteryLevel = "";
        plugType = "";
        pidList = new ArrayList<>();
        checkedItems = new ArrayList<>();
        itemCount = 0;
        temperature = "";
        userApps = new ArrayList<>();
        systemApps = new ArrayList<>();
        processMap = new HashMap<>();
        userAppsList = new ArrayList<>();
        loaded = false;
        ready = false;
        notificationItems = new ArrayList<>();
        notificationPackages = new ArrayList<>();
        label1 = "";
        timeLeft = "";
        infoItems = new ArrayList<>();
        monitoredApps = new ArrayList<>();
    }

    public static void loadInBackground(final Context context) {

        // Fresh lists replace the old ones, so each load starts empty. Code still holding the
        // previous list objects keeps the old contents.
        installedAppInfos = new ArrayList<>();
        runningProcesses = new ArrayList<>();
        appIconItems = new ArrayList<>();
        // Uses the thread pool executor so this task can run alongside other AsyncTasks.
        // doInBackground runs on a worker thread and onPostExecute runs afterwards on the main
        // thread with its result.
        @SuppressLint("StaticFieldLeak") AsyncTask loadData = new AsyncTask<Void, Void, List<AppCollection.AppEntry>>() {
            long startTime;

            @Override
            protected List<AppCollection.AppEntry> doInBackground(Void... params) {
                startTime = System.currentTimeMillis();
                // Fills runningProcesses on the worker thread. onPostExecute reads it later, when
                // it maps processes and, on older API levels, loads icons.
                loadRunningProcesses(context);
                return AppCollection.getAppEntries();
            }

            @Override
            protected void onPostExecute(List<AppCollection.AppEntry> result) {
                // Entries with this app's own pid are left out of installedAppInfos.
                for (AppCollection.AppEntry app : result) {
                    if (app.pid != android.os.Process.myPid())
                        installedAppInfos.add(app);
                }
                CpuScanner cpuScanner = new CpuScanner();
                cpuScanner.startScan(context);
                // Order matters: mapping needs runningProcesses and monitoredApps, and loadIcons
                // walks the installedAppInfos filled just above.
                RunningProcessMapper.mapRunningProcesses();
                loadIcons(context);
                // appIcons has one slot per app, with null where the package was not found. Null
                // slots are skipped, so appIconItems can be shorter than installedAppInfos, and
                // its positions need not line up.
                for (Drawable icon : appIcons) {

                    AppIconItem item = new AppIconItem();
                    item.setIcon(icon);
                    item.setLabel("");
                    Log.e("appicon", String.valueOf(icon));
                    if(icon != null) appIconItems.add(item);
                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Collects the matching apps, then calls init() on each one in list order before returning
     * them.
     */
    public static ArrayList<AppInfo> loadApps(Context context, Boolean system) {

        ArrayList<AppInfo> apps = collectApps(context, system);
        for (int i = 0; i < apps.size(); i++) {

            apps.get(i).init();
        }
        return apps;

    }

    /**
     * Scans every installed package and keeps only launchable ones, either system or non-system
     * depending on the flag. Each match goes into the returned list and also into the shared
     * lists. Those shared lists are appended to and never cleared here, so repeated calls add the
     * same apps again.
     */
    private static ArrayList<AppInfo> collectApps(Context context, boolean system) {

        ArrayList<AppInfo> apps = new ArrayList<>();
        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);

        for (int j = 0; j < packs.size(); j++) {
            PackageInfo p = packs.get(j);
            if (system) {
                // Requires a launch intent, a package other than this app's own, and the
                // FLAG_SYSTEM bit. FLAG_SYSTEM has the value 1, so "== 1" tests exactly that bit.
                if (((context.getPackageManager().getLaunchIntentForPackage(p.packageName) != null)
                        && (!(context.getPackageManager().getLaunchIntentForPackage(p.packageName)).equals(""))) && !(p.packageName).equals(context.getPackageName())
                        && (p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                    AppInfo newInfo = new AppInfo();

                    newInfo.appName = p.applicationInfo.loadLabel(context.getPackageManager()).toString();
                    newInfo.packageName = p.packageName;
                    newInfo.versionName = p.versionName;
                    newInfo.versionCode = p.versionCode;
                    newInfo.icon = p.applicationInfo.loadIcon(context.getPackageManager());

                    apps.add(newInfo);
                    Log.e("system app", "appname:" + newInfo.appName + "," +
                            "pname:" + newInfo.packageName);

                    // info2 only carries values into the AppInfo2 item; the label and icon are
                    // loaded from the package manager a second time for it.
                    AppInfo2 item = new AppInfo2();
                    AppInfo info2 = new AppInfo();
                    info2.appName = p.applicationInfo.loadLabel(context.getPackageManager()).toString();
                    item.setName(info2.appName);
                    info2.packageName = p.packageName;
                    item.setPackageName(info2.packageName);
                    info2.versionName = p.versionName;
                    item.setSystem(true);
                    info2.versionCode = p.versionCode;
                    info2.icon = p.applicationInfo.loadIcon(context.getPackageManager());
                    item.setIcon(info2.icon);
                    // Adds newInfo, the same object already in the returned list, not info2.
                    systemAppItems.add(newInfo);
                    appListItems.add(item);


                }
            } else {
                // Same filter for non-system apps, except the FLAG_SYSTEM bit must be clear and
                // the excluded package is a fixed name instead of context.getPackageName().
                if (((context.getPackageManager().getLaunchIntentForPackage(p.packageName) != null)
                        && (!(context.getPackageManager().getLaunchIntentForPackage(p.packageName)).equals(""))) && !(p.packageName).equals("com.bestsoft32.battery_saver")
                        && (p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    AppInfo newInfo = new AppInfo();

                    newInfo.appName = p.applicationInfo.loadLabel(context.getPackageManager()).toString();
                    newInfo.packageName = p.packageName;
                    newInfo.versionName = p.versionName;
                    newInfo.versionCode = p.versionCode;
                    newInfo.icon = p.applicationInfo.loadIcon(context.getPackageManager());

                    apps.add(newInfo);


                    AppInfo2 item = new AppInfo2();
                    AppInfo info2 = new AppInfo();
                    info2.appName = p.applicationInfo.loadLabel(context.getPackageManager()).toString();
                    item.setName(info2.appName);
                    info2.packageName = p.packageName;
                    item.setPackageName(info2.packageName);
                    info2.versionName = p.versionName;
                    item.setSystem(false);
                    info2.versionCode = p.versionCode;
                    info2.icon = p.applicationInfo.loadIcon(context.getPackageManager());
                    item.setIcon(info2.icon);
                    userAppsList.add(newInfo);
                    appListItems.add(item);

                }
            }
        }

        return apps;
    }

    /**
     * Rebuilds appIcons with one entry per source item, using null when the package name is not
     * found. On API levels above JELLY_BEAN the source is installedAppInfos, otherwise
     * runningProcesses.
     */
    public static void loadIcons(Context context) {

        PackageManager packageManager = context.getPackageManager();

        appIcons = new ArrayList<>();
        // JELLY_BEAN is API 16, so this branch runs on API 17 and later.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            for (int i = 0; i < installedAppInfos.size(); i++) {
                try {
                    appIcons.add(packageManager.getApplicationIcon(installedAppInfos.get(i).getPackageName()));
                    Log.e("appIcons: ", String.valueOf(packageManager.getApplicationIcon(installedAppInfos.get(i).getPackageName())));
                } catch (PackageManager.NameNotFoundException e) {
                    appIcons.add(null);
                }

            }
        } else {
            for (int i = 0; i < runningProcesses.size(); i++) {
                try {
                    // Uses the process name as the package name, so any process whose name is not
                    // a package gets a null slot.
                    appIcons.add(packageManager.getApplicationIcon(runningProcesses.get(i).processName));
                    Log.e("appIcons: ", String.valueOf(packageManager.getApplicationIcon(runningProcesses.get(i).processName)));
                } catch (PackageManager.NameNotFoundException e) {
                    appIcons.add(null);
                }
            }
        }
    }

    /**
     * Replaces runningProcesses with the processes ActivityManager reports, and keeps the manager
     * in the shared activityManager field.
     */
    public static void loadRunningProcesses(Context context) {
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        runningProcesses = new ArrayList<>();
        for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {

            // Skips this app's own pid, but the log line below still runs for every process.
            if (process.pid != android.os.Process.myPid()) {
                runningProcesses.add(process);
            }

            Log.e("< kitkat process:", String.valueOf(process));
        }
    }

}
