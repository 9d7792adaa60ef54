/*
 * Click handler that shows or hides the select-video activity's fragment menu container, based on
 * its current visibility.
 */
package com.prisario.ringtone.activity;

import android.view.View;
import android.widget.FrameLayout;

class SelectVideoToggleListener implements View.OnClickListener {
    final SelectVideoActivity activity;

    public void onClick(View view) {
        FrameLayout layout;
        int visibility;
        // Each click flips the menu between shown and removed from layout.
        if (this.activity.fragmentMenu.getVisibility() == View.VISIBLE) {
            layout = this.activity.fragmentMenu;
            visibility = View.GONE;
        } else {
            layout = this.activity.fragmentMenu;
            visibility = View.VISIBLE;
        }

        layout.setVisibility(visibility);
    }

    SelectVideoToggleListener(SelectVideoActivity activity) {
        this.activity = activity;
    }
}
