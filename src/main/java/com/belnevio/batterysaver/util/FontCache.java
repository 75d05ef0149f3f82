/*
 * Keeps one Typeface per font file name so each asset under "fonts/" is loaded only once per
 * process.
 */
package com.belnevio.batterysaver.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class FontCache {
    private static Map<String, Typeface> fontCache = new HashMap<>();

    /**
     * Looks up the name in the cache and, on a miss, loads "fonts/" + name from the context's
     * assets and stores it. The same name then returns the same object on later calls.
     */
    public static Typeface getTypeface(Context context, String name) {
        Typeface typeface = fontCache.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
            fontCache.put(name, typeface);
        }
        return typeface;
    }
}
