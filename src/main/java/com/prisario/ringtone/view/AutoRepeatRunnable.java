/*
 * Repeats a step action while one of the four start/end minus/plus buttons stays pressed. Each
 * pass posts one message to the edit view's handler, then sleeps seekStep milliseconds, which sets
 * the repeat rate.
 */
package com.prisario.ringtone.view;

import android.os.SystemClock;
import android.view.View;

import tool.audio.cutter.ringtonemaker.R;

class AutoRepeatRunnable implements Runnable {
    final AudioEditTimeView timeView;
    private View pressedView;

    public AutoRepeatRunnable(AudioEditTimeView timeView, View pressedView) {
        this.timeView = timeView;
        this.pressedView = pressedView;
    }

    @Override
    public void run() {
        while (this.pressedView.isPressed()) {
            // Message codes are 0 for start minus, 1 for start plus, 2 for end minus and 3 for end
            // plus. Any other view id leaves -1, so nothing is sent, but the loop still runs while
            // that view is pressed.
            int msg = -1;
            switch (this.pressedView.getId()) {
                case R.id.audio_editor_start_minus:
                    msg = 0;
                    break;
                case R.id.audio_editor_start_plus:
                    msg = 1;
                    break;
                case R.id.audio_editor_end_minus:
                    msg = 2;
                    break;
                case R.id.audio_editor_end_plus:
                    msg = 3;
                    break;
            }
            if (msg >= 0) {
                this.timeView.handler.sendEmptyMessage(msg);
            }
            // The sleep blocks the thread running this loop, and the pressed state is re-read only
            // after it returns.
            SystemClock.sleep(this.timeView.seekStep);
        }
    }
}
