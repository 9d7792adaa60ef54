package com.prisario.ringtone.activity.audiooutput;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * The audio list's delayed hides: message 1 hides the letter bar unless it is being dragged,
 * message 2 hides the letter tip.
 */
class HideHandler extends Handler {
    final AudioListFragment fragment;

    HideHandler(AudioListFragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            if (fragment.scrollIdle && fragment.letterSlideBar.getHeight() > 0) {
                fragment.setLetterBarVisible(false);
            }
        } else if (msg.what == 2) {
            fragment.letterTip.setVisibility(View.GONE);
        }
    }
}
