/*
 * Drives a WaveView with three property animations played together: the wave slides sideways, the
 * water rises, and the amplitude swells and shrinks. The constructor builds the set, and startWave
 * turns wave drawing on and plays it.
 */
package com.belnevio.batterysaver.wave;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.gelitenight.waveview.library.WaveView;

import java.util.ArrayList;
import java.util.List;

public class WaveAnimator {
    private AnimatorSet animatorSet;
    private WaveView waveView;

    public WaveAnimator(WaveView waveView) {
        this.waveView = waveView;

        initAnimators();
    }

    /**
     * Init 3 animators and combine them in an AnimatorSet that plays them together.
     * 1. waveShiftAnim: wave shift animation, wave moves horizontally;
     * 2. waterLevelAnim: water level increases from 0 to 0.5
     * 3. amplitudeAnim: amplitude goes back and forth between 0.0001 and 0.05
     */
    private void initAnimators() {
        List<Animator> animatorList = new ArrayList<>();

        // ObjectAnimator calls the view's setWaveShiftRatio on each frame. Going from 0 to 1 over
        // 1000 ms on a linear loop moves the wave one full shift per second without pause.
        ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnim.setDuration(1000);
        waveShiftAnim.setInterpolator(new LinearInterpolator());
        animatorList.add(waveShiftAnim);

        // Runs once over 10 seconds without repeating and slows near the end, so the level settles
        // at half and stays there.
        ObjectAnimator waterLevelAnim = ObjectAnimator.ofFloat(waveView, "waterLevelRatio", 0f, 0.5f);
        waterLevelAnim.setDuration(10000);
        waterLevelAnim.setInterpolator(new DecelerateInterpolator());
        animatorList.add(waterLevelAnim);

        // REVERSE with 5000 ms makes each rise or fall take 5 seconds, so one full swell takes 10
        // seconds.
        ObjectAnimator amplitudeAnim = ObjectAnimator.ofFloat(waveView, "amplitudeRatio", 0.0001f, 0.05f);
        amplitudeAnim.setRepeatCount(ValueAnimator.INFINITE);
        amplitudeAnim.setRepeatMode(ValueAnimator.REVERSE);
        amplitudeAnim.setDuration(5000);
        amplitudeAnim.setInterpolator(new LinearInterpolator());
        animatorList.add(amplitudeAnim);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
    }

    public void startWave() {
        waveView.setShowWave(true);
        if (animatorSet != null) {
            animatorSet.start();
        }
    }
}
