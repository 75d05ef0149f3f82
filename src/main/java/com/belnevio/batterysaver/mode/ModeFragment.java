/*
 * Shows the power modes as a list and applies a chosen mode by writing system settings: Wi-Fi,
 * Bluetooth, brightness, screen timeout, ringer mode, master sync and haptic feedback. Rows 0 to 2
 * are fixed presets. Row 3, "My mode", and any later custom rows read seven stored strings from
 * PreferenceStore, using the mode's title as the key. On Android M and later each apply first
 * needs the write-settings permission; without it the user is sent to the system page that grants
 * it. After an apply, the row index is written to "mode_selected" and the adapter is refreshed, so
 * its radio button moves to that row.
 */
package com.belnevio.batterysaver.mode;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belnevio.batterysaver.util.BannerHelper;
import com.belnevio.batterysaver.model.ModeItem;
import com.belnevio.batterysaver.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import samsung.com.mobilenice.batterysaver.R;

public class ModeFragment extends Fragment {

    /**
     * Set in onCreateView from the inflated view's context. The brightness and ringer setters and
     * the permission prompts read it.
     */
    Activity activity;
    RecyclerView recyclerView;

    ModeAdapter adapter;

    /**
     * The same list object the adapter holds. Indexes 0 to 3 are the built-in modes from
     * loadDefaultModes, and any later indexes are custom modes appended by loadCustomModes.
     */
    List<ModeItem> modes;

    int scrollThreshold = 4;

    /**
     * Shows the fixed Prolong values and applies them on Apply. The message text and the setter
     * calls are separate, so a changed value has to be edited in both places.
     */
    private void showProlongDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new
                ContextThemeWrapper(getContext(), R.style.CustomDialog));

        builder.setTitle("Prolong")
                .setMessage("Screen Brightness:5% \n" + "Screen Timeout:15 secs\n" + "Vibrate:Will be Off\n" + "Wi-Fi:Off\n" + "Bluetooth:Off\n" + "Sync:Off\n" + "Haptic Feedback:Will be Off\n")
                .setPositiveButton("Apply", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(getContext(), "Wait", Toast.LENGTH_SHORT).show();
                        // Passing false sets the ringer to normal ringing, not to silent.
                        setVibrate(false);
                        // 5% gives the system value (int)(0.05 × 255) = 12 and the window
                        // brightness 0.05.
                        setScreenBrightness(5, false);
                        setScreenTimeout(getContext(), 15);
                        setAutoSync(false);
                        setWifi(getContext(), false);
                        setHapticFeedback(getContext(), false);
                        setBluetooth(false);
                        Toast.makeText(getContext(), "Applied", Toast.LENGTH_SHORT).show();

                        // Index 0 is the Prolong row. The adapter reads this key during the rebind
                        // triggered on the next line, which moves the checked radio button.
                        new PreferenceStore(getContext()).putInt("mode_selected", 0);
                        adapter.notifyDataSetChanged();

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        AlertDialog dialog = builder.show();

    }

    /**
     * Same shape as the Prolong dialog, except that brightness is set to automatic and the timeout
     * to 30 seconds.
     */
    private void showGeneralDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("General")
                .setMessage("Screen Brightness:Auto \n" + "Screen Timeout:30 secs\n" + "Vibrate:Will be Off\n" + "Wi-Fi:Off\n" + "Bluetooth:Off\n" + "Sync:Off\n" + "Haptic Feedback:Will be Off\n")
                .setPositiveButton("Apply", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(getContext(), "Wait", Toast.LENGTH_SHORT).show();

                        setWifi(getContext(), false);
                        setBluetooth(false);
                        // With true, the 5 is ignored and only automatic brightness mode is
                        // written.
                        setScreenBrightness(5, true);
                        // 30 seconds becomes 30000 ms inside setScreenTimeout.
                        setScreenTimeout(getContext(), 30);
                        setVibrate(false);
                        setAutoSync(false);
                        setHapticFeedback(getContext(), false);
                        Toast.makeText(getContext(), "Applied", Toast.LENGTH_SHORT).show();

                        new PreferenceStore(getContext()).putInt("mode_selected", 1);
                        adapter.notifyDataSetChanged();


                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog dialog = builder.show();

    }

    /**
     * Same as Prolong except for brightness: 10% gives the system value (int)(0.10 × 255) = 25 and
     * the window brightness 0.1.
     */
    private void showSleepDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setTitle("Sleep")
                .setMessage("Screen Brightness:10% \n" + "Screen Timeout:15 secs\n" + "Vibrate:Will be Off\n" + "Wi-Fi:Off\n" + "Bluetooth:Off\n" + "Sync:Off\n" + "Haptic Feedback:Will be Off\n")
                .setPositiveButton("Apply", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(getContext(), "Wait", Toast.LENGTH_SHORT).show();

                        setWifi(getContext(), false);
                        setBluetooth(false);
                        setScreenBrightness(10, false);
                        setScreenTimeout(getContext(), 15);
                        setVibrate(false);
                        setAutoSync(false);
                        setHapticFeedback(getContext(), false);
                        Toast.makeText(getContext(), "Applied", Toast.LENGTH_SHORT).show();

                        // 2 is the index of the Sleep row in modes.
                        new PreferenceStore(getContext()).putInt("mode_selected", 2);
                        adapter.notifyDataSetChanged();


                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        AlertDialog dialog = builder.show();

    }

    /**
     * Order matters here. The click handler and the adapter choose behaviour by these indexes, and
     * onResume keeps exactly the first four entries.
     */
    private void loadDefaultModes() {
        modes = new ArrayList<>();
        modes.add(new ModeItem("Prolong", "Hold calls and message", R.drawable.smartphone1));
        modes.add(new ModeItem("General", "Enable calls and message", R.drawable.smartphone2));
        modes.add(new ModeItem("Sleep", "Hold clock,calls and message", R.drawable.mountains));
        // Its title "My mode" is also the preference key for its stored settings, which
        // onCreateView seeds.
        modes.add(new ModeItem("My mode", "Save the current settings", R.drawable.user_shape));

    }

    /**
     * Reads the list that saveMode stored under str, in the order brightness, timeout, vibrate,
     * Wi-Fi, Bluetooth, sync, haptic. It turns those values into readable text for the dialog and
     * applies them on Apply. The list must have at least seven entries, or the get calls below
     * throw.
     */
    private void showModeSettings(String str, final int position) {

        final ArrayList<String> mode_List = loadMode(str);

        String brightness_value;
        final String brightness_num;

        // The brightness slot holds either "auto" or a percentage string such as "30". For auto,
        // brightness_num stays empty and is never parsed, because Apply branches on
        // brightness_value first.
        if (mode_List.get(0).equals("auto")) {
            // Only the "Auto" check on Apply decides whether brightness_num is parsed, so the
            // empty string is never passed to parseInt.
            brightness_num = "";
            brightness_value = "Auto";
        } else {
            brightness_value = mode_List.get(0) + "%";
            brightness_num = mode_List.get(0);
        }


        // Stored timeout codes ending in "_1" are minute values
        String timeout_value;
        final String timeout_num;
        // Each minute code maps to seconds for setScreenTimeout. For example, "2_1" gives "120"
        // and is shown as "2 mins", and setScreenTimeout later writes 120000 ms.
        if (mode_List.get(1).equals("1_1")) {
            timeout_num = "60";
            timeout_value = "1 min";

        } else if (mode_List.get(1).equals("2_1")) {
            timeout_num = "120";
            timeout_value = "2 mins";
        } else if (mode_List.get(1).equals("10_1")) {
            timeout_num = "600";
            timeout_value = "10 mins";
        } else if (mode_List.get(1).equals("30_1")) {
            timeout_num = "1800";
            timeout_value = "30 mins";

        } else {
            // Any other string is taken as seconds already: "15" is shown as "15 secs" and applies
            // 15000 ms. A non-numeric value makes parseInt throw when Apply is tapped.
            timeout_num = mode_List.get(1);
            timeout_value = mode_List.get(1) + " secs";
        }

        // These indexes follow the order saveMode writes. Only the exact string "on" turns a
        // setting on; any other value turns it off.
        final String haptic = mode_List.get(6);
        final String sync = mode_List.get(5);
        final String bluetooth = mode_List.get(4);
        final String wifi = mode_List.get(3);
        final String vibrate = mode_List.get(2);


        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setTitle(str)
                .setMessage("Screen Brightness:" + brightness_value + " \n" + "Screen Timeout:" + timeout_value + " \n" + "Vibrate:" + vibrate + "\n" + "Wi-Fi:" + wifi + "\n" + "Bluetooth:" + bluetooth + "\n" + "Sync:" + sync + "\n" + "Haptic Feedback:" + haptic + "\n")
                .setPositiveButton("Apply", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(getContext(), "Wait", Toast.LENGTH_SHORT).show();

                        if (wifi.equals("on")) {
                            setWifi(getContext(), true);
                        } else {
                            setWifi(getContext(), false);
                        }

                        if (bluetooth.equals("on")) {
                            setBluetooth(true);
                        } else {
                            setBluetooth(false);
                        }

                        // In automatic mode the 30 is ignored. Otherwise the stored percentage
                        // string is parsed and used for both the system and window brightness.
                        if (brightness_value.equals("Auto")) {
                            setScreenBrightness(30, true);
                        } else {
                            setScreenBrightness(Integer.parseInt(brightness_num), false);
                        }

                        setScreenTimeout(getContext(), Integer.parseInt(timeout_num));

                        if (vibrate.equals("on")) {
                            setVibrate(true);
                        } else {
                            setVibrate(false);
                        }

                        if (sync.equals("on")) {
                            setAutoSync(true);
                        } else {
                            setAutoSync(false);
                        }

                        if (haptic.equals("on")) {
                            setHapticFeedback(getContext(), true);
                        } else {
                            setHapticFeedback(getContext(), false);
                        }

                        Toast.makeText(getContext(), "Applied", Toast.LENGTH_SHORT).show();

                        // Custom rows pass their own index here, so any row from 3 upward can
                        // become the checked one.
                        new PreferenceStore(getContext()).putInt("mode_selected", position);
                        adapter.notifyDataSetChanged();

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        AlertDialog dialog = builder.show();

    }

    /**
     * Shows the Bluetooth state at the moment of the call as a toast: "Enabled", "Enabling" while
     * turning on, "Disabled" for every other state including turning off, or "Not Supported" when
     * there is no adapter.
     */
    private void showBluetoothStatus() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            // Device does not support Bluetooth
            Toast.makeText(getContext(), "Not Supported", Toast.LENGTH_SHORT).show();
        } else {
            if (mBluetoothAdapter.isEnabled()) {
                Toast.makeText(getContext(), "Enabled", Toast.LENGTH_SHORT).show();
            } else if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_ON) {
                Toast.makeText(getContext(), "Enabling", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), "Disabled", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_main_mode, container, false);
        LinearLayout lay = (LinearLayout) rootView.findViewById(R.id.layout);
        BannerHelper.showBanner(getActivity(), false, lay);

        loadDefaultModes();

        activity = (Activity) rootView.getContext();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.mode_rv);

        PreferenceStore myPref = new PreferenceStore(activity);

        // The flag makes the default "My mode" values be written only on the first run, so later
        // changes stored under "My mode" are kept.
        if (!myPref.getBoolean("mymodebool")) {
            // Defaults are 30% brightness, a 15 second timeout, vibrate, Wi-Fi, Bluetooth and sync
            // off, and haptic feedback on. The arguments follow the stored index order.
            saveMode("My mode", "30", "15", "off", "off", "off", "off", "on");


            myPref.putBoolean("mymodebool", true);
        }


        recyclerView.setLayoutManager(new LinearLayoutManager(activity));


        // Tells RecyclerView that its own size does not depend on the adapter's contents, so
        // changes to the rows do not force the list view itself to be measured again.
        recyclerView.setHasFixedSize(true);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (Math.abs(dy) <= scrollThreshold) {

                }
            }
        });


        // The adapter keeps this same modes list, so later appends and the trimming in onResume
        // show up after notifyDataSetChanged.
        adapter = new ModeAdapter(modes, activity);

        adapter.setOnModeClickListener(new ModeClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                // For an edit-icon click, v is that icon and findViewById returns v itself, so the
                // ids match. For a row click, findViewById finds the child icon, whose id differs
                // from the row's. This branch therefore runs only for the edit icon.
                if (v.getId() == ((ImageView) v.findViewById(R.id.mode_editImg)).getId()) {
                    // Mode_Edit receives the mode title, which is also its preference key, and the
                    // row index.
                    Intent intent = new Intent(v.getContext(), Mode_Edit.class);
                    intent.putExtra("msg", "edit");
                    intent.putExtra("title", modes.get(position).getTitle());
                    intent.putExtra("pos", position);
                    startActivity(intent);


                } else if (position == 0) {
                    // Below Android M no runtime check applies. From M on, writing system settings
                    // needs the write-settings access that the user grants.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        showProlongDialog();

                    } else {
                        if (Settings.System.canWrite(getContext())) {
                            showProlongDialog();
                        } else {
                            Log.e("can write:", "error");
                            AlertDialog.Builder builder = new AlertDialog.Builder(new
                                    ContextThemeWrapper(v.getContext(), R.style.CustomDialog));

                            builder.setTitle("Setting Permission")
                                    .setMessage("You need to enable write setting to use mode")
                                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            // Opens the system page where this app's
                                            // write-settings access is switched on; the package
                                            // URI selects this app. Nothing is applied when the
                                            // user returns, so the user taps the row again.
                                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                            intent.setData(Uri.parse("package:" + activity.getPackageName()));
                                            startActivity(intent);


                                        }
                                    })
                                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                            AlertDialog dialog = builder.show();


                        }
                    }


                } else if (position == 1) {

                    // The same permission gate as row 0, this time before the General preset.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        showGeneralDialog();

                    } else {
                        if (Settings.System.canWrite(getContext())) {
                            showGeneralDialog();
                        } else {
                            Log.e("can write:", "error");
                            AlertDialog.Builder builder = new AlertDialog.Builder(new
                                    ContextThemeWrapper(v.getContext(), R.style.CustomDialog));

                            builder.setTitle("Setting Permission")
                                    .setMessage("You need to enable write setting to use mode")
                                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                            intent.setData(Uri.parse("package:" + activity.getPackageName()));
                                            startActivity(intent);


                                        }
                                    })
                                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                            AlertDialog dialog = builder.show();


                        }
                    }


                } else if (position == 2) {
                    // The same permission gate, this time for the Sleep preset.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        showSleepDialog();

                    } else {
                        if (Settings.System.canWrite(getContext())) {
                            showSleepDialog();
                        } else {
                            Log.e("can write:", "error");
                            AlertDialog.Builder builder = new AlertDialog.Builder(new
                                    ContextThemeWrapper(v.getContext(), R.style.CustomDialog));

                            builder.setTitle("Setting Permission")
                                    .setMessage("You need to enable write setting to use mode")
                                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                            intent.setData(Uri.parse("package:" + activity.getPackageName()));
                                            startActivity(intent);


                                        }
                                    })
                                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                            AlertDialog dialog = builder.show();


                        }
                    }


                } else if (position == 3) {
                    // The row title is also the key under which showModeSettings reads the stored
                    // settings.
                    String str = modes.get(position).getTitle();

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        showModeSettings(str, position);

                    } else {
                        if (Settings.System.canWrite(getContext())) {
                            showModeSettings(str, position);
                        } else {
                            Log.e("can write:", "error");
                            AlertDialog.Builder builder = new AlertDialog.Builder(new
                                    ContextThemeWrapper(v.getContext(), R.style.CustomDialog));

                            builder.setTitle("Setting Permission")
                                    .setMessage("You need to enable write setting to use mode")
                                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                            intent.setData(Uri.parse("package:" + activity.getPackageName()));
                                            startActivity(intent);


                                        }
                                    })
                                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                            AlertDialog dialog = builder.show();


                        }
                    }

                } else if (position > 3) {
                    // Custom rows added by loadCustomModes take the same path as "My mode", each
                    // keyed by its own title.
                    String str = modes.get(position).getTitle();

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        showModeSettings(str, position);

                    } else {
                        if (Settings.System.canWrite(getContext())) {
                            showModeSettings(str, position);
                        } else {
                            Log.e("can write:", "error");
                            AlertDialog.Builder builder = new AlertDialog.Builder(new
                                    ContextThemeWrapper(v.getContext(), R.style.CustomDialog));

                            builder.setTitle("Setting Permission")
                                    .setMessage("You need to enable write setting to use mode")
                                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                            intent.setData(Uri.parse("package:" + activity.getPackageName()));
                                            startActivity(intent);


                                        }
                                    })
                                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                            AlertDialog dialog = builder.show();


                        }
                    }
                }


            }
        });

        recyclerView.setAdapter(adapter);

        // Custom rows are appended to the list the adapter already holds. notifyDataSetChanged
        // then makes the adapter rebind with the new count.
        loadCustomModes();
        adapter.notifyDataSetChanged();


        return rootView;


    }

    /**
     * Writes the seven settings as a string list under temp, the mode title, in the index order
     * that showModeSettings reads. Returns the list read back from the store.
     */
    ArrayList<String> saveMode(String temp, String brightness, String timeout, String vibrate, String wifi, String bluetooth, String sync, String haptic) {

        PreferenceStore simple = new PreferenceStore(getContext());
        ArrayList<String> arr = new ArrayList<>();
        arr.add(brightness);
        arr.add(timeout);
        arr.add(vibrate);
        arr.add(wifi);
        arr.add(bluetooth);
        arr.add(sync);
        arr.add(haptic);

        simple.putStringList(temp, arr);

        return simple.getStringList(temp);

    }

    /**
     * Returns the list stored under the mode title. showModeSettings expects at least seven
     * entries in it.
     */
    ArrayList<String> loadMode(String title) {
        PreferenceStore simple = new PreferenceStore(getContext());
        return simple.getStringList(title);

    }

    /**
     * Appends one row for each name in the "custom_mode_main" list, each with an empty description
     * and the user icon. It never removes existing rows, so onResume trims the list to the four
     * built-in modes before calling it again.
     */
    void loadCustomModes() {
        PreferenceStore simple = new PreferenceStore(getContext());

        ArrayList<String> temp2 = simple.getStringList("custom_mode_main");

        if (temp2.size()!=0)
        {
            for(String str : temp2)
            {
                if (!str.equals(null))

                {
                    ModeItem mode = new ModeItem(str, "", R.drawable.user_shape);
                    modes.add(mode);


                }

            }
        }
    }

    /**
     * Writes 1 or 0 to the system haptic feedback setting. Like the other setters, this needs
     * write-settings access on Android M and later.
     */
    void setHapticFeedback(Context context, Boolean yes) {

        if (yes) {
            Settings.System.putInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
        } else {
            Settings.System.putInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
        }
    }

    /**
     * time_out is in seconds and the system setting is in milliseconds, so 15 becomes 15000.
     */
    void setScreenTimeout(Context context, int time_out) {
        Settings.System.putInt(context.getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, time_out * 1000);

    }

    /**
     * When mode is true, automatic brightness is set and value is ignored. Otherwise value is a
     * percentage. The system setting uses a 0–255 scale, so 30 becomes 76.5, truncated to 76. The
     * window brightness is written as value / 100, so 30 gives 0.3 for this activity's window.
     */
    void setScreenBrightness(int value, Boolean mode) {

        if (mode) {
            Settings.System.putInt(activity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);

        } else {
            // The window attributes are read here and set back after the change, so only
            // screenBrightness changes on this activity's window.
            WindowManager.LayoutParams layout = activity.getWindow().getAttributes();

            // Manual mode is written first because in automatic mode the system picks the level
            // itself.
            Settings.System.putInt(activity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);


            Log.e("read", String.valueOf((value / 100.0) * 255.0));
            Settings.System.putInt(activity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS,
                    (int) ((value / 100.0) * 255.0));

            // The system value sets the device brightness. The window value applies to this
            // activity's window straight away.
            layout.screenBrightness = value / 100.0f;
            activity.getWindow().setAttributes(layout);


        }
    }

    /**
     * Switches Wi-Fi on or off through WifiManager. The two branches differ only in the flag
     * passed.
     */
    void setWifi(Context context, Boolean mode) {

        if (mode) {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            wifi.setWifiEnabled(true);

        } else {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            wifi.setWifiEnabled(false);

        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Back from Mode_Edit: rows 4 and up are read again, so a mode added there shows as a row.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Keeps the four built-in rows and drops the rest. onResume also runs after onCreateView
        // on the first show, so without this trim the custom rows added there would appear twice.
        modes.subList(4, modes.size()).clear();
        loadCustomModes();
        adapter.notifyDataSetChanged();
    }


    /**
     * true sets the ringer to vibrate and false to normal ringing. Silent mode is never chosen
     * here.
     */
    void setVibrate(Boolean mode) {
        if (mode) {
            AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        } else {
            AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

        }
    }

    /**
     * Switches master auto-sync for all accounts on the device on or off.
     */
    void setAutoSync(Boolean mode) {
        if (mode) {
            ContentResolver.setMasterSyncAutomatically(true);

        } else {
            ContentResolver.setMasterSyncAutomatically(false);

        }


    }

    /**
     * Both branches skip the enable or disable call on devices with no Bluetooth adapter, then
     * show the state toast.
     */
    void setBluetooth(Boolean mode) {


        if (mode) {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter != null) mBluetoothAdapter.enable();
            // enable and disable return before the change completes, so the toast can still show
            // the transitional state, such as "Enabling".
            showBluetoothStatus();
        } else {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter != null) mBluetoothAdapter.disable();
            showBluetoothStatus();
        }

    }
}
