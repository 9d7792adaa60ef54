/*
 * Popup callback bound to an AudioEditTimeView. Selections are ignored. On dismiss it re-applies
 * the typed time of each focused field, checking the start field first and then the end field.
 */
package com.prisario.ringtone.view;

import app.ringtone.action.PopupCallback;

class AudioEditTimeViewCallback implements PopupCallback {
    final AudioEditTimeView timeView;

    AudioEditTimeViewCallback(AudioEditTimeView timeView) {
        this.timeView = timeView;
    }

    @Override
    public void onSelected(int value) {

    }

    @Override
    public void onDismiss() {
        if (this.timeView.startFocused) {
            this.timeView.onInputTimeChanged(this.timeView.startTimeEdit, 0);
        }
        if (this.timeView.endFocused) {
            this.timeView.onInputTimeChanged(this.timeView.endTimeEdit, 0);
        }
    }
}
