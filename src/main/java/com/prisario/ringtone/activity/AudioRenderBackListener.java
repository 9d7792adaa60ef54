/*
 * Click listener that forwards each click on the render screen's back control to the activity's
 * onBackPressed.
 */
package com.prisario.ringtone.activity;

import android.view.View;

class AudioRenderBackListener implements View.OnClickListener {
    final AudioRenderActivity activity;

    AudioRenderBackListener(AudioRenderActivity audioRenderActivity) {
        this.activity = audioRenderActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
