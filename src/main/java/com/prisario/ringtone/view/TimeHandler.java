package com.prisario.ringtone.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the repeated steps that AutoRepeatRunnable sends while a step button is held: 0 start
 * minus, 1 start plus, 2 end minus, 3 end plus, each the same as one click of that button.
 */
class TimeHandler extends Handler {
    final AudioEditTimeView timeView;

    TimeHandler(AudioEditTimeView timeView, Looper looper) {
        super(looper);
        this.timeView = timeView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                timeView.onClick(timeView.startMinusButton);
                break;
            case 1:
                timeView.onClick(timeView.startPlusButton);
                break;
            case 2:
                timeView.onClick(timeView.endMinusButton);
                break;
            case 3:
                timeView.onClick(timeView.endPlusButton);
                break;
        }
    }
}
