/*
 * Shows live battery status on a charging screen. A battery broadcast receiver reads level, scale
 * and plug type, then updates the plug label, percentage, battery icon, stage circles and wave
 * views, and writes a time estimate. The receiver is built in onCreateView, registered in onResume
 * and unregistered in onPause, so updates arrive only while the fragment is resumed. Each
 * broadcast sets the shared fields charging and batteryLevel before updateChargeState and
 * updateTimeLeft read them. At 100% with the stored trickle_start flag set, a Timer posts to a
 * main-thread Handler once a minute, counts the displayed minutes down, then marks every stage
 * finished and clears the flag.
 */
package com.belnevio.batterysaver.charge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevio.batterysaver.TypefaceHelper;
import com.belnevio.batterysaver.util.AppLoader;
import com.belnevio.batterysaver.util.PreferenceStore;
import com.belnevio.batterysaver.util.SystemServices;
import com.belnevio.batterysaver.util.BannerHelper;
import com.belnevio.batterysaver.wave.WaveAnimator;
import com.gelitenight.waveview.library.WaveView;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import samsung.com.mobilenice.batterysaver.R;

/**
 * All view fields are filled in onCreateView and read by the receiver, so no broadcast may arrive
 * before that. In the normal lifecycle onCreateView runs before onResume, which is where the
 * receiver is registered.
 */
public class ChargeFragment extends Fragment {
    /**
     * One wave per stage: waveView1 for fast, waveView2 for full and waveView3 for trickle
     * charging. All three are hidden when the receiver sees no known plug type.
     */
    WaveView waveView1, waveView2, waveView3;
    BroadcastReceiver batteryReceiver;
    IntentFilter batteryFilter;

    ImageView batteryMask;
    ImageView batteryMask1;
    ImageView batteryMask2;
    WaveAnimator waveAnimator;
    /**
     * Set true by the AC, USB and accepted wireless branches of the receiver, and false when no
     * plug type matches. A wireless broadcast at or below JELLY_BEAN changes nothing, so it keeps
     * the value from the previous broadcast.
     */
    Boolean charging = false;
    TextView chargeText;
    TextView pluggedText;
    TextView fastText;
    TextView fullText;
    TextView trickleText;

    /**
     * timeLeft1 holds the "HHh MMm" text, and timeLeftLabel is its caption. timeLeft3 is swapped
     * in for both of them once every stage is finished.
     */
    TextView timeLeft1;
    TextView timeLeftLabel;
    TextView timeLeft3;

    /**
     * Non-null only while a trickle countdown runs. updateChargeState checks it so that repeated
     * 100% broadcasts do not start a second countdown.
     */
    Timer timer;
    Handler handler;

    /**
     * Rotating circles for the three stages, shown one at a time by the stage methods.
     */
    ImageView circleCharge1;
    ImageView circleCharge2;
    ImageView circleCharge3;

    /**
     * Overlays that are tinted blue_main once their stage is done and cleared again by
     * resetChargeUi.
     */
    ImageView circleCharge1Overlay;
    ImageView circleCharge2Overlay;
    ImageView circleCharge3Overlay;

    /**
     * Minutes shown by the trickle countdown. It is reset to 10 when a countdown starts and
     * lowered by one on each tick. updateTimeLeft declares a local of the same name, which hides
     * this field there.
     */
    int remainingMinutes = 10;


    /**
     * The last computed percentage, or -1 when the level or scale extra is missing.
     * updateChargeState reads this field instead of taking a parameter.
     */
    int batteryLevel;


    /**
     * Only builds the receiver. onResume() registers it with batteryFilter and onPause() unregisters it, so
     * both fields must be set before onResume() runs.
     */
    private void registerBatteryReceiver() {
        try {
            batteryReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    int percentage;
                    // Both values fall back to -1 when the extra is absent, and the percentage
                    // check below depends on that.
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

                    int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                    // EXTRA_TEMPERATURE is given in tenths of a degree Celsius, so a raw 315
                    // becomes 31.5.
                    float fTemp = (float) temp / 10;

                    // A missing extra gives -1, which matches no plug constant and so takes the
                    // not-charging branch.
                    int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

                    // Each charging branch shows batteryMask2 and reattaches its animation. This
                    // happens on every broadcast, not only when the plug state changes.
                    if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
                        pluggedText.setText("AC");
                        charging = true;
                        batteryMask2.setVisibility(View.VISIBLE);
                        startChargingAnimation();
                    } else if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {
                        pluggedText.setText("USB");
                        charging = true;
                        batteryMask2.setVisibility(View.VISIBLE);
                        startChargingAnimation();
                    } else if (plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                        // Wireless is accepted only above JELLY_BEAN. Otherwise the label,
                        // charging and the mask all keep their previous state.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                            pluggedText.setText("WIRELESS");
                            charging = true;
                            batteryMask2.setVisibility(View.VISIBLE);
                            startChargingAnimation();
                        }
                    } else {
                        // The unplugged path resets the caption and hides the mask and all three
                        // waves. updateChargeState then calls resetChargeUi for the stage circles.
                        pluggedText.setText("N/A");
                        charging = false;
                        timeLeftLabel.setText("Time Left");
                        stopChargingAnimation();
                        batteryMask2.setVisibility(View.GONE);

                        waveView2.setVisibility(View.GONE);
                        waveView1.setVisibility(View.GONE);
                        waveView3.setVisibility(View.GONE);

                    }
                    // The field is cleared first and then overwritten below. Integer division
                    // truncates, so level 37 with scale 50 gives 74, and level 1 with scale 3
                    // gives 33.
                    batteryLevel = -1;
                    if (level >= 0 && scale > 0) {
                        percentage = (level * 100) / scale;
                    } else {
                        percentage = -1;
                    }

                    // set text views of battery info
                    chargeText.setText(percentage + "%");
                    batteryLevel = percentage;
                    // The order matters: batteryLevel and charging must be set before these calls,
                    // because updateChargeState reads the fields, while updateTimeLeft takes them
                    // as arguments.
                    updateChargeState();
                    updateTimeLeft(charging, percentage);
                    // update battery icon based on current charge value
                    updateBatteryIcon(percentage);
                }
            };
        } catch (Exception exception) {
            // This only covers building the receiver. Exceptions thrown later inside onReceive are
            // not caught here.
            Log.e("battery level charge:", String.valueOf(exception));

        }

    }

    /**
     * Loads the animation again on each call and attaches it with setAnimation, which replaces any
     * animation batteryMask2 already had.
     */
    private void startChargingAnimation() {
        Animation chargingAnimation = AnimationUtils.loadAnimation(
                getContext(), R.anim.battery_widge_main);

        batteryMask2.setAnimation(chargingAnimation);


    }

    private void stopChargingAnimation() {
        Animation chargingAnimation = AnimationUtils.loadAnimation(
                getContext(), R.anim.battery_widge_main);
        // Removes the mask's animation. The receiver hides the mask right after this call.
        batteryMask2.clearAnimation();


    }

    /**
     * Picks a drawable in 10-point bands, using the upper bound of each band. For example, 47
     * gives batt_50 and 91 to 99 give batt_95. The unknown value -1 falls into the batt_10 band.
     * Anything above 100 matches no branch and leaves the current background as it is.
     */
    private void updateBatteryIcon(int batteryPercentage) {
        if (batteryPercentage <= 10) {
            batteryMask1.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.batt_10_90deg));
        } else if (batteryPercentage <= 20 && batteryPercentage > 10) {
            batteryMask1.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.batt_20_90deg));
        } else if (batteryPercentage <= 30 && batteryPercentage > 20) {
            batteryMask1.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.batt_30_90deg));
        } else if (batteryPercentage <= 40 && batteryPercentage > 30) {
            batteryMask1.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.batt_40_90deg));
        } else if (batteryPercentage <= 50 && batteryPercentage > 40) {
            batteryMask1.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.batt_50_90deg));
        } else if (batteryPercentage <= 60 && batteryPercentage > 50) {
            batteryMask1.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.batt_60_90deg));
        } else if (batteryPercentage <= 70 && batteryPercentage > 60) {
            batteryMask1.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.batt_70_90deg));
        } else if (batteryPercentage <= 80 && batteryPercentage > 70) {
            batteryMask1.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.batt_80_90deg));
        } else if (batteryPercentage <= 90 && batteryPercentage > 80) {
            batteryMask1.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.batt_90_90deg));
        } else if (batteryPercentage <= 99 && batteryPercentage > 90) {
            batteryMask1.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.batt_95_90deg));
        } else if ((batteryPercentage == 100)) {
            batteryMask1.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.batt_100_90deg));
        }

    }

    /**
     * Stage one: circle 1 rotates, and the other two circles are hidden. The animation is cleared
     * before a fresh one is attached, because this runs on every broadcast at or below 50%.
     */
    void startFastChargeAnimation() {
        Animation fastChargeAnim = AnimationUtils.loadAnimation(getContext(),
                R.anim.rotate_around_center_point);

        circleCharge1.clearAnimation();
        circleCharge1.setAnimation(fastChargeAnim);
        circleCharge1.setVisibility(View.VISIBLE);
        fastText.setText("Fast Charge\nOngoing");
        circleCharge2.setVisibility(View.INVISIBLE);
        circleCharge3.setVisibility(View.INVISIBLE);
    }

    /**
     * Stage two: fast is marked finished, and only circle 2 is shown and rotating.
     */
    void startFullChargeAnimation() {
        Animation fullChargeAnim = AnimationUtils.loadAnimation(getContext(),
                R.anim.rotate_around_center_point);

        circleCharge2.clearAnimation();
        circleCharge2.setAnimation(fullChargeAnim);
        circleCharge2.setVisibility(View.VISIBLE);
        fastText.setText("Fast Charge\nFinished");
        fullText.setText("Full Charge\nOngoing");
        circleCharge1.setVisibility(View.INVISIBLE);
        circleCharge3.setVisibility(View.INVISIBLE);
    }

    /**
     * Stage three: fast and full are marked finished, and only circle 3 is shown and rotating.
     */
    void startTrickleChargeAnimation() {
        Animation fullChargeAnim = AnimationUtils.loadAnimation(getContext(),
                R.anim.rotate_around_center_point);

        circleCharge3.clearAnimation();
        circleCharge3.setAnimation(fullChargeAnim);
        circleCharge3.setVisibility(View.VISIBLE);
        fastText.setText("Fast Charge\nFinished");
        fullText.setText("Full Charge\nFinished");
        trickleText.setText("Trickle Charge\nOngoing");
        circleCharge1.setVisibility(View.INVISIBLE);
        circleCharge2.setVisibility(View.INVISIBLE);
    }

    /**
     * Marks all three stages finished, tints every overlay and hides every circle. Called when the
     * trickle countdown ends, or at once at 100% when trickle_start is not set.
     */
    void finishChargeAnimations() {


        Animation fullChargeAnim = AnimationUtils.loadAnimation(getContext(),
                R.anim.rotate_around_center_point);

        fastText.setText("Fast Charge\nFinished");
        fullText.setText("Full Charge\nFinished");
        trickleText.setText("Trickle Charge\nFinished");
        circleCharge1Overlay.setColorFilter(getResources().getColor(R.color.blue_main));
        circleCharge2Overlay.setColorFilter(getResources().getColor(R.color.blue_main));
        circleCharge3Overlay.setColorFilter(getResources().getColor(R.color.blue_main));
        circleCharge3.setVisibility(View.INVISIBLE);
        circleCharge1.setVisibility(View.INVISIBLE);
        circleCharge2.setVisibility(View.INVISIBLE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container , Bundle savedInstanceState) {


        // attachToRoot is false because the fragment's container adds the returned view itself.
        View rootView = inflater.inflate(R.layout.activity_main_charge, container, false);
        // initialize variables
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.layout);
        BannerHelper.showBanner(getActivity(), false, layout);

        // These lookups must finish before onResume registers the receiver, since onReceive writes
        // to these views immediately.
        chargeText = (TextView) rootView.findViewById(R.id.charge_home_charge_txt);
        pluggedText = (TextView) rootView.findViewById(R.id.charge_home_plugged_txt);
        fastText = (TextView) rootView.findViewById(R.id.charge_fast_txt);
        fullText = (TextView) rootView.findViewById(R.id.charge_full_txt);
        trickleText = (TextView) rootView.findViewById(R.id.charge_trickle_txt);
        timeLeft1 = (TextView) rootView.findViewById(R.id.charge_timeleft1);
        timeLeftLabel = (TextView) rootView.findViewById(R.id.charge_timeleft);
        timeLeft3 = (TextView) rootView.findViewById(R.id.charge_timeleft3);

        circleCharge1 = (ImageView) rootView.findViewById(R.id.circle_charge1);
        circleCharge2 = (ImageView) rootView.findViewById(R.id.circle_charge2);
        circleCharge3 = (ImageView) rootView.findViewById(R.id.circle_charge3);

        circleCharge1Overlay = (ImageView) rootView.findViewById(R.id.circle_charge1_1);
        circleCharge2Overlay = (ImageView) rootView.findViewById(R.id.circle_charge2_1);
        circleCharge3Overlay = (ImageView) rootView.findViewById(R.id.circle_charge3_1);


        batteryMask = (ImageView) rootView.findViewById(R.id.charge_battery_mask);
        batteryMask1 = (ImageView) rootView
                .findViewById(R.id.charge_battery_mask1);
        batteryMask2 = (ImageView) rootView
                .findViewById(R.id.charge_battery_mask2);

        // get notification about battery charge info
        batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        handler = new Handler();
        // ACTION_BATTERY_CHANGED is sticky, so registering in onResume() delivers the current state at
        // once rather than waiting for the next change.
        registerBatteryReceiver();


        // The wave views are looked up after the receiver is built. That is fine, because the
        // receiver can only fire once it is registered in onResume.
        waveView1 = (WaveView) rootView.findViewById(R.id.wave);
        waveView2 = (WaveView) rootView.findViewById(R.id.wave2);
        waveView3 = (WaveView) rootView.findViewById(R.id.wave3);

        return rootView;

    }

    /**
     * Stage bands while charging: up to 50% is fast (including -1), 51–99% is full (99% also sets
     * trickle_start) and 100% is trickle. Above 100% the final else only restores the time-left
     * views. When not charging, every indicator is reset.
     */
    public void updateChargeState() {
        // The bands use <= and == on batteryLevel. A value of 101 or more reaches only the final
        // else, which restores the time-left views.
        if (charging) {
            timeLeftLabel.setText("Charging Left");


            // fast charging (0 - 50%)
            if (batteryLevel <= 50) {
                startFastChargeAnimation();
                waveView1.setVisibility(View.VISIBLE);
                startWaveAnimation(waveView1);
                if (batteryLevel == 50) {
                }
            }
            // full charging battery (51 - 99%)
            else if (batteryLevel > 50 && batteryLevel <= 99) {
                startFullChargeAnimation();
                waveView2.setVisibility(View.VISIBLE);
                startWaveAnimation(waveView2);
                // Circle 1's overlay is tinted to show that the fast stage is done.
                circleCharge1Overlay.setColorFilter(getResources().getColor(R.color.blue_main));
                // The flag is written only by a broadcast that reports exactly 99. If it is not
                // set when 100 arrives, the branch below shows the finished state at once instead
                // of counting down.
                if (batteryLevel == 99) {
                    PreferenceStore sharedPrefs = new PreferenceStore(getContext());
                    sharedPrefs.putBoolean("trickle_start", true);
                }
            }
            // trickle charging battery 100%
            else if (batteryLevel == 100) {
                final PreferenceStore sharedPrefs = new PreferenceStore(getContext());
                final boolean trickleStarted = sharedPrefs.getBoolean("trickle_start");
                // A one-element array lets the anonymous Runnable change the count. It tracks
                // elapsed milliseconds in steps of 60000.
                final int[] counterCheck = {0};

                if (charging) {
                    // A countdown that already runs is left to finish.
                    if (trickleStarted && timer == null) {
                        startTrickleChargeAnimation();
                        waveView3.setVisibility(View.VISIBLE);
                        startWaveAnimation(waveView3);

                        circleCharge1Overlay.setColorFilter(getResources().getColor(R.color.blue_main));
                        circleCharge2Overlay.setColorFilter(getResources().getColor(R.color.blue_main));
                        // This local Handler is created on the thread that runs onReceive, which
                        // is the main thread by default for a registered receiver. Timer ticks run
                        // on the Timer's own thread and post here so the views are touched on the
                        // main thread.
                        final Handler handler = new Handler();
                        remainingMinutes = 10;
                        timer = new Timer();
                        TimerTask doAsynchronousTask = new TimerTask() {
                            @Override
                            public void run() {
                                handler.post(new Runnable() {
                                    public void run() {
                                        try {

                                            // Ticks one to ten show 10m down to 01m, and tick ten
                                            // raises the count to 600000. Tick eleven, eleven
                                            // minutes after the start, runs the finish branch.
                                            if (counterCheck[0] != 600000) {

                                                counterCheck[0] += 60000;

                                                String minutesText = String.valueOf(remainingMinutes);
                                                // Pads to two digits, so 9 becomes "09".
                                                if (minutesText.length() == 1) {
                                                    minutesText = "0" + minutesText;
                                                }
                                                // Writes the shared text that updateTimeLeft also
                                                // shows. At 100% updateTimeLeft computes nothing and
                                                // redisplays this value.
                                                AppLoader.remainingTime = "00h "
                                                        + minutesText + "m";
                                                timeLeft1.setText(AppLoader.remainingTime);
                                                TypefaceHelper.applyMixedFont(getContext(), timeLeft1);
                                                remainingMinutes--;
                                            } else {
                                                finishChargeAnimations();
                                                timeLeftLabel.setVisibility(View.INVISIBLE);
                                                timeLeft1.setVisibility(View.INVISIBLE);
                                                timeLeft3.setVisibility(View.VISIBLE);
                                                // Clearing trickle_start sends the next 100%
                                                // broadcast to the finished branch. Setting timer to
                                                // null makes the guard above pass again.
                                                if (timer != null) {
                                                    sharedPrefs.putBoolean("trickle_start", false);
                                                    timer.cancel();
                                                    timer = null;
                                                }

                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                            }
                        };
                        // The first tick comes one minute after scheduling, and later ticks follow
                        // every minute.
                        timer.schedule(doAsynchronousTask, 60000, 60000); // every minute
                    } else if (!trickleStarted) {
                        // This runs when the flag is not set. If the flag is set and a timer
                        // already exists, neither branch runs and the countdown goes on.
                        finishChargeAnimations();
                        timeLeftLabel.setVisibility(View.INVISIBLE);
                        timeLeft1.setVisibility(View.INVISIBLE);
                        timeLeft3.setVisibility(View.VISIBLE);


                    }
                }
            } else {
                timeLeftLabel.setVisibility(View.VISIBLE);
                timeLeft1.setVisibility(View.VISIBLE);
                timeLeft3.setVisibility(View.INVISIBLE);
            }
        } else {
            // When not charging, every stage indicator is undone.
            resetChargeUi();

        }
    }

    /**
     * Each call makes a new WaveAnimator and stores it in waveAnimator, so the field holds only
     * the most recent one. The stage methods call this on every broadcast in their band.
     */
    public void startWaveAnimation(WaveView waveView) {
        waveView.setShapeType(WaveView.ShapeType.CIRCLE);
        waveView.setWaveColor(Color.parseColor("#3CABEF"), Color.parseColor("#8D1D9A"));

        waveAnimator = new WaveAnimator(waveView);
        waveAnimator.startWave();
    }

    /**
     * Writes an "HHh MMm" estimate into AppLoader.remainingTime and shows it. At 100% while
     * charging nothing is computed, so the stored text is shown again. Any exception is logged and
     * the previous text stays.
     */
    public void updateTimeLeft(Boolean charging, int batteryPercentage) {
        String[] str = null;
        try {


            // The charging parameter hides the field of the same name. The receiver passes the
            // field's value.
            if (charging) {


                // Charging estimate: 1.5 minutes for each missing percent. For example, 40% gives
                // 60 × 1.5 = 90, and the branch below turns that into "01h 30m".
                if (batteryPercentage <= 99) {
                    // multiply with （100-batterypercentage）

                    double time = (100 - batteryPercentage) * 1.5;

                    // "%.0f" rounds half up, so 63% gives 37 × 1.5 = 55.5, formatted as "56".
                    String time2 = String.format(Locale.US, "%.0f", time);
                    int total = Integer.parseInt(time2);
                    int remainingMinutes = 0;

                    if (total >= 60) {// check if time greater that 60 then show in hours

                        String hour = String.valueOf(total / 60);

                        remainingMinutes = total % 60;


                        // An exact hour, such as 120 minutes at 20%, gives "02h 00m".
                        String min =String.valueOf(remainingMinutes);

                        if(hour.length() == 1){
                            hour = "0" + hour;
                        }

                        if(min.length() == 1){
                            min = "0" + min;
                        }
                        AppLoader.remainingTime = hour + "h " + min + "m";

                    } else {

                        // Only estimates under 60 minutes get here. Estimates of 50 or less get
                        // ten minutes added, so 70% goes from 45 to "00h 55m" and 99% goes from 2
                        // to "00h 12m". Values from 51 to 59 are kept as they are.
                        if (Integer.valueOf(time2) <= 50) {
                            int check = Integer.valueOf(time2) + 10;
                            time2 = String.valueOf(check);
                        }

                        // The hour is fixed at "00" in this branch, so its padding check never
                        // changes it.
                        String hour = "00";
                        String min = time2;


                        if(hour.length() == 1){
                            hour = "0" + hour;
                        }

                        if(min.length() == 1){
                            min = "0" + min;
                        }
                        AppLoader.remainingTime = hour + "h " + min + "m";

                    }
                }
            } else if (!charging) {
                // Discharging estimate in minutes. The base is 14 minutes per percent, so 50%
                // gives 700. Lower bands replace the base: 12% gives 84, 18% gives 118.8, 8% gives
                // 30.4 and 5% gives 15.
                double total = batteryPercentage * 14;

                if (batteryPercentage <= 15 && batteryPercentage > 10) {


                    total = batteryPercentage * 7;

                } else if (batteryPercentage <= 20 && batteryPercentage > 15) {


                    total = batteryPercentage * 6.6;

                } else if (batteryPercentage <= 10 && batteryPercentage > 5) {


                    total = batteryPercentage * 3.8;

                } else if (batteryPercentage <= 5) {
                    total = batteryPercentage * 3;

                }

                // Automatic brightness adds time in every band.
                if (SystemServices.getBrightnessMode(getContext()) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                    if (batteryPercentage <= 10 && batteryPercentage > 5) {
                        total = total + 2.5;
                    } else if (batteryPercentage <= 5) {
                        total = total + 10;

                    } else if (batteryPercentage <= 20 && batteryPercentage > 10) {
                        total = total + 50;
                    } else {
                        total = total + 90;
                    }
                }

                // The adjustments that follow each use the same four bands: 6–10, 5 and below,
                // 11–20, and above 20. This block subtracts when SystemServices.enableWifi returns
                // true. At 50% it takes off 50.
                if (SystemServices.enableWifi(getContext())) {
                    if (batteryPercentage <= 10 && batteryPercentage > 5) {
                        total = total - 3.5;
                    } else if (batteryPercentage <= 5) {
                        total = total - .5;
                    } else if (batteryPercentage <= 20 && batteryPercentage > 10) {
                        total = total - 4;
                    } else {
                        total = total - 50;
                    }
                }


                // An enabled Bluetooth adapter subtracts time, 30 minutes above 20%.
                if (SystemServices.getBluetoothAdapter().isEnabled()) {
                    if (batteryPercentage <= 10 && batteryPercentage > 5) {
                        total = total - 2.5;
                    } else if (batteryPercentage <= 5) {
                        total = total - .5;
                    } else if (batteryPercentage <= 20 && batteryPercentage > 10) {
                        total = total - 10;
                    } else {
                        total = total - 30;
                    }
                }

                // An enabled GPS provider subtracts time, 107 minutes above 20%.
                if (SystemServices.getLocationManager(getContext()).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    if (batteryPercentage <= 10 && batteryPercentage > 5) {
                        total = total - 3.5;
                    } else if (batteryPercentage <= 5) {
                        total = total - .5;
                    } else if (batteryPercentage <= 20 && batteryPercentage > 10) {
                        total = total - 22;
                    } else {
                        total = total - 107;
                    }
                }

                // This block has no case for 5% and below, so mobile data changes nothing at those
                // levels.
                if (SystemServices.isMobileDataEnabled(getContext())) {
                    if (batteryPercentage <= 10 && batteryPercentage > 5) {
                        total = total - 2.5;
                    } else if (batteryPercentage > 5) {
                        if (batteryPercentage <= 20 && batteryPercentage > 10) {
                            total = total - 32;
                        } else {
                            total = total - 90;
                        }
                    }
                }

                // Airplane mode subtracts time at 20% and below, but adds 150 minutes above 20%.
                if (SystemServices.isAirplaneModeOn(getContext())) {
                    if (batteryPercentage <= 10 && batteryPercentage > 5) {
                        total = total - 2.5;
                    } else if (batteryPercentage <= 5) {
                        total = total - .5;
                    } else if (batteryPercentage <= 20 && batteryPercentage > 10) {
                        total = total - 4;
                    } else {
                        total = total + 150;
                    }
                }


                // Normal ringer mode subtracts time, 37 minutes above 20%.
                if (SystemServices.getAudioManager(getContext()).getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                    if (batteryPercentage <= 10 && batteryPercentage > 5) {
                        total = total - 2;
                    } else if (batteryPercentage <= 5) {
                        total = total - .5;
                    } else if (batteryPercentage <= 20 && batteryPercentage > 10) {
                        total = total - 12;
                    } else {
                        total = total - 37;
                    }
                }
                // These counter deductions apply only from 10% up. At 20% and above, counterThree
                // and counterTwo are both subtracted. From 10% to 19%, counterOne is subtracted
                // twice. Below 10%, neither applies.
                if (batteryPercentage >= 20) {
                    total = total - SystemServices.counterThree - SystemServices.counterTwo;
                }
                if (batteryPercentage >= 10 && batteryPercentage < 20) {
                    total = total - 2 * SystemServices.counterOne;
                }

                // Converts to hours with two decimals, so 700 minutes gives "11.67". The parts
                // returned by splitPair are then read as hours and hundredths of an hour, which
                // are turned into minutes. An estimate below zero counts as zero.
                String time = String.format(Locale.US, "%.2f", Math.max(total, 0) / 60);

                str = SystemServices.splitPair(time);
                String remainingHour = null;
                String remainingMinutesText = null;
                int remainingMinutesInt = 0;
                try {

                    // For "11.67" the hundredths 67 times 0.6 give 40.2, which rounds to 40,
                    // producing "11h 40m". A result with only one part gets "00" as its minutes.
                    if (str.length > 1) {
                        remainingHour = str[0];
                        remainingMinutesInt = Math.round(Integer.parseInt(str[1]) * 0.6f);
                        remainingMinutesText = String.valueOf(remainingMinutesInt);

                    } else {

                        remainingHour = str[0];
                        remainingMinutesText = "00";

                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // If the hour text cannot be parsed, the outer catch logs the error, and timeLeft1
                // keeps its previous text.
                int remainingHourInt = Integer.parseInt(remainingHour);


                String remainingHourFinal = "";
                String remainingMinFinal = "";
                int remainingMin = 0;

                // A minutes part of 60 or more would be carried into the hours; the minutes turned
                // from hundredths above stay below 60.
                if (remainingMinutesInt >= 60 && remainingMinutesInt != 0) {
                    try {

                        remainingMin = remainingMinutesInt % 60;

                        int carriedHours = remainingMinutesInt / 60;


                        int finalCountedHour = 0;
                        finalCountedHour = remainingHourInt + carriedHours;

                        if (finalCountedHour < 0) {
                            remainingHourFinal = String.valueOf(finalCountedHour);
                            Log.e("RemainingHours", String.valueOf(finalCountedHour));
                        } else {
                            remainingHourFinal = String.valueOf(finalCountedHour);
                            Log.e("RemainingHours", String.valueOf(finalCountedHour));
                        }
                        if (remainingMin > 0) {
                            remainingMinFinal = String.valueOf(remainingMin);
                            Log.e("RemainingMin", String.valueOf(remainingMin));
                        } else {
                            remainingMinFinal = String.valueOf(remainingMin);
                            Log.e("RemainingMin", String.valueOf(remainingMin));
                        }


                        if(remainingHourFinal.length() == 1){
                            remainingHourFinal = "0" + remainingHourFinal;
                        }

                        if(remainingMinFinal.length() == 1){
                            remainingMinFinal = "0" + remainingMinFinal;
                        }

                        AppLoader.remainingTime = remainingHourFinal + "h " + remainingMinFinal + "m";

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    // Both parts are padded to two digits. For example, "9.50" gives hour "9" and
                    // 50 × 0.6 = 30 minutes, shown as "09h 30m".
                    if(remainingHour.length() == 1){
                        remainingHour = "0" + remainingHour;
                    }

                    if(remainingMinutesText.length() == 1){
                        remainingMinutesText = "0" + remainingMinutesText;
                    }
                    AppLoader.remainingTime = remainingHour + "h " + remainingMinutesText + "m";
                }

            }
            // Runs for both charging and discharging. At 100% while charging, this shows whatever
            // AppLoader.remainingTime already holds.
            timeLeft1.setText(AppLoader.remainingTime);
            TypefaceHelper.applyMixedFont(getContext(), timeLeft1);

        } catch (Exception e) {
            Log.e("time left exception", String.valueOf(e));
        }
    }

    /**
     * Undoes every stage indicator: restores the plain labels, stops and hides the circles,
     * removes the overlay tints and shows the time left again.
     */
    void resetChargeUi() {
        Animation fullChargeAnim = AnimationUtils.loadAnimation(getContext(),
                R.anim.rotate_around_center_point);

        fastText.setText("Fast Charge");
        fullText.setText("Full Charge");
        trickleText.setText("Trickle Charge");
        circleCharge1.clearAnimation();
        circleCharge2.clearAnimation();
        circleCharge3.clearAnimation();
        circleCharge3.setVisibility(View.INVISIBLE);
        circleCharge1.setVisibility(View.INVISIBLE);
        circleCharge2.setVisibility(View.INVISIBLE);


        // Passing null removes the blue_main tint set by the stage methods.
        circleCharge1Overlay.setColorFilter(null);
        circleCharge2Overlay.setColorFilter(null);
        circleCharge3Overlay.setColorFilter(null);
        timeLeftLabel.setVisibility(View.VISIBLE);
        timeLeft1.setVisibility(View.VISIBLE);
        timeLeft3.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must stay paired with the unregister in onPause(). unregisterReceiver throws for a receiver
        // that is not registered.
        getContext().registerReceiver(batteryReceiver, batteryFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, no broadcasts arrive and the views stay as they are. A running trickle
        // Timer keeps ticking until onDestroy.
        getContext().unregisterReceiver(batteryReceiver);
    }

    // stop a trickle countdown that is still running
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the countdown but leaves trickle_start set. A later instance whose first 100%
        // broadcast finds the flag set starts a fresh ten-minute countdown.
        if (timer != null) {
            timer.cancel();
        }
    }


}
