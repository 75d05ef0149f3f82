package com.belnevio.batterysaver.smart;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.batterysaver.TypefaceHelper;
import com.belnevio.batterysaver.util.PrefKeys;
import com.belnevio.batterysaver.model.AppInfo;
import com.belnevio.batterysaver.model.BatteryDetailItem;
import com.belnevio.batterysaver.util.AppLoader;
import com.belnevio.batterysaver.util.PreferenceStore;

import java.util.ArrayList;

import samsung.com.mobilenice.batterysaver.R;

/**
 * Lists user apps as running in the background. The fix button starts OverlayShowingService to
 * step through them, which needs overlay permission from Android M on.
 */
public class Smart_Advanced_Saving extends AppCompatActivity {

    Toolbar toolbar;
    RecyclerView recyclerView;
    Context context;
    ImageView scannerProgress;
    TextView scannerText;
    TextView scannerProgressText;
    LinearLayout alertLayout;
    LinearLayout mainLayout;
    Button fixButton;
    /**
     * Also used by SmartActivity as the request code for the accessibility settings screen.
     */
    static int accessibilityRequestCode = 234;
    static int overlayRequestCode = 1234;
    Handler handler;
    LinearLayout finishLayout;
    ImageView finishImage;
    TextView finishText;
    TransitionDrawable transition;
    SmartAdvancedAdapter adapter;
    ArrayList<BatteryDetailItem> items;
    SharedPreferences prefs;

    /**
     * One pre-selected item is built per user app. Each item is also appended to
     * AppLoader.infoItems, the list OverlayShowingService walks.
     */
    private void loadItems() {
        items = new ArrayList<>();
        BatteryDetailItem item;
        for (AppInfo app : AppLoader.userApps) {
            item = new BatteryDetailItem();
            item.setTitle(app.name);
            item.setPackageName(app.packageName);
            item.setSubtitle("Triggered Start");
            item.setIcon(app.icon);
            item.setChecked(true);
            items.add(item);
            AppLoader.infoItems.add(item);
        }
    }

    private void showFinished() {
        scannerText.setVisibility(View.GONE);
        scannerProgress.setVisibility(View.GONE);
        alertLayout.setVisibility(View.GONE);
        fixButton.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        finishLayout.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.adv_smart_finish);
        finishImage.setAnimation(anim);
        finishText.setAnimation(anim);
    }

    void fixbtn_onclick(View v) {
    }

    /**
     * When the scan animation ends, the scanner is hidden, the background fades over 1000 ms, and
     * the alert and fix button appear.
     */
    void startProgressAnimation() {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.adv_progress_slide);
        scannerProgress.setAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scannerText.setVisibility(View.GONE);
                scannerProgress.setVisibility(View.GONE);
                transition.startTransition(1000);
                alertLayout.setVisibility(View.VISIBLE);
                fixButton.setVisibility(View.VISIBLE);
                scannerProgress.clearAnimation();
            }
        });
    }

    public void requestOverlayPermission(){
        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), overlayRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == overlayRequestCode) {
            // The toast appears when the overlay settings screen returns without the permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getApplicationContext())) {
                Toast.makeText(getApplicationContext(),"SYSTEM_ALERT_WINDOW permission not granted...", Toast.LENGTH_SHORT).show();
            }
        }
        else if(requestCode == accessibilityRequestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                // On API 23+, overlay permission is requested next, after the accessibility
                // settings.
                requestOverlayPermission();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing before loadItems keeps a reopened screen from appending the same apps a second
        // time.
        AppLoader.infoItems.clear();
        loadItems();

        context = this;
        setContentView(R.layout.activity_smart_advanced_saving);
        recyclerView = (RecyclerView) findViewById(R.id.smart_advanced_saving_rv);
        toolbar = (Toolbar) findViewById(R.id.smart_advanced_saving_toolbar);
        scannerProgress = (ImageView) findViewById(R.id.adv_scanner_progress);
        finishImage = (ImageView) findViewById(R.id.adv_finish_image_layout_img);
        alertLayout = (LinearLayout) findViewById(R.id.adv_alert_image_layout);
        scannerText = (TextView) findViewById(R.id.adv_scanner_txt);
        scannerProgressText = (TextView) findViewById(R.id.adv_scanner_progress_txt);
        finishText = (TextView) findViewById(R.id.adv_finish_image_layout_txt);
        fixButton = (Button) findViewById(R.id.adv_fix_btn);
        mainLayout = (LinearLayout) findViewById(R.id.adv_main_lay);
        prefs = getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE);
        finishLayout = (LinearLayout) findViewById(R.id.adv_finish_image_layout);
        setSupportActionBar(toolbar);

        fixButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan time is saved before the permission check, so it is recorded even when
                // the service is not started.
                prefs.edit().putLong(PrefKeys.LAST_SCAN_TIME, System.currentTimeMillis()).commit();
                try {
                    // Before Android M the overlay permission is granted at install time
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(getApplicationContext())) {
                        // The service starts only with a non-empty list, because showNextApp reads
                        // index 0 at once. "forcestop" is set true first, and the service resets
                        // it when the walk ends or is cancelled.
                        if(AppLoader.infoItems.size() != 0){
                            (new PreferenceStore(Smart_Advanced_Saving.this)).putBoolean("forcestop", true);
                            startService(new Intent(Smart_Advanced_Saving.this, OverlayShowingService.class));
                            showFinished();
                        }
                    }
                    else {
                        // This branch runs only on API 23+ without overlay permission. The
                        // dialog's OK leads to the overlay settings screen.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            new AlertDialog.Builder(new ContextThemeWrapper(v.getContext(), R.style.CustomDialog))
                                    .setTitle("Setting Permission")
                                    .setMessage("You need to enable overlay setting.")
                                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            requestOverlayPermission();
                                        }
                                    })
                                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .show();
                        }
                    }

                } catch (IllegalAccessError e) {
                    e.printStackTrace();
                }

            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        adapter = new SmartAdvancedAdapter(this, items);
        recyclerView.setAdapter(adapter);
        recyclerView.scheduleLayoutAnimation();

        handler = new Handler();
        startProgressAnimation();
        TypefaceHelper.applyTitleFont(context, toolbar);
        scannerProgressText.setText("The following apps are running in background");
        AnimationSet set = new AnimationSet(true);
        // The layout background must be a TransitionDrawable or this cast throws. The scan
        // animation's end callback uses transition, so it has to be set before that callback runs.
        transition = (TransitionDrawable) mainLayout.getBackground();
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_up);
        set.addAnimation(animation);
        // A delay of 0.5 starts each row half an animation length after the one before.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        recyclerView.setLayoutAnimation(controller);
        // An empty list goes straight to the finished screen with the "already optimized" text.
        if(items.size() == 0){
            finishText.setText("Battery is already optimized");
            showFinished();
        }
    }
}
