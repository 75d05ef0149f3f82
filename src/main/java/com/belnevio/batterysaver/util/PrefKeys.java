/*
 * Constants read by name from other classes. Changing a value leaves entries already stored under
 * the old string unread.
 */
package com.belnevio.batterysaver.util;

/**
 * Names of the shared preference file and of the times stored in it.
 */
public class PrefKeys {
    public static final String PREFS_NAME = "battery_saver_prefs";
    public static final String LAST_OPTIMIZE_TIME = "last_optimize_time";
    public static final String LAST_SCAN_TIME = "last_scan_time";
    public static final String lastCoolTimeKey = "last_cool_time";
}
