/*
 * Reads ActivityManager.MemoryInfo fresh on each call, so figures from separate calls may come
 * from different moments. prepareScan fills the static killedApps list that MemoryScanTask later
 * uses.
 */
package com.belnevio.batterysaver.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.format.Formatter;

import com.belnevio.batterysaver.processes.AppCollection;

import java.util.List;

/**
 * Memory figures of the device, in bytes, and the apps the boost kills.
 */
public class MemoryUtils {
    public static List<AppCollection.AppEntry> killedApps;

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static long getAvailableMemory(Context context) {
        return getMemoryInfo(context).availMem;
    }

    /**
     * Total minus available; for example, 4 GB total with 1.5 GB available gives 2.5 GB used.
     */
    public static long getUsedMemory(Context context) {
        ActivityManager.MemoryInfo info = getMemoryInfo(context);
        return info.totalMem - info.availMem;
    }

    public static String formatMemory(Context context, long bytes) {
        return Formatter.formatFileSize(context, bytes);
    }

    /**
     * The used share of the memory in percent.
     */
    public static long getPercentage(Context context) {
        ActivityManager.MemoryInfo info = getMemoryInfo(context);
        // Integer arithmetic truncates: 3000 MB total with 1000 MB available gives 2000*100/3000 =
        // 66, not 67. Multiplying before dividing keeps the percent from collapsing to 0. A zero
        // total returns 0 instead of dividing by zero.
        return info.totalMem == 0 ? 0 : (info.totalMem - info.availMem) * 100 / info.totalMem;
    }

    /**
     * Before Android 5.1 every app may read the other apps' running processes.
     */
    public static boolean hasUsageAccess() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Reads the running processes at once, on the calling thread.
     */
    public static void prepareScan(Context context) {
        AppLoader.loadRunningProcesses(context);
        // Order matters: getAppEntries reads AppLoader.activityManager, which loadRunningProcesses
        // sets first.
        killedApps = AppCollection.getAppEntries();
    }
}
