/*
 * Turns each BatteryItem of the given list into one inflated row and sends checkbox taps back to
 * both the item's own flag and a shared selection list. The adapter keeps the caller's list object
 * rather than a copy, so that list's size and order decide the rows.
 */
package com.belnevio.batterysaver.cooler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import com.belnevio.batterysaver.util.AppLoader;
import com.belnevio.batterysaver.model.BatteryItem;

import samsung.com.mobilenice.batterysaver.R;

/**
 * Lists BatteryItem rows with a checkbox. Checked rows are mirrored into AppLoader.checkedItems,
 * which decides whether the cooling action may run.
 */
public class CoolerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    ArrayList<BatteryItem> items;

    public CoolerAdapter(Context c, ArrayList<BatteryItem> listItems) {
        items = listItems;
        context = c;
    }

    @Override
    public int getItemCount() {
        // Reads the list size on every call, so the count always matches the list as it is at that
        // moment.
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final BatteryItem item = items.get(position);
        ((CoolerViewHolder) holder).nameText.setText(item.getName());
        ((CoolerViewHolder) holder).summaryText.setText(item.getSummary());
        ((CoolerViewHolder) holder).iconImage.setImageDrawable(item.getIcon());
        ((CoolerViewHolder) holder).selectBox.setOnClickListener(null);
        ((CoolerViewHolder) holder).selectBox.setChecked(items.get(position).isChecked());
        ((CoolerViewHolder) holder).selectBox.setTag(items.get(position));
        ((CoolerViewHolder) holder).selectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                BatteryItem app = (BatteryItem) cb.getTag();
                // The tag item and items.get(position) are the same object unless the list changed
                // after this bind, because position is the value captured when the row was bound.
                app.setChecked(cb.isChecked());
                items.get(position).setChecked(cb.isChecked());
                // checkedItems gains a row when it is checked and loses it when unchecked. Rows that
                // were already checked when bound are not added here.
                if (cb.isChecked()) {
                    AppLoader.checkedItems.add(items.get(position));
                } else {
                    AppLoader.checkedItems.remove(items.get(position));
                }
            }
        });
    }

    /**
     * viewType is not consulted, so every row gets the same layout and a CoolerViewHolder;
     * attachToRoot is false so the RecyclerView adds the row itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_cooler_main, parent, false);
        RecyclerView.ViewHolder viewHolder = new CoolerViewHolder(v);
        return viewHolder;
    }

    /**
     * Looks up the four child views of one row once, so each later bind only sets values on them.
     */
    public class CoolerViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, summaryText;
        CheckBox selectBox;
        ImageView iconImage;

        public CoolerViewHolder(View v) {
            super(v);
            nameText = (TextView) v.findViewById(R.id.cooler_main_icon_Text);
            summaryText = (TextView) v.findViewById(R.id.cooler_main_icon_text1);
            iconImage = (ImageView) v.findViewById(R.id.cooler_main_icon_photo);
            selectBox = (CheckBox) v.findViewById(R.id.cooler_main_checkbox);
        }
    }
}
