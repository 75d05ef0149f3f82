/*
 * Mutable row model. The five-argument constructor fixes title, subtitle, both icon forms and the
 * view type. The package name and checked state start as null and false and are set afterwards.
 * iconResId and viewType have no setters, so an item built with the no-arg constructor keeps 0 for
 * both. Title, subtitle, icon, package name and checked state can all change after construction.
 */
package com.belnevio.batterysaver.model;

import android.graphics.drawable.Drawable;

/**
 * A row of the detail, smart and saving lists: title, subtitle (the value or status), icon as a
 * resource or a drawable, the app's package, a checked state and the row's view type.
 */
public class BatteryDetailItem {
    private String title;
    private String subtitle;
    private int iconResId;
    private Drawable icon;
    private int viewType;
    private String packageName;
    private boolean checked;

    public BatteryDetailItem() {
    }

    public BatteryDetailItem(String title, String subtitle, int iconResId, Drawable icon, int viewType) {
        this.title = title;
        this.subtitle = subtitle;
        this.iconResId = iconResId;
        this.icon = icon;
        this.viewType = viewType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getIconResId() {
        return iconResId;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public int getViewType() {
        return viewType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
