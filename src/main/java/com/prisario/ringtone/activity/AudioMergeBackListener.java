/*
 * Forwards any click on its view to the merge activity's onBackPressed, so the tap acts like the
 * back key.
 */
package com.prisario.ringtone.activity;

import android.view.View;

class AudioMergeBackListener implements View.OnClickListener {
    final AudioMergeActivity activity;

    AudioMergeBackListener(AudioMergeActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
