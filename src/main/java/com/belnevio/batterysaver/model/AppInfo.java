/*
 * Public-field record that callers fill directly.
 */
package com.belnevio.batterysaver.model;

import android.graphics.drawable.Drawable;

/**
 * An installed app, or a running process of one (pid).
 */
public class AppInfo {
    public String appName;
    public String name;
    public String packageName;
    public String versionName;
    public int versionCode;
    public int pid;
    public Drawable icon;

    /**
     * Makes the label readable under both of its names.
     */
    public void init() {
        // Copies appName, so call init after appName is set; an earlier call leaves name null or
        // outdated.
        name = appName;
    }
}
