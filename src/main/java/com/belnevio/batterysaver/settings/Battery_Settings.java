/*
 * A settings screen with four switches backed by PreferenceStore flags, plus rows for feedback,
 * rating and sharing. onCreate registers this activity as the listener on each switch before
 * restoring its stored state, so setting a switch to its initial state already runs
 * onCheckedChanged. That callback writes the flag. For the notification and smart charging
 * switches it also starts or stops the matching services. onClick builds implicit intents for an
 * email, the store page and a share chooser.
 */
package com.belnevio.batterysaver.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belnevio.batterysaver.charge.Overlay_Charging;
import com.belnevio.batterysaver.util.BannerHelper;
import com.belnevio.batterysaver.service.LockScreenService;
import com.belnevio.batterysaver.service.NotificationService;
import com.belnevio.batterysaver.util.PreferenceStore;

import samsung.com.mobilenice.batterysaver.R;

public class Battery_Settings extends AppCompatActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

    SwitchCompat notificationSwitch;
    SwitchCompat smartChargingSwitch;
    SwitchCompat batteryAlertSwitch;
    SwitchCompat fahrenheitSwitch;
    RelativeLayout shareLayout;
    RelativeLayout feedbackLayout;
    RelativeLayout rateLayout;
    Toolbar toolbar;
    /**
     * Read from Build only when the feedback row is tapped, and used to tag the email subject.
     */
    private String osVersion;
    private String deviceModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_settings);

        LinearLayout bannerLayout = (LinearLayout) findViewById(R.id.layout);
        BannerHelper.showBanner(this,true,bannerLayout);

        // The stored keys match these ids, except smart charging: its id is setting_switch2 but
        // its key is 'smartswitch'.
        notificationSwitch = (SwitchCompat) findViewById(R.id.setting_switch);
        batteryAlertSwitch = (SwitchCompat) findViewById(R.id.setting_switch1);
        smartChargingSwitch = (SwitchCompat) findViewById(R.id.setting_switch2);
        fahrenheitSwitch = (SwitchCompat) findViewById(R.id.setting_switch3);

        toolbar = (Toolbar) findViewById(R.id.battery_setting_toolbar);
        feedbackLayout = (RelativeLayout) findViewById(R.id.noti_lay5);
        rateLayout = (RelativeLayout) findViewById(R.id.noti_lay6);
        shareLayout = (RelativeLayout) findViewById(R.id.noti_lay7);
        feedbackLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The listeners are set before the switches are restored below. setChecked calls the
        // listener only when the state changes. A flag stored as true therefore replays the on
        // branch of onCheckedChanged, starting NotificationService or Overlay_Charging again. A
        // false flag on an unchecked switch triggers nothing.
        notificationSwitch.setOnCheckedChangeListener(this);
        batteryAlertSwitch.setOnCheckedChangeListener(this);
        smartChargingSwitch.setOnCheckedChangeListener(this);
        fahrenheitSwitch.setOnCheckedChangeListener(this);

        PreferenceStore preferenceStore = new PreferenceStore(this);
        if (preferenceStore.getBoolean("setting_switch")) {
         notificationSwitch.setChecked(true);
        }else{
            notificationSwitch.setChecked(false);
        }
        if (preferenceStore.getBoolean("setting_switch1")) {
         batteryAlertSwitch.setChecked(true);

        }else{
            batteryAlertSwitch.setChecked(false);

        }
        // Only 'smartswitch' is restored here. The 'smartswitch1' flag read in onCheckedChanged is
        // not written on this screen.
        if (preferenceStore.getBoolean("smartswitch")) {
         smartChargingSwitch.setChecked(true);
        }else{
            smartChargingSwitch.setChecked(false);
        }
        if (preferenceStore.getBoolean("setting_switch3")) {
         fahrenheitSwitch.setChecked(true);
        }else{
            fahrenheitSwitch.setChecked(false);

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A new PreferenceStore is made for each change. In every case the flag is written before
        // any service is started or stopped.
        PreferenceStore preferenceStore = new PreferenceStore(this);
        if (isChecked) {
            // Only the four switches register this listener, so any other id matches no case and
            // nothing happens.
            switch (buttonView.getId()) {
                case R.id.setting_switch:
                    preferenceStore.putBoolean("setting_switch", true);
                        // Only the notification and smart charging switches drive services. The
                        // alert and Fahrenheit switches just store their flag here.
                        startService(new Intent(this, NotificationService.class));
                    break;
                case R.id.setting_switch1:
                    preferenceStore.putBoolean("setting_switch1", true);
                    break;
                case R.id.setting_switch2:
                    preferenceStore.putBoolean("smartswitch", true);
                    // Turning the switch on stores true and then reads it back. When that read
                    // returns the stored true, the check below starts Overlay_Charging and stops
                    // LockScreenService.
                    boolean overlayActive = preferenceStore.getBoolean("smartswitch");
                    boolean lockActive = preferenceStore.getBoolean("smartswitch1");
                    // The charging overlay replaces the lock screen service
                    if (overlayActive) {
                        this.startService(new Intent(this, Overlay_Charging.class));
                        this.stopService(new Intent(this, LockScreenService.class));
                    }
                    break;
                case R.id.setting_switch3:
                    preferenceStore.putBoolean("setting_switch3", true);
                    break;
            }

        }else{
            switch (buttonView.getId()){
                // Turning notifications off clears the flag and stops NotificationService, the
                // reverse of the on branch.
                case R.id.setting_switch:

                    preferenceStore.putBoolean("setting_switch", false);
                    stopService(new Intent(this, NotificationService.class));
                    break;
                case R.id.setting_switch1:
                    preferenceStore.putBoolean("setting_switch1", false);
                    break;
                case R.id.setting_switch2:
                    preferenceStore.putBoolean("smartswitch",false);
                    // When the re-read flag is false, the 'smartswitch1' flag decides what
                    // happens. If it is true, LockScreenService starts and the overlay stops. If
                    // it is false, both services stop.
                    boolean overlayActive = preferenceStore.getBoolean("smartswitch");
                    boolean lockActive = preferenceStore.getBoolean("smartswitch1");
                    // Fall back to the lock screen service if it is still enabled
                    if (!overlayActive){
                        if (lockActive) {
                            this.startService(new Intent(this, LockScreenService.class));
                            this.stopService(new Intent(this, Overlay_Charging.class));
                        } else {
                            this.stopService(new Intent(this, LockScreenService.class));
                            this.stopService(new Intent(this, Overlay_Charging.class));
                        }
                    }
                    break;
                case R.id.setting_switch3:
                    preferenceStore.putBoolean("setting_switch3", false);
                    break;
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The feedback row opens an email composer with the device model and OS release in the
            // subject. For example, model 'M1' on release '9' gives a subject ending in '
            // [M1-9]', with two spaces because two literals are joined.
            case R.id.noti_lay5:
                try {
                    osVersion = android.os.Build.VERSION.RELEASE;
                    deviceModel = android.os.Build.MODEL;

                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    // The message/rfc822 type limits the choice to apps that handle email
                    // messages.
                    emailIntent.setType("message/rfc822");
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"feedback@support.example"});
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback - Battery Saver "+" [" + deviceModel+"-"+osVersion+"]");
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                    // startActivity throws ActivityNotFoundException when no app can handle the
                    // intent. The catch, which takes any Exception, turns that into a toast
                    // instead of a crash.
                    startActivity(emailIntent);
                }catch (Exception e){
                    Toast.makeText(getApplicationContext(), "lz PInstall app for email", Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.noti_lay6:
                // The rating row opens the store listing for this app's own package name, so the
                // link follows whatever package the build uses.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id="+this.getPackageName()));
                startActivity(intent);
                break;

            case R.id.noti_lay7:
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                // With this flag, if the task is later reset from the launcher, the share target
                // is cleared from the task and the user comes back to this app.
                share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

                // Add data to the intent, the receiving app will decide
                // what to do with it.
                share.putExtra(Intent.EXTRA_SUBJECT, "Battery Saver {Recommended For your Phone}");
                // The share text embeds the same store link as the rating row, built from
                // getPackageName().
                share.putExtra(Intent.EXTRA_TEXT, "Download Power Battery Saver and optimize battery usage. This really Works. Follow the Bellow link\n\n   https://play.google.com/store/apps/details?id=" +this.getPackageName());

                // createChooser shows the app picker every time, instead of letting a default app
                // take the share.
                startActivity(Intent.createChooser(share, "Share Via"));
                break;
        }
    }
}
