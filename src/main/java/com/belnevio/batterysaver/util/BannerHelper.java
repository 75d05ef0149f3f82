/*
 * Both methods have empty bodies, so calls return at once and leave the passed layout untouched.
 */
package com.belnevio.batterysaver.util;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network's banner and interstitial helper, which is not rebuilt here:
 * it shows no ad and only lets the screens that call it run.
 */
public class BannerHelper {
    public static void showBanner(Activity activity, Boolean large, LinearLayout layout) {
    }

    public static void showAd(Activity activity) {
    }
}
