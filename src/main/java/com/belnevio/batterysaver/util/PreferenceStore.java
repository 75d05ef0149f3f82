/*
 * Wraps the default SharedPreferences for saving and reading ints, booleans and string lists. The
 * list is stored as a single joined string.
 */
package com.belnevio.batterysaver.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Preference Store class to save and retrieve
 * different user preferences.
 */
public class PreferenceStore {
    private String key = "";
    private SharedPreferences prefs;
    public PreferenceStore(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns -1 when the key has no stored int.
     */
    public int getInt(String key) {
        return prefs.getInt(key, -1);
    }

    /**
     * requireKey throws NullPointerException on a null key before anything is written. apply()
     * saves in the background.
     */
    public void putInt(String key, int value) {
        requireKey(key);
        this.prefs.edit().putInt(key, value).apply();
    }

    public void putStringList(String key, ArrayList<String> list) {

        requireKey(key);
        // Joins the elements with a fixed separator string. An element that itself contains the
        // separator comes back from getStringList as several elements.
        this.prefs.edit().putString(key, TextUtils.join("‚‗‚", list.toArray(new String[list.size()]))).apply();
    }

    public void putBoolean(String key, boolean value) {
        requireKey(key);
        this.prefs.edit().putBoolean(key, value).apply();
    }
    public ArrayList<String> getStringList(String key) {
        // A missing key reads as "", which splits to an empty array and so gives an empty list. An
        // empty list saved with putStringList also reads back empty.
        return new ArrayList<>(Arrays.asList(TextUtils.split(this.prefs.getString(key, ""), "‚‗‚")));
    }

    /**
     * Returns false when the key has no stored boolean.
     */
    public boolean getBoolean(String key) {
        return this.prefs.getBoolean(key, false);
    }

    public void requireKey(String key) {
        if ( key == null) {
            throw new NullPointerException();
        }
    }
}
