/*
 * Callback that receives the clicked view and its row position.
 */
package com.belnevio.batterysaver.mode;

import android.view.View;

public interface ModeClickListener {
    void onItemClick(View v, int position);
}
