/*
 * Moves a SignSeekBar's thumb on each frame of a progress animation, copying the animated value
 * into progress, deriving thumbCenterX from it and redrawing.
 */
package com.prisario.ringtone.view.seekbar;

import android.animation.ValueAnimator;

class ProgressAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    SignSeekBar seekBar;

    ProgressAnimatorUpdateListener(SignSeekBar signSeekBar) {
        this.seekBar = signSeekBar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values; any other type fails this cast.
        this.seekBar.progress = ((Float) animation.getAnimatedValue()).floatValue();
        this.seekBar.thumbCenterX = (((this.seekBar.progress - this.seekBar.min) * this.seekBar.trackLength) / this.seekBar.range) + this.seekBar.trackLeft;
        this.seekBar.invalidate();
        if (this.seekBar.progressListener != null) {
            // fromUser is passed as true on every frame.
            this.seekBar.progressListener.onProgressAnimated(this.seekBar, this.seekBar.getProgress(), this.seekBar.getProgressFloat(), true);
        }
    }
}
