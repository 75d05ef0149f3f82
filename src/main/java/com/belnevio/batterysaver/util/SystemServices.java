/*
 * Static helpers that read or change device settings and services: brightness mode, Bluetooth,
 * location, audio, airplane mode, mobile data and Wi-Fi. It also includes a small string splitter.
 */
package com.belnevio.batterysaver.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.lang.reflect.Method;
import java.util.regex.Pattern;

/**
 * Static class to access system resources states.
 */
public class SystemServices {
    public static int counterThree = 0;
    public static int counterTwo = 0;
    public static int counterOne = 0;

    /**
     * Returns the automatic brightness mode when the setting has no value.
     */
    public static int getBrightnessMode(Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    public static BluetoothAdapter getBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public static LocationManager getLocationManager(Context context){
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static AudioManager getAudioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static boolean isAirplaneModeOn(Context context) {
        // Reads the "airplane_mode_on" key from Settings.System, treating a missing value as off.
        return Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0) == 1;
    }

    /**
     * Reads mobile-data state by calling the ConnectivityManager's getMobileDataEnabled through
     * reflection. If the method is absent, not accessible or throws, the exception is swallowed
     * and false is returned.
     */
    public static boolean isMobileDataEnabled(Context context) {
        ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Class conmanClass = null;
        boolean mobileDataEnabled = false;
        try {
            conmanClass = Class.forName(conman.getClass().getName());
            Method getMobileDataEnabledMethod = conmanClass.getDeclaredMethod("getMobileDataEnabled");
            getMobileDataEnabledMethod.setAccessible(true);
            mobileDataEnabled = (Boolean)getMobileDataEnabledMethod.invoke(conman);
        } catch (Exception e) {
        }
        return mobileDataEnabled;
    }

    /**
     * Requests Wi-Fi on, then returns true if it is already enabled or still in the ENABLING state
     * at the moment of the check. It returns false otherwise.
     */
    public static Boolean enableWifi(Context context) {
        Boolean isEnabled = false;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        if (wifiManager.isWifiEnabled() || wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
            isEnabled = true;
        }
        else {
            isEnabled = false;
        }
        return isEnabled;
    }

    /**
     * Splits on a literal comma if present, else on a literal dot, and always returns a two-slot
     * array. For "3,7" the loop fills {"3","7"} and then stops on the exception at index 2. For
     * "5" it gives {"5", null}. With three or more parts, only the first two are kept.
     */
    public static String[] splitPair(String str) {
        int index = 0;
        String[] parts = new String[2];
        try {
            // The loops only end when an index runs past one of the arrays.
            if (str.contains(",")) {
                String[] arrSplit = str.split(Pattern.quote(","));
                while (arrSplit.length > 0) {
                    parts[index] = arrSplit[index];
                    index++;
                }
            } else {
                String[] arrSplit = str.split(Pattern.quote("."));
                while (arrSplit.length > 0) {
                    parts[index] = arrSplit[index];
                    index++;
                }
            }
        } catch (IndexOutOfBoundsException ex) {
            // A null str throws NullPointerException, which the second catch absorbs, so {null,
            // null} is returned.
            ex.printStackTrace();
        } catch (Exception e) {
        }
        return parts ;
    }


}
