/*
 * Holder for one grid cell. It carries either a drawable set after the no-arg constructor or a
 * label and resource id from the two-argument constructor. iconRes stays 0 when only a drawable is
 * set.
 */
package com.belnevio.batterysaver.model;

import android.graphics.drawable.Drawable;

/**
 * A cell of an icon grid: an app's icon, or a labelled icon resource.
 */
public class AppIconItem {
    private Drawable icon;
    private int iconRes;
    private String label;

    public AppIconItem() {
    }

    public AppIconItem(String label, int iconRes) {
        this.label = label;
        this.iconRes = iconRes;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
