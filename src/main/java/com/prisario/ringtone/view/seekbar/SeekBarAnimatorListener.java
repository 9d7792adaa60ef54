/*
 * Clears a SignSeekBar's isAnimating flag and redraws when its animation ends or is cancelled;
 * unlike ProgressAnimatorEndListener it leaves the thumb position and progressSettled untouched.
 */
package com.prisario.ringtone.view.seekbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class SeekBarAnimatorListener extends AnimatorListenerAdapter {
    SignSeekBar seekBar;

    SeekBarAnimatorListener(SignSeekBar signSeekBar) {
        this.seekBar = signSeekBar;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        this.seekBar.isAnimating = false;
        this.seekBar.invalidate();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.seekBar.isAnimating = false;
        this.seekBar.invalidate();
        // Only a normal end reports, through onProgressAnimated rather than onProgressAnimatedEnd.
        if (this.seekBar.progressListener != null) {
            this.seekBar.progressListener.onProgressAnimated(this.seekBar, this.seekBar.getProgress(), this.seekBar.getProgressFloat(), true);
        }
    }
}
