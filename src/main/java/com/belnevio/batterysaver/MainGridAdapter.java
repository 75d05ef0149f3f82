/*
 * Shows a list of AppIconItem entries in a RecyclerView: each cell is an inflated custom_maingrid
 * view with the item's label in Roboto-Regular and its icon. Taps on a cell go to the static
 * itemClickListener with the adapter position, so that listener must be set before any cell is
 * clicked. RecyclerItemClickListener is a separate touch listener that any RecyclerView can add to
 * report taps and long presses through OnItemClickListener.
 */
package com.belnevio.batterysaver;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.batterysaver.mode.ModeClickListener;
import com.belnevio.batterysaver.model.AppIconItem;
import com.belnevio.batterysaver.util.FontCache;

import java.util.ArrayList;

import samsung.com.mobilenice.batterysaver.R;

/**
 * Raw adapter type. onBindViewHolder casts each holder to MainGridViewHolder, which holds because
 * onCreateViewHolder only creates that type.
 */
public class MainGridAdapter extends RecyclerView.Adapter {

	/**
	 * Static, so all adapter instances share one listener and the last assignment wins.
	 */
	public static ModeClickListener itemClickListener;
	private Context context;
	private ArrayList<AppIconItem> items;

	public MainGridAdapter(Context context, ArrayList<AppIconItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public MainGridViewHolder createItemHolder(ViewGroup parent, int viewType) {
		// inflate new view
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.custom_maingrid, parent, false);

		return new MainGridViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		bindViewHolder((MainGridViewHolder) holder, position);
	}

	public void bindViewHolder(MainGridViewHolder holder, int position) {

		// get the new icon item based on position
		AppIconItem item = items.get(position);

		// set label
		holder.label.setText(item.getLabel());

		// set label font
		holder.label.setTypeface(FontCache.getTypeface(context,"Roboto-Regular.ttf"));

		// set icon
		holder.icon.setImageResource(item.getIconRes());

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		return createItemHolder(parent, viewType);
	}

	public class MainGridViewHolder extends RecyclerView.ViewHolder
			implements View.OnClickListener  {

		// declare views

		public ImageView icon;
		public TextView label;

		public MainGridViewHolder(View itemView) {
			super(itemView);

			icon = (ImageView) itemView.findViewById(R.id.maingridIcon);
			label = (TextView) itemView.findViewById(R.id.maingridTxt);

			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {

			// getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the data is changing;
			// the value is passed on as is.
			itemClickListener.onItemClick(view, getAdapterPosition());

		}

	}

	/**
	 * Watches touches without consuming them, since onInterceptTouchEvent always returns false, so
	 * scrolling and the children's own handling still work.
	 */
	public static class RecyclerItemClickListener implements
			RecyclerView.OnItemTouchListener {

		private OnItemClickListener listener;
		private GestureDetector gestureDetector;

		public RecyclerItemClickListener(Context context,
				final RecyclerView recyclerView, final OnItemClickListener listener) {

			this.listener = listener;

			// this class detects clicks on RecyclerView items
			gestureDetector = new GestureDetector(context,
					new GestureDetector.SimpleOnGestureListener() {
						@Override
						public void onLongPress(MotionEvent e) {

							// get child view on which long-click event has
							// occurred
							View childView = recyclerView.findChildViewUnder(
									e.getX(), e.getY());

							// call onItemLongClick() of the listener
							if (childView != null && listener != null) {
								// The child under the press point is looked up again here, and its
								// adapter position may be NO_POSITION.
								listener.onItemLongClick(childView,
										recyclerView.getChildAdapterPosition(childView));
							}

						}

						// Returning true makes gestureDetector.onTouchEvent report true on the
						// tap's up event, which is what triggers onItemClick below.
						@Override
						public boolean onSingleTapUp(MotionEvent e) {

							// return true when a tap occurs
							return true;
						}
					});
		}

		@Override
		public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		}

		@Override
		public boolean onInterceptTouchEvent(RecyclerView recyclerView,
				MotionEvent e) {

			// get child view on which touch event has occurred
			View childView = recyclerView.findChildViewUnder(
					e.getX(), e.getY());

			// if not null & event is click, call onItemClick() of the listener
			if (childView != null && listener != null
					&& gestureDetector.onTouchEvent(e)) {
				// Reached only for a single tap's up event; other events make the detector return
				// false and report nothing.
				listener.onItemClick(childView,
						recyclerView.getChildAdapterPosition(childView));
			}

			// false leaves every event to the RecyclerView and its children.
			return false;
		}

		@Override
		public void onTouchEvent(RecyclerView recyclerView,
				MotionEvent e) {
		}

	}

	/*
	 * adapter item click listener
	 */
	public interface OnItemClickListener {
		public void onItemClick(View view, int position);

		public void onItemLongClick(View view, int position);
	}
}
