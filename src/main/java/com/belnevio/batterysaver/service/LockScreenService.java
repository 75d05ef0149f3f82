/*
 * Service whose only job is to keep a runtime-registered LockScreenReceiver for
 * ACTION_USER_PRESENT for as long as it lives.
 */
package com.belnevio.batterysaver.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.belnevio.batterysaver.receiver.LockScreenReceiver;

/**
 * Runs while Screen Lock Auto-Clear is on and Smart Charging is off: sends unlock
 * (ACTION_USER_PRESENT) broadcasts to LockScreenReceiver. onDestroy unregisters it.
 */
public class LockScreenService extends Service {
	private BroadcastReceiver unlockReceiver;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// ACTION_USER_PRESENT reaches a receiver registered at runtime while this service runs.
		unlockReceiver = new LockScreenReceiver();
		registerReceiver(unlockReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
	}
	@Override
	public void onDestroy() {
		// Unregisters before super.onDestroy. Skipping this would leave the registration tied to a
		// destroyed service.
		unregisterReceiver(unlockReceiver);
		super.onDestroy();
	}
}
