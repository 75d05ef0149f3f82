/*
 * Shows a list of apps in one layout, each row with a title, subtitle, icon and checkbox. Each
 * checkbox click is copied into the item's checked flag and into the shared AppLoader.infoItems
 * list. Binding restores the box from the item, so the item's flag is the state that survives row
 * recycling.
 */
package com.belnevio.batterysaver.smart;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.batterysaver.model.BatteryDetailItem;
import com.belnevio.batterysaver.util.AppLoader;
import com.belnevio.batterysaver.util.FontCache;

import java.util.ArrayList;

import samsung.com.mobilenice.batterysaver.R;

public class SmartAdvancedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * Held by reference, so the checked flags that clicks write land in these same item objects.
     */
    ArrayList<BatteryDetailItem> items;

    public SmartAdvancedAdapter(Context context, ArrayList<BatteryDetailItem> items) {
        this.context = context;
        this.items = items;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        BatteryDetailItem item = items.get(position);
        ((AdvancedViewHolder) holder).title.setText(item.getTitle());
        ((AdvancedViewHolder) holder).title.setTypeface(FontCache.getTypeface(context, "Roboto-Regular.ttf"));
        ((AdvancedViewHolder) holder).subtitle.setText(item.getSubtitle());
        ((AdvancedViewHolder) holder).subtitle.setTypeface(FontCache.getTypeface(context, "Roboto-Light.ttf"));
        ((AdvancedViewHolder) holder).icon.setImageDrawable(item.getIcon());

        ((AdvancedViewHolder) holder).checkBox.setOnClickListener(null);
        ((AdvancedViewHolder) holder).checkBox.setChecked(items.get(position).isChecked());
        ((AdvancedViewHolder) holder).checkBox.setTag(items.get(position));
        ((AdvancedViewHolder) holder).checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox cb = (CheckBox) view;
                BatteryDetailItem taggedItem = (BatteryDetailItem) cb.getTag();
                taggedItem.setChecked(cb.isChecked());
                // Reads the list again by the bind-time position; while the list is unchanged this
                // is the same object as the tag, so both writes set one flag.
                items.get(position).setChecked(cb.isChecked());
                // A checked box adds the item to AppLoader.infoItems and an unchecked one removes
                // it, so the shared list follows the box from click to click.
                if (cb.isChecked())
                    AppLoader.infoItems.add(items.get(position));
                else {
                    AppLoader.infoItems.remove(items.get(position));
                }

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType is not overridden, so every row is created from custom_smart_advanced.
        return new AdvancedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_smart_advanced, parent, false));
    }

    public class AdvancedViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView subtitle;
        ImageView icon;
        CheckBox checkBox;

        public AdvancedViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.smart_advanced_icon_Text);
            subtitle = (TextView) itemView.findViewById(R.id.smart_advanced_icon_text1);
            icon = (ImageView) itemView.findViewById(R.id.smart_advanced_icon_photo);
            checkBox = (CheckBox) itemView.findViewById(R.id.smart_advanced_checkbox);

        }
    }
}
