/*
 * Binds a list of battery-detail items into a RecyclerView with two row kinds: plain rows that
 * show a title, subtitle and icon, and toggle rows whose switch writes a boolean preference and
 * starts or stops background services. getItemViewType maps each item to a row kind,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the views. The
 * meaning of a switch is fixed by its adapter position, not by the item it shows. A nested touch
 * listener turns taps and long presses on rows into calls on an OnItemClickListener that the
 * caller supplies.
 */
package com.belnevio.batterysaver.smart;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.batterysaver.charge.Overlay_Charging;
import com.belnevio.batterysaver.model.BatteryDetailItem;
import com.belnevio.batterysaver.service.BackgroundCloseAuto;
import com.belnevio.batterysaver.service.LockScreenService;
import com.belnevio.batterysaver.util.FontCache;
import com.belnevio.batterysaver.util.PreferenceStore;

import java.util.ArrayList;

import samsung.com.mobilenice.batterysaver.R;

public class SmartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read during binding to restore the switch states; the switch handler builds its own store
     * instead of using this one.
     */
    public PreferenceStore preferences;
    /**
     * Codes compared against BatteryDetailItem.getViewType() that also serve as the adapter's view
     * type values, so the item model and this adapter must agree on 1 and 2.
     */
    private int viewTypeSingle = 1;
    private int viewTypeToggle = 2;
    public Context context;
    /**
     * Held by reference, not copied; getItemCount and every bind read this list directly.
     */
    public ArrayList<BatteryDetailItem> items;


    public SmartAdapter(Context context, ArrayList<BatteryDetailItem> items) {
        this.context = context;
        this.items = items;
        preferences = new PreferenceStore(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Which views get filled depends on the item's own view type; an item whose type is
        // neither 1 nor 2 is left showing whatever its recycled row already held.
        BatteryDetailItem item = items.get(position);

        if (item.getViewType() == viewTypeSingle) {
            ((SmartViewHolder) holder).title.setText(item.getTitle());
            ((SmartViewHolder) holder).title.setTypeface(FontCache.getTypeface(context, "Roboto-Regular.ttf"));
            ((SmartViewHolder) holder).subtitle.setText(item.getSubtitle());
            ((SmartViewHolder) holder).subtitle.setTypeface(FontCache.getTypeface(context, "Roboto-Light.ttf"));
            ((SmartViewHolder) holder).icon.setImageResource(item.getIconResId());
        } else if (item.getViewType() == viewTypeToggle) {
            ((SmartViewHolder) holder).toggleTitle.setText(item.getTitle());
            ((SmartViewHolder) holder).toggleTitle.setTypeface(FontCache.getTypeface(context, "Roboto-Regular.ttf"));
            ((SmartViewHolder) holder).toggleSubtitle.setText(item.getSubtitle());
            ((SmartViewHolder) holder).toggleSubtitle.setTypeface(FontCache.getTypeface(context, "Roboto-Light.ttf"));
            // The switch state is restored from the stored preference after the previous bind's
            // listener is removed and before this bind's listener is attached. Toggle rows at any
            // other position keep whatever state the recycled view had.
            ((SmartViewHolder) holder).toggleSwitch.setOnCheckedChangeListener(null);
            // Positions 2, 3 and 4 map to the keys "smartswitch", "smartswitch1" and
            // "smartswitch2", and the handler below uses the same mapping, so reordering the list
            // changes which setting a row controls.
            if (position == 2) {
                if (preferences.getBoolean("smartswitch"))
                    ((SmartViewHolder) holder).toggleSwitch.setChecked(true);
                else
                    ((SmartViewHolder) holder).toggleSwitch.setChecked(false);
            } else if (position == 3) {
                if (preferences.getBoolean("smartswitch1"))
                    ((SmartViewHolder) holder).toggleSwitch.setChecked(true);
                else
                    ((SmartViewHolder) holder).toggleSwitch.setChecked(false);
            } else if (position == 4) {
                if (preferences.getBoolean("smartswitch2"))
                    ((SmartViewHolder) holder).toggleSwitch.setChecked(true);
                else
                    ((SmartViewHolder) holder).toggleSwitch.setChecked(false);
            }
            ((SmartViewHolder) holder).toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                    // This new store shadows the adapter's field; each branch writes its key and
                    // then reads it back through this same instance.
                    PreferenceStore preferences = new PreferenceStore(context);
                    boolean ovlActive;
                    if (isChecked) {
                        // Turning the overlay switch on always starts Overlay_Charging and stops
                        // LockScreenService, because the value read back is the true that was just
                        // written.
                        if (position == 2) {
                            preferences.putBoolean("smartswitch", true);
                            ovlActive = preferences.getBoolean("smartswitch");
                            boolean lockActive = preferences.getBoolean("smartswitch1");
                            if (ovlActive) {
                                context.startService(new Intent(context, Overlay_Charging.class));
                                context.stopService(new Intent(context, LockScreenService.class));
                            }
                        } else if (position == 3) {
                            // With the lock switch on, the overlay switch picks the service: if
                            // both are on, Overlay_Charging starts and LockScreenService stops; if
                            // only the lock switch is on, LockScreenService starts and
                            // Overlay_Charging stops.
                            preferences.putBoolean("smartswitch1", true);
                            ovlActive = preferences.getBoolean("smartswitch");
                            boolean lockActive = preferences.getBoolean("smartswitch1");
                            if (lockActive) {
                                if (ovlActive) {
                                    context.stopService(new Intent(context, LockScreenService.class));
                                    context.startService(new Intent(context, Overlay_Charging.class));
                                } else {
                                    context.startService(new Intent(context, LockScreenService.class));
                                    context.stopService(new Intent(context, Overlay_Charging.class));
                                }
                            }
                        } else if (position == 4) {
                            // Position 4 does not depend on the other two settings and only starts
                            // BackgroundCloseAuto.
                            preferences.putBoolean("smartswitch2", true);
                            context.startService(new Intent(context, BackgroundCloseAuto.class));
                        }
                    } else {
                        // Turning the overlay switch off hands over to LockScreenService if the
                        // lock switch is on, and stops both services otherwise.
                        if (position == 2) {
                            preferences.putBoolean("smartswitch", false);

                            ovlActive = preferences.getBoolean("smartswitch");
                            boolean lockActive = preferences.getBoolean("smartswitch1");
                            if (!ovlActive) {
                                if (lockActive) {
                                    context.startService(new Intent(context, LockScreenService.class));
                                    context.stopService(new Intent(context, Overlay_Charging.class));
                                } else {
                                    context.stopService(new Intent(context, LockScreenService.class));
                                    context.stopService(new Intent(context, Overlay_Charging.class));
                                }
                            }
                        } else if (position == 3) {
                            // Turning the lock switch off starts Overlay_Charging when the overlay
                            // switch is still on; otherwise it stops both services.
                            preferences.putBoolean("smartswitch1", false);

                            boolean ovlActive1 = preferences.getBoolean("smartswitch");
                            boolean lockActive = preferences.getBoolean("smartswitch1");

                            if (!lockActive) {
                                if (ovlActive1) {
                                    context.startService(new Intent(context, Overlay_Charging.class));
                                } else {
                                    context.stopService(new Intent(context, LockScreenService.class));
                                    context.stopService(new Intent(context, Overlay_Charging.class));
                                }
                            }
                        } else if (position == 4) {
                            // Clears the setting and stops BackgroundCloseAuto, the reverse of the
                            // on branch.
                            preferences.putBoolean("smartswitch2", false);
                            context.stopService(new Intent(context, BackgroundCloseAuto.class));
                        }

                    }

                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Example: an item of type 1 returns 1 at any position, while an item of type 7 at
        // position 5 returns 5, and onCreateViewHolder treats 5 as a toggle row.
        BatteryDetailItem item = items.get(position);
        // Items of any other kind report their position as the view type
        int type = position;
        if (item.getViewType() == viewTypeSingle) {
            type = viewTypeSingle;
        } else if (item.getViewType() == viewTypeToggle) {
            type = viewTypeToggle;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Any value other than 1, including the position numbers returned for unknown item types,
        // gets the toggle layout custom_main_smart2.
        if (viewType == viewTypeSingle) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_main_smart1, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_main_smart2, parent, false);
        }
        // One holder class serves both layouts and looks up every view ID; fields whose IDs a
        // layout lacks come back null from findViewById, and binding touches only the fields for
        // the item's type.
        return new SmartViewHolder(v);
    }


    /**
     * Row gesture callbacks sent by RecyclerTouchListener; the position can be
     * RecyclerView.NO_POSITION when the touched child is not bound to an adapter item.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Watches the RecyclerView's touches without taking them over and reports taps and long
     * presses on the row under the finger.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private OnItemClickListener listener;

        public RecyclerTouchListener(final SmartActivity smartActivity, final RecyclerView recyclerView, final OnItemClickListener listener) {
            this.listener = listener;

            gestureDetector = new GestureDetector(smartActivity, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent return true on the up
                    // event of a single tap, and that return is what fires onItemClick in
                    // onInterceptTouchEvent.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The child is looked up at the press location; nothing fires when the press
                    // is over empty space or no listener was given.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && listener != null) {
                        listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Because of the short-circuit order, the detector only sees events that land on a
            // child while a listener is set, so a gesture that starts over empty space is not
            // tracked.
            if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false never claims the event, so the touch still reaches the row's own
            // views such as the switch, and this listener's onTouchEvent is not called for it.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    public class SmartViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView subtitle;
        TextView toggleTitle;
        TextView toggleSubtitle;
        ImageView icon;
        CardView card;
        SwitchCompat toggleSwitch;

        public SmartViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.smart_Text);
            subtitle = (TextView) itemView.findViewById(R.id.smart_text1);
            toggleTitle = (TextView) itemView.findViewById(R.id.r_smart_Text);
            toggleSubtitle = (TextView) itemView.findViewById(R.id.r_smart_text1);
            icon = (ImageView) itemView.findViewById(R.id.smart_icon_photo);
            card = (CardView) itemView.findViewById(R.id.smart_cv);
            toggleSwitch = (SwitchCompat) itemView.findViewById(R.id.r_smart_switch);

        }

    }
}
