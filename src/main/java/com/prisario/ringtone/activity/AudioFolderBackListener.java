/*
 * Forwards any click on its view to the folder activity's onBackPressed, so the tap acts like the
 * back key.
 */
package com.prisario.ringtone.activity;

import android.view.View;

class AudioFolderBackListener implements View.OnClickListener {
    final AudioFolderActivity activity;

    AudioFolderBackListener(AudioFolderActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
