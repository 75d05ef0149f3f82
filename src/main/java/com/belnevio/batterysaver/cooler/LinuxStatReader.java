/*
 * Turns raw /proc stat text into CPU usage percentages. The two readers return the first line of
 * /proc/stat or /proc/<pid>/stat, or null on failure; two snapshots of the same kind go to
 * cpuUsage or processCpuUsage, which report -1 for several kinds of unusable input.
 */
package com.belnevio.batterysaver.cooler;

import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class LinuxStatReader {
    /**
     * Busy share between two /proc/stat cpu lines: for example used time 1000 to 1200 and idle
     * 9000 to 9300 give 200 / 500 * 100 = 40.
     */
    public float cpuUsage(String previousUsageLine, String currentUsageLine) {
        String[] previousUsageLineToken = previousUsageLine.split("\\s");
        long previousIdleTime = parseIdleTime(previousUsageLineToken);
        long previousTotalUsedTime = sumJiffies(previousUsageLineToken);

        String[] currentUsageLineToken = currentUsageLine.split("\\s");
        long currentIdleTime = parseIdleTime(currentUsageLineToken);
        long currentTotalUsedTime = sumJiffies(currentUsageLineToken);
        // Negative parts mark a non-numeric field; no elapsed time or falling used time also gives
        // -1, which avoids dividing by zero or reporting a negative share.
        if (previousIdleTime < 0L || previousTotalUsedTime < 0L || currentIdleTime < 0L || currentTotalUsedTime < 0L) {
            return -1.0F;
        } else if (currentTotalUsedTime + currentIdleTime <= previousTotalUsedTime + previousIdleTime || currentTotalUsedTime < previousTotalUsedTime) {
            return -1.0F;
        }
        return (float)(currentTotalUsedTime - previousTotalUsedTime) / (float)(currentTotalUsedTime + currentIdleTime - (previousTotalUsedTime + previousIdleTime)) * 100.0F;
    }

    /**
     * Share of timeDiff spent by one process: utime+stime 500 then 530 with timeDiff 200 gives 100
     * * 30 / 200 = 15; the value is a percentage only when timeDiff counts the same ticks.
     */
    public float processCpuUsage(final String previousTime, final String currentTime, final long timeDiff) {
        float cpuUsage = -1.0F;
        try {
            long previousProcessTime = parseProcessTime(previousTime.split("\\s"));
            long currentProcessTime = parseProcessTime(currentTime.split("\\s"));
            if (previousProcessTime < 0L || currentProcessTime < previousProcessTime || (double)timeDiff <= 0.0D) {
                cpuUsage = -1.0F;
            } else {
                cpuUsage = 100.0F * (float)(currentProcessTime - previousProcessTime) / (float)timeDiff;
            }
        } catch (NullPointerException e) {
            Log.e("LinuxUtil exception", String.valueOf(e));
        }
        return cpuUsage;
    }

    // Sums every time field of a /proc/stat cpu line except the idle field at index 5.
    public long sumJiffies(final String[] stat) {
        long total = 0L;

        // Index 2 is the first time field because splitting on single whitespace leaves the cpu
        // label at 0 and an empty token at 1 from the double space after it.
        for (int i = 2; i < stat.length; i++) {
            if (i != 5) {
                try {
                    total += Long.parseLong(stat[i]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return -1L;
                }
            }
        }
        return total;
    }

    public String readSystemStat() {
        RandomAccessFile reader;
        String line = null;

        try {
            reader = new RandomAccessFile("/proc/stat", "r");
        } catch (IOException e) {
            e.printStackTrace();
            return line;
        }

        try {
            line = reader.readLine();
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            try { reader.close(); } catch (IOException ignored) { }
        } finally {
            // Returning from finally yields null on any open or read failure and stops the
            // IOException from reaching the caller.
            return line;
        }
    }

    public String readProcStat(final int pid) {
        RandomAccessFile reader;
        String line = null;
        try {
            reader = new RandomAccessFile("/proc/" + pid + "/stat", "r");
        } catch (IOException e) {
            e.printStackTrace();
            return line;
        }

        try {
            line = reader.readLine();
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            try { reader.close(); } catch (IOException ignored) { }
        } finally {
            return line;
        }
    }

    public long parseIdleTime(final String[] cpuUsageLine) {
        long idleTime = 0L;
        try {
            idleTime = Long.parseLong(cpuUsageLine[5]);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return -1L;
        }
        return idleTime;
    }

    public long parseProcessTime(final String[] processStat) {
        // Tokens 13 and 14 (utime and stime) must be numeric. A NumberFormatException is caught
        // neither here nor in processCpuUsage.
        return Long.parseLong(processStat[13]) + Long.parseLong(processStat[14]);
    }
}
