/*
 * Marks a pulsing star as selected only while its animation runs. When the star whose view id is 4
 * finishes, it starts an endless pulse on the rate bar's dot view, which shrinks it to 0.8 and
 * back every 300 ms because the repeat mode is REVERSE.
 */
package com.prisario.adv.ratebar;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.lb.library.AnimationListenerAdapter;

/**
 * 星型动画监听器
 * 
 */
class StarAnimationListener extends AnimationListenerAdapter {

	final StarPulseTask task;

	StarAnimationListener(StarPulseTask star) {
		this.task = star;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		task.star.setSelected(true);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		task.star.setSelected(false);

		// When the fifth star finishes animating,
		// start the pointer pulsing
		int id = task.star.getId();
		if (id == 4) {
			View dotView = task.ratingBar.dotView;
			// Pivot is at the view's centre, 0.5 of its own size, so the dot shrinks in place.
			ScaleAnimation pulseAnimation = new ScaleAnimation(1.f, 0.8f, 1.f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			pulseAnimation.setRepeatCount(Animation.INFINITE);
			pulseAnimation.setRepeatMode(Animation.REVERSE);
			pulseAnimation.setDuration(300);
			pulseAnimation.setInterpolator(new AccelerateInterpolator());
			dotView.startAnimation(pulseAnimation);
		}
	}
}
