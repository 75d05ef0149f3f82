/*
 * Immutable row: the constructor sets title, description and image resource id once, and only
 * getters follow, so a changed mode needs a new ModeItem.
 */
package com.belnevio.batterysaver.model;

/**
 * A power mode row: title, description and image.
 */
public class ModeItem {
    private String title;
    private String description;
    private int imageResource;

    public ModeItem(String title, String description, int imageResource) {
        this.title = title;
        this.description = description;
        this.imageResource = imageResource;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getImageResource() {
        return imageResource;
    }
}
