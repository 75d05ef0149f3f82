/*
 * Edits one battery-saving mode and stores it through PreferenceStore: a name list under
 * "custom_mode_main" and, for each mode, a seven-entry string list keyed by the mode's name.
 * onCreate reads the intent extras. For "add" it keeps the field defaults; otherwise it loads the
 * stored list and copies it into the text views, switches and setting fields. The two dialogs and
 * five switch listeners then rewrite those fields as the user picks values. confirmMode, run from
 * the fix button, checks the name and writes the fields back before finishing, and the brightness
 * dialog also previews its value on this window.
 */
package com.belnevio.batterysaver.mode;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.batterysaver.util.BannerHelper;
import com.belnevio.batterysaver.util.PreferenceStore;

import java.util.ArrayList;

import samsung.com.mobilenice.batterysaver.R;

public class Mode_Edit extends AppCompatActivity {
    /**
     * Stored brightness: a percentage from 0 to 100 as text, or "auto". An added mode keeps "30"
     * if the brightness dialog is never confirmed.
     */
    String brightnessSetting = "30";
    int position;
    /**
     * Stored timeout code. "15" and "30" are seconds, while "1_1", "2_1", "10_1" and "30_1" go
     * with the 1, 2, 10 and 30 minute labels in showTimeoutDialog.
     */
    String timeoutSetting = "15";
    EditText modeNameEdit;
    Button fixButton;
    ImageView clearButton;
    String brightnessTemp, brightnessValue = "";
    WindowManager.LayoutParams brightnessParams;
    /**
     * setting1 to setting5 hold "on" or "off" and follow setting1Switch to setting5Switch through
     * their listeners. They fill entries 2 to 6 of the stored list.
     */
    String setting1 = "off";
    String setting2 = "off";
    String setting3 = "off";
    String setting4 = "off";
    String setting5 = "off";
    SwitchCompat setting1Switch, setting2Switch, setting3Switch, setting4Switch, setting5Switch;
    public ArrayList<String> modeNames;
    RelativeLayout brightnessLayout, timeoutLayout;
    /**
     * "add" creates a new mode; any other value edits the mode named modeTitle.
     */
    String action = "";
    /**
     * modeName tracks the name field's text through the watcher and is the key that settings are
     * saved under. modeTitle is the name the screen was opened with and does not change.
     */
    String modeName, modeTitle = "";
    Toolbar toolbar;

    TextView brightnessText, timeoutText;

    /**
     * Returns the stored list for a mode name. onCreate reads indexes 0 to 6 from it, so a stored
     * mode must have all seven entries.
     */
    ArrayList<String> loadModeSettings(String key) {
        return new PreferenceStore(this).getStringList(key);
    }

    /**
     * Writes the seven values in the order onCreate reads them back: brightness, timeout, then
     * setting1 to setting5 at indexes 2 to 6. The returned list is read back from the store after
     * the write.
     */
    ArrayList<String> saveModeSettings(String str, String brightnessSetting, String timeoutSetting, String setting1, String setting2, String setting3, String setting4, String setting5) {
        PreferenceStore preferenceStore = new PreferenceStore(this);
        ArrayList<String> settingList = new ArrayList<>();
        settingList.add(brightnessSetting);
        settingList.add(timeoutSetting);
        settingList.add(setting1);
        settingList.add(setting2);
        settingList.add(setting3);
        settingList.add(setting4);
        settingList.add(setting5);
        preferenceStore.putStringList(str, settingList);
        return preferenceStore.getStringList(str);
    }

    /**
     * Shows a seek bar and an Auto switch. The bar starts at 30 whatever value is stored. Moving
     * it previews brightness live, while Ok only records the choice in brightnessText and
     * brightnessSetting, which confirmMode writes later.
     */
    void showBrightnessDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Brightness");
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(30, 30, 30, 30);
        TextView autoTxt = new TextView(context);
        final SwitchCompat autoSwitch = new SwitchCompat(context);
        autoTxt.setText("Auto");
        autoTxt.setPadding(50, 50, 50, 50);
        final SeekBar brightnessSeeker = new SeekBar(context);
        // Saved before any preview so that Cancel can restore it. A window that follows the system
        // setting reports -1 here, and writing -1 back returns it to that state.
        final float shownBrightness = getWindow().getAttributes().screenBrightness;
        // A SeekBar's default range is 0 to 100, so progress maps straight to a percentage.
        brightnessSeeker.setProgress(30);
        brightnessSeeker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brightnessValue = String.valueOf(progress);
                brightnessTemp = String.valueOf(progress);
                brightnessParams = getWindow().getAttributes();
                // Previews brightness on this activity's window only. The window range is 0..1, so
                // progress 30 gives 30 / 100 = 0.3.
                brightnessParams.screenBrightness = ((float) progress) / 100.0f;
                getWindow().setAttributes(brightnessParams);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The Auto switch enables or disables the seeker; Ok stores "auto" while it is on.
        autoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    brightnessSeeker.setEnabled(false);
                } else {
                    brightnessSeeker.setEnabled(true);
                }
            }
        });
        LinearLayout switchlayout = new LinearLayout(context);
        switchlayout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(layoutParams);
        layout.addView(brightnessSeeker);
        switchlayout.addView(autoTxt);
        switchlayout.addView(autoSwitch);
        layout.addView(switchlayout);
        builder.setView(layout);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // For example, progress 45 with Auto off shows "45%" and stores "45". With Auto on
                // it shows "Auto" and stores "auto" whatever the bar says. Ok leaves the preview
                // brightness on the window.
                brightnessText.setText(autoSwitch.isChecked() ? "Auto" : brightnessSeeker.getProgress() + "%");
                brightnessSetting = autoSwitch.isChecked() ? "auto" : String.valueOf(brightnessSeeker.getProgress());
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancel takes back the preview.
                brightnessParams = getWindow().getAttributes();
                brightnessParams.screenBrightness = shownBrightness;
                getWindow().setAttributes(brightnessParams);
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Checks typedName against the stored names but appends modeCode. In the "add" path
     * confirmMode passes the field text for typedName and modeName for modeCode, which the watcher
     * keeps equal to that text, so the checked name is the one stored. Returns true once the list
     * is written.
     */
    boolean addCustomMode(String modeCode, String typedName) {
        PreferenceStore preferenceStore = new PreferenceStore(this);
        // The list keeps names in the order they were added; a new name goes at the end.
        modeNames = preferenceStore.getStringList("custom_mode_main");
        // A taken name, My mode's too, only shows a toast and returns false, so confirmMode saves
        // nothing and the screen stays open.
        if (modeNames.contains(typedName) || typedName.equals("My mode")) {
            Toast.makeText(getApplicationContext(), typedName + ": Already Exist", Toast.LENGTH_LONG).show();
            return false;
        } else if (modeNames.size() == 0) {
            modeNames.add(modeCode);
            preferenceStore.putStringList("custom_mode_main", modeNames);
        } else {
            modeNames.add(modeCode);
            preferenceStore.putStringList("custom_mode_main", modeNames);
        }
        return true;
    }

    /**
     * Builds and stores the same seven-entry layout as saveModeSettings, keyed by the new mode's
     * name.
     */
    ArrayList<String> saveNewModeSettings(String modeCode, String brightness, String timeout, String setting1, String setting2, String setting3, String setting4, String setting5) {
        PreferenceStore preferenceStore = new PreferenceStore(this);
        ArrayList<String> settingList = new ArrayList<>();
        settingList.add(brightness);
        settingList.add(timeout);
        settingList.add(setting1);
        settingList.add(setting2);
        settingList.add(setting3);
        settingList.add(setting4);
        settingList.add(setting5);
        preferenceStore.putStringList(modeCode, settingList);
        return preferenceStore.getStringList(modeCode);
    }

    /**
     * Each pick sets the label in timeoutText and the code in timeoutSetting, then closes the
     * list. For example, "10 mins" at index 4 stores "10_1". Nothing reaches the store until
     * confirmMode.
     */
    void showTimeoutDialog(Context context) {
        // The label order must match the case indexes in the switch below.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{"15 secs", "30 secs", "1 min", "2 mins", "10 mins", "30 mins"});
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Screen Timeout");
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        timeoutText.setText("15 secs");
                        timeoutSetting = "15";
                        dialog.cancel();
                        return;
                    case 1:
                        timeoutText.setText("30 secs");
                        timeoutSetting = "30";
                        dialog.cancel();
                        return;
                    case 2:
                        timeoutText.setText("1 min");
                        timeoutSetting = "1_1";
                        dialog.cancel();
                        return;
                    case 3:
                        timeoutText.setText("2 mins");
                        timeoutSetting = "2_1";
                        dialog.cancel();
                        return;
                    case 4:
                        timeoutText.setText("10 mins");
                        timeoutSetting = "10_1";
                        dialog.cancel();
                        return;
                    case 5:
                        timeoutText.setText("30 mins");
                        timeoutSetting = "30_1";
                        dialog.cancel();
                        return;
                    default:
                        return;
                }
            }
        });
        builder.create().show();
    }

    /**
     * An empty or taken name is rejected before anything is written. "add" registers the name and
     * then saves its settings. Any other action saves the settings under modeName, which follows
     * the text field; a renamed mode takes the new name in its place in the list.
     */
    public void confirmMode() {
        String modeCodeStr = modeNameEdit.getText().toString();
        // An empty name hides the clear button and flags the field, and nothing is saved.
        if (TextUtils.isEmpty(modeCodeStr)) {
            clearButton.setVisibility(View.GONE);
            modeNameEdit.setError("Mode name is empty");
            Toast.makeText(this, "Mode name is empty", Toast.LENGTH_SHORT).show();
            return;
        } else if (action.equals("add")) {
            if (!addCustomMode(modeName, modeCodeStr)) {
                return;
            }
            saveNewModeSettings(modeName, brightnessSetting, timeoutSetting, setting1, setting2, setting3, setting4, setting5);
            finish();
            return;
        } else {
            PreferenceStore preferenceStore = new PreferenceStore(this);
            modeNames = preferenceStore.getStringList("custom_mode_main");
            // The name list changes only when the name was edited and the old title is in the
            // list. The new name then takes the old one's index, so ["Work","Night"] with "Night"
            // renamed to "Sleep" becomes ["Work","Sleep"]. If the title is not listed, only the
            // settings are saved.
            if (!modeName.equals(modeTitle) && modeNames.contains(modeTitle)) {
                // This is the same uniqueness rule as addCustomMode. On a clash nothing is written
                // and the screen stays open.
                if (modeNames.contains(modeName) || modeName.equals("My mode")) {
                    Toast.makeText(getApplicationContext(), modeName + ": Already Exist", Toast.LENGTH_LONG).show();
                    return;
                }
                modeNames.set(modeNames.indexOf(modeTitle), modeName);
                preferenceStore.putStringList("custom_mode_main", modeNames);
            }
            // Settings go under the current name. This method writes nothing under the old title's
            // key.
            saveModeSettings(modeName, brightnessSetting, timeoutSetting, setting1, setting2, setting3, setting4, setting5);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode_edit);

        LinearLayout mainLayout = (LinearLayout)findViewById(R.id.layout);
        BannerHelper.showBanner(this, true, mainLayout);


        // Cleared before the extras are read. For "add" it stays empty until the user types, and
        // confirmMode then rejects an empty field first.
        modeName = "";
        brightnessTemp = "";
        toolbar = (Toolbar) findViewById(R.id.mode_edit_toolbar);
        modeNameEdit = (EditText) findViewById(R.id.edit_mode_edittxt);
        fixButton = (Button) findViewById(R.id.edit_mode_fix_btn);
        clearButton = (ImageView) findViewById(R.id.edit_mode_edittxt_clear);
        setting1Switch = (SwitchCompat) findViewById(R.id.mode_edit_switch);
        setting2Switch = (SwitchCompat) findViewById(R.id.mode_edit_switch1);
        setting3Switch = (SwitchCompat) findViewById(R.id.mode_edit_switch2);
        setting4Switch = (SwitchCompat) findViewById(R.id.mode_edit_switch3);
        setting5Switch = (SwitchCompat) findViewById(R.id.mode_edit_switch4);
        brightnessText = (TextView) findViewById(R.id.edit_mode_brighttxt);
        timeoutText = (TextView) findViewById(R.id.edit_mode_timeouttxt);
        brightnessLayout = (RelativeLayout) findViewById(R.id.edit_mode_brightLay);
        timeoutLayout = (RelativeLayout) findViewById(R.id.edit_mode_timeoutLay);
        // Hidden at start; the text watcher shows it once the field has text.
        clearButton.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        modeNames = new ArrayList<>();
        fixButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmMode();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field makes the watcher hide the button and set modeName to "".
                modeNameEdit.setText("");
                modeNameEdit.setHint("");
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without saving; only confirmMode writes to the store.
                finish();
            }
        });
        brightnessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBrightnessDialog(Mode_Edit.this);
            }
        });
        timeoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeoutDialog(Mode_Edit.this);
            }
        });
        // Each switch listener copies its state into the matching string. setChecked during
        // loading also fires these listeners whenever the state changes.
        setting1Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setting1 = "on";
                } else {
                    setting1 = "off";
                }
            }
        });
        setting2Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setting2 = "on";
                } else {
                    setting2 = "off";
                }
            }
        });
        setting3Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setting3 = "on";
                } else {
                    setting3 = "off";
                }
            }
        });
        setting4Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setting4 = "on";
                } else {
                    setting4 = "off";
                }
            }
        });
        setting5Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setting5 = "on";
                } else {
                    setting5 = "off";
                }
            }
        });
        modeNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // modeName is read back from the field on every edit, so confirmMode always uses
                // the current text.
                modeName = "";
                modeName = modeNameEdit.getText().toString();
            }
        });
        // The intent must carry a "msg" string, because action.equals is called on it. For edits,
        // "title" must name a stored mode, and "pos" is only compared with 3.
        Bundle bundle = getIntent().getExtras();
        action = bundle.getString("msg");
        modeTitle = bundle.getString("title");
        position = bundle.getInt("pos");
        if (action.equals("add")) {
            toolbar.setTitle("Add mode");
            // A new mode skips loading and keeps the field defaults: brightness "30", timeout "15"
            // and every switch "off".
            return;
        }
        modeName = modeTitle;
        // setText fires the watcher, which sets modeName to the same text and shows the clear
        // button.
        modeNameEdit.setText(modeName);
        // Position 3 locks the name field. This runs after setText, because the watcher has just
        // made the clear button visible. INVISIBLE keeps the button's space in the layout.
        if (position == 3) {
            modeNameEdit.setEnabled(false);
            clearButton.setVisibility(View.INVISIBLE);
        }
        // Loads by the original name; indexes 0 to 6 follow the order saveModeSettings writes.
        ArrayList<String> modeSettingList = loadModeSettings(modeName);
        // "auto" is shown as Auto. Any other value is taken as a percentage, so "45" shows "45%".
        if (modeSettingList.get(0).equals("auto")) {
            brightnessText.setText("Auto");
            brightnessSetting = "auto";
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(modeSettingList.get(0));
            sb.append("%");
            brightnessText.setText(sb.toString());
            brightnessSetting = modeSettingList.get(0);
        }
        // Minute codes map to their labels. Any other value is shown as seconds with "secs"
        // appended directly, so "30" shows "30secs", and the code is kept unchanged.
        if (modeSettingList.get(1).equals("1_1")) {
            timeoutText.setText("1 min");
            timeoutSetting = "1_1";
        } else if (modeSettingList.get(1).equals("2_1")) {
            timeoutText.setText("2 min");
            timeoutSetting = "2_1";
        } else if (modeSettingList.get(1).equals("10_1")) {
            timeoutText.setText("10 min");
            timeoutSetting = "10_1";
        } else if (modeSettingList.get(1).equals("30_1")) {
            timeoutText.setText("30 min");
            timeoutSetting = "30_1";
        } else {
            StringBuilder sb2 = new StringBuilder();
            sb2.append(modeSettingList.get(1));
            sb2.append("secs");
            timeoutText.setText(sb2.toString());
            timeoutSetting = modeSettingList.get(1);
        }
        // Each of entries 2 to 6 is "on" or anything else, which counts as off. Both setChecked
        // and the field assignment run, so switch and string stay in step even when the switch
        // state does not change.
        if (modeSettingList.get(2).equals("on")) {
            setting1Switch.setChecked(true);
            setting1 = "on";
        } else {
            setting1Switch.setChecked(false);
            setting1 = "off";
        }
        if (modeSettingList.get(3).equals("on")) {
            setting2Switch.setChecked(true);
            setting2 = "on";
        } else {
            setting2Switch.setChecked(false);
            setting2 = "off";
        }
        if (modeSettingList.get(4).equals("on")) {
            setting3Switch.setChecked(true);
            setting3 = "on";
        } else {
            setting3Switch.setChecked(false);
            setting3 = "off";
        }
        if (modeSettingList.get(5).equals("on")) {
            setting4Switch.setChecked(true);
            setting4 = "on";
        } else {
            setting4Switch.setChecked(false);
            setting4 = "off";
        }
        if (modeSettingList.get(6).equals("on")) {
            setting5Switch.setChecked(true);
            setting5 = "on";
            return;
        }
        setting5Switch.setChecked(false);
        setting5 = "off";
    }
}
