/*
 * Shows battery detail rows in a RecyclerView and detects taps and long presses on them. The
 * adapter inflates one custom_battery_detail row per item and fills its title, value text and icon
 * from the BatteryDetailItem at that position. RecyclerTouchListener is attached to the
 * RecyclerView itself, not to each row. It passes intercepted events to a GestureDetector, finds
 * the row under the touch point and reports that row's adapter position to a ClickListener. It
 * never claims the events, so scrolling and the row views keep working.
 */
package com.belnevio.batterysaver.settings;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.batterysaver.model.BatteryDetailItem;

import java.util.ArrayList;

import samsung.com.mobilenice.batterysaver.R;

public class BatteryDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public Context context;
    /**
     * The adapter holds the caller's list object, not a copy, so every count and bind reads that
     * same list.
     */
    ArrayList<BatteryDetailItem> items;
    public BatteryDetailAdapter(Context context, ArrayList<BatteryDetailItem> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // The list must not be null, because its size tells the RecyclerView how many rows to
        // request.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Every holder is cast to BatteryDetailHolder without a check. This holds because
        // onCreateViewHolder creates only that type and ignores viewType.
        BatteryDetailItem item = items.get(position);
        ((BatteryDetailHolder)holder).titleView.setText(item.getTitle());
        ((BatteryDetailHolder)holder).valueView.setText(item.getSubtitle());
        ((BatteryDetailHolder)holder).iconView.setImageResource(item.getIconResId());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the RecyclerView, not the inflater, adds the row to parent,
        // while parent still provides the layout params.
        return new BatteryDetailHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_battery_detail, parent, false));
    }

    /**
     * Looks up the three child views once per inflated row, so binding does no findViewById calls.
     */
    public class BatteryDetailHolder extends RecyclerView.ViewHolder {
        TextView titleView,valueView;
        ImageView iconView;
        public BatteryDetailHolder(View itemView) {
            super(itemView);
            // The view with id _Text shows the title and the view with id _text1 shows the
            // subtitle. Swapping these two ids would swap the texts.
            titleView = (TextView) itemView.findViewById(R.id.battery_detail_icon_Text);
            valueView = (TextView) itemView.findViewById(R.id.battery_detail_icon_text1);
            iconView = (ImageView) itemView.findViewById(R.id.battery_detail_icon_photo);

        }
    }

    /**
     * Callbacks from RecyclerTouchListener. position is the adapter position of the touched row
     * and can be RecyclerView.NO_POSITION while that row is being removed.
     */
    public static interface ClickListener {
        public void onItemClick(View view, int position);

        public void onItemLongClick(View view, int position);
    }

    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener listener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener listener) {
            this.listener = listener;
            // The detector is built once and reused. onSingleTapUp returns true, so the detector
            // reports true on the up event of a tap, and onInterceptTouchEvent checks for that
            // result.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press is raised by the detector's own timer rather than by the
                    // interception call, so the row is found here from the coordinates of the
                    // press.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && listener != null) {
                        listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            // A single tap on a child is reported as an item click
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Because && short-circuits, the detector only sees events that land on a row while a
            // listener is set. Touches over empty space never reach it.
            if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false keeps the RecyclerView from sending the gesture to onTouchEvent
            // below, so scrolling and child views still receive every event.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
