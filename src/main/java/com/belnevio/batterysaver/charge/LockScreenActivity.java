/*
 * Shows a swipe-dismissable screen above the keyguard while the device charges, with the date, the
 * time, a count of cleared background processes, a battery icon and an estimated time left. A
 * battery receiver is built in onCreate, registered in onResume and unregistered in onPause. Each
 * battery broadcast reads the plug type and level, then feeds updateRemainingTime and
 * updateBatteryIcon. At 99 and 100 percent it also drives a ten-minute trickle countdown through
 * the "trickle_start" preference and applyChargingState. Swiping right, a "kill" extra of 1, or a
 * ringing or off-hook call finishes the activity.
 */
package com.belnevio.batterysaver.charge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.batterysaver.TypefaceHelper;
import com.belnevio.batterysaver.util.AppLoader;
import com.belnevio.batterysaver.util.PreferenceStore;
import com.belnevio.batterysaver.util.SystemServices;
import com.belnevio.batterysaver.format.DateFormats;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import samsung.com.mobilenice.batterysaver.R;

public class LockScreenActivity extends SwipeBackActivity {

	public Calendar calendar;
	/**
	 * Last plug state seen by the battery receiver. It is passed on to updateRemainingTime and
	 * applyChargingState.
	 */
	Boolean isCharging = false;
	IntentFilter batteryFilter;BroadcastReceiver batteryReceiver;
	/**
	 * Stays -1 unless the "smartswitch1" preference is true.
	 */
	int processCount=-1;
	ImageView arrowView;
	public Date date;
	TextView timeLeftValue,chargingText,swipeText;
	ImageView batteryMask,batteryLevelView,chargingIcon;
	TextView dateText, clearedText,timeText,timeLeftLabel;
	/**
	 * Minutes shown by the trickle countdown. It is reset to 10 when a countdown starts and
	 * lowered by one on each tick.
	 */
	int remainingMinutes=10;
	/**
	 * Last formatted time-left text, written both by updateRemainingTime and by the countdown
	 * ticks.
	 */
	String remainingText="";
	LinearLayout mainLayout;
	CallStateListener callStateListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keyguard-dialog window type and these flags let the screen appear over the lock
		// screen and dismiss a non-secure keyguard.
		getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	    setContentView(R.layout.charging_overlay);

		setDragEdge(SwipeBackLayout.DragEdge.LEFT);

		dateText = (TextView) findViewById(R.id.onchargeing_date);
		timeText = (TextView) findViewById(R.id.onchargeing_time);
		mainLayout=(LinearLayout) findViewById(R.id.on_charging_main_lay);
		swipeText=(TextView) findViewById(R.id.oncharging_swipetxt);
		timeLeftValue = (TextView) findViewById(R.id.oncharge_timeleft1);
		chargingText = (TextView) findViewById(R.id.oncharge_timeleft2);
		timeLeftLabel = (TextView) findViewById(R.id.oncharge_timeleft);
		batteryMask = (ImageView) findViewById(R.id.charge_battery_mask);
		batteryLevelView = (ImageView) findViewById(R.id.charge_battery_mask1);
		chargingIcon = (ImageView) findViewById(R.id.charge_battery_mask2);
		arrowView=(ImageView)findViewById(R.id.oncharging_arrow1);
		clearedText=(TextView) findViewById(R.id.onchargeing_app_clearTxt);
	
		
		// Date and time are written only here, so the shown clock keeps the value it had when the
		// screen was created.
		showDate();
		showTime();
		mainLayout.setOnTouchListener(new TouchSwipeListener(this) {
			@Override
			public void onSwipeRight() {
				finish();
			}
		});
		// finish() does not end onCreate, so the rest of setup still runs, including the call
		// listener that onDestroy later removes.
		if (getIntent() != null && getIntent().hasExtra("kill")
				&& getIntent().getExtras().getInt("kill") == 1) {
			finish();
		}
		PreferenceStore prefs=new PreferenceStore(this);
		prefs.getBoolean("smartswitch");
		boolean smartSwitch1=prefs.getBoolean("smartswitch1");
		Animation textAnim=AnimationUtils.loadAnimation(LockScreenActivity.this,R.anim.cooler_temp_txt);
		// The count comes from AppLoader.installedAppInfos when it is non-empty, otherwise from
		// AppLoader.runningProcesses. For example, an empty installed list and 7 running processes
		// gives "7 Background process cleared".
		if(smartSwitch1==true){
			if(AppLoader.installedAppInfos.size()!=0){
			processCount=AppLoader.installedAppInfos.size();
			}else{
				processCount=AppLoader.runningProcesses.size();
			}
			clearedText.setText(processCount+" Background process cleared");
			clearedText.setAnimation(textAnim);
		}else{
			clearedText.setVisibility(View.INVISIBLE);
		}

		// Used by onResume. ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the
		// current state as soon as it is registered.
		batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		 // Get the arrow animation from the ImageView.
		 AnimationDrawable animation = (AnimationDrawable)
		arrowView.getDrawable();
		 // Start playing the animation.
		 animation.start();
		// Must run before onResume registers batteryReceiver.
		initBatteryReceiver();
		TelephonyManager telephonyManager=(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		callStateListener = new CallStateListener();
		// Removed again in onDestroy with LISTEN_NONE.
		telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

	
	}
	
	/**
	 * Ends the lock screen when a call rings or goes off hook; the idle state changes nothing.
	 */
	class CallStateListener extends PhoneStateListener{
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_OFFHOOK:
				System.out.println("call Activity off hook");
				finish();
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				finish();
				break;
			}
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
	}

	// The call listener and a running trickle countdown end with the screen
	@Override
	public void onDestroy() {
		super.onDestroy();
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		if (trickleTimer != null) {
			trickleTimer.cancel();
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	// Back is ignored on the lock screen
	@Override
	public void onBackPressed() {
	}

	/**
	 * Shares calendar and date with showDate; whichever of the two runs last sets those fields.
	 */
	private void showTime() {
		calendar = Calendar.getInstance();
		String timeString = DateFormats.timeFormat.format(calendar.getTime());
		timeText.setText(timeString);
		date = calendar.getTime();
	}

	
	
	
	private void showDate() {
		calendar = Calendar.getInstance();
		String dayString = DateFormats.dayFormat.format(calendar.getTime());
		dateText.setText(dayString);
		date = calendar.getTime();
	

	}

	/**
	 * Builds the receiver only; registration happens in onResume. A plug type of AC or USB, or
	 * wireless on API 17 and above, counts as charging. Any other value except wireless, such as 0
	 * when unplugged or -1 when the extra is missing, counts as not charging.
	 */
	private void initBatteryReceiver() {
		batteryReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent) {
				int plugged = -1;
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
				int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE,
						0);

				plugged = intent.getIntExtra("plugged", -1);

				if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
					chargingIcon.setVisibility(View.VISIBLE);
					startChargingAnimation();
					isCharging = true;
					timeLeftLabel.setText("Charging Left");
				} else if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {
					chargingIcon.setVisibility(View.VISIBLE);
					startChargingAnimation();
					isCharging = true;
					timeLeftLabel.setText("Charging Left");
				} else if (plugged != BatteryManager.BATTERY_PLUGGED_WIRELESS) {
					isCharging = false;
					timeLeftLabel.setText("Time Left");
					stopChargingAnimation();
					chargingIcon.setVisibility(View.GONE);
				} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
					chargingIcon.setVisibility(View.VISIBLE);
					startChargingAnimation();
					isCharging = true;
					timeLeftLabel.setText("Charging Left");
				}
				// Scales the raw level to a percentage, e.g. level 45 on scale 50 gives 90. A
				// missing level or a scale of zero or less gives -1, which updateBatteryIcon shows
				// as the lowest icon.
				if (level < 0 || scale <= 0) {
					level = -1;
				} else {
					level = (level * 100) / scale;
				}
				updateRemainingTime(isCharging, level);
				updateBatteryIcon(level);
				// The flag is set only when exactly 99 percent is reported. A charge that first
				// reports 100 without passing 99 finds the flag unset and shows the charging text
				// at once.
				if (level == 99) {
					new PreferenceStore(ctx).putBoolean("trickle_start", true);
				} else if (level == 100) {
					applyChargingState(isCharging);
				}
			}
		};

	}

	/**
	 * Maps the percentage to an icon in steps of ten, with 91 to 99 using the 95 icon. Levels of
	 * 10 or below, including -1, use the 10 icon; values above 100 leave the icon unchanged.
	 */
	private void updateBatteryIcon(int level) {

		if (level <= 10) {
			batteryLevelView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.batt_10_90deg));
		} else if (level <= 20 && level > 10) {
			batteryLevelView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.batt_20_90deg));
		} else if (level <= 30 && level > 20) {
			batteryLevelView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.batt_30_90deg));
		} else if (level <= 40 && level > 30) {
			batteryLevelView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.batt_40_90deg));
		} else if (level <= 50 && level > 40) {
			batteryLevelView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.batt_50_90deg));
		} else if (level <= 60 && level > 50) {
			batteryLevelView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.batt_60_90deg));
		} else if (level <= 70 && level > 60) {
			batteryLevelView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.batt_70_90deg));
		} else if (level <= 80 && level > 70) {
			batteryLevelView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.batt_80_90deg));
		} else if (level <= 90 && level > 80) {
			batteryLevelView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.batt_90_90deg));
		} else if (level <= 99 && level > 90) {
			batteryLevelView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.batt_95_90deg));
		} else if (level == 100) {
			batteryLevelView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.batt_100_90deg));
		}

	}

	/**
	 * Called only when the level reaches 100. When plugged, it starts the countdown if the 99
	 * percent flag is set and no timer runs, or shows the charging text at once if the flag is
	 * unset. When unplugged, it restores the time-left views.
	 */
	private void applyChargingState(Boolean pluged) {
		if (pluged) {
			PreferenceStore prefs = new PreferenceStore(LockScreenActivity.this);
			boolean trickleStarted = prefs.getBoolean("trickle_start");
			// A countdown that already runs is left to finish.
			if (trickleStarted && trickleTimer == null) {
				// Elapsed trickle time in ms; the timer stops after ten one-minute ticks
				final int elapsedMs[] = { 0 };
				// Created on the receiver's thread, the main thread, so posted runnables can touch
				// views; TimerTask itself runs on the Timer's own thread.
				final Handler handler = new Handler();
				remainingMinutes = 10;
				trickleTimer = new Timer();
				// The first tick comes one minute after scheduling, then one every minute.
				trickleTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						handler.post(new Runnable() {
							@Override
							public void run() {
								try {
									// elapsedMs goes 60000, 120000 and so on up to 600000 over ten
									// ticks. The eleventh tick, about eleven minutes after
									// scheduling, hides the time left and shows the charging text.
									if (elapsedMs[0] != 600000) {
										elapsedMs[0] = elapsedMs[0] + 60000;
										// Pads single-digit minutes, so tick 1 shows "00h 10m" and
										// tick 10 shows "00h 01m".
										if (String.valueOf(remainingMinutes).length() == 1) {
											remainingText="00h 0"+remainingMinutes+"m";
										} else {
											remainingText="00h "+remainingMinutes+"m";
										}
										AppLoader.remainingTime=remainingText;
										timeLeftValue.setText(remainingText);
										TypefaceHelper.applyMixedFont(LockScreenActivity.this, timeLeftValue);
										remainingMinutes--;
										
									} else {
										timeLeftValue.setVisibility(View.INVISIBLE);
										timeLeftLabel.setVisibility(View.INVISIBLE);
										chargingText.setVisibility(View.VISIBLE);
										if (trickleTimer != null) {
											// Clearing the flag makes the next 100 percent
											// broadcast show the charging text directly. Nulling
											// the timer lets a later run start a new countdown.
											prefs.putBoolean("trickle_start",false);
											trickleTimer.cancel();
											trickleTimer = null;
										}
									}

								} catch (Exception e) {
									// ignored
								}
							}
						});
					}

				}, 1 * 60000, 1 * 60000);
			} else if (!trickleStarted) {
				timeLeftValue.setVisibility(View.INVISIBLE);
				timeLeftLabel.setVisibility(View.INVISIBLE);
				chargingText.setVisibility(View.VISIBLE);
			}

		} else {
			timeLeftLabel.setVisibility(View.VISIBLE);
			timeLeftValue.setVisibility(View.VISIBLE);
			chargingText.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Non-null only while a countdown runs. applyChargingState tests it to avoid a second timer,
	 * and onDestroy cancels it.
	 */
	Timer trickleTimer ;

	// Swallows every key event; only HOME is reported as handled
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return event.getKeyCode() != KeyEvent.KEYCODE_POWER
				&& event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_DOWN
				&& event.getKeyCode() != KeyEvent.KEYCODE_POWER
				&& event.getKeyCode() == KeyEvent.KEYCODE_HOME;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
				|| (keyCode == KeyEvent.KEYCODE_POWER)
				|| (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
				|| (keyCode == KeyEvent.KEYCODE_CAMERA)
				|| (keyCode == KeyEvent.KEYCODE_HOME)) {
			return true;
		}

		return false;
	}

	@Override
	protected void onResume() {

		// Because the battery broadcast is sticky, every resume refreshes the icon and estimate
		// immediately.
		registerReceiver(batteryReceiver, batteryFilter);
		super.onResume();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(batteryReceiver);
		
		super.onPause();
	}

	/**
	 * Builds the "HHh MMm" text, mirrors it into AppLoader.remainingTime, and always writes
	 * timeLeftValue, even when the text is empty.
	 */
	public void updateRemainingTime(Boolean charging, int level) {
		// Both outputs are cleared first, so a charging level of 100 skips every branch and leaves
		// the text empty.
		AppLoader.remainingTime="";
		remainingText="";
		if (charging) {
			if (level <= 99) {

				// Charging estimate is 1.5 minutes per missing percent. Level 20 gives 120, shown
				// as "02h 00m"; level 62 gives 57, shown as "00h 57m".
				double min = (100 - level) * 1.5;
					String remainingHrs = String.format(Locale.US, "%.0f", min);
					int hr = Integer.parseInt(remainingHrs);
										
					if (hr >= 60) {
						String hours = String.valueOf(hr / 60);
						int minute = hr % 60;

						String minutes = String.valueOf(minute);
						if (hours.length() == 1) {
							hours = "0" + hours;
						}
						if (minutes.length() == 1) {
							minutes = "0" + minutes;
						}
						AppLoader.remainingTime = hours + "h " + minutes + "m";
						remainingText= hours + "h " + minutes + "m";
						
					} else {
						// Estimates of 50 minutes or less get 10 added. Level 99 gives 1.5, which
						// rounds to "2" and becomes "00h 12m".
						if (Integer.valueOf(remainingHrs) <= 50) {
							remainingHrs = String.valueOf(Integer.valueOf(remainingHrs) + 10);
						}
						if (remainingHrs.length() == 1) {
							remainingHrs = "0" + remainingHrs;
						}
						AppLoader.remainingTime = "00h " + remainingHrs + "m";
						remainingText= "00h " + remainingHrs + "m";
					}
			}

		} else {

			if (!charging) {
				// The discharge base is 14 minutes per percent above 20, with lower rates in the
				// bands below; level 50 gives 700 and level 12 gives 84.
				double timeRemaning = level * 14;
				if (level <= 15 && level > 10) {
					timeRemaning = level * 7;
				} else if (level <= 20 && level > 15) {
					timeRemaning = level * 6.6;
				} else if (level <= 10 && level > 5) {
					timeRemaning = level * 3.8;
				} else if (level <= 5) {
					timeRemaning = level * 3;
				}

				// Each enabled setting then adds or subtracts an amount chosen by level band. For
				// example, level 50 with automatic brightness and SystemServices.enableWifi
				// returning true gives 700 + 90 - 50 = 740.
				int brightnessMode = SystemServices
						.getBrightnessMode(LockScreenActivity.this);
				if (brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
					if (level <= 10 && level > 5) {
						timeRemaning = timeRemaning + 2.5;
					} else if (level <= 5) {
						timeRemaning = timeRemaning + 10.0;
					} else if (level <= 20 && level > 10) {
						timeRemaning = timeRemaning + 50.0;
					} else {
						timeRemaning = timeRemaning + 90.0;
					}

				}
				if (SystemServices.enableWifi(LockScreenActivity.this)) {
					if (level <= 10 && level > 5) {
						timeRemaning = timeRemaning - 3.5;
					} else if (level <= 5) {
						timeRemaning = timeRemaning - 0.5;
					} else if (level <= 20 && level > 10) {
						timeRemaning = timeRemaning - 4.0;
					} else {
						timeRemaning = timeRemaning - 50.0;
					}
				}
				if (SystemServices.getBluetoothAdapter().isEnabled()) {
					if (level <= 10 && level > 5) {
						timeRemaning = timeRemaning - 2.5;
					} else if (level <= 5) {
						timeRemaning = timeRemaning - 0.5;
					} else if (level <= 20 && level > 10) {
						timeRemaning = timeRemaning - 10.0;
					} else {
						timeRemaning = timeRemaning - 30.0;
					}
				}
				if (SystemServices.getLocationManager(
						LockScreenActivity.this).isProviderEnabled(
						LocationManager.GPS_PROVIDER)) {
					if (level <= 10 && level > 5) {
						timeRemaning = timeRemaning - 3.5;
					} else if (level <= 5) {
						timeRemaning = timeRemaning - 0.5;
					} else if (level <= 20 && level > 10) {
						timeRemaning = timeRemaning - 22.0;
					} else {
						timeRemaning = timeRemaning - 107.0;
					}
				}
				if (SystemServices
						.isMobileDataEnabled(LockScreenActivity.this)) {
					// At 5 percent or below, mobile data changes nothing.
					if (level <= 10 && level > 5) {
						timeRemaning = timeRemaning - 2.5;
					} else if (level > 5) {
						if (level <= 20 && level > 10) {
							timeRemaning = timeRemaning - 32.0;
						} else {
							timeRemaning = timeRemaning - 90.0;
						}
					}
				}
				if (SystemServices
						.isAirplaneModeOn(LockScreenActivity.this)) {
					if (level <= 10 && level > 5) {
						timeRemaning = timeRemaning - 2.5;
					} else if (level <= 5) {
						timeRemaning = timeRemaning - 0.5;
					} else if (level <= 20 && level > 10) {
						timeRemaning = timeRemaning - 4.0;
					} else {
						// Above 20 percent, airplane mode adds time instead of subtracting it.
						timeRemaning = timeRemaning + 150.0;
					}
				}
				// The if has no braces, so the whole else-if chain below is its body and applies
				// only with a normal ringer.
				if (SystemServices.getAudioManager(LockScreenActivity.this)
						.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
					if (level <= 10 && level > 5) {
						timeRemaning = timeRemaning - 2.0;
					} else if (level <= 5) {
						timeRemaning = timeRemaning - 0.5;
					} else if (level <= 20 && level > 10) {
						timeRemaning = timeRemaning - 12.0;
					} else {
						timeRemaning = timeRemaning - 37.0;
					}
				// At 20 percent and above, counterThree and counterTwo are subtracted; from 10 to
				// 19, twice counterOne; below 10, neither.
				if (level >= 20) {
					timeRemaning = timeRemaning- SystemServices.counterThree
							- SystemServices.counterTwo;
				}
				if (level >= 10 && level < 20) {
					timeRemaning = timeRemaning- (SystemServices.counterOne * 2);
				}

				double minutes = timeRemaning;
				// An estimate below zero counts as zero.
				minutes = Math.max(minutes, 0) / 60;
				// The hour value is formatted with two decimals and split by
				// SystemServices.splitPair. The second part is hundredths of an hour, turned into
				// minutes, so 700 minutes gives "11.67", printed "11h 40m".
				String remainingHrs = String.format(Locale.US, "%.2f", minutes);

				// Stays 0 when splitPair returns a single part. In that case minutesText is "00" and the
				// else branch formats the hours alone.
				int hr = 0;
				String[] remainingHrsWithMin = SystemServices.splitPair(remainingHrs);
				String hoursText = null;
				String minutesText = null;
				try {
					if (remainingHrsWithMin.length > 1) {
						hoursText = remainingHrsWithMin[0];
						// hr holds minutes here, not hours: a second part of "67" gives
						// round(40.2) = 40.
						hr = Math.round(Integer.parseInt(remainingHrsWithMin[1]) * 0.6f);
						minutesText = String.valueOf(hr);
					} else {
						hoursText = remainingHrsWithMin[0];
						minutesText = "00";
					}

				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				int hours = Integer.parseInt(hoursText);
				if (hr >= 60 && hr != 0) {
					try {
						int minute = hr % 60;
						hours = (hr / 60) + hours;
						if (hours < 0) {
							hoursText = String.valueOf(hours);

							Log.e("RemainingHours", String.valueOf(hours));

						} else {
							hoursText = String.valueOf(hours);

							Log.e("RemainingHours", String.valueOf(hours));
						}
						if (minute > 0) {
							minutesText = String.valueOf(minute);
							
						} else {
							
							minutesText = String.valueOf(minute);
						}

						if (hoursText.length() == 1) {
							hoursText = "0" + hoursText;
						}

						if (minutesText.length() == 1) {
							minutesText = "0" + minutesText;
						}
						Log.e("RemainingMin", String.valueOf(minute));
						
						AppLoader.remainingTime = hoursText + "h " + minutesText + "m";
						remainingText= hoursText + "h " + minutesText + "m";
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Pads both parts to two digits, so "11" and "40" print "11h 40m", and a
					// single-part split prints the hours with "00m".
					if (hoursText.length() == 1) {
						hoursText = "0" + hoursText;
					}
					if (minutesText.length() == 1) {
						minutesText = "0" + minutesText;
					}
					AppLoader.remainingTime = hoursText + "h " + minutesText + "m";
					remainingText= hoursText + "h " + minutesText + "m";
				}

			}
		}
		timeLeftValue.setText(remainingText);
	}

	/**
	 * Every charging broadcast reloads the animation and replaces the one on chargingIcon.
	 */
	private void startChargingAnimation() {
		Animation anim = AnimationUtils.loadAnimation(LockScreenActivity.this,
				R.anim.battery_widge_main);
		
		chargingIcon.clearAnimation();
		chargingIcon.setAnimation(anim);

	}

	/**
	 * Removes whatever animation chargingIcon currently holds.
	 */
	private void stopChargingAnimation() {
		Animation anim = AnimationUtils.loadAnimation(LockScreenActivity.this,
				R.anim.battery_widge_main);
		chargingIcon.clearAnimation();
		
	}

}
