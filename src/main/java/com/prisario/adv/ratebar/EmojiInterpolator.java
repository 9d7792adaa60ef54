/*
 * Maps animation time to a dip-and-return curve: output falls from 1 at t = 0 to 0.5 at t = 0.5,
 * then rises back to 1 at t = 1; for example t = 0.25 gives 0.75.
 */
package com.prisario.adv.ratebar;

import android.view.animation.Interpolator;

/**
 * Emoji弹出动画的插值器
 * 
 */
class EmojiInterpolator implements Interpolator {

	final RateDialog dialog;

	EmojiInterpolator(RateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public float getInterpolation(float t) {
		float quarter = 0.5f;
		final float RANGE = 0.5f;

		float result = 0;
		// 分段处理
		if (t < quarter) {
			result = (t - 0) / (quarter - 0) * -RANGE;
			result += 1f;
		} else {
			result = (t - quarter) / (1.0f - quarter)*RANGE;
			result += 1f-RANGE;
		}

		return result;
	}
}
