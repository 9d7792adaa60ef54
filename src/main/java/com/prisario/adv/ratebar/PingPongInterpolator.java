/*
 * Rises from 0 to 1 over the first half, then falls to -0.5 at the end; input 0.75 gives 0.25.
 */
package com.prisario.adv.ratebar;

import android.view.animation.Interpolator;

/**
 * 拨浪鼓动画
 */
public class PingPongInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		if (input < 0.5f)
			return input / 0.5f;
		else {
			return (input - 0.5f) / 0.5f * -1.5f + 1f;
		}
	}

}
