/*
 * Settles SignSeekBar state when a progress animation stops: on cancel or end it puts the thumb at
 * the spot for the current progress, clears isAnimating, marks progress settled and redraws. Only
 * a normal end also notifies the change listener, with onProgressAnimatedEnd.
 */
package com.prisario.ringtone.view.seekbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ProgressAnimatorEndListener extends AnimatorListenerAdapter {
    SignSeekBar seekBar;

    ProgressAnimatorEndListener(SignSeekBar signSeekBar) {
        this.seekBar = signSeekBar;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Maps progress into track pixels: with min 0, range 100, trackLength 400 and trackLeft
        // 20, progress 25 gives 25 * 400 / 100 + 20 = 120.
        this.seekBar.thumbCenterX = (((this.seekBar.progress - this.seekBar.min) * this.seekBar.trackLength) / this.seekBar.range) + this.seekBar.trackLeft;
        this.seekBar.isAnimating = false;
        this.seekBar.progressSettled = true;
        this.seekBar.invalidate();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.seekBar.thumbCenterX = (((this.seekBar.progress - this.seekBar.min) * this.seekBar.trackLength) / this.seekBar.range) + this.seekBar.trackLeft;
        this.seekBar.isAnimating = false;
        this.seekBar.progressSettled = true;
        this.seekBar.invalidate();
        if (this.seekBar.progressListener != null) {
            this.seekBar.progressListener.onProgressAnimatedEnd(this.seekBar, this.seekBar.getProgress(), this.seekBar.getProgressFloat(), true);
        }
    }
}
