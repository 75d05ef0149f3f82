/*
 * Mutable row filled through setters after the implicit no-arg constructor. Until they are set,
 * name, summary and icon read null and checked reads false. setChecked lets the checkbox state be
 * stored and changed any number of times.
 */
package com.belnevio.batterysaver.model;

import android.graphics.drawable.Drawable;

/**
 * An app found busy by the CPU scanner, with its checkbox state.
 */
public class BatteryItem {
    private String name;
    private String summary;
    private Drawable icon;
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
