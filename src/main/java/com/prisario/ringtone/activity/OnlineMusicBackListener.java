/*
 * Click listener that forwards each click on the online music screen's back control to the
 * activity's onBackPressed.
 */
package com.prisario.ringtone.activity;

import android.view.View;

class OnlineMusicBackListener implements View.OnClickListener {
    final OnlineMusicActivity activity;

    OnlineMusicBackListener(OnlineMusicActivity onlineMusicActivity) {
        this.activity = onlineMusicActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
