package com.prisario.ringtone.activity;

/**
 * Shows the selected-video count and enables the next button only when the count is non-zero; the
 * count is fixed when the task is built.
 */
class SelectCountUpdater implements Runnable {
    final SelectVideoActivity activity;
    final int count;

    SelectCountUpdater(SelectVideoActivity selectVideoActivity, int count) {
        this.activity = selectVideoActivity;
        this.count = count;
    }

    @Override
    public void run() {
        this.activity.textNum.setText(String.valueOf(this.count));
        this.activity.nextButton.setEnabled(this.count != 0);
    }
}
