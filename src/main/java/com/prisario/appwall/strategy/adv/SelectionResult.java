/*
 * Value returned by CarouselStrategy.select: the chosen entity, possibly null, and whether it
 * differs from the one chosen before.
 */
package com.prisario.appwall.strategy.adv;

import com.prisario.appwall.GiftEntity;

public class SelectionResult {

    /**
     * Selected entity
     */
    GiftEntity entity;
    /**
     * If the selected result has changed
     */
    boolean changed;

    public SelectionResult(GiftEntity entity, boolean changed) {
        this.entity = entity;
        this.changed = changed;
    }

    public GiftEntity getEntity() {
        return entity;
    }

    public boolean isChanged() {
        return changed;
    }

}
