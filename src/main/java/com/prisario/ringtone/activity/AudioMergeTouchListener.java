/*
 * When a touch on the title field is released, all its text is selected so typing replaces it.
 * Returning false lets the field still handle the touch itself.
 */
package com.prisario.ringtone.activity;

import android.view.MotionEvent;
import android.view.View;

class AudioMergeTouchListener implements View.OnTouchListener {
    final AudioMergeActivity activity;

    AudioMergeTouchListener(AudioMergeActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.activity.titleEdit.setSelectAllOnFocus(true);
            this.activity.titleEdit.selectAll();
        }

        return false;
    }
}
