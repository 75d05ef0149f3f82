/*
 * Supplies the icon cells of the optimizer screen's grid from a list of AppIconItem. The
 * RecyclerView callbacks delegate to createItemHolder and bindItem, which inflate a cell and set
 * its icon. Because the adapter is raw-typed, onBindViewHolder receives a plain ViewHolder and
 * must cast it to OptimizeViewHolder.
 */
package com.belnevio.batterysaver.optimize;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnevio.batterysaver.model.AppIconItem;

import java.util.ArrayList;

import samsung.com.mobilenice.batterysaver.R;

public class OptimizeAdapter extends RecyclerView.Adapter{
    Context context;
    private ArrayList<AppIconItem> items;
    public int selected = -1;
    public OptimizeAdapter(Context context, ArrayList<AppIconItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    public OptimizeViewHolder createItemHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_mainoptimizer, parent, false);
        return new OptimizeViewHolder(v);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because onCreateViewHolder only ever creates OptimizeViewHolder
        // instances.
        bindItem((OptimizeViewHolder) holder, i);
    }
    public void bindItem(OptimizeViewHolder holder, int i){
        AppIconItem data = items.get(i);
        // A null icon leaves the ImageView as it already was, from the layout or an earlier bind,
        // instead of clearing it.
        if(data.getIcon() != null){
            holder.icon.setImageDrawable(data.getIcon());
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
    /**
     * Holds the cell's icon and container views, found once when the cell is inflated.
     */
    public class OptimizeViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public RelativeLayout container;

        public OptimizeViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.optimizeIcon);
            container=(RelativeLayout)itemView.findViewById(R.id.optimizecontainer);
        }
    }

}
