/*
 * Drives the main battery screen. A battery-changed receiver is registered in onResume and removed
 * in onPause. For each update it works out a percentage, temperature and plug type, and writes
 * display strings both to the views and to static AppLoader fields. It then calls
 * updateBatteryIcon, updateRemainingTime and updateTrickleTimer in that order: updateRemainingTime
 * builds an hours-and-minutes estimate from the level and, when unplugged, from brightness, radio
 * and ringer state, while a ten-minute countdown, gated by the persisted "trickle_start" flag,
 * runs on a Timer at 100%. onCreateView fills a fixed detail list, binds the views, rate-limits
 * the optimize button and starts or stops the background services.
 */
package com.belnevio.batterysaver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.batterysaver.util.PrefKeys;
import com.belnevio.batterysaver.model.BatteryDetailItem;
import com.belnevio.batterysaver.optimize.Optimize_Main;
import com.belnevio.batterysaver.service.BackgroundCloseAuto;
import com.belnevio.batterysaver.service.NotificationService;
import com.belnevio.batterysaver.settings.BatteryDetailAdapter;
import com.belnevio.batterysaver.util.AppLoader;
import com.belnevio.batterysaver.util.DividerDecoration;
import com.belnevio.batterysaver.util.PreferenceStore;
import com.belnevio.batterysaver.util.SystemServices;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Views are bound in onCreateView and the battery receiver writes to them. It is only registered
 * in onResume, which comes after the view exists in the fragment lifecycle.
 */
public class MainFragment extends Fragment {
	// fully charged txt, remaining time, charge text, temperature, time left label
	TextView fullyChargedText, remainingTimeText, chargeText, tempText,
			timeLeftText;
	/**
	 * batteryLevelIcon gets one drawable per ten-point band. chargingIcon is shown and animated
	 * only while the receiver sees a known plug type.
	 */
	ImageView batteryMask, batteryLevelIcon, chargingIcon;

	/**
	 * Last plug state seen by the receiver, which passes it on to updateRemainingTime and
	 * updateTrickleTimer.
	 */
	boolean charging = false;
	// scroll distance threshold
	int scrollThreshold = 5;

	/**
	 * Static flag set true when the view is created; nothing in this class sets it back to false.
	 */
	public static boolean isActive = false;

	Handler handler;
	BroadcastReceiver batteryReceiver;

	Button optimizeButton;

	/**
	 * Non-null only while a trickle countdown is scheduled. The null check in updateTrickleTimer
	 * keeps repeated 100% broadcasts from scheduling a second timer.
	 */
	Timer timer;
	/**
	 * Minutes shown by the countdown: reset to 10 whenever a timer starts and lowered by one on
	 * each tick.
	 */
	int countdownMinutes = 10;

	DrawerLayout drawerLayout;
	NavigationView navigationView;

	RecyclerView detailList;

	BatteryDetailAdapter detailAdapter;

	/**
	 * Rows for the detail list, rebuilt by initBatteryDetails on each onCreateView before the
	 * adapter is created.
	 */
	ArrayList<BatteryDetailItem> batteryDetails;

	/**
	 * Assigned in onCreateView after the optimize listener is attached; the listener reads it only
	 * when clicked, by which time it is set.
	 */
	private SharedPreferences prefs;

	// create new broadcast receiver for battery
	private void initBatteryReceiver() {

		// Runs on the main thread for every ACTION_BATTERY_CHANGED. Any exception ends the update
		// silently, leaving the views changed only up to the failing step.
		batteryReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					// get the battery level and scale of it
					int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL,
							-1);
					int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE,
							-1);
					int percentage = -1;

					// calculate percentage of the battery
					if (level >= 0 && scale > 0) {

						// Integer division: level 57 of scale 100 gives 57, and level 1 of scale 3
						// gives 33. Missing extras leave -1, which updateBatteryIcon puts in its
						// lowest band.
						percentage = (level * 100) / scale;

					}

					// get the current temperature
					float temp = intent.getIntExtra(
							BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0f;

					// get the type of power that the phone is charging by
					int plugType = intent.getIntExtra(
							BatteryManager.EXTRA_PLUGGED, -1);

					// The AC and USB cases set the same label, flag, icon and animation. An
					// unknown or absent plug type (-1) falls to default and counts as unplugged.
					switch (plugType) {
					case BatteryManager.BATTERY_PLUGGED_AC:
						AppLoader.plugType = "AC";
						timeLeftText.setText("Charging Left");
						AppLoader.timeLeft = "Charging Left";
						charging = true;
						chargingIcon.setVisibility(View.VISIBLE);
						startChargingAnimation();

						break;
					case BatteryManager.BATTERY_PLUGGED_USB:
						AppLoader.plugType = "USB";
						timeLeftText.setText("Charging Left");
						AppLoader.timeLeft = "Charging Left";
						charging = true;
						chargingIcon.setVisibility(View.VISIBLE);
						startChargingAnimation();

						break;

					// wireless charging operation
					case BatteryManager.BATTERY_PLUGGED_WIRELESS:
						// On API levels up to Jelly Bean this case changes nothing, so charging
						// and the label keep their values from the previous broadcast.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
							AppLoader.plugType = "WIRELESS";
							charging = true;
							timeLeftText.setText("Charging Left");
							AppLoader.timeLeft = "Charging Left";
							chargingIcon.setVisibility(View.VISIBLE);
							startChargingAnimation();

						}

						break;

					default:
						// if it's none, just set charging to false
						charging = false;
						timeLeftText.setText("Time Left");
						AppLoader.timeLeft = "Time Left";
						stopChargingAnimation();
						chargingIcon.setVisibility(View.GONE);

						break;
					}

					// A new PreferenceStore is made on each broadcast. It supplies the Fahrenheit
					// switch and holds the trickle flag.
					PreferenceStore appPrefs = new PreferenceStore(context);

					// set charge and temperature text
					AppLoader.batteryLevel = percentage + "%";
					chargeText.setText(percentage + "%");
					// The "setting_switch3" preference selects Fahrenheit display.
					boolean isFahrenheit = appPrefs
							.getBoolean("setting_switch3");
					if (isFahrenheit) {
						// The temperature extra is in tenths of a degree, so a raw 324 gives 32.4
						// C, shown as about 90.32 F after the float cast.
						float fahrenheit = (float) celsiusToFahrenheit(temp);
						tempText.setText(fahrenheit + "\u00B0F");
						AppLoader.temperature = fahrenheit + "\u00B0F";
					} else {
						tempText.setText(temp + "\u00B0C");
						AppLoader.temperature = temp + "\u00B0C";
					}

					// and update the battery
					updateBatteryIcon(percentage);
					// handling the remaining percentage
					// This writes the estimate into AppLoader.remainingTime, which the
					// assignment below copies into timeLeft. That replaces the "Charging Left" /
					// "Time Left" text set in the switch.
					updateRemainingTime(charging, percentage);

					// The trickle countdown only starts if the flag was stored on passing through
					// 99%. The flag persists until the countdown finishes. Below 100%, or unplugged,
					// the time-left views are shown again.
					if (percentage == 99) {
						appPrefs.putBoolean("trickle_start", true);
					}
					// Passes true only when plugged in at exactly 100%; any other reading restores
					// the time-left views.
					updateTrickleTimer(charging && percentage == 100);

					AppLoader.timeLeft = AppLoader.remainingTime;

				} catch (Exception e) {

				}
			}
		};

	}

	// start animation
	private void startChargingAnimation() {
		// Loads battery_widge_main afresh on every charging broadcast and restarts it on
		// chargingIcon.
		Animation animation = AnimationUtils.loadAnimation(getContext(),
				samsung.com.mobilenice.batterysaver.R.anim.battery_widge_main);
		chargingIcon.startAnimation(animation);
	}

	// stop the charging animation
	private void stopChargingAnimation() {
		AnimationUtils.loadAnimation(getContext(),
				samsung.com.mobilenice.batterysaver.R.anim.battery_widge_main);
		// Stops whatever animation chargingIcon is running.
		chargingIcon.clearAnimation();
	}

	/**
	 * Fills batteryDetails with fixed label and value strings. The last constructor argument is 1
	 * for the first two rows and 2 for the rest.
	 */
	private void initBatteryDetails() {

		// add the battery detail rows
		batteryDetails = new ArrayList<BatteryDetailItem>();

		batteryDetails.add(new BatteryDetailItem(
				"Temperature", "32.4C",
				samsung.com.mobilenice.batterysaver.R.drawable.ic_battery_detail_temperature,
				null, 1));
		batteryDetails.add(new BatteryDetailItem(
				"Voltage", "4.319 V",
				samsung.com.mobilenice.batterysaver.R.drawable.ic_battery_detail_voltage,
				null, 1));
		batteryDetails.add(new BatteryDetailItem(
				"Capacity", "3000 mAh",
				samsung.com.mobilenice.batterysaver.R.drawable.battery_detail_icon_3,
				null, 2));
		batteryDetails.add(new BatteryDetailItem(
				"Max Capacity", "3000 mAh",
				samsung.com.mobilenice.batterysaver.R.drawable.battery_detail_icon_4,
				null, 2));
		batteryDetails.add(new BatteryDetailItem(
				"Technology", "Li-on",
				samsung.com.mobilenice.batterysaver.R.drawable.ic_battery_detail_technology,
				null, 2));
		batteryDetails.add(new BatteryDetailItem(
				"Call Time", "14h 28m",
				samsung.com.mobilenice.batterysaver.R.drawable.battery_detail_call,
				null, 2));
		batteryDetails.add(new BatteryDetailItem(
				"Internet Browsing", "15h 46m",
				samsung.com.mobilenice.batterysaver.R.drawable.battery_detail_scene_net,
				null, 2));
		batteryDetails.add(new BatteryDetailItem(
				"Music Playback", "100h 32m",
				samsung.com.mobilenice.batterysaver.R.drawable.battery_detail_scene_music,
				null, 2));
		batteryDetails.add(new BatteryDetailItem(
				"Video Playback", "15h 58m",
				samsung.com.mobilenice.batterysaver.R.drawable.battery_detail_scene_video,
				null, 2));
		batteryDetails.add(new BatteryDetailItem(
				"Airplane Mode", "374h 1m",
				samsung.com.mobilenice.batterysaver.R.drawable.battery_detail_scene_standby,
				null, 2));

	}

	/*
	 * launch the trickle charge timer, 10 minutes trickle will be conducted
	 */
	private void updateTrickleTimer(final Boolean fullyCharged) {
		// A false fullyCharged restores the time-left views and hides the fully charged text.
		if (fullyCharged) {
			// This local store shadows the prefs field; the timer task later clears trickle_start
			// through it.
			final PreferenceStore prefs = new PreferenceStore(getContext());
			final boolean trickle_start = prefs
					.getBoolean("trickle_start");

			// start trickle, unless a countdown already runs
			if (trickle_start && timer == null) {

				// A one-element array lets the anonymous Runnable update the elapsed milliseconds.
				final int[] counter = { 0 };

				// The Handler is created on the calling main thread, so the posted Runnable
				// touches the views on that thread and not on the Timer's own thread.
				final Handler uiHandler = new Handler();
				countdownMinutes = 10;
				timer = new Timer();
				// The first tick comes one minute after scheduling, then one every minute. Ticks 1
				// to 10 show 10m down to 01m while counter climbs to 600000. Tick 11 finds 600000,
				// shows the fully charged text, clears the flag and cancels the timer.
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						uiHandler.post(new Runnable() {
							@Override
							public void run() {
								try {

									// count in one-minute steps until 10
									// minutes have passed
									if (counter[0] != 600000) {
										counter[0] = counter[0] + 60000;

										String rawStr = String
												.valueOf(countdownMinutes);

										// Pads to two digits, e.g. 9 becomes "09".
										if (rawStr.length() == 1) {

											rawStr = "0" + rawStr;

										}

										AppLoader.remainingTime = "00" + "h "
												+ rawStr + "m";

										remainingTimeText.setText(AppLoader.remainingTime);
										TypefaceHelper.applyMixedFont(getContext(), remainingTimeText);
										countdownMinutes--;

									} else {
										// trickle is over, display the fully
										// charged txt

										remainingTimeText
												.setVisibility(View.INVISIBLE);

										timeLeftText
												.setVisibility(View.INVISIBLE);

										fullyChargedText
												.setVisibility(View.VISIBLE);

										// Setting timer back to null lets a later 100% reading
										// start a new countdown once trickle_start is set again at
										// 99%.
										if (timer != null) {
											prefs.putBoolean("trickle_start",
													false);
											timer.cancel();
											timer = null;
										}

									}
								} catch (Exception e) {

								}
							}
						});
					}
				}, 60000, 60000); // do it every minute

			} else if (!trickle_start) {
				// The flag is already cleared, meaning the countdown finished earlier, so the
				// fully charged text is shown straight away.
				remainingTimeText.setVisibility(View.INVISIBLE);
				timeLeftText.setVisibility(View.INVISIBLE);
				fullyChargedText.setVisibility(View.VISIBLE);

			}

		} else {

			remainingTimeText.setVisibility(View.VISIBLE);
			timeLeftText.setVisibility(View.VISIBLE);
			fullyChargedText.setVisibility(View.INVISIBLE);

		}
	}

	/*
	 * update battery level icon according to percentage each changes according
	 * to how much the percentage
	 */
	private void updateBatteryIcon(int percent) {

		// Bands are ten points wide and inclusive at the top: 25 picks batt_30, and 91 to 99 pick
		// batt_95. Above 100 no band matches and the previous drawable stays; -1 lands in the
		// first band.
		if (percent <= 10) {
			batteryLevelIcon.setBackgroundDrawable(getResources().getDrawable(
					samsung.com.mobilenice.batterysaver.R.drawable.batt_10_90deg));

		} else if (percent <= 20 && percent > 10) {
			batteryLevelIcon.setBackgroundDrawable(getResources().getDrawable(samsung.com.mobilenice.batterysaver.R.drawable.batt_20_90deg));
		} else if (percent <= 30 && percent > 20) {
			batteryLevelIcon.setBackgroundDrawable(getResources().getDrawable(samsung.com.mobilenice.batterysaver.R.drawable.batt_30_90deg));
		} else if (percent <= 40 && percent > 30) {
			batteryLevelIcon.setBackgroundDrawable(getResources().getDrawable(samsung.com.mobilenice.batterysaver.R.drawable.batt_40_90deg));
		} else if (percent <= 50 && percent > 40) {
			batteryLevelIcon.setBackgroundDrawable(getResources().getDrawable(samsung.com.mobilenice.batterysaver.R.drawable.batt_50_90deg));

		} else if (percent <= 60 && percent > 50) {
			batteryLevelIcon.setBackgroundDrawable(getResources().getDrawable(samsung.com.mobilenice.batterysaver.R.drawable.batt_60_90deg));
		} else if (percent <= 70 && percent > 60) {
			batteryLevelIcon.setBackgroundDrawable(getResources().getDrawable(samsung.com.mobilenice.batterysaver.R.drawable.batt_70_90deg));
		} else if (percent <= 80 && percent > 70) {
			batteryLevelIcon.setBackgroundDrawable(getResources().getDrawable(samsung.com.mobilenice.batterysaver.R.drawable.batt_80_90deg));
		} else if (percent <= 90 && percent > 80) {
			batteryLevelIcon.setBackgroundDrawable(getResources().getDrawable(samsung.com.mobilenice.batterysaver.R.drawable.batt_90_90deg));
		} else if (percent <= 99 && percent > 90) {
			batteryLevelIcon.setBackgroundDrawable(getResources().getDrawable(samsung.com.mobilenice.batterysaver.R.drawable.batt_95_90deg));
		} else if (percent == 100) {

			batteryLevelIcon.setBackgroundDrawable(getResources().getDrawable(samsung.com.mobilenice.batterysaver.R.drawable.batt_100_90deg));

		}

	}

	// Celsius to Fahrenheit
	public double celsiusToFahrenheit(double celsius) {

		// E.g. 30 gives 86 and 0 gives 32.
		double f = (((9 * celsius) / 5) + 32);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The rows must exist before the adapter below is constructed with them.
		initBatteryDetails();

		View v = inflater.inflate(
				samsung.com.mobilenice.batterysaver.R.layout.main_layout_frag, container,
				false);

		isActive = true;

		detailList = (RecyclerView) v
				.findViewById(samsung.com.mobilenice.batterysaver.R.id.battery_detail_rv);

		detailList.setLayoutManager(new LinearLayoutManager(getContext()));
		detailList.setHasFixedSize(true);

		detailAdapter = new BatteryDetailAdapter(getContext(),
				batteryDetails);

		detailList
				.addItemDecoration(new DividerDecoration(getContext()));

		detailList.setItemAnimator(new DefaultItemAnimator());
		detailList.setAdapter(detailAdapter);
		detailList.setHasFixedSize(true);

		// initialize the drawerLayout for navigationview
		drawerLayout = (DrawerLayout) v
				.findViewById(samsung.com.mobilenice.batterysaver.R.id.drawerLayout);

		navigationView = (NavigationView) v
				.findViewById(samsung.com.mobilenice.batterysaver.R.id.shitstuff);

		// main ui init

		batteryMask = (ImageView) v
				.findViewById(samsung.com.mobilenice.batterysaver.R.id.battery_mask);

		batteryLevelIcon = (ImageView) v
				.findViewById(samsung.com.mobilenice.batterysaver.R.id.battery_mask1);
		chargingIcon = (ImageView) v
				.findViewById(samsung.com.mobilenice.batterysaver.R.id.battery_mask2);

		chargeText = (TextView) v
				.findViewById(samsung.com.mobilenice.batterysaver.R.id.home_charge_txt);
		tempText = (TextView) v
				.findViewById(samsung.com.mobilenice.batterysaver.R.id.home_temp_txt);
		timeLeftText = (TextView) v
				.findViewById(samsung.com.mobilenice.batterysaver.R.id.timeleft);
		fullyChargedText = (TextView) v
				.findViewById(samsung.com.mobilenice.batterysaver.R.id.time_left_txt2);
		remainingTimeText = (TextView) v
				.findViewById(samsung.com.mobilenice.batterysaver.R.id.timeleft1);
		optimizeButton = (Button) v
				.findViewById(samsung.com.mobilenice.batterysaver.R.id.main_optimizebtn);

		// setup optimization button
		optimizeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// optimize battery
				long lastOptimize = prefs.getLong(PrefKeys.LAST_OPTIMIZE_TIME,
						0);
				long currentTimeMillis = System.currentTimeMillis();

				// Two-minute cooldown of 120000 ms. With nothing stored, the default 0 always
				// passes. A press 90 s after the last one shows the toast and leaves the stored
				// time unchanged.
				if (lastOptimize + (1000 * 60 * 2) < currentTimeMillis) {

					getActivity().startActivity(
							new Intent(getContext(), Optimize_Main.class));
					// commit writes synchronously, so the new time is stored before a later click
					// reads it.
					prefs.edit()
							.putLong(
									PrefKeys.LAST_OPTIMIZE_TIME,
									currentTimeMillis)
							.commit();

				} else {

					Toast.makeText(
							getContext(),
							"You Just Optimize your Phone Battery Performance! Try again atleast 2 Minute after",
							Toast.LENGTH_LONG).show();

				}

			}
		});

		prefs = getActivity().getSharedPreferences(PrefKeys.PREFS_NAME,
				Context.MODE_PRIVATE);

		TypefaceHelper.applyLightFont(getContext(), optimizeButton);
		TypefaceHelper.applyLightFont(getContext(), timeLeftText);
		TypefaceHelper.applyMixedFont(getContext(), remainingTimeText);

		// The receiver writes to the views bound above, so it is built after them; onResume
		// registers it.
		initBatteryReceiver();

		handler = new Handler();

		// on main start notification service
		getActivity().startService(
				new Intent(getContext(), NotificationService.class));

		// start background process manager
		PreferenceStore appPrefs = new PreferenceStore(getContext());
		boolean background_process_service = appPrefs
				.getBoolean("smartswitch2");

		if (background_process_service) {
			// The "smartswitch2" preference decides, on every view creation, whether
			// BackgroundCloseAuto is started or stopped.
			getActivity().startService(
					new Intent(getContext(), BackgroundCloseAuto.class));
		} else {
			getActivity().stopService(
					new Intent(getContext(), BackgroundCloseAuto.class));
		}

		detailList.addOnScrollListener(
				new RecyclerView.OnScrollListener() {
					@Override
					public void onScrolled(RecyclerView recyclerView, int dx,
							int dy) {
						super.onScrolled(recyclerView, dx, dy);

						if (Math.abs(dy) <= scrollThreshold) {

						}
					}
				});

		return v;
	}

	/**
	 * update remaining time text: while charging it is estimated from the
	 * current percentage, while discharging from the percentage, brightness
	 * mode, active radios and ringer mode
	 */

	@SuppressWarnings("deprecation")
	public void updateRemainingTime(Boolean charging, int percent) {

		// Any exception, such as a null hour reaching parseInt, skips the text update at the end,
		// so the view keeps its old estimate.
		try {

			//
			// handling if it is charging
			//

			if (charging) {

				// ac charging time
				double result = 1.5;

				// At 100% nothing is computed, so remainingTime keeps its previous value.
				if (percent <= 99) {

					// Charging assumes 1.5 minutes per missing percent, e.g. 80% gives 20 * 1.5 =
					// 30.
					int differenceInPercent = 100 - percent;

					double resultDouble = differenceInPercent * result;

					// "%.0f" rounds half up, so 7.5 at 95% becomes "8".
					String resultStr = String.format(Locale.US, "%.0f",
							resultDouble);

					int resultInt = Integer.parseInt(resultStr);

					// greater than or is equal to 1 hour
					if (resultInt >= 60) {
						String hourStr = String.valueOf(resultInt / 60);
						// hourInt is the leftover minutes, e.g. 10% gives 135, which becomes "02h
						// 15m", and 60% gives 60, which becomes "01h 00m".
						int hourInt = resultInt % 60;
						// leftover minutes

						String minuteStr = String.valueOf(hourInt);

						if (hourStr.length() == 1) {
							hourStr = "0" + hourStr;

						}

						if (minuteStr.length() == 1) {

							minuteStr = "0" + minuteStr;
						}

						// set leftover minutes as text
						AppLoader.remainingTime = hourStr + "h "
								+ minuteStr + "m";

					} else {

						// short estimates get ten extra minutes
						String extendedStr = String.valueOf(Integer.parseInt(resultStr)
								+ 10);

						// Only results of 50 or less get the extra ten minutes. 80% gives 30, then
						// 40, shown as 00h 40m. 64% gives 54 and stays 00h 54m.
						if (Integer.parseInt(resultStr) <= 50) {
							resultStr = extendedStr;
						}

						String rawStr = resultStr;

						if (rawStr.length() == 1) {

							rawStr = "0" + rawStr;

						}

						AppLoader.remainingTime = "00" + "h " + rawStr + "m";

					}

				}

			}

			/*
			 * handling if it is not charging
			 */
			if (!charging) {

				double finalresult = 0;
				// The base rate is 14 minutes per percent, so 50% gives 700. The bands below
				// replace it with lower rates, so 15% gives 105 and 5% gives 15.
				double result = percent * 14;

				// drain rate decreased significantly on less percentage

				// 11-15
				if (percent <= 15 && percent > 10) {

					result = percent * 7;

				}
				// 16-20
				else if (percent <= 20 && percent > 15) {

					result = percent * 6.6;

				}

				// 6-10
				else if (percent <= 10 && percent > 5) {
					result = percent * 3.8;

				}

				// 0-5
				else if (percent <= 5) {
					result = percent * 3;
				}

				// adjust for brightness mode
				if (SystemServices.getBrightnessMode(getContext()) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {

					if (percent <= 10 && percent > 5) {

						result = result + 2.5;
					} else if (percent <= 5) {

						result = result + 10;
					} else if (percent <= 20 && percent > 10) {

						result = result + 50;
					} else {

						result = result + 90;
					}

				}

				// adjust for wifi

				if (SystemServices.enableWifi(getContext())) {

					if (percent <= 10 && percent > 5) {

						result = result - 3.5;

					} else if (percent <= 5) {

						result = result - 0.5;
					} else if (percent <= 20 && percent > 10) {

						result = result - 4;
					} else {
						result = result - 50;

					}

				}

				BluetoothAdapter bluetoothAdapter = SystemServices
						.getBluetoothAdapter();
				// bluetooth
				if (bluetoothAdapter.isEnabled()) {

					if (percent <= 10 && percent > 5) {

						result = result - 2.5;

					} else if (percent <= 5) {

						result = result - 0.5;
					} else if (percent <= 20 && percent > 10) {

						result = result - 10;
					} else {
						result = result - 30;

					}

				}

				LocationManager locationManager = SystemServices
						.getLocationManager(getContext());
				// gps
				if (locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

					if (percent <= 10 && percent > 5) {

						result = result - 3.5;

					} else if (percent <= 5) {

						result = result - 0.5;
					} else if (percent <= 20 && percent > 10) {

						result = result - 22;
					} else {
						result = result - 107;

					}

				}
				// mobile data
				if (SystemServices.isMobileDataEnabled(getContext()) ) {

					if (percent <= 10 && percent > 5) {

						result = result - 2.5;

					} else if (percent > 5) {

						if (percent <= 20 && percent > 10) {

							result = result - 32;
						} else {

							result = result - 90;
						}

					}

				}
				// airplane mode
				if (SystemServices.isAirplaneModeOn(getContext())) {

					if (percent <= 10 && percent > 5) {

						result = result - 2.5;

					} else if (percent <= 5) {

						result = result - 0.5;
					} else if (percent <= 20 && percent > 10) {

						result = result - 4;
					}

					else {

						// Above 20%, airplane mode adds 150 minutes instead of subtracting.
						result = result + 150;
					}

				}

				// volume state

				if (SystemServices.getAudioManager(getContext())
						.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {

					if (percent <= 10 && percent > 5) {

						result = result - 2;

					} else if (percent <= 5) {

						result = result - 0.5;
					}

					else if (percent <= 20 && percent > 10) {

						result = result - 12;
					}

					else {
						result = result - 37;
					}

				}

				// subtract the drain counters from 20% upwards
				if (percent >= 20) {

					// counterThree and counterTwo are static SystemServices values subtracted at
					// 20% and above. The 10 to 19% band subtracts counterOne twice instead.
					result = result - SystemServices.counterThree;

					result = result - SystemServices.counterTwo;
				}

				// accelerate the critical battery drain
				if (percent >= 10 && percent < 20) {

					result = result - ((SystemServices.counterOne) * 2);

				}

				// Convert to hours, e.g. 700 / 60 gives "11.67". Locale.US keeps the decimal point
				// as '.'. An estimate below zero counts as zero.
				finalresult = Math.max(result, 0) / 60;

				// turn result into string for spliting
				String resultStr = String.format(Locale.US, "%.2f",
						finalresult);

				// splits the hour and minute
				String[] hourMinute = SystemServices.splitPair(resultStr);

				// get the hour and minute from split string
				String hour = null;
				String minute = null;
				// minute_i stays 0 when there is no fractional part, which keeps the carry branch
				// below from running.
				int minute_i = 0;

				try {

					// hourMinute[0] is taken as hours and hourMinute[1], hundredths of an hour, is
					// turned into minutes, e.g. "67" gives 40. A single part means zero minutes.
					if (hourMinute.length > 1) {

						hour = hourMinute[0];
						minute_i = Math.round(Integer.parseInt(hourMinute[1]) * 0.6f);
						minute = String.valueOf(minute_i);

					}

					else {
						hour = hourMinute[0];

						minute = "00";

					}

				} catch (NumberFormatException e) {

					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// If the split above failed, hour is still null and parseInt throws
				// NumberFormatException, which the outer catch logs without touching the view.
				int hour_i = Integer.parseInt(hour);

				// A minute value of 60 or more would be carried into hours; the minutes turned
				// from hundredths above stay below 60.
				if (minute_i >= 60 && minute_i != 0) {

					try {
						int minutes = minute_i % 60;
						int hours = (minute_i / 60) + hour_i;

						String minuteStr = "";
						String hourStr = "";
						if (hours < 0) {
							hourStr = String.valueOf(hours);

							Log.e("RemainingHours", String.valueOf(hours));

						} else {
							hourStr = String.valueOf(hours);
							Log.e("RemainingHours", String.valueOf(hours));
						}

						if (minutes > 0) {
							minuteStr = String.valueOf(minutes);
						} else {

							minuteStr = String.valueOf(minutes);

						}

						if (hourStr.length() == 1) {
							hourStr = "0" + hourStr;

						}

						if (minuteStr.length() == 1) {

							minuteStr = "0" + minuteStr;
						}

						Log.e("RemainingMin", String.valueOf(minutes));

						AppLoader.remainingTime = hourStr + "h " + minuteStr
								+ "m";

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				else {

					// Pads each part to two digits. 740 minutes gives "12.33": hour 12 and minute
					// round(33 * 0.6) = 20, shown as 12h 20m. 15 minutes gives "0.25", shown as
					// 00h 15m.
					String rawStr = hour;

					if (rawStr.length() == 1) {

						rawStr = "0" + rawStr;

					}

					String rawStr2 = minute;

					if (rawStr2.length() == 1) {

						rawStr2 = "0" + rawStr2;

					}

					AppLoader.remainingTime = rawStr + "h " + rawStr2 + "m";
				}

			}
			// The text always comes from remainingTime, so any branch that does not set it shows
			// the previous estimate.
			remainingTimeText.setText(AppLoader.remainingTime);
			TypefaceHelper.applyMixedFont(getContext(), remainingTimeText);

		} catch (Exception e) {

			Log.e("time left exception", e + "");

		}

	}

	@Override
	public void onResume() {
		Log.e("DEBUG", "onResume of LoginFragment");
		// Registration here pairs with the removal in onPause, so updates arrive only while
		// resumed. ACTION_BATTERY_CHANGED is sticky, so onReceive runs at once with the latest
		// state.
		super.onResume();

		// register battery broadcast once the app resume
		getActivity()
				.registerReceiver(batteryReceiver,
						new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	public void onPause() {
		Log.e("DEBUG", "OnPause of loginFragment");
		// Must pair with onResume: unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		super.onPause();

		// unregister broadcast on pause
		getActivity().unregisterReceiver(batteryReceiver);

	}

	// stop a trickle countdown that is still running
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}

}
