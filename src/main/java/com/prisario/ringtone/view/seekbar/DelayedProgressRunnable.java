/*
 * Task that sets a SignSeekBar to a stored value, first clearing progressSettled, which the
 * progress animator listeners set back to true on end or cancel.
 */
package com.prisario.ringtone.view.seekbar;

class DelayedProgressRunnable implements Runnable {
    SignSeekBar seekBar;
    float value;

    DelayedProgressRunnable(SignSeekBar signSeekBar, float value) {
        this.seekBar = signSeekBar;
        this.value = value;
    }

    @Override
    public void run() {
        this.seekBar.progressSettled = false;
        this.seekBar.setProgress(this.value);
    }
}
