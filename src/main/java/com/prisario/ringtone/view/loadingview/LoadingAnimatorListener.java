/*
 * Keeps MaterialSpinnerDrawable's cycle state across animator repeats. A start zeroes the cycle
 * count. Each repeat carries the end angle forward as the base for both arc ends and steps the
 * count.
 */
package com.prisario.ringtone.view.loadingview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class LoadingAnimatorListener extends AnimatorListenerAdapter {
    final MaterialSpinnerDrawable spinner;

    LoadingAnimatorListener(MaterialSpinnerDrawable spinner) {
        this.spinner = spinner;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        super.onAnimationRepeat(animation);
        // The next cycle starts both arc ends from where the last one ended
        this.spinner.lastStart = this.spinner.lastEnd = this.spinner.endAngle;
        this.spinner.startAngle = this.spinner.endAngle;
        // The count wraps after five repeats: 4 + 1 becomes 0. This matches the cycles/5 term of
        // the spinner's rotation.
        this.spinner.cycles = ((this.spinner.cycles + 1.0f) % 5.0f);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        this.spinner.cycles = 0.0f;
    }
}
