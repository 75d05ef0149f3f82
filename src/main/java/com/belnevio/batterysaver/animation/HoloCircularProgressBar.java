/*
 * Custom view that draws a faint track circle, a blue arc for progress and a white dot for the
 * marker, all sized from the smaller side in onDraw. Each setter stores its value and invalidates,
 * so the view repaints on the next frame. No bounds are applied: progress above 1 draws the full
 * circle, and a negative value sweeps counter-clockwise.
 */
package com.belnevio.batterysaver.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with its progress (0 to 1), over a track, with a marker
 * at the marker progress.
 */
public class HoloCircularProgressBar extends View {
    private float progress;
    private float markerProgress;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();

    public HoloCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(Color.parseColor("#33FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.parseColor("#3CABEF"));
        markerPaint.setColor(Color.WHITE);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setMarkerProgress(float markerProgress) {
        this.markerProgress = markerProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 200x300 view gives stroke 10, radius 90 and centre (100,150). The stroke is
        // centred on the radius, so the ring reaches 95. The marker dot has radius equal to the
        // stroke and reaches exactly 100, the edge of the view.
        float stroke = Math.min(getWidth(), getHeight()) / 20f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        trackPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        ring.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawCircle(cx, cy, radius, trackPaint);
        // A start angle of -90 is 12 o'clock, and the sweep goes clockwise by progress times 360
        // degrees; for example, 0.25 ends at 3 o'clock.
        canvas.drawArc(ring, -90, progress * 360, false, progressPaint);
        // Subtracting 90 degrees gives the marker the same top origin as the arc. With y growing
        // downward, cos and sin place 0.25 at the right.
        double angle = Math.toRadians(markerProgress * 360 - 90);
        canvas.drawCircle(cx + radius * (float) Math.cos(angle), cy + radius * (float) Math.sin(angle), stroke, markerPaint);
    }
}
