package com.belnevio.batterysaver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.b.m;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnevio.batterysaver.cooler.CoolerFragment;

import samsung.com.mobilenice.batterysaver.R;

public class BatteryTabsFragment extends m {

    public static ViewPager viewPager;
    /**
     * These are static, so all instances share them, and each view inflation below replaces them.
     */
    public static BroadcastReceiver chargeReceiver;
    public static BroadcastReceiver powerReceiver;
    public TabLayout tabLayout;
    MainPagerAdapter adapter;
    IntentFilter batteryFilter;
    IntentFilter powerFilter;
    boolean charging = false;

    private void initChargeReceiver() {
        try {
            chargeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    int plugged = intent.getIntExtra("plugged", -1);

                    // charging latches. After the first plugged broadcast jumps to page 0, later
                    // battery broadcasts keep the current page until the power receiver clears the
                    // flag on disconnect.
                    if(charging){
                        viewPager.setCurrentItem(viewPager.getCurrentItem());
                    }else if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
                        viewPager.setCurrentItem(0);
                        charging = true;
                    } else if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {
                        viewPager.setCurrentItem(0);
                        charging = true;
                    } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN &&
                            plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                        viewPager.setCurrentItem(0);
                        charging = true;
                    }
                }
            };
        } catch (Exception e) {
            Log.e("battery level charge:", String.valueOf(e));
        }
    }

    private void initPowerReceiver(){
        try {
            powerReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // This matches the action registered in powerFilter, so only a disconnect
                    // clears charging.
                    if(intent.getAction().equalsIgnoreCase("android.intent.action.ACTION_POWER_DISCONNECTED")){
                        charging = false;
                    }
                }
            };
        }catch (Exception e){
            Log.e("battery level charge:", String.valueOf(e));
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View View = inflater.inflate(R.layout.activity_pager, container, false);

        tabLayout = (TabLayout) View.findViewById(R.id.tab_layout);
        // Tab order must match MainPagerAdapter indexes 0-3: main, mode, charge, cooler.
        tabLayout.a(tabLayout.a().c(R.drawable.battery_detail_icon_4));
        tabLayout.a(tabLayout.a().c(R.drawable.mode));
        tabLayout.a(tabLayout.a().c(R.drawable.charge_icon));
        tabLayout.a(tabLayout.a().c(R.drawable.cooler));

        // gravity fill
        tabLayout.setTabGravity(0);

        // ACTION_BATTERY_CHANGED is sticky, so chargeReceiver gets the current state as soon as it
        // is registered.
        batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        powerFilter = new IntentFilter("android.intent.action.ACTION_POWER_DISCONNECTED");

        initChargeReceiver();
        initPowerReceiver();

        viewPager = (ViewPager) View.findViewById(R.id.pager);
        adapter = new MainPagerAdapter(h().e(),
                tabLayout.getTabCount());
        adapter.getFragment(viewPager.getCurrentItem());


        viewPager.setAdapter(adapter);
        viewPager.a(new TabLayout.f(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.b() {
            @Override
            public void a(TabLayout.e tab) {
                viewPager.setCurrentItem(tab.c());
            }

            @Override
            public void b(TabLayout.e tab) {

            }

            @Override
            public void c(TabLayout.e tab) {

            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.f() {
            @Override
            public void a(int position) {

            }

            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {
                if(CoolerFragment.coolingActive){
                    viewPager.d();
                }
            }

            @Override
            public void b(int state) {

            }
        });
        return View;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
    }

    @Override
    public void d() {
        super.d();
    }

    @Override
    public void p() {
        super.p();
        // The filters and receivers are built during view inflation, so it must run before this.
        // Each register here must pair with an unregister in q(), since unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        g().registerReceiver(chargeReceiver, batteryFilter);
        g().registerReceiver(powerReceiver, powerFilter);
    }

    @Override
    public void q() {
        super.q();
        g().unregisterReceiver(chargeReceiver);
        g().unregisterReceiver(powerReceiver);
    }

}
