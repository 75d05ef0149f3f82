/*
 * Shows fixed battery facts and usage-time estimates. initItems builds ten hard-coded
 * BatteryDetailItem rows. onCreate displays them through BatteryDetailAdapter in a vertical,
 * divided RecyclerView, below a banner and a toolbar whose back arrow closes the screen. Row taps
 * and long presses pass through RecyclerTouchListener into callbacks that do nothing.
 */
package com.belnevio.batterysaver.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.belnevio.batterysaver.util.BannerHelper;
import com.belnevio.batterysaver.model.BatteryDetailItem;
import com.belnevio.batterysaver.util.DividerDecoration;

import java.util.ArrayList;

import samsung.com.mobilenice.batterysaver.R;

public class BatteryDetails extends AppCompatActivity {

    /**
     * initItems fills this list before the adapter is created, and the adapter reads this same
     * list.
     */
    ArrayList<BatteryDetailItem> items;
    BatteryDetailAdapter adapter;
    Toolbar toolbar;
    RecyclerView recyclerView;

    /**
     * All values are literal strings, not readings from the device, so they stay the same at run
     * time. The adapter reads only the title, subtitle and icon, so the null and the trailing 1 or
     * 2 do not change what a row shows.
     */
    private void initItems() {
        items = new ArrayList<BatteryDetailItem>();
        items.add(new BatteryDetailItem("Temperature","32.4C", R.drawable.ic_battery_detail_temperature,null,1));
        items.add(new BatteryDetailItem("Voltage","4.319 V", R.drawable.ic_battery_detail_voltage,null,1));
        items.add(new BatteryDetailItem("Capacity","3000 mAh", R.drawable.battery_detail_icon_3,null,2));
        items.add(new BatteryDetailItem("Max Capacity","3000 mAh", R.drawable.battery_detail_icon_4,null,2));
        items.add(new BatteryDetailItem("Technology","Li-on", R.drawable.ic_battery_detail_technology,null,2));

        // The second group holds durations for usage scenarios. They appear after the hardware
        // facts because rows are shown in list order.
        items.add(new BatteryDetailItem("Call Time","14h 28m", R.drawable.battery_detail_call,null,2));
        items.add(new BatteryDetailItem("Internet Browsing","15h 46m", R.drawable.battery_detail_scene_net,null,2));
        items.add(new BatteryDetailItem("Music Playback","100h 32m", R.drawable.battery_detail_scene_music,null,2));
        items.add(new BatteryDetailItem("Video Playback","15h 58m", R.drawable.battery_detail_scene_video,null,2));
        items.add(new BatteryDetailItem("Airplane Mode","374h 1m", R.drawable.battery_detail_scene_standby,null,2));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initItems runs before setContentView. It only has to finish before the adapter is
        // constructed below.
        initItems();
        setContentView(R.layout.activity_battery_details);

        LinearLayout bannerLayout = (LinearLayout) findViewById(R.id.layout);
        // This screen passes false as the second argument, where the settings screen passes true.
        BannerHelper.showBanner(this,false, bannerLayout);

        recyclerView = (RecyclerView) findViewById(R.id.battery_detail_rv);
        toolbar = (Toolbar) findViewById(R.id.battery_detail_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Fixed size fits here because this activity never adds or removes items after setup.
        recyclerView.setHasFixedSize(true);

        adapter = new BatteryDetailAdapter(this, items);

        recyclerView.addItemDecoration(new DividerDecoration(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // Both callbacks are empty, so taps and long presses are detected but do nothing. To react
        // to a row, use position as the index into items.
        recyclerView.addOnItemTouchListener(new BatteryDetailAdapter.RecyclerTouchListener(getApplicationContext(), recyclerView, new BatteryDetailAdapter.ClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

    }
}
