package com.prisario.ringtone.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * The contacts screen's delayed hides: message 1 hides the letter bar unless it is being dragged,
 * message 2 hides the letter tip.
 */
class AudioEditor extends Handler {
    final ContactsActivity activity;

    AudioEditor(ContactsActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            ContactsActivity.hideSlideBarIfIdle(activity);
        } else if (msg.what == 2) {
            activity.letterTip.setVisibility(View.GONE);
        }
    }
}
