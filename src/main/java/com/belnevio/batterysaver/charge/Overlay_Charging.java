/*
 * While running, this service disables the keyguard when it is not secure and sends screen-on and
 * screen-off broadcasts to a LockScreenBoot receiver. onDestroy unregisters that receiver and
 * re-enables the keyguard, undoing onCreate.
 */
package com.belnevio.batterysaver.charge;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.belnevio.batterysaver.receiver.LockScreenBoot;

public class Overlay_Charging extends Service {
	private KeyguardManager.KeyguardLock keyguardLock; 
	private BroadcastReceiver lockScreenReceiver;
	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}
	@Override
	public void onCreate() {
		KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);  
		keyguardLock = km.newKeyguardLock("IN");
		// A secure keyguard, such as one with a PIN, is left in place.
		if (!isKeyguardSecure(km)) {
			keyguardLock.disableKeyguard();
		}

		IntentFilter screenOnOffFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenOnOffFilter.addAction(Intent.ACTION_SCREEN_OFF);

		
		// Set receiver for receiving the Screen On or Off broadcast
		lockScreenReceiver = new LockScreenBoot();
		registerReceiver(lockScreenReceiver, screenOnOffFilter);
		
		super.onCreate();
	}
	/**
	 * Below API 16 the keyguard is reported as secure, so it is never disabled there.
	 */
	private boolean isKeyguardSecure(KeyguardManager km) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			return km.isKeyguardSecure();
		}
		return true;
	}
	@Override
	  public void onDestroy() {
	    unregisterReceiver(lockScreenReceiver);
	    keyguardLock.reenableKeyguard();
	    super.onDestroy();
	  }

}
