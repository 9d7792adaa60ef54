package com.prisario.adv.ratebar;

/**
 * 星星评分的监听器
 * 
 */
public interface StarRatingListener {
}
