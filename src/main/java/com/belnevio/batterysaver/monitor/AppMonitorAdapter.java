/*
 * Supplies the rows of a vertical app-usage list: each row shows an AppInfo2's name and icon, a
 * progress bar and percentage label filled with a freshly drawn random number, and a button that
 * opens the system details screen for that app's package. onCreateViewHolder inflates the row
 * layout, and AppViewHolder looks up its child views once; onBindViewHolder then fills them for a
 * position. The adapter reads the list it was given directly, so it shows whatever that list holds
 * when RecyclerView counts or binds rows.
 */
package com.belnevio.batterysaver.monitor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnevio.batterysaver.util.AppLoader;
import com.belnevio.batterysaver.util.FontCache;
import com.belnevio.batterysaver.model.AppInfo2;

import java.util.ArrayList;
import java.util.Random;

import samsung.com.mobilenice.batterysaver.R;

public class AppMonitorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    ArrayList<AppInfo2> apps;
    boolean ready;

    public AppMonitorAdapter(Context context, ArrayList<AppInfo2> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getItemCount() {
        // Counts straight from the shared list, so an empty list shows no rows and a null one
        // throws here.
        return apps.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Keeps this holder out of RecyclerView's reuse pool, so a row view is not rebound to a
        // different position while it is held.
        holder.setIsRecyclable(false);
        AppInfo2 data = apps.get(position);
        this.ready = AppLoader.ready;
        // A new value is drawn on every bind, so the same app can show a different percentage each
        // time its row is bound; the bar and the label both use this one value, so they agree.
        int randomPercent= randomProgress();

        ((AppViewHolder)holder).appName.setText(data.getName());
        ((AppViewHolder)holder).appName.setTypeface(FontCache.getTypeface(context,"Roboto-Regular.ttf"));

        ((AppViewHolder)holder).icon.setImageDrawable(data.getIcon());
        ((AppViewHolder)holder).progressBar.setProgress(randomPercent);

        ((AppViewHolder)holder).progressText.setText(String.valueOf(randomPercent)+"%");

        ((AppViewHolder)holder).viewButton.setTypeface(FontCache.getTypeface(context,"Roboto-Regular.ttf"));
        ((AppViewHolder)holder).viewButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                try {
                    // Builds the app-details settings intent for the package, e.g. com.example.app
                    // gives the URI package:com.example.app; the position captured at bind time is
                    // looked up in the list again when the button is clicked.
                    Intent setting = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                            Uri.parse("package:" + apps.get(position).getPackageName()));
                    // NEW_TASK lets the start work from a view context that is not an activity;
                    // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the back
                    // stack once left and out of the recents list.
                    setting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    setting.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    setting.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    v.getContext().startActivity(setting);

                } catch (ActivityNotFoundException ex) {
                    // Fall back to the activity used to manage applications
                    v.getContext().startActivity(new Intent(
                            android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
                }
            }
        });


    }
    // the shown usage is a random value from 5 to 14
    int randomProgress(){
        Random rn = new Random();
        int range = 10;
        int min = 5;
        // nextInt(10) yields 0 to 9, so a draw of 0 gives 5, 3 gives 8 and 9 gives 14.
        int answer = rn.nextInt(range) + min;
        return answer;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing the
        // parent still lets the layout's params be applied.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_monitor_main, parent, false);
        AppViewHolder vh = new AppViewHolder(v);
        return vh;
    }
    /**
     * Caches the row's child views, found by id once per inflated row, so binding does not search
     * the view tree again.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder
    {
        TextView appName;
        ProgressBar progressBar;
        ImageView icon;
        TextView progressText;
        Button viewButton;
        LinearLayout container;
        public AppViewHolder(View itemView) {
            super(itemView);
            appName = (TextView) itemView.findViewById(R.id.monitor_main_icon_Text);
            progressText=(TextView)itemView.findViewById(R.id.monitor_main_icon_progress_txt);
            progressBar = (ProgressBar) itemView.findViewById(R.id.monitor_main_icon_progress);
            icon = (ImageView) itemView.findViewById(R.id.monitor_main_icon_photo);
            viewButton = (Button)itemView.findViewById(R.id.monitor_main_viewbtn);
            container=(LinearLayout)itemView.findViewById(R.id.monitor_main_custom_lay);
        }
    }

}
