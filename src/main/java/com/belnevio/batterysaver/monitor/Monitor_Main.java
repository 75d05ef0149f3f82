/*
 * Screen that lists the loaded apps through AppMonitorAdapter in a vertical RecyclerView. onCreate
 * takes the app list AppLoader already holds, applies the fonts to the info text and toolbar
 * title, makes the toolbar's navigation button close the screen, and hands the list to the
 * adapter.
 */
package com.belnevio.batterysaver.monitor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.belnevio.batterysaver.TypefaceHelper;
import com.belnevio.batterysaver.util.AppLoader;
import com.belnevio.batterysaver.util.FontCache;
import com.belnevio.batterysaver.model.AppInfo2;

import java.util.ArrayList;

import samsung.com.mobilenice.batterysaver.R;

public class Monitor_Main extends AppCompatActivity {

    AppMonitorAdapter adapter;
    ArrayList<AppInfo2> appItems = new ArrayList<>();
    ArrayList<AppInfo2> cachedItems = new ArrayList<>();
    ArrayList<AppInfo2> shownItems = new ArrayList<>();
    RecyclerView recyclerView;
    Toolbar toolbar;
    TextView infoText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes the same list object AppLoader holds, not a copy, so AppLoader must have filled it
        // before this screen opens; a null list makes the adapter fail when it counts rows.
        appItems = AppLoader.appListItems;
        // shownItems and appItems now name the same list, so a change made through either is what
        // the adapter sees.
        shownItems = appItems;

        setContentView(R.layout.activity_monitor_main);
        recyclerView = (RecyclerView) findViewById(R.id.rv_monitor_main);
        toolbar = (Toolbar) findViewById(R.id.monitor_main_toolbar);
        infoText = (TextView) findViewById(R.id.monitor_txt1);
        infoText.setTypeface(FontCache.getTypeface(Monitor_Main.this, "Roboto-Regular.ttf"));
        TypefaceHelper.applyTitleFont(Monitor_Main.this, toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // LinearLayoutManager lays the rows out vertically by default.
        recyclerView.setLayoutManager(new LinearLayoutManager(Monitor_Main.this));

        adapter = new AppMonitorAdapter(Monitor_Main.this, appItems);
        recyclerView.setAdapter(adapter);

    }

}
