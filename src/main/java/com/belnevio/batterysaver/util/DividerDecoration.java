/*
 * Draws a divider drawable beneath every visible RecyclerView child. It spans the list's width
 * inside its padding.
 */
package com.belnevio.batterysaver.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import samsung.com.mobilenice.batterysaver.R;

/**
 * Divider Decoration class for Recycler View
 * To draw horizontal linear divider.
 */


public class DividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    /**
     * Default divider will be used
     */
    public DividerDecoration(Context context) {

        // Every divider uses this one drawable, its bounds reset before each draw.
        divider = ContextCompat.getDrawable(context, R.drawable.line_divider);

    }

    /**
     * Runs after the children are drawn, so dividers are painted on top of any child content they
     * overlap.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts just below the child's bottom margin and is as tall as the
            // drawable's intrinsic height. For example, a child bottom of 100, a margin of 8 and a
            // height of 2 give top 108 and bottom 110.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
