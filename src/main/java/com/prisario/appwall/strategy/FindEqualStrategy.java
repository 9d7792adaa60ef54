/*
 * Scans the list in order and returns the first entity whose equals accepts the target, or null
 * when none does.
 */
package com.prisario.appwall.strategy;

import com.prisario.appwall.GiftEntity;

import java.util.List;

public class FindEqualStrategy implements SelectionStrategy {

    private GiftEntity target;

    public FindEqualStrategy(GiftEntity target) {
        this.target = target;
    }

    @Override
    public Object select(List array) {
        for (Object object : array) {
            GiftEntity entity = (GiftEntity) object;
            if (entity.equals(target)) {
                return entity;
            }
        }
        return null;
    }

}
