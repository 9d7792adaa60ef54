/*
 * Dialog button handler for the record screen that dismisses its dialog and resumes recording only
 * when the shared wasPlaying flag is set. It behaves the same as ConfirmDiscardListener.
 */
package com.prisario.ringtone.activity;

import android.content.DialogInterface;

import com.lb.library.dialog.DialogParams;
import com.lb.library.dialog.DialogUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import app.audio.player.AudioRecordController;

class ConfirmDiscardRecordListener implements DialogInterface.OnClickListener {
    final RecordActivity activity;
    final DialogParams request;
    /**
     * An AtomicBoolean rather than a plain boolean, so the owner can change it after this listener
     * is built and the change is seen here.
     */
    final AtomicBoolean wasPlaying;

    ConfirmDiscardRecordListener(RecordActivity activity, DialogParams req,
                                 AtomicBoolean wasPlaying) {
        this.activity = activity;
        this.request = req;
        this.wasPlaying = wasPlaying;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogUtil.dismiss(activity, request);
        if (wasPlaying.get()) {
            AudioRecordController.getInstance().resumeRecording();
        }
    }
}
