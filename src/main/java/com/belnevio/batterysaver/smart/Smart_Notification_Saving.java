package com.belnevio.batterysaver.smart;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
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

import com.belnevio.batterysaver.TypefaceHelper;
import com.belnevio.batterysaver.model.BatteryDetailItem;
import com.belnevio.batterysaver.util.AppLoader;
import com.belnevio.batterysaver.util.PreferenceStore;

import java.util.ArrayList;

import samsung.com.mobilenice.batterysaver.R;

/**
 * Lists apps collected from posted notifications (AppLoader.notificationItems) and shows the same
 * scan-then-alert sequence as the advanced screen.
 */
public class Smart_Notification_Saving extends AppCompatActivity {

    Toolbar toolbar;
    RecyclerView recyclerView;
    Context context;
    ImageView scannerProgress;
    TextView scannerText;
    TextView progressText;
    LinearLayout alertLayout;
    LinearLayout mainLayout;
    Button fixButton;
    Handler handler;
    NotificationRefresher refresher = new NotificationRefresher();
    LinearLayout finishLayout;
    TextView finishText;
    TransitionDrawable transition;
    SmartAdvancedAdapter adapter;
    ArrayList<BatteryDetailItem> items;

    /**
     * Hides the scan and alert views and fades in the finished layout.
     */
    private void showFinished() {
        scannerText.setVisibility(View.GONE);
        scannerProgress.setVisibility(View.GONE);
        alertLayout.setVisibility(View.GONE);
        fixButton.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        if(items.size() != 0){
        }
        finishLayout.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.adv_smart_finish);
        finishLayout.setAnimation(anim);
        finishLayout.setAnimation(anim);
    }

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
                // The background transition runs only when there are apps to report.
                if(items.size() != 0){
                    transition.startTransition(1000);
                }
                alertLayout.setVisibility(View.VISIBLE);
                fixButton.setVisibility(View.VISIBLE);
                scannerProgress.clearAnimation();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        items = new ArrayList<>();
        // items now refers to the AppLoader.notificationItems list itself, so the new ArrayList above goes
        // unused.
        items = AppLoader.notificationItems;
        AppLoader.infoItems.clear();
        context = this;
        setContentView(R.layout.activity_smart_notification_saving);
        recyclerView = (RecyclerView) findViewById(R.id.smart_notification_saving_rv);
        toolbar = (Toolbar) findViewById(R.id.smart_notification_saving_toolbar);
        scannerProgress = (ImageView) findViewById(R.id.adv_noti_scanner_progress);
        alertLayout = (LinearLayout) findViewById(R.id.adv_noti_alert_image_layout);
        finishLayout = (LinearLayout) findViewById(R.id.adv_finish_image_layout);
        fixButton = (Button) findViewById(R.id.adv_noti_fix_btn);
        mainLayout = (LinearLayout) findViewById(R.id.adv_noti_main_lay);
        scannerText = (TextView) findViewById(R.id.adv_noti_scanner_txt);
        progressText = (TextView) findViewById(R.id.adv_noti_scanner_progress_txt);
        finishText = (TextView) findViewById(R.id.adv_finish_image_layout_txt);
        setSupportActionBar(toolbar);
        TypefaceHelper.applyTitleFont(context, toolbar);
        progressText.setText("The following apps are secretly consuming power.");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fixButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As on the advanced screen: the walk needs the overlay permission and an app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getApplicationContext())) {
                    startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
                } else if (AppLoader.infoItems.size() != 0) {
                    new PreferenceStore(context).putBoolean("forcestop", true);
                    startService(new Intent(context, OverlayShowingService.class));
                    showFinished();
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // The adapter holds the shared list, so later additions by Notification_Service land in it
        // too.
        adapter = new SmartAdvancedAdapter(this, items);
        recyclerView.setAdapter(adapter);

        handler = new Handler();
        startProgressAnimation();
        refresher.refresh(context);
        // From here on AppLoader.infoItems is a copy of the refreshed notification list, so
        // OverlayShowingService would walk these apps, and clearing or unchecking it later leaves
        // the notification list itself whole.
        AppLoader.infoItems = new ArrayList<>(items);

        AnimationSet set = new AnimationSet(true);
        transition = (TransitionDrawable) mainLayout.getBackground();
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_up);
        set.addAnimation(animation);
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        recyclerView.setLayoutAnimation(controller);
        // An empty list shows the "already optimized" finished screen at once.
        if(items.size() == 0){
            finishText.setText("Battery is already optimized");
            showFinished();
        }
    }
}
