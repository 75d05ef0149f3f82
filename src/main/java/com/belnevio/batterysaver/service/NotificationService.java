/*
 * Keeps an ongoing battery notification up to date while the service is started. onStartCommand
 * registers a receiver for ACTION_BATTERY_CHANGED. On each broadcast, if "setting_switch" is on,
 * showNotification builds a custom RemoteViews layout with an icon for the level and either a
 * charge-time or a remaining-time estimate; otherwise the notification is cancelled. While
 * charging with "setting_switch1" on, it also opens MainActivity. The static fields hold
 * intermediate estimate values that carry over between calls, and onDestroy cancels the
 * notification and unregisters the receiver.
 */
package com.belnevio.batterysaver.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.IBinder;
import android.provider.Settings;
import android.view.View;
import android.widget.RemoteViews;

import com.belnevio.batterysaver.MainActivity;
import com.belnevio.batterysaver.util.PreferenceStore;
import com.belnevio.batterysaver.util.SystemServices;

import java.util.Locale;

import samsung.com.mobilenice.batterysaver.R;

 public class NotificationService extends Service {
	/**
	 * Assigned only inside showNotification. If no notification was ever built it stays null, and
	 * onDestroy's cancel then throws inside its try block.
	 */
	public NotificationManager notificationManager;
	/**
	 * Fixed id, so each notify replaces the same notification and each cancel removes it.
	 */
	private static int notificationId = 1;
	Context serviceContext;
	private static IntentFilter batteryFilter;
	private static int chargeDeficit;
	private static double minutesPerPercent;
	/**
	 * Static and only assigned when the split time has a fractional part, so its value can come
	 * from an earlier battery update.
	 */
	private static int remainingMinutes;
	private static int leftoverMinutes;
	private static int minutesPerUnit;
	private static double timeEstimate;
	
	private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		// True for both CHARGING and FULL, and passed to showNotification to choose the
		// charge-time layout.
		private boolean charging;
		@Override
		public void onReceive(Context context, Intent intent) {
			// Defaults to -1 when the extra is missing. The icon then falls back to notification1,
			// and the charging estimate treats it as a 101-point deficit.
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
			charging = status == BatteryManager.BATTERY_STATUS_CHARGING
					|| status == BatteryManager.BATTERY_STATUS_FULL;
			PreferenceStore storeUtil = new PreferenceStore(context);
				// Unlike charging, this excludes FULL, so a full battery does not open
				// MainActivity.
				boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
			
			boolean isEnable=storeUtil.getBoolean("setting_switch");
			if (isEnable) {
					showNotification(context, level, charging);
			}
			else{
				 	// Cancelling by the same id removes any notification left from when the switch
				 	// was on.
				 	NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
			        notificationManager.cancel(notificationId);					
			}
			
			// Runs on every battery broadcast received while charging, so MainActivity can be
			// started repeatedly.
			if (isCharging) {
					boolean start=storeUtil.getBoolean("setting_switch1");
					if (start) {
						Intent openactivity=new Intent(context, MainActivity.class);
						openactivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(openactivity);
					}
			}
		}
	};
	
	/**
	 * Maps a level of 1 to 100 to its matching drawable. Anything outside that range, such as 0,
	 * -1 or above 100, falls through to notification1.
	 */
	public int getIconResource(int level) {
		switch (level) {
		case 1:
			return R.drawable.notification1;
		case 2:
			return R.drawable.notification2;
		case 3:
			return R.drawable.notification3;
		case 4:
			return R.drawable.notification4;
		case 5:
			return R.drawable.notification5;
		case 6:
			return R.drawable.notification6;
		case 7:
			return R.drawable.notification7;
		case 8:
			return R.drawable.notification8;
		case 9:
			return R.drawable.notification9;
		case 10:
			return R.drawable.notification10;
		case 11:
			return R.drawable.notification11;
		case 12:
			return R.drawable.notification12;
		case 13:
			return R.drawable.notification13;
		case 14:
			return R.drawable.notification14;
		case 15:
			return R.drawable.notification15;
		case 16:
			return R.drawable.notification16;
		case 17:
			return R.drawable.notification17;
		case 18:
			return R.drawable.notification18;
		case 19:
			return R.drawable.notification19;
		case 20:
			return R.drawable.notification20;
		case 21:
			return R.drawable.notification21;
		case 22:
			return R.drawable.notification22;
		case 23:
			return R.drawable.notification23;
		case 24:
			return R.drawable.notification24;
		case 25:
			return R.drawable.notification25;
		case 26:
			return R.drawable.notification26;
		case 27:
			return R.drawable.notification27;
		case 28:
			return R.drawable.notification28;
		case 29:
			return R.drawable.notification29;
		case 30:
			return R.drawable.notification30;
		case 31:
			return R.drawable.notification31;
		case 32:
			return R.drawable.notification32;
		case 33:
			return R.drawable.notification33;
		case 34:
			return R.drawable.notification34;
		case 35:
			return R.drawable.notification35;
		case 36:
			return R.drawable.notification36;
		case 37:
			return R.drawable.notification37;
		case 38:
			return R.drawable.notification38;
		case 39:
			return R.drawable.notification39;
		case 40:
			return R.drawable.notification40;
		case 41:
			return R.drawable.notification41;
		case 42:
			return R.drawable.notification42;
		case 43:
			return R.drawable.notification43;
		case 44:
			return R.drawable.notification44;
		case 45:
			return R.drawable.notification45;
		case 46:
			return R.drawable.notification46;
		case 47:
			return R.drawable.notification47;
		case 48:
			return R.drawable.notification48;
		case 49:
			return R.drawable.notification49;
		case 50:
			return R.drawable.notification50;
		case 51:
			return R.drawable.notification51;
		case 52:
			return R.drawable.notification52;
		case 53:
			return R.drawable.notification53;
		case 54:
			return R.drawable.notification54;
		case 55:
			return R.drawable.notification55;
		case 56:
			return R.drawable.notification56;
		case 57:
			return R.drawable.notification57;
		case 58:
			return R.drawable.notification58;
		case 59:
			return R.drawable.notification59;
		case 60:
			return R.drawable.notification60;
		case 61:
			return R.drawable.notification61;
		case 62:
			return R.drawable.notification62;
		case 63:
			return R.drawable.notification63;
		case 64:
			return R.drawable.notification64;
		case 65:
			return R.drawable.notification65;
		case 66:
			return R.drawable.notification66;
		case 67:
			return R.drawable.notification67;
		case 68:
			return R.drawable.notification68;
		case 69:
			return R.drawable.notification69;
		case 70:
			return R.drawable.notification70;
		case 71:
			return R.drawable.notification71;
		case 72:
			return R.drawable.notification72;
		case 73:
			return R.drawable.notification73;
		case 74:
			return R.drawable.notification74;
		case 75:
			return R.drawable.notification75;
		case 76:
			return R.drawable.notification76;
		case 77:
			return R.drawable.notification77;
		case 78:
			return R.drawable.notification78;
		case 79:
			return R.drawable.notification79;
		case 80:
			return R.drawable.notification80;
		case 81:
			return R.drawable.notification81;
		case 82:
			return R.drawable.notification82;
		case 83:
			return R.drawable.notification83;
		case 84:
			return R.drawable.notification84;
		case 85:
			return R.drawable.notification85;
		case 86:
			return R.drawable.notification86;
		case 87:
			return R.drawable.notification87;
		case 88:
			return R.drawable.notification88;
		case 89:
			return R.drawable.notification89;
		case 90:
			return R.drawable.notification90;
		case 91:
			return R.drawable.notification91;
		case 92:
			return R.drawable.notification92;
		case 93:
			return R.drawable.notification93;
		case 94:
			return R.drawable.notification94;
		case 95:
			return R.drawable.notification95;
		case 96:
			return R.drawable.notification96;
		case 97:
			return R.drawable.notification97;
		case 98:
			return R.drawable.notification98;
		case 99:
			return R.drawable.notification99;
		case 100:
			return R.drawable.notification100;
		}
		return R.drawable.notification1;

	}
	 
	public void showNotification(Context context, int batterylevel,boolean isCharging)
	{
		try {

			Notification notification = new Notification(getIconResource(batterylevel), "",System.currentTimeMillis());
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);	
			RemoteViews notificationView = new RemoteViews(context.getPackageName(),R.layout.notification_lay);
			// Here isCharging is the receiver's charging flag, so a full battery on the charger
			// also takes this branch.
			if (isCharging) {
				notificationView.setTextViewText(R.id.timeremaing,context.getString(R.string.chargetime));

				// Assumes 1.5 minutes per missing percent. For example, at level 40 the deficit is
				// 60, giving 90 minutes, shown as 1 hour and 30 minutes.
				if (batterylevel<=99) {
				 	minutesPerPercent = 1.5;
					chargeDeficit = 100 - batterylevel;
					double estimate = chargeDeficit*minutesPerPercent;
					String stEstimate = String.format(Locale.US,"%.0f", estimate);
					// Formatting with %.0f rounds half up before parsing. At level 61 the deficit
					// is 39, 39 × 1.5 = 58.5 gives "59", and 59 minutes is shown.
					int remainingMins = Integer.parseInt(stEstimate);

					if (remainingMins>=60) {
						notificationView.setTextViewText(R.id.tvremaininghour4, remainingMins/60+"");
						int mins=remainingMins%60;
						// At level 20 the result is 80 × 1.5 = 120, giving 2 hours with 0 left
						// over, so both minute views are hidden.
						if (mins>0) {
							notificationView.setTextViewText(R.id.remainMinuts4,mins+"");
						}else{
							notificationView.setViewVisibility(R.id.remainMinuts4,View.INVISIBLE);
							notificationView.setViewVisibility(R.id.remainMinuts3,View.INVISIBLE);
						}
					}else{

						// Under an hour only minutes are shown. For example, level 70 gives 30 ×
						// 1.5 = 45, and the hour views are hidden.
						notificationView.setTextViewText(R.id.remainMinuts4, stEstimate);
						notificationView.setViewVisibility(R.id.tvremaininghour4,View.INVISIBLE);
						notificationView.setViewVisibility(R.id.tvremaininghour3,View.INVISIBLE);
					}

				}
				else{
						// Reached at level 100 or above: only the full-battery text stays visible.
						notificationView.setTextViewText(R.id.tvremaininghour4,context.getString(R.string.batteryfull));
						notificationView.setViewVisibility(R.id.remainMinuts4,View.INVISIBLE);
						notificationView.setViewVisibility(R.id.remainMinuts3,View.INVISIBLE);
						notificationView.setViewVisibility(R.id.tvremaininghour3,View.INVISIBLE);
						notificationView.setViewVisibility(R.id.timeremaing,View.INVISIBLE);

				}
				 
			}
			else if(!isCharging){
				notificationView.setTextViewText(R.id.timeremaing,context.getString(R.string.TimeRemaining));

					// Divisor that turns the estimate in minutes into hours.
					minutesPerUnit = 60;

					// Base rate of 14 minutes per percent, replaced by lower rates below 21. For
					// example, level 50 gives 700, level 18 gives 118.8, level 12 gives 84, level
					// 8 gives 30.4 and level 3 gives 9; level 20 falls in the 6.6 band, giving
					// 132.
					timeEstimate = batterylevel * 14;
					
					if(batterylevel<=15 && batterylevel>10)
						timeEstimate = batterylevel * 7;
					else if(batterylevel<=20 && batterylevel>15)
						timeEstimate = batterylevel * 6.6;
					else if(batterylevel<=10 && batterylevel>5)
						timeEstimate = batterylevel * 3.8;
					else if(batterylevel<=5)
						timeEstimate = batterylevel * 3;

					//Factor in screen brightness
					if(SystemServices.getBrightnessMode(context) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC){					
						// Each adjustment below uses the same bands: 6 to 10, 5 and under, 11 to
						// 20, and above 20.
						if(batterylevel<=10 && batterylevel>5)
							timeEstimate = timeEstimate + 2.5;
						else if(batterylevel<=5)
							timeEstimate = timeEstimate + 10;
						else if(batterylevel<=20 && batterylevel>10)
							timeEstimate = timeEstimate + 50;
						else
							timeEstimate = timeEstimate + 90;
					}
					
					//Factor in WiFi Radio
					if(SystemServices.enableWifi(context)){
						// The Bluetooth, GPS, data, airplane and ringer checks below follow the
						// same pattern as this one, each with its own amounts.
						if(batterylevel<=10 && batterylevel>5)
							timeEstimate = timeEstimate - 3.5;
						else if(batterylevel<=5)
							timeEstimate = timeEstimate - 0.5;
						else if(batterylevel<=20 && batterylevel>10)		
							timeEstimate = timeEstimate - 4.0;
						else
							timeEstimate = timeEstimate - 50;
					}
					
					//Factor in Bluetooth Radio
					if(SystemServices.getBluetoothAdapter().isEnabled()){
						if(batterylevel<=10 && batterylevel>5)		
							timeEstimate = timeEstimate - 2.5;
						else if(batterylevel<=5)
							timeEstimate = timeEstimate - 0.5;
						else if(batterylevel<=20 && batterylevel>10)
							timeEstimate = timeEstimate - 10;
						else
							timeEstimate = timeEstimate - 30;
					}
					
					//Factor in GPS usage
					if(SystemServices.getLocationManager(context).isProviderEnabled(LocationManager.GPS_PROVIDER)){
						if(batterylevel<=10 && batterylevel>5)
							timeEstimate = timeEstimate - 3.5;
						else if(batterylevel<=5)
							timeEstimate = timeEstimate - 0.5;
						else if(batterylevel<=20 && batterylevel>10)
							timeEstimate = timeEstimate - 22;
						else
							timeEstimate = timeEstimate - 107;
					}
					
					//Factor in Data Network
					if(SystemServices.isMobileDataEnabled(context)){
						// Levels of 5 and under fall through both branches, so mobile data changes
						// nothing there.
						if(batterylevel<=10 && batterylevel>5)
							timeEstimate = timeEstimate - 2.5;
						else if(batterylevel>5){
							if(batterylevel<=20 && batterylevel>10)
								timeEstimate = timeEstimate - 32;
							else
								timeEstimate = timeEstimate - 90;
						}
							
					}
					
					//Factor in Airplane Mode
					if(SystemServices.isAirplaneModeOn(context)){
						// The only adjustment besides brightness that adds time, and it adds only
						// above level 20; lower bands still subtract.
						if(batterylevel<=10 && batterylevel>5)
							timeEstimate = timeEstimate - 2.5;
						else if(batterylevel<=5)
							timeEstimate = timeEstimate - 0.5;
						else if(batterylevel<=20 && batterylevel>10)
							timeEstimate = timeEstimate - 4;
						else
							timeEstimate = timeEstimate + 150;
					}

					//Factor in Phone Mode to General
					if(SystemServices.getAudioManager(context).getRingerMode() == AudioManager.RINGER_MODE_NORMAL){
						if(batterylevel<=10 && batterylevel>5)			
							timeEstimate = timeEstimate - 2;
						else if(batterylevel<=5)
							timeEstimate = timeEstimate - 0.5;
						else if(batterylevel<=20 && batterylevel>10)
							timeEstimate = timeEstimate - 12;
						else
							timeEstimate = timeEstimate - 37;
					}
	
					
					// Level 20 counts here as 20 or above, although the adjustments above put it
					// in the 11-to-20 band. Levels below 10 subtract no counter at all.
					if(batterylevel >= 20){					
						timeEstimate = timeEstimate-SystemServices.counterThree;
					    timeEstimate = timeEstimate-SystemServices.counterTwo;
					 }		
					if(batterylevel>=10 && batterylevel<20){
						timeEstimate = timeEstimate-(SystemServices.counterOne*2);
					}
					// Converts minutes to decimal hours. Example: 150 minutes gives 2.5, and time1
					// becomes "2.50". An estimate below zero counts as zero.
					double time_estimate_in_hours = Math.max(timeEstimate, 0)/minutesPerUnit;

			        String time1 = String.format(Locale.US,"%.2f", time_estimate_in_hours);
			        

					// Index 0 is used as whole hours and index 1 as hundredths of an hour.
					String[] timeSplitStr = SystemServices.splitPair(time1);

					String hours = null, mins = null;

					// If anything here throws, hours stays null. Integer.parseInt(null) below then
					// throws, the outer catch takes it, and the notification is not updated.
					try {
						if (timeSplitStr.length > 1) {
							hours = timeSplitStr[0];
							// Only assigned when a second part exists. Otherwise the static value
							// from an earlier call is used. The part is hundredths of an hour, so
							// "50" gives 30 minutes.
							remainingMinutes = Math.round(Integer.parseInt(timeSplitStr[1]) * 0.6f);
							mins = String.valueOf(remainingMinutes);
						} else {
							hours = timeSplitStr[0];
							// The minute text becomes "00", but remainingMinutes keeps its earlier
							// value for the visibility checks below.
							mins = "00";
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

					int remainingHours = Integer.parseInt(hours);

					// At 0 hours the hour views are left as the layout defines them.
					if(remainingHours>0){
						notificationView.setViewVisibility(R.id.tvremaininghour4, View.VISIBLE);
						notificationView.setViewVisibility(R.id.tvremaininghour3, View.VISIBLE);
					}

					
					try {
						// Minutes of 60 or more would carry into the hours; the minutes turned
						// from hundredths above stay below 60.
						if (remainingMinutes >= 60&&remainingMinutes!=0) {
							int carriedHours = remainingMinutes / 60;
							leftoverMinutes = remainingMinutes % 60;

							int total = carriedHours + remainingHours;

							if (total<0) {
								notificationView.setTextViewText(R.id.tvremaininghour4, total+"");
							} else {
								notificationView.setTextViewText(
										R.id.tvremaininghour4, total+"");
							}
							if (leftoverMinutes > 0) {
								notificationView.setViewVisibility(R.id.remainMinuts4, View.VISIBLE);
								notificationView.setViewVisibility(R.id.remainMinuts3, View.VISIBLE);
								notificationView.setViewVisibility(R.id.timeremaing, View.VISIBLE);

							}
							notificationView.setTextViewText(
									R.id.remainMinuts4, leftoverMinutes+"");
						}

						else {
							// The usual path. For example, "2.50" shows 2 hours, and 50 × 0.6 = 30
							// minutes.
							notificationView.setTextViewText(
									R.id.tvremaininghour4, hours+"");

							// The minute views are made visible only for a non-zero value, so 0
							// keeps the layout's default visibility.
							if(remainingMinutes!=0){
								notificationView.setViewVisibility(R.id.timeremaing, View.VISIBLE);
								notificationView.setViewVisibility(R.id.remainMinuts4, View.VISIBLE);
								notificationView.setViewVisibility(R.id.remainMinuts3, View.VISIBLE);

							}
							notificationView.setTextViewText(
									R.id.remainMinuts4, mins+"");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

		
			}
				
				// Makes the notification survive a clear-all from the shade.
				notification.flags |= Notification.FLAG_NO_CLEAR;
				notificationView.setTextViewText(R.id.batterylvl, batterylevel
						+ "%");
				notification.contentView = notificationView;
				Intent notificationIntent = new Intent(context, MainActivity.class);
				// Tapping the notification opens MainActivity; request code 0 is reused on every
				// update.
				PendingIntent contentIntent = PendingIntent.getActivity(context,
						0, notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
				notification.contentIntent = contentIntent;
				// Same id each time, so the existing notification is updated rather than a new one
				// added.
				notificationManager.notify(notificationId, notification);
			}
			catch (Exception e) {
				// Any failure while building the notification skips this update without any notice
				// to the user.
				e.printStackTrace();
			}
		
			
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service runs only as a started service.
		return null;
	}

	@Override
	public void onDestroy() {
		try {
			notificationManager.cancel(notificationId);
		} catch (Exception e) {  
			e.printStackTrace();
		}

		// Matches the registration in onStartCommand. Without it the receiver would still be
		// registered after the service is destroyed.
		unregisterReceiver(batteryReceiver);
		super.onDestroy();
	}

	// Here's where we register our BroadcastReceiver
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
		// battery state right away and the notification appears without waiting for a change.
		batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(batteryReceiver, batteryFilter);
		serviceContext = this;

		return super.onStartCommand(intent, flags, startId);
	}
}
