/*
 * Click handler that treats a tap on its view the same as the system back action on the audio
 * selection screen.
 */
package com.prisario.ringtone.activity;

import android.view.View;

class AudioSelectBackListener implements View.OnClickListener {
    final AudioSelectForTrimActivity activity;

    AudioSelectBackListener(AudioSelectForTrimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
