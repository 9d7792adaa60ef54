/*
 * Click listener that forwards each click on the preview screen's back control to the activity's
 * onBackPressed.
 */
package com.prisario.ringtone.activity;

import android.view.View;

class AudioPreviewBackListener implements View.OnClickListener {
    final AudioPreviewActivity activity;

    AudioPreviewBackListener(AudioPreviewActivity audioPreviewActivity) {
        this.activity = audioPreviewActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
