/*
 * Runs the optimize screen: on opening it shows a grid of app icons, animates a circular progress
 * bar toward full over ten seconds, asks ProcessKiller to stop background processes, and after the
 * same ten seconds swaps the grid for a done icon, a Done label and a banner. The app, process and
 * icon lists come from AppLoader's static fields and are kept here in static fields too. The
 * ten-second fill and the ten-second delayed post are timed to finish together. onDestroy cancels
 * the post, so the done state is not applied after the screen is gone.
 */
package com.belnevio.batterysaver.optimize;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevio.batterysaver.MainGridAdapter;
import com.belnevio.batterysaver.TypefaceHelper;
import com.belnevio.batterysaver.animation.HoloCircularProgressBar;
import com.belnevio.batterysaver.util.AppLoader;
import com.belnevio.batterysaver.model.AppIconItem;
import com.belnevio.batterysaver.processes.AppCollection;
import com.belnevio.batterysaver.util.BannerHelper;

import java.util.ArrayList;
import java.util.List;

import samsung.com.mobilenice.batterysaver.R;

public class Optimize_Main extends AppCompatActivity {

    /**
     * These static fields are shared by every Optimize_Main instance and outlive it; onCreate
     * reassigns appList and processes on each creation.
     */
    public static ActivityManager activityManager;
    public static List<AppCollection.AppEntry> appList;
    public static ArrayList<ActivityManager.RunningAppProcessInfo> processes;
    public static int selectedPosition = -1;
    /**
     * Only one animator is kept; each animateProgress call replaces the reference to the previous
     * one.
     */
    private static ObjectAnimator progressAnimator;
    public RecyclerView recyclerView;
    public HoloCircularProgressBar progressBar;
    public TextView statusText;
    public RelativeLayout contentLayout;
    public ArrayList<AppIconItem> optimizeItems;
    public Toolbar toolbar;
    private ImageView outerCircle;
    private ImageView doneIcon;
    private Handler doneHandler = new Handler();

    public static void fillProgress(HoloCircularProgressBar p) {
        // Targets full progress (1f) over 10000 ms, the same delay onCreate waits before calling
        // showDoneState.
        animateProgress(p, null, 1f, 10000);
        p.setMarkerProgress(1f);
    }

    public static void animateProgress(final HoloCircularProgressBar p, Animator.AnimatorListener listener, final float value, int duration) {
        // With a single value, ObjectAnimator takes its start from the bar's current progress and
        // animates the "progress" property toward value.
        progressAnimator = ObjectAnimator.ofFloat(p, "progress", value);
        progressAnimator.setDuration(duration);
        progressAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On end the target is set explicitly, so the bar is left holding exactly value.
                p.setProgress(value);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        if (listener != null) {
            // A caller's listener is added after the internal one, so on end it is notified after
            // the bar has been set to the target.
            progressAnimator.addListener(listener);
        }
        progressAnimator.reverse();
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                p.setProgress((Float) animation.getAnimatedValue());
            }
        });
        // The marker jumps to the target at once while the fill moves toward it.
        p.setMarkerProgress(value);
        progressAnimator.start();
    }

    void showDoneState() {
        // Hides the working views so the done icon grows in their place.
        contentLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        statusText.setText("");
        doneIcon.setVisibility(View.VISIBLE);
        final Animation anim = AnimationUtils.loadAnimation(this, R.anim.grow_from_middle_grid);
        final Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);

        doneIcon.setAnimation(anim);
        // The Done label, its shake and the banner all wait for the grow animation to end, so they
        // appear only after the icon's entrance finishes.
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                statusText.setText("Done");
                statusText.setAnimation(shake);

                // Looked up when the animation ends, by which time the content view set in
                // onCreate is in place.
                LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
                BannerHelper.showBanner(Optimize_Main.this, true, layout);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appList = new ArrayList<>();
        processes = new ArrayList<>();
        // The fields now refer to AppLoader's own lists, so AppLoader must have loaded them before
        // this screen opens.
        appList = AppLoader.installedAppInfos;
        processes = AppLoader.runningProcesses;
        optimizeItems = AppLoader.appIconItems;

        setContentView(R.layout.activity_optimize_main);
        toolbar = (Toolbar) findViewById(R.id.optimizetoolbar);

        TypefaceHelper.applyTitleFont(Optimize_Main.this, toolbar);


        recyclerView = (RecyclerView) findViewById(R.id.optimize_rv);
        progressBar = (HoloCircularProgressBar) findViewById(R.id.holoCircularProgressBar);
        statusText = (TextView) findViewById(R.id.optimize_txtv);
        outerCircle = (ImageView) findViewById(R.id.optimize_circle_out);
        doneIcon = (ImageView) findViewById(R.id.optimize_done);
        contentLayout = (RelativeLayout) findViewById(R.id.optimizelay2);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        final OptimizeAdapter adapter = new OptimizeAdapter(this, optimizeItems);

        // Eight icons per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 8));
        recyclerView.setAdapter(adapter);

        AnimationSet set = new AnimationSet(true);

        Animation animation1 = AnimationUtils.loadAnimation(this,
                R.anim.grow_from_middle_grid);
        set.addAnimation(animation1);
        // 0.5f delays each child's start by half the animation's duration after the previous
        // child, so the icons grow in one after another.
        LayoutAnimationController controller = new LayoutAnimationController(
                set, 0.5f);

        recyclerView.setLayoutAnimation(controller);

        recyclerView.addOnItemTouchListener(new MainGridAdapter.RecyclerItemClickListener(this, recyclerView, new MainGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping any icon rebinds every cell.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
        outerCircle.setAnimation(AnimationUtils.loadAnimation(this, R.anim.optimization));
        // The progress animation is started first; ProcessKiller then runs synchronously inside
        // onCreate.
        fillProgress(progressBar);
        // ProcessKiller fetches its own ActivityManager from this context and uses appList or
        // processes depending on the platform version.
        ProcessKiller.killProcesses(this, activityManager, appList, processes, selectedPosition);
        // The 10000 ms delay matches fillProgress's duration, so the done state appears as the bar
        // fills.
        doneHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showDoneState();
            }
        }, 10000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback on this handler, so showDoneState never runs
        // against a destroyed activity's views.
        doneHandler.removeCallbacksAndMessages(null);
    }
}
