/*
 * Returns a new list of the entities at or after an anchor entity's position. Only entities that
 * are not hidden, have a non-null link and are not blocked are kept, in list order. A null anchor
 * yields an empty list.
 */
package com.prisario.appwall.strategy;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

public class FilterFromPositionStrategy implements SelectionStrategy {

    private GiftEntity anchor;
    private boolean inclusive;

    public FilterFromPositionStrategy(GiftEntity anchor, boolean inclusive) {
        this.anchor = anchor;
        this.inclusive = inclusive;
    }

    @Override
    public Object select(List array) {
        List<GiftEntity> entities = new ArrayList<GiftEntity>();
        if (anchor != null) {
            // Exclusive mode starts one past the anchor, so anchor position 5 gives threshold 6.
            int position = inclusive ? anchor.getPosition() : anchor.getPosition() + 1;
            for (Object object : array) {
                GiftEntity entity = (GiftEntity) object;
                if (entity.isHidden()) {
                    continue;
                }
                if (entity.getPosition() >= position && entity.getLink() != null && !entity.isBlocked()) {
                    entities.add(entity);
                }
            }
        }
        return entities;
    }

}
