/*
 * Checks CpuMonitor's background sampling against this JVM's own process and against a pid that
 * does not exist. It also checks that CpuScanner's thread ends when there is nothing to scan, and
 * checks LinuxStatReader's percentages from pairs of /proc-style lines. CpuMonitor keeps its
 * samples in a static list, so each monitor test clears that list first.
 */
package com.belnevio.batterysaver.cooler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belnevio.batterysaver.processes.AppCollection;
import com.belnevio.batterysaver.util.AppLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The CPU readings the Cooler tab's scanner rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class CpuMonitorTest {
    /**
     * This aggregate line has user 1000 and idle 4000. The later sample 1100/4300 adds 100 busy
     * and 300 idle jiffies, so the expected 25% is 100 out of 400.
     */
    private static final String CPU = "cpu  1000 0 0 4000 0 0 0";
    /**
     * A per-process stat line whose utime and stime are 150 and 20.
     */
    private static final String PROC = "42 (app) S 1 42 42 0 -1 0 0 0 0 0 150 20 5 3";

    @Test
    public void monitorSamplesARealProcessUntilStopped() throws Exception {
        CpuMonitor.usageSamples.clear();
        CpuMonitor.startMonitoring((int) ProcessHandle.current().pid());
        // Busy-waiting for 1.5 s makes this JVM use CPU, so at least one sample must be positive.
        // The count must then stay the same for a further second after stopMonitoring.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            // busy, so this process uses CPU
        }
        CpuMonitor.stopMonitoring();
        int count = CpuMonitor.usageSamples.size();
        assertTrue(count > 0);
        assertTrue(Collections.max(CpuMonitor.usageSamples) > 0);
        Thread.sleep(1000);
        assertEquals(count, CpuMonitor.usageSamples.size());
    }

    @Test
    public void monitorOfAGoneProcessAddsNoSample() throws Exception {
        CpuMonitor.usageSamples.clear();
        // pid -1 has no stat entry, so 1.2 s of monitoring must add no sample.
        CpuMonitor.startMonitoring(-1);
        Thread.sleep(1200);
        CpuMonitor.stopMonitoring();
        assertTrue(CpuMonitor.usageSamples.isEmpty());
    }

    @Test
    public void scannerWithNoOtherProcessEnds() throws Exception {
        AppLoader.installedAppInfos = new ArrayList<AppCollection.AppEntry>();
        CpuScanner scanner = new CpuScanner();
        scanner.startScan(RuntimeEnvironment.getApplication());
        // With an empty installed list, the scan thread has to end on its own within two seconds.
        scanner.scanThread.join(2000);
        assertFalse(scanner.scanThread.isAlive());
    }

    @Test
    public void readsCpuAndProcessLines() {
        LinuxStatReader reader = new LinuxStatReader();
        assertEquals(25.0F, reader.cpuUsage(CPU, "cpu  1100 0 0 4300 0 0 0"), 0.001F);
        // utime 150 -> 170 and stime 20 -> 40 over 400 jiffies
        assertEquals(10.0F, reader.processCpuUsage(PROC,
                "42 (app) S 1 42 42 0 -1 0 0 0 0 0 170 40 5 3", 400), 0.001F);
    }

    @Test
    public void unreadableOrBackwardLinesGiveMinusOne() {
        LinuxStatReader reader = new LinuxStatReader();
        // Each case must give -1: a non-numeric field, the same line twice with no elapsed
        // jiffies, a missing second line, utime going backwards from 150 to 100, and a zero total.
        assertEquals(-1.0F, reader.cpuUsage(CPU, "cpu  x 0 0 4300 0 0 0"), 0);
        assertEquals(-1.0F, reader.cpuUsage(CPU, CPU), 0);
        assertEquals(-1.0F, reader.processCpuUsage(PROC, null, 400), 0);
        assertEquals(-1.0F, reader.processCpuUsage(PROC, "42 (app) S 1 42 42 0 -1 0 0 0 0 0 100 20 5 3", 400), 0);
        assertEquals(-1.0F, reader.processCpuUsage(PROC, PROC, 0), 0);
    }
}
