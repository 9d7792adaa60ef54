package com.prisario.ringtone.model.soundclip;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Passes the keyboard's Done action of a TimeEditText to its TimeChangeListener.
 */
class TimeEditorActionListener implements TextView.OnEditorActionListener {
    final TimeEditText editText;

    TimeEditorActionListener(TimeEditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (editText.listener != null) {
            editText.listener.onInputTimeChanged(editText, actionId);
        }
        // Not consumed, so the keyboard still closes.
        return false;
    }
}
