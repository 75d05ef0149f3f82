/*
 * Keeps one background thread that every 500 ms reads a process's stat line and the system's total
 * CPU time. It asks LinuxStatReader for the process's share over that interval and appends
 * non-negative results to usageSamples. startMonitoring replaces any running thread. The samples
 * list is never cleared here, so readings from earlier pids stay in order ahead of new ones.
 */
package com.belnevio.batterysaver.cooler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Samples one process's CPU use on a background thread with LinuxStatReader: the process's
 * /proc stat line against /proc/stat's cpu line, each reading added to usageSamples until
 * stopMonitoring.
 */
public class CpuMonitor {
    /**
     * CopyOnWriteArrayList lets other threads iterate the samples while the monitor thread appends
     * to them.
     */
    public static final List<Float> usageSamples = new CopyOnWriteArrayList<>();
    /**
     * Volatile so the loop sees the field change. A thread stops once the field no longer refers
     * to it.
     */
    private static volatile Thread monitorThread;

    public static synchronized void startMonitoring(final int pid) {
        // Together with synchronized, stopping first keeps at most one thread installed in the
        // field.
        stopMonitoring();
        monitorThread = new Thread(new Runnable() {
            @Override
            public void run() {
                LinuxStatReader reader = new LinuxStatReader();
                String previousProcess = reader.readProcStat(pid);
                long previousTotal = totalTime(reader);
                while (monitorThread == Thread.currentThread()) {
                    try {
                        // The interrupt from stopMonitoring wakes the sleep, and the thread
                        // returns at once.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        return;
                    }
                    String currentProcess = reader.readProcStat(pid);
                    long currentTotal = totalTime(reader);
                    float usage = reader.processCpuUsage(previousProcess, currentProcess, currentTotal - previousTotal);
                    // This second identity check drops a reading from a thread that was replaced
                    // after its sleep but before it could add the result.
                    if (usage >= 0 && monitorThread == Thread.currentThread()) {
                        usageSamples.add(usage);
                    }
                    previousProcess = currentProcess;
                    previousTotal = currentTotal;
                }
            }
        });
        monitorThread.start();
    }

    // Used plus idle jiffies of /proc/stat's aggregate cpu line, in the units of the process times.
    private static long totalTime(LinuxStatReader reader) {
        String[] tokens = reader.readSystemStat().split("\\s");
        return reader.sumJiffies(tokens) + reader.parseIdleTime(tokens);
    }

    public static synchronized void stopMonitoring() {
        if (monitorThread != null) {
            monitorThread.interrupt();
            monitorThread = null;
        }
    }
}
