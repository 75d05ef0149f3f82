/*
 * Hosts a four-tab pager of battery screens and jumps to the first page when the device starts
 * charging. Tab and pager listeners keep the selected tab and the shown page in step. A
 * battery-changed receiver reads the plug type and sets a charging flag once, so later broadcasts
 * leave the page alone until a power-disconnected receiver clears the flag. Both receivers are
 * built in onCreateView, registered in onResume and unregistered in onPause. While cooling runs, a
 * fake drag on the pager keeps the user from swiping between pages; the static fields expose the
 * pager and the callback to other classes.
 */
package com.belnevio.batterysaver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnevio.batterysaver.cooler.CoolerFragment;

import samsung.com.mobilenice.batterysaver.R;

public class BatteryTabsFragment extends Fragment {

    /**
     * Static and reassigned on every view creation, so it holds the pager from the latest
     * onCreateView.
     */
    public static ViewPager viewPager;
    /**
     * Told by CoolerFragment when cooling starts and when it ends; set with the pager below.
     */
    public static CoolingCallback coolingCallback;
    /**
     * Replaced on each onCreateView, so onPause unregisters whichever instance onResume registered
     * last.
     */
    public static BroadcastReceiver chargeReceiver;
    public static BroadcastReceiver powerReceiver;
    public TabLayout tabLayout;
    MainPagerAdapter adapter;
    IntentFilter batteryFilter;
    IntentFilter powerFilter;
    /**
     * Set by chargeReceiver and cleared by powerReceiver; it starts false, so the first plugged-in
     * broadcast after creation moves to page 0.
     */
    boolean charging = false;

    private void initChargeReceiver() {
        try {
            chargeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // -1 is used when the extra is absent; neither -1 nor 0 (unplugged) matches a
                    // plug type below, so the page is left alone.
                    int plugged = intent.getIntExtra("plugged", -1);

                    // Battery-changed broadcasts keep arriving as the level changes; once charging
                    // is set, each one keeps the current page instead of pulling the user back to
                    // page 0.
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

                    // Clearing the flag lets the next plug-in broadcast jump to page 0 again.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_pager, container, false);

        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.battery_detail_icon_4));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.mode));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.charge_icon));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.cooler));

        // gravity fill
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        powerFilter = new IntentFilter("android.intent.action.ACTION_POWER_DISCONNECTED");

        initChargeReceiver();
        initPowerReceiver();

        viewPager = (ViewPager) view.findViewById(R.id.pager);
        // beginFakeDrag makes the pager ignore touch drags until endFakeDrag; the isFakeDragging
        // check is needed because endFakeDrag throws IllegalStateException when no fake drag is in
        // progress, so a finish without a start does nothing.
        coolingCallback = new CoolingCallback() {
            @Override
            public void onCoolingStarted() {
                viewPager.beginFakeDrag();
            }

            @Override
            public void onCoolingFinished() {
                if (viewPager.isFakeDragging()) {
                    viewPager.endFakeDrag();
                }
            }
        };
        // The page count comes from the four tabs added above, so a new tab also needs a matching
        // case in MainPagerAdapter.getItem.
        adapter = new MainPagerAdapter(getActivity().getSupportFragmentManager(),
                tabLayout.getTabCount());
        adapter.getFragment(viewPager.getCurrentItem());


        viewPager.setAdapter(adapter);
        // Moves the tab indicator when the page changes by swipe.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Moves the pager when a tab is tapped; together with the listener above it keeps both
        // sides in step.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Starts a fake drag whenever the pager scrolls while CoolerFragment reports
                // cooling, so a swipe that begins during cooling is held.
                if(CoolerFragment.coolingActive){
                    viewPager.beginFakeDrag();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The filters and receivers are built during view inflation, so it must run before this.
        // Each register here must pair with an unregister in onPause(), since unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        getContext().registerReceiver(chargeReceiver, batteryFilter);
        getContext().registerReceiver(powerReceiver, powerFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        getContext().unregisterReceiver(chargeReceiver);
        getContext().unregisterReceiver(powerReceiver);
    }

    /**
     * Implemented in onCreateView; onCoolingStarted blocks swiping and onCoolingFinished releases
     * it.
     */
    public interface CoolingCallback {
        void onCoolingStarted();

        void onCoolingFinished();
    }

}
