/*
 * Click listener that forwards each click on the online category screen's back control to the
 * activity's onBackPressed.
 */
package com.prisario.ringtone.activity;

import android.view.View;

class OnlineCategoryBackListener implements View.OnClickListener {
    final OnlineCategoryActivity activity;

    OnlineCategoryBackListener(OnlineCategoryActivity onlineCategoryActivity) {
        this.activity = onlineCategoryActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
