/*
 * Runnable that pulses one star view of a RateBar. Scaling runs from 1 toward 1.5 on the ping-pong
 * curve, so the star reaches 1.5 at mid-duration and shrinks to 0.75 by the end (1 + 0.5 × -0.5).
 * StarAnimationListener handles selection and the follow-up pulse.
 */
package com.prisario.adv.ratebar;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * 星型放大动画
 * 
 */
class StarPulseTask implements Runnable {

	final RateBar ratingBar;
	final int duration;
	final View star;

	StarPulseTask(RateBar ratingBar, int duration, View star) {
		this.ratingBar = ratingBar;
		this.duration = duration;
		this.star = star;
	}

	@Override
	public void run() {
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.f, 1.5f, 1.f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setInterpolator(new PingPongInterpolator());
		scaleAnimation.setDuration(duration);
		scaleAnimation.setAnimationListener(new StarAnimationListener(this));
		star.startAnimation(scaleAnimation);
	}
}
