/*
 * Converts ActivityManager's running-process list into pid and package pairs, one per process. A
 * package with several processes therefore appears several times, once per pid.
 */
package com.belnevio.batterysaver.processes;

import android.app.ActivityManager;

import com.belnevio.batterysaver.util.AppLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The running app processes, each with its pid and package. Reads AppLoader.activityManager, which
 * AppLoader.loadRunningProcesses sets before this is called.
 */
public class AppCollection {
    public static List<AppEntry> getAppEntries() {
        List<AppEntry> entries = new ArrayList<>();
        // Throws NullPointerException if AppLoader.activityManager has not been set yet.
        List<ActivityManager.RunningAppProcessInfo> processes = AppLoader.activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // "com.example:remote" belongs to the package "com.example".
            entries.add(new AppEntry(process.pid, process.processName.split(":")[0]));
        }
        return entries;
    }

    /**
     * The fields are public, so pid and packageName can also be changed after construction,
     * bypassing the constructor.
     */
    public static class AppEntry {
        public int pid;
        public String packageName;

        public AppEntry(int pid, String packageName) {
            this.pid = pid;
            this.packageName = packageName;
        }

        public String getPackageName() {
            return packageName;
        }
    }
}
