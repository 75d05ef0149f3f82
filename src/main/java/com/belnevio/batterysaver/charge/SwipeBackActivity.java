/*
 * Wraps any layout given to setContentView in a SwipeBackLayout, which sits on top of a
 * full-screen ImageView filled with colorPrimary. The activity registers itself as that layout's
 * swipe listener.
 */
package com.belnevio.batterysaver.charge;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import samsung.com.mobilenice.batterysaver.R;

public class SwipeBackActivity extends Activity implements SwipeBackLayout.SwipeBackListener {
    private SwipeBackLayout swipeBackLayout;
    private ImageView backgroundView;

    private View createContentLayout() {
        RelativeLayout layout = new RelativeLayout(this);
        swipeBackLayout = new SwipeBackLayout(this);
        swipeBackLayout.setOnSwipeBackListener(this);

        backgroundView = new ImageView(this);
        backgroundView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        layout.addView(backgroundView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        layout.addView(swipeBackLayout);
        return layout;
    }

    /**
     * This drag callback is empty, so drag progress causes no change here.
     */
    @Override
    public void onDragPositionChanged(float fractionAnchor, float fractionScreen) {

    }


    /**
     * swipeBackLayout is created only inside setContentView, so this must be called after it.
     */
    public void setDragEdge(SwipeBackLayout.DragEdge dragEdge) {
        swipeBackLayout.setDragEdge(dragEdge);
    }

    @Override
    public void setContentView(int layoutId) {
        super.setContentView(createContentLayout());
        // Inflating with a null parent means the layout_* attributes on the inflated root are not
        // applied.
        swipeBackLayout.addView(LayoutInflater.from(this).inflate(layoutId, null));
    }
}
