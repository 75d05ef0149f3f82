/*
 * On ACTION_USER_PRESENT with "smartswitch1" set, it shows a toast with the size of the AppLoader
 * list and then calls ProcessKiller using this class's own static activityManager and
 * optimizeMode. Any other action is ignored.
 */
package com.belnevio.batterysaver.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.belnevio.batterysaver.util.AppLoader;
import com.belnevio.batterysaver.util.PreferenceStore;
import com.belnevio.batterysaver.optimize.ProcessKiller;

public class LockScreenReceiver extends BroadcastReceiver{

	public static ActivityManager activityManager;
	public static int optimizeMode = -1;

	@Override
	public void onReceive(Context mContext, Intent intent){
		PreferenceStore adsStore = new PreferenceStore(mContext);
		Boolean lock_switch = adsStore.getBoolean("Smart_Switch");
		Boolean setting_switch1 = adsStore.getBoolean("smartswitch1");
		Boolean setting_switch2=adsStore.getBoolean("smartswitch2");
			
		 if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
			 Log.i("Check", "Action user present");
			 if(setting_switch1){
				 // Uses the installedAppInfos size, falling back to the runningProcesses size when
				 // that list is empty. The toast is shown before the kill call runs.
				 int apps = AppLoader.installedAppInfos.size() != 0 ? AppLoader.installedAppInfos.size() : AppLoader.runningProcesses.size();

				 Toast.makeText(mContext, apps + " Background process cleared", Toast.LENGTH_SHORT).show();
				 ProcessKiller.killProcesses(mContext, activityManager, AppLoader.installedAppInfos, AppLoader.runningProcesses,optimizeMode);
			 }
			
		}
		
	}	

}
