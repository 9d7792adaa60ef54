/*
 * Click listener that makes a clicked view act as the back key of AudioSelectActivity by calling
 * its onBackPressed.
 */
package com.prisario.ringtone.activity;

import android.view.View;

class AudioSelectBackListener2 implements View.OnClickListener {

    final AudioSelectActivity audioSelectActivity;

    AudioSelectBackListener2(AudioSelectActivity audioSelectActivity) {
        this.audioSelectActivity = audioSelectActivity;
    }

    @Override
    public void onClick(View v) {
        this.audioSelectActivity.onBackPressed();
    }
}
