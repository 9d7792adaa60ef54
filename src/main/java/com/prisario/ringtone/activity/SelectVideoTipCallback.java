package com.prisario.ringtone.activity;

import com.lb.library.ViewUtil;

import app.ringtone.audiolist.MoveFailedListener;

class SelectVideoTipCallback implements MoveFailedListener {
    final SelectVideoActivity activity;

    SelectVideoTipCallback(SelectVideoActivity activity) {
        this.activity = activity;
    }

    /**
     * Called on a failed move; shows a toast over the activity.
     */
    public void onMoveFailed() {
        ViewUtil.showToast(this.activity, 0, "R.string.move_media_tip");
    }
}
