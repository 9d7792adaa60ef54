/*
 * Dialog button handler for the render screen. It closes the dialog described by the params given
 * at construction, cancels every task in the render queue and then ends the activity.
 */
package com.prisario.ringtone.activity;

import android.content.DialogInterface;

import com.lb.library.AndroidUtil;
import com.lb.library.dialog.DialogParams;
import com.lb.library.dialog.DialogUtil;

import app.ringtone.render.task.RenderQueue;

class AudioRenderDialogListener implements DialogInterface.OnClickListener {
    final AudioRenderActivity activity;
    final DialogParams callback;

    AudioRenderDialogListener(AudioRenderActivity audioRenderActivity, DialogParams config) {
        this.activity = audioRenderActivity;
        this.callback = config;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        DialogUtil.dismiss(this.activity, this.callback);
        RenderQueue.getInstance().cancelAll();
        AndroidUtil.end(this.activity);
    }
}
