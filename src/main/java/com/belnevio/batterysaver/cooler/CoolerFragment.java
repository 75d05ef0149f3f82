/*
 * Runs a cooler screen in two taps. The start tap plays a drop-in animation, then shows the
 * temperature and a checklist of the apps in SplashScreen.cardItems, or a secured message when
 * that list is empty. The action tap stores the current time and, if at least one app is checked,
 * hides the checklist and chains four animations that end on a Done label. The start tap sets
 * coolingActive and calls onCoolingStarted on BatteryTabsFragment.coolingCallback; only the
 * empty-list path and the end of the Done chain clear it and call onCoolingFinished.
 */
package com.belnevio.batterysaver.cooler;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.batterysaver.BatteryTabsFragment;
import com.belnevio.batterysaver.SplashScreen;
import com.belnevio.batterysaver.util.AppLoader;
import com.belnevio.batterysaver.util.BannerHelper;
import com.belnevio.batterysaver.util.PrefKeys;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;

import samsung.com.mobilenice.batterysaver.R;

public class CoolerFragment extends Fragment {
    /**
     * Static, so it is shared across instances. It is set on start and cleared when the list
     * turns out to be empty or cooling reaches Done.
     */
    public static boolean coolingActive = false;
    /**
     * These flags, with lineCount, cycleColors and pointShape below, are read only by buildChart
     * to style each line and the axes.
     */
    private boolean hasAxes = true;
    private boolean hasAxisNames = false;
    private boolean filled = false;
    private boolean hasPoints = true;
    private boolean hasLines = true;
    private boolean hasLabels = false;
    private boolean hasLabelsOnlyForSelected = false;
    /**
     * All view fields are null until onCreateView looks them up, so the animation methods and
     * showSecuredState must run after it.
     */
    TextView centerText, tempText, appBarText;
    RelativeLayout coolerLayout1, coolerLayout2, mainAnimLayout, buttonLayout;
    LinearLayout moveLayout, tempLayout, finishLayout;
    RecyclerView appList;
    Activity activity;
    Button startButton, actionButton;
    CoolerAdapter appAdapter;
    ImageView doneImage, checkImage, circuitImage, cpuBoardImage;
    TextView statusLabel;
    private int lineCount = 1;
    private boolean cycleColors = true;
    private LineChartData chartData;
    private ValueShape pointShape = ValueShape.CIRCLE;
    /**
     * Opened in onCreateView and written by startCoolingAnimation with the time of each action
     * tap.
     */
    private SharedPreferences prefs;

    /**
     * Builds chartData from fixed points: each of lineCount lines runs through (0,2), (1,4) and
     * (2,3), styled by the flags above.
     */
    private void buildChart() {
        List<Line> lines = new ArrayList<Line>();
        for (int i = 0; i < lineCount; ++i) {
            List<PointValue> values = new ArrayList<PointValue>();
            values.add(new PointValue(0.0F, 2.0F));
            values.add(new PointValue(1.0F, 4.0F));
            values.add(new PointValue(2.0F, 3.0F));
            Line line = new Line(values);
            // Line i takes color COLORS[i], so lineCount may not exceed the length of
            // ChartUtils.COLORS.
            line.setColor(lecho.lib.hellocharts.util.ChartUtils.COLORS[i]);
            line.setShape(pointShape);
            line.setHasLabels(hasLabels);
            line.setHasLabelsOnlyForSelected(hasLabelsOnlyForSelected);
            line.setFilled(filled);
            line.setHasPoints(hasPoints);
            line.setHasLines(hasLines);
            if (cycleColors) {
                // Points take the next palette color, wrapping with the modulo: with one line, i
                // is 0, the line uses COLORS[0] and its points COLORS[1].
                line.setPointColor(lecho.lib.hellocharts.util.ChartUtils.COLORS[(i + 1) % lecho.lib.hellocharts.util.ChartUtils.COLORS.length]);
            }
            lines.add(line);
        }
        chartData = new LineChartData(lines);
        // With hasAxes false, both axes are set to null so the chart draws none.
        if (hasAxes) {
            Axis axisX = new Axis();
            Axis axisY = new Axis().setHasLines(true);
            if (hasAxisNames) {
                axisX.setName("Axis X");
                axisY.setName("Axis Y");
            }
            List<AxisValue> xValues = new ArrayList<AxisValue>();
            List<AxisValue> yValues = new ArrayList<AxisValue>();
            xValues.add(new AxisValue(30.0F));
            xValues.add(new AxisValue(35.0F));
            xValues.add(new AxisValue(40.0F));

            yValues.add(new AxisValue(12.0F));
            yValues.add(new AxisValue(1.0F));
            yValues.add(new AxisValue(2.0F));

            axisX.setValues(xValues);
            chartData.setAxisXBottom(axisX);
            chartData.setAxisYLeft(axisY);
        } else {
            chartData.setAxisXBottom(null);
            chartData.setAxisYLeft(null);
        }
        chartData.setBaseValue(Float.MAX_VALUE);
    }

    /**
     * Stores the tap time before checking the selection, so a tap with nothing checked still
     * updates lastCoolTimeKey and only shows a toast; coolingActive then stays true.
     */
    public void startCoolingAnimation() {
        prefs.edit().putLong(PrefKeys.lastCoolTimeKey, System.currentTimeMillis()).commit();
        // checkedItems is filled by the checkboxes in CoolerAdapter.
        if (AppLoader.checkedItems.size() == 0) {
            Toast.makeText(getContext(), "Please select atleast one application", Toast.LENGTH_SHORT).show();
        } else {
            tempLayout.setVisibility(View.GONE);
            appBarText.setVisibility(View.GONE);
            appList.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
            finishLayout.setVisibility(View.VISIBLE);
            // The check mark and status label start hidden so the end of the chain can reveal
            // them.
            checkImage.setVisibility(View.GONE);
            statusLabel.setVisibility(View.GONE);
            final Animation centerAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.grow_from_middle_grid);
            // setAnimation only schedules the grow effect for the next draw, after this method
            // returns, which is why the listeners attached below are in place before any animation
            // starts.
            finishLayout.setAnimation(centerAnimation);
            final Animation rotationAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.clockwise);
            final Animation alphaAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fadein_sec);
            final Animation shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
            final Animation zoomOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fan_zoom_out);
            // Chain order: grow ends, then doneImage spins, then zooms out, then is swapped for
            // the fading check mark, then the label shakes.
            centerAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Like the grow effect, the spin is scheduled rather than started and runs
                    // when doneImage next draws.
                    doneImage.setAnimation(rotationAnimation);
                }
            });
            rotationAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    doneImage.startAnimation(zoomOutAnimation);
                }
            });
            zoomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The spinning image is removed only after its zoom-out ends, so the check
                    // mark replaces it rather than overlapping it.
                    doneImage.setVisibility(View.GONE);
                    checkImage.setVisibility(View.VISIBLE);
                    checkImage.startAnimation(alphaAnimation);
                }
            });
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The text is set as the fade begins while the label is still hidden; it
                    // becomes visible only when the fade ends.
                    statusLabel.setText("Done");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    statusLabel.setVisibility(View.VISIBLE);
                    statusLabel.startAnimation(shakeAnimation);
                    // This is the only place a run with checked apps clears coolingActive and
                    // reports completion.
                    coolingActive = false;
                    BatteryTabsFragment.coolingCallback.onCoolingFinished();
                }
            });
        }
    }

    /**
     * Jumps straight to the finished look with no animation: list, temperature and buttons hidden,
     * the check mark and a fixed message shown, and doneImage gone.
     */
    void showSecuredState() {
        tempLayout.setVisibility(View.GONE);
        appBarText.setVisibility(View.GONE);
        appList.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        finishLayout.setVisibility(View.VISIBLE);
        checkImage.setVisibility(View.VISIBLE);
        statusLabel.setVisibility(View.VISIBLE);
        doneImage.setVisibility(View.GONE);
        statusLabel.setText("Your System Is Secured");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.activity_main_cooler, container, false);
        activity = (Activity) view.getContext();
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
        BannerHelper.showBanner(activity, false, layout);
        circuitImage = (ImageView) view.findViewById(R.id.cooler_circuit);
        cpuBoardImage = (ImageView) view.findViewById(R.id.cooler_cpuboard);
        centerText = (TextView) view.findViewById(R.id.cooler_txtv);
        appBarText = (TextView) view.findViewById(R.id.cooler_rv_app_bar);
        tempText = (TextView) view.findViewById(R.id.cool_temp_txt);
        coolerLayout1 = (RelativeLayout) view.findViewById(R.id.coolerLay1);
        coolerLayout2 = (RelativeLayout) view.findViewById(R.id.coolerLay2);
        mainAnimLayout = (RelativeLayout) view.findViewById(R.id.cooler_lay_mainAnim);
        buttonLayout = (RelativeLayout) view.findViewById(R.id.cool_btn_lay);
        moveLayout = (LinearLayout) view.findViewById(R.id.cooler_move_lay);
        finishLayout = (LinearLayout) view.findViewById(R.id.cooler_finish_lay);
        tempLayout = (LinearLayout) view.findViewById(R.id.cool_temp_lay);
        appList = (RecyclerView) view.findViewById(R.id.rv_cooler_main);
        doneImage = (ImageView) view.findViewById(R.id.optimize_done);
        checkImage = (ImageView) view.findViewById(R.id.cool_done);
        statusLabel = (TextView) view.findViewById(R.id.app_status);
        startButton = (Button) view.findViewById(R.id.btnStart);
        // prefs is opened here, before the buttons get listeners, so startCoolingAnimation always
        // finds it set.
        prefs = getContext().getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        buildChart();
        actionButton = (Button) view.findViewById(R.id.button);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playCoolDownAnimation();
                coolingActive = true;
                BatteryTabsFragment.coolingCallback.onCoolingStarted();
                centerText.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the button's space in the layout and stops a second start tap
                // from replaying the animation.
                startButton.setVisibility(View.INVISIBLE);
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCoolingAnimation();
            }
        });
        // The adapter receives SplashScreen.cardItems itself, the same list that
        // playCoolDownAnimation tests for emptiness, so the checklist and the secured path read
        // the same data.
        appList.setLayoutManager(new LinearLayoutManager(getContext()));
        // setHasFixedSize tells the RecyclerView that item changes do not change its own size, so
        // it can skip a full relayout.
        appList.setHasFixedSize(true);
        appAdapter = new CoolerAdapter(getContext(), SplashScreen.cardItems);
        appList.setAdapter(appAdapter);
        return view;
    }

    /**
     * Slides moveLayout down; when that ends it swaps the intro views for the temperature row,
     * checklist and action button, and when the temperature fade ends it checks whether there is
     * anything to cool.
     */
    void playCoolDownAnimation() {
        final Animation moveAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.cooler_top_down);
        final Animation tempAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.cooler_temp_txt);
        // The listener is attached right after startAnimation, in the same UI-thread turn and
        // before the first frame, so it still receives the end callback.
        moveLayout.startAnimation(moveAnimation);
        moveAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mainAnimLayout.setVisibility(View.GONE);
                centerText.setVisibility(View.GONE);
                // AppLoader.temperature is read at this moment, not when the fragment was created.
                tempText.setText(AppLoader.temperature);
                tempLayout.setVisibility(View.VISIBLE);
                tempLayout.setAnimation(tempAnimation);
                appBarText.setVisibility(View.VISIBLE);
                appList.setVisibility(View.VISIBLE);
                buttonLayout.setVisibility(View.VISIBLE);
            }
        });
        tempAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // With apps present nothing happens here; coolingActive stays true and the run
                // continues only through the action button.
                if (SplashScreen.cardItems.size() == 0) {
                    showSecuredState();
                    coolingActive = false;
                    BatteryTabsFragment.coolingCallback.onCoolingFinished();
                    Toast.makeText(getContext(), "Your Phone is Secured No App To Cool Down", Toast.LENGTH_LONG).show();
                    BannerHelper.showAd(getActivity());
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.i("Right", "onCreate()");
    }
}
