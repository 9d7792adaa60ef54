/*
 * Task that requests a new layout pass on the given SignSeekBar when run.
 */
package com.prisario.ringtone.view.seekbar;

class LayoutRunnable implements Runnable {
    SignSeekBar seekBar;

    LayoutRunnable(SignSeekBar signSeekBar) {
        seekBar = signSeekBar;
    }

    @Override
    public void run() {
        seekBar.requestLayout();
    }
}
