/*
 * Launches the app, clicks the grid cell at adapter position 3 and builds BatteryDetails from the
 * intent that click started. It then checks that the list holds ten rows and reads the label and
 * value of the first two rows.
 */
package com.belnevio.batterysaver.settings;

import static com.belnevio.batterysaver.AppSteps.show;
import static com.belnevio.batterysaver.AppSteps.startApp;
import static com.belnevio.batterysaver.AppSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnevio.batterysaver.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import samsung.com.mobilenice.batterysaver.R;

/**
 * Battery details, opened from MainActivity's Details cell.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryDetailsTest {

    @Test
    public void detailsListsItsRows() {
        MainActivity main = startApp();
        RecyclerView grid = main.findViewById(R.id.main_grid);
        // findViewHolderForAdapterPosition gives null for a row that isn't laid out, so startApp
        // must leave the grid laid out.
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        BatteryDetails details = show(BatteryDetails.class, shadowOf(main).getNextStartedActivity());

        RecyclerView rows = details.findViewById(R.id.battery_detail_rv);
        assertEquals(10, rows.getAdapter().getItemCount());
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Temperature", text(first, R.id.battery_detail_icon_Text));
        // Temperature shows one decimal followed by "C" with no space, while voltage shows three
        // decimals, a space and "V".
        assertEquals("32.4C", text(first, R.id.battery_detail_icon_text1));
        View second = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Voltage", text(second, R.id.battery_detail_icon_Text));
        assertEquals("4.319 V", text(second, R.id.battery_detail_icon_text1));
    }
}
