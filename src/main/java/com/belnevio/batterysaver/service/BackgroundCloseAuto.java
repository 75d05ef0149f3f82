/*
 * Started service that posts a repeating task on a Handler. The first post runs right away, and
 * each run reposts itself CLEAR_INTERVAL later, so runs continue until onDestroy removes the
 * pending callback.
 */
package com.belnevio.batterysaver.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.belnevio.batterysaver.optimize.ProcessKiller;
import com.belnevio.batterysaver.util.AppLoader;

/**
 * Auto Clear Apps: while the service runs, the background apps of AppLoader's lists are cleared
 * with ProcessKiller at once and then every CLEAR_INTERVAL ms. Stopping the service ends it.
 */
public class BackgroundCloseAuto extends Service {
    /**
     * Five minutes: 5 × 60 × 1000 = 300000 ms.
     */
    static final long CLEAR_INTERVAL = 5 * 60 * 1000;
    Handler handler;
    Runnable clearTask;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created in onCreate on the main thread, so the Handler uses the main looper and each
        // kill runs there.
        handler = new Handler();
        clearTask = new Runnable() {
            @Override
            public void run() {
                // Reads AppLoader's static lists at each run, so every run uses whatever the last
                // load stored.
                ProcessKiller.killProcesses(BackgroundCloseAuto.this, AppLoader.activityManager,
                        AppLoader.installedAppInfos, AppLoader.runningProcesses, -1);
                handler.postDelayed(this, CLEAR_INTERVAL);
            }
        };
        handler.post(clearTask);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(clearTask);
    }
}
