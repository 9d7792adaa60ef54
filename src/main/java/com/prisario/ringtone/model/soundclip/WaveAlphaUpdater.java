/*
 * Animation callback that fades one marker of an AudioWaveView. Each animated integer becomes the
 * alpha of the left marker drawable when primary is true, otherwise of the right one. The view is
 * then invalidated so it repaints.
 */
package com.prisario.ringtone.model.soundclip;

import android.animation.ValueAnimator;

class WaveAlphaUpdater implements ValueAnimator.AnimatorUpdateListener {

    final AudioWaveView waveView;
    final boolean primary;

    WaveAlphaUpdater(AudioWaveView audioWaveView, boolean primary) {
        this.waveView = audioWaveView;
        this.primary = primary;
    }

    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        (this.primary ? this.waveView.leftMarkerDrawable : this.waveView.rightMarkerDrawable).setAlpha(intValue);
        this.waveView.invalidate();
    }
}
