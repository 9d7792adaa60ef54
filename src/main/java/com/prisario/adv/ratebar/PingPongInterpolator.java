package com.prisario.adv.ratebar;

import android.view.animation.Interpolator;

/**
 * 拨浪鼓动画
 */
public class PingPongInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float arg0) {
		if (arg0 < 0.5f)
			return arg0 / 0.5f;
		else {
			return (arg0 - 0.5f) / 0.5f * -1.5f + 1f;
		}
	}

}
