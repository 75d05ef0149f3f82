/*
 * ViewGroup around a single child that ViewDragHelper lets the user drag to the right.
 * onViewPositionChanged stores the child's left edge in dragOffset, which onLayout reuses, and
 * reports fractions to the listener. onViewReleased picks a settle target, computeScroll runs the
 * settle frames, and onViewDragStateChanged finishes the activity once the child rests fully off
 * screen. The context must be an Activity, because it is cast to one there.
 */
package com.belnevio.batterysaver.charge;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds one content view that the user can drag away from its drag edge. While dragging it reports
 * the fractions to its SwipeBackListener; released past a third of the width (or flung that way)
 * the content slides off and the activity finishes, otherwise it slides back.
 */
public class SwipeBackLayout extends ViewGroup {

    public enum DragEdge {
        LEFT
    }

    public interface SwipeBackListener {
        /**
         * fractionAnchor is the drag distance over the finish distance (at most 1), fractionScreen
         * the drag distance over the width.
         */
        void onDragPositionChanged(float fractionAnchor, float fractionScreen);
    }

    private final ViewDragHelper dragHelper;
    private DragEdge dragEdge = DragEdge.LEFT;
    private SwipeBackListener swipeBackListener;
    private int dragOffset;

    public SwipeBackLayout(Context context) {
        super(context);
        // A sensitivity of 1.0 keeps ViewDragHelper's normal touch slop.
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    public void setOnSwipeBackListener(SwipeBackListener listener) {
        swipeBackListener = listener;
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
    }

    /**
     * A third of the width, for example 360 on a 1080-wide layout. Integer division makes it 0 for
     * widths under 3.
     */
    private int finishAnchor() {
        return getWidth() / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes all the room offered and gives it to the content, whose own layout attributes
        // were not applied (SwipeBackActivity inflates it without a parent).
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (getChildCount() > 0) {
            // EXACTLY makes the child fill the layout, whatever size it asks for.
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A relayout during a drag keeps the content where the drag put it.
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            content.layout(dragOffset, 0, dragOffset + content.getMeasuredWidth(), content.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Lets the helper take the gesture away from the child's own views once a capturable drag
        // passes the touch slop.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Always consumes the event, so the helper gets the rest of the gesture, including the up
        // event that leads to onViewReleased.
        return true;
    }

    @Override
    public void computeScroll() {
        // Returns true while the settle still has frames. Each frame moves the child, which calls
        // onViewPositionChanged and updates dragOffset.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the first child is captured, and only while the edge is LEFT.
            return child == getChildAt(0) && dragEdge == DragEdge.LEFT;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range lets the helper claim horizontal moves even over clickable views
            // inside the child.
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // From the left edge the content moves right only, at most off the screen.
            return Math.min(Math.max(left, 0), getWidth());
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Example with width 1080: left 180 reports anchor 180/360 = 0.5 and screen about
            // 0.167. At left 540 the anchor value caps at 1 while screen reads 0.5. Math.max(1,
            // ...) keeps the anchor division off zero when the width is under 3.
            dragOffset = left;
            if (swipeBackListener != null && getWidth() > 0) {
                swipeBackListener.onDragPositionChanged(
                        Math.min(1f, (float) left / Math.max(1, finishAnchor())),
                        (float) left / getWidth());
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // The drag finishes when it has passed a third of the width, or when it is flung right
            // faster than ten times the helper's minimum velocity, however short it is. A leftward
            // fling has negative xvel and never counts.
            boolean finish = dragOffset > finishAnchor() || xvel > dragHelper.getMinVelocity() * 10;
            // settleCapturedViewAt only starts the animation; the invalidate leads to
            // computeScroll, which moves the child frame by frame.
            dragHelper.settleCapturedViewAt(finish ? getWidth() : 0, 0);
            invalidate();
        }

        /**
         * The dragOffset > 0 check keeps a zero-width layout, where 0 >= 0 holds, from finishing
         * the activity while at rest.
         */
        @Override
        public void onViewDragStateChanged(int state) {
            // Once the content has settled off the screen the activity ends.
            if (state == ViewDragHelper.STATE_IDLE && dragOffset > 0 && dragOffset >= getWidth()) {
                ((Activity) getContext()).finish();
            }
        }
    }
}
