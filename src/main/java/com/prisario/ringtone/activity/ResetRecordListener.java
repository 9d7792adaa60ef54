/*
 * Dialog button handler that discards the current recording and puts the record screen back in its
 * starting state: layout transition reversed, start button unselected, ticker stopped and time
 * text zeroed.
 */
package com.prisario.ringtone.activity;

import android.content.Context;
import android.content.DialogInterface;

import com.lb.library.dialog.DialogParams;
import com.lb.library.dialog.DialogUtil;

import app.audio.player.AudioRecordController;

class ResetRecordListener implements DialogInterface.OnClickListener {
    final RecordActivity activity;
    final DialogParams request;

    ResetRecordListener(RecordActivity activity, DialogParams req) {
        this.activity = activity;
        request = req;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogUtil.dismiss(activity, request);
        // The activity is passed as the Context the controller needs to cancel the recording.
        AudioRecordController.getInstance().cancelRecording((Context) activity);
        // Returns the motion layout to its start state, together with the button selection reset
        // below.
        activity.motionLayout.transitionToStart();
        activity.startPauseButton.setSelected(false);
        // The ticker would otherwise write the old time over the reset one.
        activity.handler.removeCallbacksAndMessages(null);
        activity.durationText.setText("00:00.0");
    }
}
