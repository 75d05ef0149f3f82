/*
 * Asks the system to stop the background processes of a set of packages, using the ActivityManager
 * obtained from the given context. Outside KitKat the package names come from the installed-app
 * list. On KitKat they come from the running-process list, and each name is logged.
 */
package com.belnevio.batterysaver.optimize;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.belnevio.batterysaver.processes.AppCollection;

import java.util.ArrayList;
import java.util.List;

public class ProcessKiller {
    public static void killProcesses(Context context, ActivityManager activityManager, List<AppCollection.AppEntry> appList, ArrayList<ActivityManager.RunningAppProcessInfo> processes, int selected  ) {
         ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only API level 19 takes the running-process path.
        if (Build.VERSION.SDK_INT  != Build.VERSION_CODES.KITKAT) {
            // every version except KitKat
            for(int i  = 0 ; i<appList.size() ;i++){
                String newPackage = appList.get(i).getPackageName();
                // Keeps the text before the first colon, dropping a process suffix:
                // com.example.app:remote becomes com.example.app, and a name with no colon is kept
                // whole.
                String[] convertedPackage = newPackage.split(":");

                am.killBackgroundProcesses(convertedPackage[0]);
            }

        } else {
            // KitKat only
            for (int i = 0; i < processes.size(); i++) {
                String newPackage = processes.get(i).processName;
                String[] convertedPackage = newPackage.split(":");
                am.killBackgroundProcesses(convertedPackage[0]);
                // appList is read here on the KitKat path as well, so it must not be null on
                // either path.
                if ((appList.size() - 1) == 0) {
                    Log.e("kill process", convertedPackage[0]);
                }

                else{
                    Log.e("kill process", convertedPackage[0]);
                }
            }
        }

    }
}
