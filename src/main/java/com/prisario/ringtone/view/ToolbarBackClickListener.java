/*
 * Click listener for a toolbar's back control. It forwards the click to the activity's
 * onBackPressed, so it behaves like the system back action.
 */
package com.prisario.ringtone.view;

import android.view.View;

import com.prisario.ringtone.activity.base.BaseActivity;

class ToolbarBackClickListener implements View.OnClickListener {
    final CustomToolbarLayout toolbarLayout;
    final BaseActivity activity;

    ToolbarBackClickListener(CustomToolbarLayout toolbarLayout, BaseActivity activity) {
        this.toolbarLayout = toolbarLayout;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
