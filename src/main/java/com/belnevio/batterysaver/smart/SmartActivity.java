package com.belnevio.batterysaver.smart;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belnevio.batterysaver.MyAccessibilityService;
import com.belnevio.batterysaver.TypefaceHelper;
import com.belnevio.batterysaver.util.BannerHelper;
import com.belnevio.batterysaver.model.BatteryDetailItem;

import java.util.ArrayList;

import samsung.com.mobilenice.batterysaver.R;

/**
 * Rows 0 and 1 open their screens only once accessibility or notification-listener access is on.
 * Otherwise they send the user to the matching system settings.
 */
public class SmartActivity extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView recyclerView;
    IntentFilter filter;
    PackageReceiver receiver;
    ArrayList<BatteryDetailItem> items;
    SmartAdapter adapter;

    private void initItems() {
        items = new ArrayList<>();
        // Order matters: the click handler below picks a feature by positions 0 and 1.
        items.add(new BatteryDetailItem("Advanced Saving", "Stop stealthy power\nconsumption.", R.drawable.ic_deep_advance_mode_smart, null, 1));
        items.add(new BatteryDetailItem("Notification Saving", "Stop stealthy power\nnotifications.", R.drawable.ic_notification_advance_mode_smart, null, 1));
        items.add(new BatteryDetailItem("Smart Charging", "Display the current charging status,\nand sponsor's content", R.drawable.charge_icon, null, 2));
        items.add(new BatteryDetailItem("Screen Lock Auto-Clear", "Auto clear app when screen \nis locked.", R.drawable.charge_icon,null,2));
        items.add(new BatteryDetailItem("Auto Clear Apps", "Clearing background app can \nsave power", R.drawable.charge_icon,null,2));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initItems();
        setContentView(R.layout.activity_smart);
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
        BannerHelper.showBanner(this, false, layout);
        recyclerView = (RecyclerView) findViewById(R.id.smart_rv);
        toolbar = (Toolbar) findViewById(R.id.smarttoolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitle("Smart");
        TypefaceHelper.applyTitleFont(this, toolbar);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        adapter = new SmartAdapter(this, items);
        recyclerView.setAdapter(adapter);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Request code 10 is matched in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS}, 10);
            }
            else {
                Toast.makeText(getApplicationContext(), "Already Granted", Toast.LENGTH_SHORT).show();
            }
        }
        receiver = new PackageReceiver();
        // Action is the package name plus ".broad", with the "command" extra set to "list".
        Intent intent = new Intent(getPackageName() +  ".broad");
        intent.putExtra("command", "list");
        sendBroadcast(intent);
        recyclerView.addOnItemTouchListener(new SmartAdapter.RecyclerTouchListener(this, recyclerView, new SmartAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                if(position == 0){
                    if(MyAccessibilityService.connected){
                        startActivity(new Intent(SmartActivity.this, Smart_Advanced_Saving.class));
                    }
                    else{
                        // Results for this request code return to this activity's
                        // onRequestPermissionsResult/onActivityResult, not to
                        // Smart_Advanced_Saving.
                        startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), Smart_Advanced_Saving.accessibilityRequestCode);
                    }
                }
                else if(position == 1) {
                    String pkgName = getPackageName();
                    final String flat = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
                    // The setting holds the enabled listener components as one flat string, and is
                    // null or empty when none are enabled. A substring match on the package name
                    // counts as enabled.
                    if (!TextUtils.isEmpty(flat) && flat.contains(pkgName)) {
                        startActivity(new Intent(SmartActivity.this, Smart_Notification_Saving.class));
                    }
                    else {
                        startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                    }
                }

            }

            @Override
            public void onItemLongClick(View itemView, int position) {

            }
        }));
    }

    /**
     * Handles broadcasts whose action equals the package name, ignoring case. The "Notification
     * Code" extra carries a package name.
     */
    class PackageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equalsIgnoreCase(getPackageName())) {
                String packageName = intent.getExtras().getString("Notification Code");
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10: {
                // grantResults is empty when the request is cancelled, hence the length check.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Permission Granted", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default: {
                if (requestCode == Smart_Advanced_Saving.accessibilityRequestCode) {
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new filter is built and the receiver registered on every resume.
        filter = new IntentFilter();
        filter.addAction(getPackageName());
        registerReceiver(receiver, filter);
    }
}
