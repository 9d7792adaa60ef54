/*
 * On each animator frame, passes the animated 0 to 1 value to the spinner's setProgress, then
 * invalidates through the spinner's callback, which must already be set.
 */
package com.prisario.ringtone.view.loadingview;

import android.animation.ValueAnimator;

class LoadingUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final BaseSpinnerDrawable spinner;

    LoadingUpdateListener(BaseSpinnerDrawable spinner) {
        this.spinner = spinner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        this.spinner.setProgress(((Float) animation.getAnimatedValue()).floatValue());
        this.spinner.callback.invalidateDrawable(null);
    }
}
