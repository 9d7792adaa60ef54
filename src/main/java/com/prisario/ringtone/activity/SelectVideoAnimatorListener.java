package com.prisario.ringtone.activity;

import android.animation.Animator;

/**
 * Forwards both the end and the cancel of the animation to the activity's finishAddAnimation, so
 * its clean-up runs however the animation stops; start and repeat need no handling.
 */
class SelectVideoAnimatorListener implements Animator.AnimatorListener {
    final SelectVideoActivity activity;

    SelectVideoAnimatorListener(SelectVideoActivity selectVideoActivity) {
        this.activity = selectVideoActivity;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.activity.finishAddAnimation(animator);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        this.activity.finishAddAnimation(animator);
    }
}
