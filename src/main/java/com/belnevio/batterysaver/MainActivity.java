/*
 * Builds the home screen: a toolbar in the title font, a three-column grid of six labelled icons,
 * and the tab fragment placed once. A tap on grid position i starts the activity at index i of
 * screens. The tap listener goes into the static field MainGridAdapter.itemClickListener before
 * the adapter is created.
 */
package com.belnevio.batterysaver;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.belnevio.batterysaver.activity.BoostActivity;
import com.belnevio.batterysaver.mode.ModeClickListener;
import com.belnevio.batterysaver.mode.Mode_Edit;
import com.belnevio.batterysaver.model.AppIconItem;
import com.belnevio.batterysaver.monitor.Monitor_Main;
import com.belnevio.batterysaver.settings.BatteryDetails;
import com.belnevio.batterysaver.settings.Battery_Settings;
import com.belnevio.batterysaver.smart.SmartActivity;

import java.util.ArrayList;

import samsung.com.mobilenice.batterysaver.R;

/**
 * Holds the four tabs and a grid that opens every other screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        TypefaceHelper.applyTitleFont(this, toolbar);

        // Index i here must match cell i in cells below. If cells gets a seventh entry without a
        // class here, a tap on it throws ArrayIndexOutOfBoundsException; if the two lists are
        // reordered differently, a tap opens the wrong screen.
        final Class<?>[] screens = {BoostActivity.class, SmartActivity.class, Monitor_Main.class,
                BatteryDetails.class, Battery_Settings.class, Mode_Edit.class};
        ArrayList<AppIconItem> cells = new ArrayList<>();
        cells.add(new AppIconItem("Boost", R.drawable.boost));
        cells.add(new AppIconItem("Smart", R.drawable.ic_deep_advance_mode_smart));
        cells.add(new AppIconItem("Monitor", R.drawable.battery_detail_icon_3));
        cells.add(new AppIconItem("Details", R.drawable.battery_detail_icon_4));
        cells.add(new AppIconItem("Settings", R.drawable.settings));
        cells.add(new AppIconItem("Add mode", R.drawable.user_shape));
        // The field is static, so each new MainActivity replaces the listener that the previous
        // one set.
        MainGridAdapter.itemClickListener = new ModeClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent(MainActivity.this, screens[position]);
                // Only the Mode_Edit cell gets the extra msg set to add; the other screens start
                // with a bare intent.
                if (screens[position] == Mode_Edit.class) {
                    intent.putExtra("msg", "add");
                }
                startActivity(intent);
            }
        };
        RecyclerView grid = (RecyclerView) findViewById(R.id.main_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(new MainGridAdapter(this, cells));

        // On recreation, such as a rotation, the fragment manager restores the tab fragment
        // itself. Adding it again would put a second BatteryTabsFragment into main_tabs.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_tabs, new BatteryTabsFragment()).commit();
        }
    }
}
