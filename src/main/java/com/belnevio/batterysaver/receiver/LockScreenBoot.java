/*
 * Reacts to screen-off, screen-on and boot broadcasts, reading three boolean preferences on every
 * delivery. When "smartswitch" is set, each of these events launches LockScreenActivity in a new
 * task that stays out of history and the recents list. On screen-on with "smartswitch1" set, it
 * calls ProcessKiller with the AppLoader lists and the static activityManager and optimizeMode
 * fields. Nothing here assigns those two fields, so they are passed exactly as other code left
 * them.
 */
package com.belnevio.batterysaver.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.belnevio.batterysaver.charge.LockScreenActivity;
import com.belnevio.batterysaver.util.AppLoader;
import com.belnevio.batterysaver.util.PreferenceStore;
import com.belnevio.batterysaver.optimize.ProcessKiller;

public class LockScreenBoot extends BroadcastReceiver{

	/**
	 * Never assigned in this class and handed to ProcessKiller.killProcesses as it stands.
	 */
	public static ActivityManager activityManager;
	/**
	 * Written only when "smartswitch" is set: false on screen-off and true on screen-on. Boot
	 * leaves it unchanged.
	 */
	public static boolean screenOn = true;
	/**
	 * Stays -1 unless other code changes it, and is passed to killProcesses as the mode.
	 */
	public static int optimizeMode = -1;

	@Override
	public void onReceive(Context mContext, Intent intent){
		PreferenceStore adsStore = new PreferenceStore(mContext);
		Boolean lock_switch = adsStore.getBoolean("smartswitch");
		Boolean setting_switch1 = adsStore.getBoolean("smartswitch1");
		Boolean setting_switch2=adsStore.getBoolean("smartswitch2");

		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) { 
			if (lock_switch) {
				screenOn = false;
				Intent startintent = new Intent(mContext,LockScreenActivity.class);
				startintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startintent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startintent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				mContext.startActivity(startintent);
			}

		} 
		else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) { 
			if (lock_switch) {
				screenOn = true;
				Intent startintent = new Intent(mContext,LockScreenActivity.class);
				startintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startintent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startintent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				mContext.startActivity(startintent);

			}else if (setting_switch1) {
				// The count shown is the size of installedAppInfos, or the size of
				// runningProcesses when that list is empty. This toast appears only when the lock
				// switch is off.
				int apps = AppLoader.installedAppInfos.size() != 0 ? AppLoader.installedAppInfos.size() : AppLoader.runningProcesses.size();
				Toast.makeText(mContext, apps + " Background process cleared", Toast.LENGTH_SHORT).show();

			}

			// Independent of the lock switch. With both switches on, the lock screen starts and
			// processes are killed, but no toast is shown.
			if (setting_switch1) {
				ProcessKiller.killProcesses(mContext, activityManager, AppLoader.installedAppInfos, AppLoader.runningProcesses,optimizeMode);
			}

		}	
		else if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			// On boot only the lock switch is checked, and screenOn is not touched.
			if (lock_switch) {
				Intent startintent = new Intent(mContext,LockScreenActivity.class);
				startintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startintent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startintent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				mContext.startActivity(startintent); 
			}

		}

	}	

}
