/*
 * Links monitored apps to running processes by matching package name to process name. The pids
 * found go into AppLoader.processMap.
 */
package com.belnevio.batterysaver.util;

import android.app.ActivityManager;

import com.belnevio.batterysaver.model.AppInfo;

/**
 * Class to map the list of running processes
 */
public class RunningProcessMapper {
    /**
     * Needs AppLoader.runningProcesses loaded first. For each match it stores a new AppInfo with
     * only packageName and pid set, keyed by package name. A later match with the same name
     * overwrites an earlier one. Entries from earlier calls are never removed.
     */
    public static void mapRunningProcesses() {
        for (AppInfo info : AppLoader.monitoredApps) {
            for (ActivityManager.RunningAppProcessInfo pi : AppLoader.runningProcesses) {
                if (info.packageName.equals(pi.processName)) {
                    AppInfo entry = new AppInfo();
                    entry.packageName = pi.processName;
                    entry.pid = pi.pid;
                    AppLoader.processMap.put(entry.packageName, entry);
                }
            }
        }
    }
}
