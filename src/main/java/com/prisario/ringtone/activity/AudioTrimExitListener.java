package com.prisario.ringtone.activity;

import android.content.DialogInterface;

import com.lb.library.AndroidUtil;
import com.lb.library.dialog.DialogParams;
import com.lb.library.dialog.DialogUtil;

import app.audio.player.AudioClipper;
import app.audio.player.SoundClipboard;

class AudioTrimExitListener implements DialogInterface.OnClickListener {
    final AudioTrimActivity activity;
    final DialogParams dialogParams;

    AudioTrimExitListener(AudioTrimActivity activity, DialogParams dialogParams) {
        this.activity = activity;
        this.dialogParams = dialogParams;
    }

    /**
     * Dismisses the dialog, releases the player if one was created, clears the clipboard and the
     * clip cache, and only then ends the activity.
     */
    public void onClick(DialogInterface dialog, int which) {
        DialogUtil.dismiss(this.activity, this.dialogParams);
        if (this.activity.rangePlayer != null) {
            this.activity.rangePlayer.release();
        }

        SoundClipboard.getInstance().clear();
        AudioClipper.getInstance().clearCache();
        AndroidUtil.end(this.activity);
    }
}
