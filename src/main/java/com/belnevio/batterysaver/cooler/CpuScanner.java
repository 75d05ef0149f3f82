/*
 * Samples CPU use on one background thread and turns busy processes into BatteryItem rows. Each
 * walk goes through AppLoader.installedAppInfos on releases above Jelly Bean, or
 * AppLoader.runningProcesses on older ones; for each entry with a pid it starts CpuMonitor, sleeps
 * three seconds, takes the peak of CpuMonitor.usageSamples and, if it is not zero, looks the app
 * up in the package manager and appends a BatteryItem to AppLoader.pendingItems. Each sample
 * blocks for three seconds, so 11 samples take at least 33 seconds.
 */
package com.belnevio.batterysaver.cooler;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import java.util.Collections;

import com.belnevio.batterysaver.processes.AppCollection;
import com.belnevio.batterysaver.util.AppLoader;
import com.belnevio.batterysaver.model.BatteryItem;

public class CpuScanner {
    CpuMonitor cpuMonitor;
    Thread scanThread;
    PackageManager packageManager;
    /**
     * scanCount is never reset, so a later startScan on the same object resumes from the old
     * count; after a full run it stops at the first valid pid without sampling.
     */
    int scanCount = 0;

    public CpuScanner() {
        cpuMonitor = new CpuMonitor();
    }

    // Samples the CPU usage of each process for 3 seconds until 11 processes have been sampled.
    public void startScan(final Context context) {
        scanThread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean scanCompleted = false;
                while (!scanCompleted) {
                    // Remembers the count at the start of each walk so the check after it can tell
                    // whether the walk sampled anything.
                    int countBefore = scanCount;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                        for (int i = 0; i < AppLoader.installedAppInfos.size(); i++) {
                            AppCollection.AppEntry appModel = AppLoader.installedAppInfos.get(i);
                            int pid = AppLoader.installedAppInfos.get(i).pid;
                            // Entries whose pid is -1 are skipped and do not count toward the 11.
                            if (pid != -1) {
                                // Monitoring starts before the count check, which is why the stop
                                // branch also calls stopMonitoring.
                                CpuMonitor.startMonitoring(pid);
                                if (scanCount == 11) {
                                    CpuMonitor.stopMonitoring();
                                    scanCompleted = true;
                                    break;
                                } else {
                                    try {
                                        Thread.sleep(3000);
                                        // The peak is the largest value collected in usageSamples
                                        // during the sleep; an empty collection makes
                                        // Collections.max throw, which the catch below logs, and
                                        // the sample still counts.
                                        String peakText = String.valueOf(Collections.max(CpuMonitor.usageSamples));
                                        CpuMonitor.usageSamples.clear();
                                        Log.e("cpu throw", appModel.packageName + ":" + peakText);
                                        CpuMonitor.stopMonitoring();
                                        // The peak is compared as text, so only a value printing
                                        // exactly 0.0 is dropped.
                                        if (!peakText.equals("0.0")) {
                                            float peakUsage = Float.parseFloat(peakText);
                                            packageManager = context.getPackageManager();
                                            // getApplicationInfo throws for a name that is not an
                                            // installed package; the catch logs it, no item is
                                            // added, and scanCount still increases.
                                            ApplicationInfo appInfo = packageManager.getApplicationInfo(appModel.packageName, 0);
                                            Drawable icon = packageManager.getApplicationIcon(appInfo);
                                            String appname = packageManager.getApplicationLabel(appInfo).toString();
                                            BatteryItem item = new BatteryItem();
                                            item.setName(appname);
                                            item.setIcon(icon);
                                            // For example a peak of 0.8 is labelled Medium and 2.5
                                            // High; a NaN peak fails both tests and the item keeps
                                            // no summary.
                                            if (peakUsage <= 1.0) {
                                                item.setSummary("Cpu Usage:Medium");
                                            } else if (peakUsage > 1.0) {
                                                item.setSummary("Cpu Usage:High");
                                            }
                                            // pendingItems is appended to from this scan thread,
                                            // not the UI thread.
                                            AppLoader.pendingItems.add(item);
                                            Log.e("Cooler_filter_add_throw", appname);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    scanCount++;
                                }
                            }
                        }
                    } else {
                        // On older releases the running-process list is walked instead, and each
                        // processName is passed to the package manager as a package name.
                        for (int i = 0; i < AppLoader.runningProcesses.size(); i++) {
                            ActivityManager.RunningAppProcessInfo appModel = AppLoader.runningProcesses.get(i);
                            int pid = AppLoader.runningProcesses.get(i).pid;
                            if (pid != -1) {
                                CpuMonitor.startMonitoring(pid);
                                if (scanCount == 11) {
                                    CpuMonitor.stopMonitoring();
                                    scanCompleted = true;
                                    break;
                                } else {
                                    try {
                                        Thread.sleep(3000);
                                        String peakText = String.valueOf(Collections.max(CpuMonitor.usageSamples));
                                        CpuMonitor.usageSamples.clear();
                                        Log.e("cpu throw", appModel.processName + ":" + peakText);
                                        CpuMonitor.stopMonitoring();
                                        if (!peakText.equals("0.0")) {
                                            float peakUsage = Float.parseFloat(peakText);
                                            packageManager = context.getPackageManager();
                                            ApplicationInfo appInfo = packageManager.getApplicationInfo(appModel.processName, 0);
                                            Drawable icon = packageManager.getApplicationIcon(appInfo);
                                            String appname = packageManager.getApplicationLabel(appInfo).toString();
                                            BatteryItem item = new BatteryItem();
                                            item.setName(appname);
                                            item.setIcon(icon);
                                            if (peakUsage <= 1.0) {
                                                item.setSummary("Cpu Usage:Medium");
                                            } else if (peakUsage > 1.0) {
                                                item.setSummary("Cpu Usage:High");
                                            }
                                            AppLoader.pendingItems.add(item);
                                            Log.e("Cooler_filter_add_throw", appname);

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        scanCount++;
                                    } catch (Exception e) {
                                        Log.e("Cpu throw exception", String.valueOf(e));
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    // Below 11, the lists are walked again from the start, so one process can be
                    // sampled and added more than once. A walk that samples nothing ends the scan.
                    if (scanCount == 11 || scanCount == countBefore) {
                        break;
                    }
                }
            }
        });
        // start returns at once; the thread stores its results in pendingItems as each sample
        // finishes.
        scanThread.start();
    }
}
