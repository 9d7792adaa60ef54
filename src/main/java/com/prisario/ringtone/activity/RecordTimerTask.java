package com.prisario.ringtone.activity;

import app.ringtone.action.AppHelper;

/**
 * Self-rescheduling ticker for the record screen. While elapsedMillis is below 10, it adds 10 to
 * the recorded duration, shows the new value formatted, and reposts itself after 10 ms. Starting
 * from 0 it runs ten times and adds 100 in all.
 */
class RecordTimerTask implements Runnable {
    final RecordActivity activity;

    @Override
    public void run() {
        if (activity.elapsedMillis < 10) {
            activity.recordDuration += 10L;
            String formattedTime = AppHelper.formatTimeHms(activity.recordDuration);
            activity.durationText.setText(formattedTime);
            ++activity.elapsedMillis;
            activity.handler.postDelayed(this, 10L);
        }
    }

    RecordTimerTask(RecordActivity activity) {
        this.activity = activity;
    }
}
