/*
 * AsyncTask that shows the page on the UI thread, kills processes in the background, then hides
 * and refreshes the page on the UI thread. MemoryUtils.killedApps must be filled before execute,
 * for example by MemoryUtils.prepareScan.
 */
package com.belnevio.batterysaver.task;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import com.belnevio.batterysaver.callback.PageActions;
import com.belnevio.batterysaver.optimize.ProcessKiller;
import com.belnevio.batterysaver.util.AppLoader;
import com.belnevio.batterysaver.util.MemoryUtils;

/**
 * Kills the background processes of MemoryUtils.killedApps off the UI thread. The page is shown
 * before the kill, then hidden and refreshed after it.
 */
public class MemoryScanTask extends AsyncTask<Void, Void, Void> {
    private PageActions pageActions;
    private Context context;

    public MemoryScanTask(PageActions pageActions, Context context) {
        this.pageActions = pageActions;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        pageActions.showPage();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The ActivityManager is fetched from the context here, not taken from AppLoader.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ProcessKiller.killProcesses(context, activityManager, MemoryUtils.killedApps, AppLoader.runningProcesses, -1);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        pageActions.hidePage();
        pageActions.refreshPage();
    }
}
