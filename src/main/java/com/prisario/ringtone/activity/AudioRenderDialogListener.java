package com.prisario.ringtone.activity;

import android.content.DialogInterface;

import com.lb.library.AndroidUtil;
import com.lb.library.dialog.DialogConfig;
import com.lb.library.dialog.DialogHelper;

import app.ringtone.render.task.RenderQueue;

class AudioRenderDialogListener implements DialogInterface.OnClickListener {
    final AudioRenderActivity activity;
    final DialogConfig callback;

    AudioRenderDialogListener(AudioRenderActivity audioRenderActivity, DialogConfig config) {
        this.activity = audioRenderActivity;
        this.callback = config;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The dialog is dismissed, every queued render is cancelled, and then the activity ends.
        DialogHelper.dismiss(this.activity, this.callback);
        RenderQueue.getInstance().cancelAll();
        AndroidUtil.end(this.activity);
    }
}
