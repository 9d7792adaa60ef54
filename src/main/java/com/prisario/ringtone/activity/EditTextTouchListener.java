/*
 * When the finger lifts from the mix title field, it turns on select-all-on-focus and selects the
 * whole title. Returning false lets the field's own touch handling, such as focusing, still run.
 */
package com.prisario.ringtone.activity;

import android.view.MotionEvent;
import android.view.View;

class EditTextTouchListener implements View.OnTouchListener {
    final AudioMixActivity activity;

    EditTextTouchListener(AudioMixActivity audioMixActivity) {
        this.activity = audioMixActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            this.activity.titleView.setSelectAllOnFocus(true);
            this.activity.titleView.selectAll();
        }
        return false;
    }
}
