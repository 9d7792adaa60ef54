/*
 * When a move fails, shows a short toast with the move_media_tip string over the select-video
 * activity.
 */
package com.prisario.ringtone.activity;

import android.widget.Toast;

import com.lb.library.ViewUtil;

import app.ringtone.audiolist.MoveFailedListener;

import tool.audio.cutter.ringtonemaker.R;

class SelectVideoTipCallback implements MoveFailedListener {
    final SelectVideoActivity activity;

    SelectVideoTipCallback(SelectVideoActivity activity) {
        this.activity = activity;
    }

    public void onMoveFailed() {
        ViewUtil.showToast(this.activity, Toast.LENGTH_SHORT, this.activity.getString(R.string.move_media_tip));
    }
}
