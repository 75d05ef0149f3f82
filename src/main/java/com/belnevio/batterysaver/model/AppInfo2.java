/*
 * Getter and setter holder for a row: label, package, icon and a system flag. The system flag has
 * a setter but no getter, so it can be written but not read through this class.
 */
package com.belnevio.batterysaver.model;

import android.graphics.drawable.Drawable;

/**
 * An installed app as Monitor lists it.
 */
public class AppInfo2 {
    private String name;
    private String packageName;
    private boolean system;
    private Drawable icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
