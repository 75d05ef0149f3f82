/*
 * Binds a list of ModeItem rows to cards, each with a title, description, icon, radio button and
 * edit icon. The adapter holds no selection state: each bind reads the "mode_selected" integer
 * from PreferenceStore. A caller moves the checked radio button by writing that key and calling
 * notifyDataSetChanged. Clicks on a row or on its edit icon go to the static ModeClickListener,
 * together with the row's adapter position.
 */
package com.belnevio.batterysaver.mode;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belnevio.batterysaver.model.ModeItem;
import com.belnevio.batterysaver.util.FontCache;
import com.belnevio.batterysaver.util.PreferenceStore;

import java.util.List;

import samsung.com.mobilenice.batterysaver.R;

public class ModeAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list is kept, not copied, so entries the caller adds to it later become rows
     * after notifyDataSetChanged.
     */
    List<ModeItem> items;
    Context context;
    /**
     * Static, so every adapter instance and every holder share one listener, and the last
     * setOnModeClickListener call wins.
     */
    static ModeClickListener clickListener;

    ModeAdapter(List<ModeItem> items, Context context) {
        this.items = items;
        this.context = context;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ModeViewHolder) holder, position);
    }


    public ModeViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // The view is inflated with attach set to false because RecyclerView attaches the row view
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_main_mode, parent, false);
        return new ModeViewHolder(view);
    }

    public void bindViewHolder(ModeViewHolder holder, int position) {
        // Holders are kept out of the recycle pool, so a holder is never rebound to another
        // position. A description hidden with GONE for one row is therefore not carried into a
        // different row.
        holder.setIsRecyclable(false);
        PreferenceStore prefs = new PreferenceStore(context);

        // -1 means no mode has been selected yet; "My mode" is checked by default
        int selected = prefs.getInt("mode_selected");
        if (selected != -1) {
            if (selected == position) {
                holder.radioButton.setChecked(true);
            } else {
                holder.radioButton.setChecked(false);
            }
        } else {
            if (position == 3) {
                holder.radioButton.setChecked(true);
            } else {
                holder.radioButton.setChecked(false);
            }
        }


        holder.titleText.setText(items.get(position).getTitle());
        holder.titleText.setTypeface(FontCache.getTypeface(context, "Roboto-Regular.ttf"));
        holder.descriptionText.setText(items.get(position).getDescription());
        holder.descriptionText.setTypeface(FontCache.getTypeface(context, "Roboto-Light.ttf"));

        holder.iconImage.setImageResource(items.get(position).getImageResource());

        // Row 3 ("My mode" in the fragment's list) shows the edit icon, rows above 3 hide their
        // description, and rows 0 to 2 hide the edit icon.
        if (position == 3) {
            holder.editButton.setVisibility(View.VISIBLE);
        } else if (position > 3) {
            holder.descriptionText.setVisibility(View.GONE);
        } else {
            holder.editButton.setVisibility(View.GONE);
        }


    }


    public static class ModeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CardView card;
        TextView titleText, descriptionText;
        ImageView iconImage;
        ImageView editButton;

        RadioButton radioButton;

        ModeViewHolder(View itemView) {
            super(itemView);
            card = (CardView) itemView.findViewById(R.id.mode_cv);
            titleText = (TextView) itemView.findViewById(R.id.mode_icon_Text);
            descriptionText = (TextView) itemView.findViewById(R.id.mode_icon_text1);
            iconImage = (ImageView) itemView.findViewById(R.id.mode_icon_photo);
            editButton = (ImageView) itemView.findViewById(R.id.mode_editImg);
            radioButton = (RadioButton) itemView.findViewById(R.id.mode_radiobutton);
            // The row and its edit icon share this one handler. The listener tells them apart by
            // the id of the clicked view.
            itemView.setOnClickListener(this);
            editButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            clickListener.onItemClick(v, getAdapterPosition());
        }
    }

    public void setOnModeClickListener(ModeClickListener listener) {
        clickListener = listener;
    }

}
