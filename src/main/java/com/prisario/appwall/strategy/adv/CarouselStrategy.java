/*
 * Chooses the carousel entity and returns the same one until it stops being visible, leaves the
 * list or skipping is requested. It then advances cyclically through the eligible candidates. The
 * field current carries the choice between calls, and collect gathers carousel-enabled candidates
 * and may clear current. select wraps the choice in a SelectionResult that says whether it
 * changed.
 */
package com.prisario.appwall.strategy.adv;

import app.ringtone.util.RingtoneUtil;
import com.prisario.adv.AdImageLoader;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.util.GiftUtils;

import java.util.ArrayList;
import java.util.List;

public class CarouselStrategy extends BaseStrategy {

    /**
     * Last chosen entity; collect sets it to null to restart the rotation.
     */
    private GiftEntity current;

    private final String keyword;
    private final boolean ignoreAdFilter;

    /**
     * While true, select never returns current early; only setSkipCurrent changes it.
     */
    private boolean skipCurrent;

    /**
     * Set when the slot entity is visible but not carousel-enabled; the next collect that finds it
     * enabled clears current.
     */
    private boolean pending;

    /**
     * @param ignoreAdFilter whether candidates skip the GiftUtils check
     */
    public CarouselStrategy(String keyword, boolean ignoreAdFilter) {
        this.keyword = keyword;
        this.ignoreAdFilter = ignoreAdFilter;
    }

    private boolean isVisible(GiftEntity entity) {
        if (entity.isHidden()) {
            return false;
        }
        return ignoreAdFilter || GiftUtils.isExpired(entity);
    }

    public GiftEntity getCurrent() {
        return current;
    }

    @Override
    protected List collect(List array, int position, int count) {
        List<GiftEntity> result = new ArrayList();
        // With a keyword, the configured count is replaced by the 1000 cap before the name step.
        if (this.keyword != null || count < 0) {
            count = 1000;
        }
        if (!RingtoneUtil.isIndexOutOfRange(array, position)) {
            GiftEntity entity = (GiftEntity) array.get(position);
            if (isVisible(entity)) {
                if (entity.isCarouselEnabled()) {
                    result.add(entity);
                    if (this.pending) {
                        this.pending = false;
                        this.current = null;
                    }
                } else {
                    this.pending = true;
                }
            }
        }
        for (Object obj : array) {
            GiftEntity entity2 = (GiftEntity) obj;
            if (entity2.getPosition() != position && isVisible(entity2) && entity2.isCarouselEnabled()) {
                result.add(entity2);
                if (result.size() >= count) {
                    return result;
                }
            }
        }
        if (!(this.keyword == null || result.isEmpty())) {
            RingtoneUtil.removeMatching(result, new NameMatchFilter(this.keyword));
        }
        return result;
    }

    @Override
    public Object select(List array) {
        // Returned as is, without consulting AdImageLoader, so changed is false.
        if (!this.skipCurrent && this.current != null && isVisible(this.current) && array.contains(this.current)) {
            return new SelectionResult(this.current, false);
        }
        GiftEntity entity = null;
        if (AdImageLoader.getShowTimes("carousel") != 0) {
            List entities = collect(array, AdImageLoader.getPosition("carousel"), AdImageLoader.getCount("carousel"));
            if (!entities.isEmpty()) {
                int next = 0;
                if (this.current != null) {
                    // An absent current gives indexOf -1 and so index 0. With [A, B, C], current B
                    // gives C and current C wraps to A.
                    next = (entities.indexOf(this.current) + 1) % entities.size();
                }
                entity = (GiftEntity) entities.get(next);
            }
        }
        boolean isDiff = !RingtoneUtil.equalsSafe(entity, this.current);
        this.current = entity;
        return new SelectionResult(this.current, isDiff);
    }

    public void setSkipCurrent(boolean skipCurrent) {
        this.skipCurrent = skipCurrent;
    }
}
