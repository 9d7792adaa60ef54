package com.prisario.ringtone.activity;

import android.view.View;
import android.widget.FrameLayout;

class SelectVideoToggleListener implements View.OnClickListener {
    final SelectVideoActivity activity;

    public void onClick(View view) {
        FrameLayout layout;
        int visibility;
        // 0 is View.VISIBLE and 8 is View.GONE, so each click flips the menu between shown and
        // removed from layout.
        if (this.activity.fragmentMenu.getVisibility() == View.VISIBLE) {
            layout = this.activity.fragmentMenu;
            visibility = 8;
        } else {
            layout = this.activity.fragmentMenu;
            visibility = 0;
        }

        layout.setVisibility(visibility);
    }

    SelectVideoToggleListener(SelectVideoActivity activity) {
        this.activity = activity;
    }
}
