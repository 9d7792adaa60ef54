/*
 * Click listener for a back button that forwards each click to the mix activity's onBackPressed.
 */
package com.prisario.ringtone.activity;

import android.view.View;

class AudioMixBackListener implements View.OnClickListener {
    final AudioMixActivity activity;

    AudioMixBackListener(AudioMixActivity audioMixActivity) {
        this.activity = audioMixActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
