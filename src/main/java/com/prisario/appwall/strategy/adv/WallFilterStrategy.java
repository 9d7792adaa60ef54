/*
 * Returns a new list of every non-hidden entity whose position is at least the value AdImageLoader
 * gives for "wall". It does not use collect, so no isExpired check or count cap applies.
 */
package com.prisario.appwall.strategy.adv;

import com.prisario.adv.AdImageLoader;
import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

public class WallFilterStrategy extends BaseStrategy {

    @Override
    public Object select(List array) {
        int minPriority = AdImageLoader.getPosition("wall");
        List<GiftEntity> entities = new ArrayList();
        for (Object obj : array) {
            GiftEntity entity = (GiftEntity) obj;
            if (entity.getPosition() >= minPriority && !entity.isHidden()) {
                entities.add(entity);
            }
        }
        return entities;
    }

}
