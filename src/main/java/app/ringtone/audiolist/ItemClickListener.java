/*
 * Callback for taps and long presses on a row, with its adapter position.
 */
package app.ringtone.audiolist;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
