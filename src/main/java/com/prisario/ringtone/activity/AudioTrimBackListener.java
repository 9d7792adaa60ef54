/*
 * Click handler that sends a tap on its view to the trim screen's back handling.
 */
package com.prisario.ringtone.activity;

import android.view.View;

class AudioTrimBackListener implements View.OnClickListener {
    final AudioTrimActivity activity;

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }

    AudioTrimBackListener(AudioTrimActivity activity) {
        this.activity = activity;
    }
}
