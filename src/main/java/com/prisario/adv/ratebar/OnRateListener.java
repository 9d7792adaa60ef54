package com.prisario.adv.ratebar;

/**
 * 评分的监听
 * 
 */
public interface OnRateListener {
	/**
	 * 评分回调
	 * 
	 * @param rated
	 *            是否评分
	 */
	public void onRated(boolean rated, boolean later);
}
