/*
 * Dialog button handler that closes its dialog, cancels the current recording through the shared
 * record controller, and then ends the record screen.
 */
package com.prisario.ringtone.activity;

import android.content.Context;
import android.content.DialogInterface;

import com.lb.library.AndroidUtil;
import com.lb.library.dialog.DialogParams;
import com.lb.library.dialog.DialogUtil;

import app.audio.player.AudioRecordController;

class DeleteRecordAndExitListener implements DialogInterface.OnClickListener {
    final RecordActivity activity;
    final DialogParams request;

    DeleteRecordAndExitListener(RecordActivity activity, DialogParams req) {
        this.activity = activity;
        this.request = req;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogUtil.dismiss(activity, request);
        // The activity is passed as the Context the controller needs for the cancel, before the
        // activity is ended.
        AudioRecordController.getInstance().cancelRecording((Context) activity);
        AndroidUtil.end(activity);
    }
}
