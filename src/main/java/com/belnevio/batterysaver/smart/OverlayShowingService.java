package com.belnevio.batterysaver.smart;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.belnevio.batterysaver.model.BatteryDetailItem;
import com.belnevio.batterysaver.util.AppLoader;
import com.belnevio.batterysaver.util.PreferenceStore;

import java.util.ArrayList;

import samsung.com.mobilenice.batterysaver.R;

/**
 * A full-screen overlay that walks AppLoader.infoItems one app at a time, opening each app's
 * system details screen under an icon animation. The "forcestop" preference is set back to false
 * whenever the walk ends or is cancelled.
 */
public class OverlayShowingService extends Service implements View.OnClickListener {

    private ImageView closeImage;
    private ImageView closeImage1;
    private ImageView closeImage2;
    private ImageView closeImage3;
    private Button closeButton;
    private int index;
    private ArrayList<BatteryDetailItem> apps;
    private View overlayView;
    private WindowManager windowManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        index = 0;
        // This is the same list object as AppLoader.infoItems, so changes made elsewhere change
        // what this service walks.
        apps = AppLoader.infoItems;
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        overlayView = layoutInflater.inflate(R.layout.activity_smart_close, null);
        closeImage = (ImageView) overlayView.findViewById(R.id.closeimage);
        closeImage1 = (ImageView) overlayView.findViewById(R.id.closeimage1);
        closeImage2 = (ImageView) overlayView.findViewById(R.id.closeimage2);
        closeImage3 = (ImageView) overlayView.findViewById(R.id.closeimage3);
        closeButton = (Button) overlayView.findViewById(R.id.closebtn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopForeground(true);
                stopSelf();
                // Setting index to apps.size() makes the pending delayed step stop instead of
                // opening another app.
                index = apps.size();
                new PreferenceStore(OverlayShowingService.this).putBoolean("forcestop", false);
            }
        });

        // TYPE_PHONE (TYPE_APPLICATION_OVERLAY from O on) draws above other apps and needs the
        // overlay permission. FLAG_NOT_FOCUSABLE lets input reach the settings screen underneath.
        windowManager.addView(overlayView, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT));
        // showNextApp reads apps.get(0) at once, so the list must be non-empty when the service
        // starts.
        showNextApp();
        startAnimations();
    }

    /**
     * Starting from a service context requires FLAG_ACTIVITY_NEW_TASK. Below Gingerbread the older
     * settings class is used, with the package passed as an extra.
     */
    private Intent createDetailsIntent(Context context, String packageName){
        Intent intent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            Uri uri = Uri.parse("package:" + packageName);
            intent.setData(uri);
        }
        else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", packageName);
        }
        return intent;
    }

    public void startAnimations(){
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.force_stop_rotate);
        Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.force_stop_rotate);
        Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.force_stop_rotate);
        Animation animation_mid = AnimationUtils.loadAnimation(this, R.anim.force_stop_pulse);
        closeImage.setAnimation(animation_mid);
        closeImage1.setAnimation(animation);
        closeImage2.setAnimation(animation2);
    }

    /**
     * Shows the fourth image and plays loading1 and then loading2 on it. The image is hidden when
     * loading2 ends.
     */
    public void showAppIcon(Drawable appIcon){
        final Animation animation3 = AnimationUtils.loadAnimation(this, R.anim.force_stop_loading1);
        final Animation animation4 = AnimationUtils.loadAnimation(this, R.anim.force_stop_loading2);
        closeImage3.clearAnimation();
        closeImage3.setImageDrawable(appIcon);
        closeImage3.setVisibility(View.VISIBLE);
        closeImage3.setAnimation(animation3);
        animation3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                closeImage3.clearAnimation();
                closeImage3.setAnimation(animation4);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animation4.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                closeImage3.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * This app's own package is skipped. Every other entry advances index, opens its details
     * screen and schedules the next step 3000 ms later, so three apps take about 9 s.
     */
    public void showNextApp(){
        String packageName = apps.get(index).getPackageName();
        Drawable appIcon = apps.get(index).getIcon();
        if(packageName.equals(getPackageName())){
            index += 1;
            if (index < apps.size()) {
                showNextApp();
            } else {
                stopSelf();
                new PreferenceStore(OverlayShowingService.this).putBoolean("forcestop", false);
            }
        }
        else{
            index += 1;
            showAppIcon(appIcon);
            Intent intent = createDetailsIntent(this, packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // index was advanced before the delay, so equality with apps.size() means the
                    // last app has been shown.
                    if(index != apps.size()){
                        showNextApp();
                    }
                    else{
                        stopSelf();
                        new PreferenceStore(OverlayShowingService.this).putBoolean("forcestop", false);
                    }

                }
            }, 3000);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // As with the close button, the pending delayed step then stops instead of opening another app.
        index = apps.size();
        // The null check keeps removeView from running twice for the same view.
        if (overlayView != null) {
            windowManager.removeView(overlayView);
            overlayView = null;
        }
    }
}
