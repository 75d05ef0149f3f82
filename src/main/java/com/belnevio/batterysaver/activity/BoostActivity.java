/*
 * Runs a RAM-boost screen: on open it counts a percentage up on a background thread and loops
 * wave, ripple and line animations. A tap on the button shows an icon panel, starts the memory
 * scan and repeats a line zoom on a timer. The panel fades in with the first eight entries of
 * SplashScreen.cardInfos, then runBoostAnimation fades each slot in, and a worker thread, once per
 * batch of eight, swaps in later icons, flies them to the centre and plays the fan and light
 * sweep. After the last batch a done panel fades in, a status text shakes and a banner replaces
 * the panel. Background threads reach views only through runOnUiThread or counterHandler;
 * batchCount and imageIndex are shared between showRamPanel and that worker.
 */
package com.belnevio.batterysaver.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.batterysaver.SplashScreen;
import com.belnevio.batterysaver.processes.AppCollection;
import com.belnevio.batterysaver.callback.PageActions;
import com.belnevio.batterysaver.task.MemoryScanTask;
import com.belnevio.batterysaver.util.BannerHelper;
import com.belnevio.batterysaver.util.MemoryUtils;
import com.belnevio.batterysaver.wave.WaveAnimator;
import com.gelitenight.waveview.library.WaveView;
import com.skyfishjy.library.RippleBackground;

import java.util.List;

import samsung.com.mobilenice.batterysaver.R;

public class BoostActivity extends AppCompatActivity {
    WaveView waveView;
    /**
     * Replaced in onCreate before use, and passed with waveCount to WaveView.setBorder as the
     * border colour.
     */
    private int waveColor = Color.parseColor("#b8f1ed");
    /**
     * Used only as the border width given to WaveView.setBorder.
     */
    private int waveCount = 2;
    WaveAnimator waveController;

    Button boostBtn;
    Toolbar toolbar;
    ImageView flashImg;
    RelativeLayout boostRamDiv;
    ImageView topCenterImg,topLeftImg,topRightImg,rightImg,leftImg,bottomImg,bottomLeftImg,bottomRightImg;
    ImageView fanRotate,light,light2,light3;
    ImageView blueLine;
    private Thread boostThread;
    /**
     * Number of full groups of eight icons; set by showRamPanel and read by the worker thread in
     * runBoostAnimation to decide how many icon swaps to run, so showRamPanel must run first.
     */
    int batchCount =0;
    Handler delayHandler,counterHandler;
    private Thread animThread;
    /**
     * Running position in SplashScreen.cardInfos for the icon slots other than top centre; each
     * batch advances it by seven and the end of the shake animation resets it to 0.
     */
    public int imageIndex = 0;
    ImageView ramOptimizeDone,scanImg;
    RelativeLayout optimizeDoneDiv,fanContainer;
    TextView optimizeStatus;
    ImageView purpleLine,redLine;
    RippleBackground rippleBackground;
    TextView batteryPercentage,batteryPercentageSign;
    RelativeLayout goodDiv;
    ImageView goodImg;


/**
 * Fades in the three star views together on the done screen; no start offset is set, so they all
 * start at once.
 */
private void startStarAnimations()
{
    int frameCounter = 0;

    int[] starRefs = {R.id.left_star1,R.id.left_star2,R.id.right_star};

    for(int starRef:starRefs)
    {
        frameCounter+=1;
        Animation animationRipple2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein_sec);
        // frameCounter runs 1..3, so frameCounter-1 indexes the same id the loop variable holds.
        ImageView frame = (ImageView) findViewById(starRefs[frameCounter-1]);
        frame.startAnimation(animationRipple2);
    }
}
private void startLineAnimations()
{
    int frameCounter = 0;

    int[] lineRefs = {R.id.blue_line,R.id.red_line,R.id.purple_line};

    for(int lineRef:lineRefs)
    {
        frameCounter+=1;
        Animation animationRipple2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in_lines);
        // Staggers the three lines: offsets 250, 500 and 750 ms for blue, red and purple.
        animationRipple2.setStartOffset((frameCounter*250));

        ImageView frame = (ImageView) findViewById(lineRefs[frameCounter-1]);
        frame.startAnimation(animationRipple2);
    }
}
/**
 * Called once per icon batch: hides the percentage text, starts the scan and fan rotations, then
 * chains three light animations so that only one light view is visible at a time.
 */
private void startLightAnimation()
{

    // The count-up text is hidden here and nothing in this class shows it again.
    batteryPercentageSign.setVisibility(View.GONE);
    batteryPercentage.setVisibility(View.GONE);


    Animation lightAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.light_anim);
    final Animation lightSecAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.light_anim_sec);
    final Animation lightThirdAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.light_anim_third);
    final Animation scanAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scan_anim);
    final Animation counterClock = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scan_anti_clock);


    scanImg.setVisibility(View.VISIBLE);
    scanImg.startAnimation(counterClock);

    fanRotate.setVisibility(View.VISIBLE);
    fanRotate.startAnimation(scanAnim);


    light.setVisibility(View.VISIBLE);
    light.startAnimation(lightAnim);
    lightAnim.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        // When the first light ends it is hidden and the second takes over; the second and third
        // follow the same hand-off below.
        @Override
        public void onAnimationEnd(Animation animation) {
            light.clearAnimation();
            light.setVisibility(View.GONE);
            light2.setVisibility(View.VISIBLE);
            light2.startAnimation(lightSecAnim);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    });

    lightSecAnim.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            light3.setVisibility(View.VISIBLE);
            light2.clearAnimation();
            light2.setVisibility(View.GONE);
            light3.startAnimation(lightThirdAnim);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    });

    lightThirdAnim.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        // The last link in the chain only hides itself, ending the sweep until the next batch
        // calls this method again.
        @Override
        public void onAnimationEnd(Animation animation) {
            light3.clearAnimation();
            light3.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    });

}
/**
 * Starts MemoryScanTask with a PageActions callback; both branches of startScanning end here.
 */
private void startMemoryScan() {

    MemoryScanTask scanTask = new MemoryScanTask(new PageActions() {
        long freedMemory = 0;
        @Override
        public void showPage() {
            // Records available minus used memory from MemoryUtils when the task calls showPage.
            freedMemory = MemoryUtils.getAvailableMemory(BoostActivity.this) - MemoryUtils.getUsedMemory(BoostActivity.this);
        }

        @Override
        public void hidePage() {


        }

        @Override
        public void refreshPage() {
            // Uses delayHandler, which onCreate creates before the boost button can be tapped.
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 15000L);
        }
    }, getApplicationContext());
    // An empty Void array matches the task's varargs parameter; no arguments are passed.
    scanTask.execute(new Void[0]);
}
/**
 * Fades in the icon panel; its start callback fills the eight slots with the first eight icons and
 * hides them, and its end callback shows them and hands off to runBoostAnimation.
 */
public void showRamPanel()
{
    boostRamDiv.setVisibility(View.VISIBLE);

    // eight app icons are shown per batch
    batchCount = SplashScreen.cardInfos.size() / 8;

    Animation fade_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein_sec);

    boostRamDiv.startAnimation(fade_in);
    // The animation begins on the next drawn frame, so a listener set right after startAnimation
    // still gets onAnimationStart.
    fade_in.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

            // Any exception thrown while filling the slots is caught and ignored; with fewer than
            // eight entries, get throws at the first missing index, and the slots after that keep
            // their old image and are never set invisible.
            try {

                topCenterImg.setImageDrawable(SplashScreen.cardInfos.get(0).getIcon());
                topLeftImg.setImageDrawable(SplashScreen.cardInfos.get(1).getIcon());
                topRightImg.setImageDrawable(SplashScreen.cardInfos.get(2).getIcon());
                leftImg.setImageDrawable(SplashScreen.cardInfos.get(3).getIcon());
                rightImg.setImageDrawable(SplashScreen.cardInfos.get(4).getIcon());
                bottomImg.setImageDrawable(SplashScreen.cardInfos.get(5).getIcon());
                bottomLeftImg.setImageDrawable(SplashScreen.cardInfos.get(6).getIcon());
                bottomRightImg.setImageDrawable(SplashScreen.cardInfos.get(7).getIcon());

                topCenterImg.setVisibility(View.INVISIBLE);
                topLeftImg.setVisibility(View.INVISIBLE);
                topRightImg.setVisibility(View.INVISIBLE);
                leftImg.setVisibility(View.INVISIBLE);
                rightImg.setVisibility(View.INVISIBLE);
                bottomRightImg.setVisibility(View.INVISIBLE);
                bottomImg.setVisibility(View.INVISIBLE);
                bottomLeftImg.setVisibility(View.INVISIBLE);

            }catch (Exception ex){

            }
        }

        // Reveals the fan and all eight slots only after the panel fade has ended, then starts the
        // staggered per-slot fades.
        @Override
        public void onAnimationEnd(Animation animation) {
            fanContainer.setVisibility(View.VISIBLE);

            topCenterImg.setVisibility(View.VISIBLE);
            topLeftImg.setVisibility(View.VISIBLE);
            topRightImg.setVisibility(View.VISIBLE);
            leftImg.setVisibility(View.VISIBLE);
            rightImg.setVisibility(View.VISIBLE);
            bottomImg.setVisibility(View.VISIBLE);
            bottomLeftImg.setVisibility(View.VISIBLE);
            bottomRightImg.setVisibility(View.VISIBLE);

            runBoostAnimation();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    });
}
/**
 * Flies each of the eight slots toward the centre with its own animation, each started after its
 * own delay: 50 ms top centre, 100 top right, 200 top left, 300 right, 350 bottom, 450 bottom
 * right, 500 left, 600 bottom left.
 */
public void animateIconsIn()
{


    final Animation centerTopAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_right_to_center);
    final Animation centerTopAnim3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_to_center);
    final Animation topMedAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_left_to_center);
    final Animation leftCenter = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_to_center);
    final Animation rightCenter = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_to_center);
    final Animation exitBottomAnim2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_left_to_center);
    final Animation exitBottomAnimright = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_to_center);
    final Animation exitBottomAnimClose = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_right_to_center);


    // This method is called on the UI thread, so each new Handler posts to the main looper and the
    // nested runOnUiThread runs its body at once.
    new Handler().postDelayed(new Runnable() {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {

                    topRightImg.startAnimation(centerTopAnim);

                }
            });
        }
    }, 100);


    new Handler().postDelayed(new Runnable() {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {

                    topCenterImg.startAnimation(centerTopAnim3);

                }
            });
        }
    }, 50);

    new Handler().postDelayed(new Runnable() {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {

                    topLeftImg.startAnimation(topMedAnim);

                }
            });
        }
    }, 200);



    new Handler().postDelayed(new Runnable() {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {

                    leftImg.startAnimation(leftCenter);

                }
            });
        }
    }, 500);




    new Handler().postDelayed(new Runnable() {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {

                    rightImg.startAnimation(rightCenter);

                }
            });
        }
    }, 300);


    new Handler().postDelayed(new Runnable() {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {

                    bottomLeftImg.startAnimation(exitBottomAnim2);

                }
            });
        }
    }, 600);



    new Handler().postDelayed(new Runnable() {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {

                    bottomImg.startAnimation(exitBottomAnimright);

                }
            });
        }
    }, 350);


    new Handler().postDelayed(new Runnable() {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {

                    bottomRightImg.startAnimation(exitBottomAnimClose);

                }
            });
        }
    }, 450);




}
/**
 * Fades each slot in turn, then starts a worker thread that runs the icon batches and finally the
 * done sequence; it is started from the end of the panel fade in showRamPanel.
 */
public void runBoostAnimation()
{
      int frameCounter = 0;

    // Order in which the slots fade in; it differs from the layout order used elsewhere.
    int[] frameRefs = {
            R.id.img_bottom,
            R.id.img_bottom_left,
            R.id.img_left,
            R.id.img_right,
            R.id.img_top_center,
            R.id.img_top_left,
            R.id.img_bottom_right,
            R.id.img_top_right,
    };
    for(int frameRef:frameRefs)
    {
        frameCounter+=1;
        Animation animationRipple2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein_sec);
        // Offsets grow by 300 ms per slot: the first at 300 ms, the eighth at 2400 ms.
        animationRipple2.setStartOffset((frameCounter*300));

        ImageView frame = (ImageView) findViewById(frameRefs[frameCounter-1]);
        frame.startAnimation(animationRipple2);


    }

    final Animation fanRotateAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.optimization);
    final Animation fade_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein_sec);
    final Animation shakeAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
    final Animation zoomOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out_activity);
    final Animation zoomIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in_lines);


    // Views are only touched inside runOnUiThread here, since this body runs off the UI thread.
    animThread = new Thread(new Runnable() {
        @Override
        public void run() {
            if(batchCount != 0) {
                // each batch swaps in the next set of app icons
                for (int i = 1; i <= batchCount; i++) {
                    try {
                        // Each batch waits 1550 ms before posting, so 2 batches take about 3.1 s
                        // before the done runnable is posted.
                        Thread.sleep(1550);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                animateIconsIn();

                                fanContainer.setVisibility(View.VISIBLE);
                                // Top centre always shows entry 0; only the other seven slots
                                // advance.
                                topCenterImg.setImageDrawable(SplashScreen.cardInfos.get(0).getIcon());

                                // Seven increments per batch: after batch 1 imageIndex is 7
                                // (entries 1..7), after batch 2 it is 14 (entries 8..14).
                                imageIndex++;
                                topLeftImg.setImageDrawable(SplashScreen.cardInfos.get(imageIndex).getIcon());

                                imageIndex++;
                                topRightImg.setImageDrawable(SplashScreen.cardInfos.get(imageIndex).getIcon());

                                imageIndex++;
                                leftImg.setImageDrawable(SplashScreen.cardInfos.get(imageIndex).getIcon());

                                imageIndex++;
                                rightImg.setImageDrawable(SplashScreen.cardInfos.get(imageIndex).getIcon());

                                imageIndex++;
                                bottomImg.setImageDrawable(SplashScreen.cardInfos.get(imageIndex).getIcon());

                                imageIndex++;
                                bottomLeftImg.setImageDrawable(SplashScreen.cardInfos.get(imageIndex).getIcon());

                                imageIndex++;
                                bottomRightImg.setImageDrawable(SplashScreen.cardInfos.get(imageIndex).getIcon());

                                startLightAnimation();

                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Posted after the loop, so it queues behind every batch runnable and runs after the
            // last icon swap.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startStarAnimations();
                    fanContainer.setVisibility(View.GONE);
                    optimizeDoneDiv.setVisibility(View.VISIBLE);
                    optimizeDoneDiv.startAnimation(fade_in);
                    // The toast appears only above API level 21; it shows available minus used
                    // memory, formatted by MemoryUtils, and the size of MemoryUtils.killedApps.
                    if(android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
                    Toast.makeText(getApplicationContext(), "RAM FREE" + MemoryUtils.formatMemory(BoostActivity.this,MemoryUtils.getAvailableMemory(getApplicationContext()) - MemoryUtils.getUsedMemory(getApplicationContext())) + "\n" + "Apps Killed:" +
                            "" + MemoryUtils.killedApps.size(), Toast.LENGTH_LONG).show();

                    // Listener set right after startAnimation on the done panel; the fade has not
                    // begun yet, so its end callback still fires and starts the shake.
                    fade_in.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            optimizeStatus.setVisibility(View.VISIBLE);
                            optimizeStatus.startAnimation(shakeAnim);

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    shakeAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        // Final step: hides the panel and done views, shows goodImg, resets
                        // imageIndex for a later run and passes the layout with id layout to
                        // BannerHelper.showBanner.
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            boostRamDiv.startAnimation(zoomOut);
                            boostRamDiv.setVisibility(View.GONE);
                            optimizeDoneDiv.setVisibility(View.GONE);
                            goodImg.setVisibility(View.VISIBLE);
                            imageIndex = 0;

                            LinearLayout adLayout = (LinearLayout) findViewById(R.id.layout);
                            BannerHelper.showBanner(BoostActivity.this, true,adLayout);

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            });
        }
    });

    animThread.start();

}
/**
 * Chooses how to prepare the scan: with usage access MemoryUtils.prepareScan runs first, otherwise
 * the app list is loaded on a background thread and stored in MemoryUtils.killedApps; both paths
 * then call startMemoryScan.
 */
public void startScanning()
{
    if(MemoryUtils.hasUsageAccess()) {
        MemoryUtils.prepareScan(getApplicationContext());
        startMemoryScan();
    }
    else
    {
        AsyncTask memManagerTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                // The execute call passes an empty Void array, so this cast holds.
                return loadAppsInBackground((Void[]) params);
            }

            protected List<AppCollection.AppEntry> loadAppsInBackground(Void... nothing) {
                return AppCollection.getAppEntries();
            }


           protected void onAppsLoaded(List<AppCollection.AppEntry> apps)
            {


                MemoryUtils.killedApps = apps;
                startMemoryScan();
            }
            @Override
            protected void onPostExecute(Object result) {
                onAppsLoaded((List) result);
            }
        };

        memManagerTask.execute(new Void[0]);
    }
}
/**
 * Counts from 0 up to and including the value from getPercentage, one step every 50 ms on a
 * background thread, until the screen is destroyed. For example, 80 gives 81 updates over about
 * 4 s. Text changes go through counterHandler, so they run on the thread that created it.
 */
public void countUpPercentage()
{
Thread thread = new Thread(new Runnable(){
    @Override
    public void run() {
        long count = MemoryUtils.getPercentage(getApplicationContext());
         // isDestroyed is checked before each step, so the loop stops within about 50 ms of the
         // screen being destroyed.
         for(long i= 0 ; i<=count && !isDestroyed();i++){
            final long finalI = i;
            counterHandler.post(new Runnable() {
                @Override
                public void run() {
                    batteryPercentage.setText("" + finalI);
                }
            });
             try {
                 Thread.sleep(50);
             } catch (InterruptedException e) {
                 e.printStackTrace();
             }

         }
    }
});
    thread.start();
}
@Override
protected void onCreate(Bundle savedInstanceState) {
    // Sets up views and starts the idle animations; the heavier work waits for the boost button.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.boost_activity);

    rippleBackground=(RippleBackground)findViewById(R.id.content);
   rippleBackground.startRippleAnimation();


    boostRamDiv = (RelativeLayout) findViewById(R.id.boost_ram_div);

    topCenterImg = (ImageView) findViewById(R.id.img_top_center);
    topLeftImg = (ImageView) findViewById(R.id.img_top_left);
    topRightImg = (ImageView) findViewById(R.id.img_top_right);
    rightImg = (ImageView) findViewById(R.id.img_right);
    leftImg = (ImageView) findViewById(R.id.img_left);
    bottomImg = (ImageView) findViewById(R.id.img_bottom);
    bottomLeftImg = (ImageView) findViewById(R.id.img_bottom_left);
    bottomRightImg = (ImageView) findViewById(R.id.img_bottom_right);
    ramOptimizeDone = (ImageView) findViewById(R.id.ram_optimize_done);
    optimizeDoneDiv = (RelativeLayout) findViewById(R.id.optmize_done_div);
    optimizeStatus = (TextView) findViewById(R.id.optimize_status);
    fanContainer = (RelativeLayout) findViewById(R.id.fan_container);
    purpleLine = (ImageView) findViewById(R.id.purple_line);
    redLine = (ImageView) findViewById(R.id.red_line);
    blueLine = (ImageView) findViewById(R.id.blue_line);
    fanRotate = (ImageView) findViewById(R.id.fan_rotate);
    light = (ImageView) findViewById(R.id.light);
    light2 = (ImageView) findViewById(R.id.light2);
    light3 = (ImageView) findViewById(R.id.light3);
    scanImg = (ImageView) findViewById(R.id.scan);
    batteryPercentage = (TextView) findViewById(R.id.bateryPercentage);
    batteryPercentageSign = (TextView) findViewById(R.id.bateryPercentageSign);
    goodDiv= (RelativeLayout)findViewById(R.id.good_div);
    goodImg= (ImageView)findViewById(R.id.good);
    // Created here on the UI thread so countUpPercentage can post text updates to it; it must
    // exist before that call on the next line.
    counterHandler = new Handler();
    countUpPercentage();




    //Toolbar
    toolbar = (Toolbar)findViewById(R.id.toolbar_boost);
    // The toolbar's navigation button closes this screen.
    toolbar.setNavigationOnClickListener(new View.OnClickListener()
    {
        @Override
        public void onClick(View view) {
            finish();

        }
    });



    boostBtn = (Button)findViewById(R.id.boost_btn);
    Animation  flash = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flash_anim);

    flashImg = (ImageView)findViewById(R.id.flashImg);
    flashImg.startAnimation(flash);
    Animation  rotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.purple_line_anim);
    Animation  rotate2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blue_line_anim);
    Animation  rotate3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_lines);

    purpleLine.startAnimation(rotate3);
    redLine.startAnimation(rotate);
    blueLine.startAnimation(rotate2);

    waveView = (WaveView) findViewById(R.id.wave);
    waveView.setShapeType(WaveView.ShapeType.CIRCLE);
    waveView.setWaveColor(Color.parseColor("#3CABEF"), Color.parseColor("#8D1D9A"));

    waveColor =  Color.parseColor("#4D9CD6");
    waveView.setBorder(waveCount,waveColor);

    // Passes 100 as the shift ratio; WaveAnimator then drives the wave.
    waveView.setWaveShiftRatio(100);
    waveController = new WaveAnimator(waveView);
    waveController.startWave();

    // Needed by the scan callback's refreshPage, which can only run after a button tap.
    delayHandler = new Handler();



    boostBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Order matters: showRamPanel sets batchCount before its fade ends and calls
            // runBoostAnimation, whose worker reads that count.
            showRamPanel();
            startScanning();
            waveView.setVisibility(View.GONE);
            // Stops the idle decorations and hides the button so the boost cannot be tapped again
            // while this screen runs.
            rippleBackground.stopRippleAnimation();
            boostBtn.setVisibility(View.INVISIBLE);
            purpleLine.clearAnimation();
            blueLine.clearAnimation();
            redLine.clearAnimation();


            // Fires startLineAnimations every 1400 ms for 1001 rounds, about 23 minutes in all,
            // from a background thread, until the screen is destroyed.
            boostThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    int number=1000;
                    for(int i=0;i<=number && !isDestroyed();i++)
                    {
                        try {
                            Thread.sleep(1400);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startLineAnimations();

                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });

            boostThread.start();

        }
    });
}


}
