/*
 * Launcher activity: it starts AppLoader's background load, points its own static lists at
 * AppLoader's lists, and loads the user and system app lists on the main thread. It then starts
 * MainActivity and finishes, so Back does not return here.
 */
package com.belnevio.batterysaver;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belnevio.batterysaver.model.AppIconItem;
import com.belnevio.batterysaver.model.BatteryItem;
import com.belnevio.batterysaver.util.AppLoader;

import java.util.ArrayList;

/**
 * Launcher: starts loading the running processes, their icons and the installed apps that the
 * screens read, then opens MainActivity.
 */
public class SplashScreen extends AppCompatActivity {
    public static ArrayList<AppIconItem> cardInfos;
    public static ArrayList<BatteryItem> cardItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLoader.loadInBackground(this);
        // These are plain reference assignments that share AppLoader's current list objects. If
        // AppLoader later assigns new lists, these fields keep the old ones.
        cardInfos = AppLoader.appIconItems;
        cardItems = AppLoader.pendingItems;
        // The list is static and outlives the activity, so it is emptied on every launch.
        AppLoader.appListItems.clear();
        AppLoader.userApps = AppLoader.loadApps(this, false);
        AppLoader.systemApps = AppLoader.loadApps(this, true);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
