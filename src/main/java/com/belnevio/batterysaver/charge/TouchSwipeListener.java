/*
 * Turns horizontal flings on a view into calls to onSwipeRight or onSwipeLeft. Both are empty
 * here, and a subclass can override them.
 */
package com.belnevio.batterysaver.charge;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class TouchSwipeListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public TouchSwipeListener(Context ctx) {
        gestureDetector = new GestureDetector(ctx, new GestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();
            // A fling counts only if its horizontal distance is larger than its vertical one, and
            // both the distance and the velocity exceed 100. For example, diffX 150, diffY 40 and
            // velocityX 300 make a right swipe.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) {
                    if (diffX > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                    result = true;
                }
            }
            return result;
        }

    }
}
