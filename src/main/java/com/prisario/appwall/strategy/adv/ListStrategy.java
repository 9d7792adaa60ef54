/*
 * Chooses the list-slot entity from BaseStrategy.collect's candidates, returning each one a
 * configured number of times before moving on. Once all are used, it starts a new round from the
 * first. It needs ads enabled and AdImageLoader ready. With countImpressions false no counter is
 * incremented, though a round reset still zeroes them.
 */
package com.prisario.appwall.strategy.adv;

import com.prisario.adv.AdImageLoader;
import com.prisario.adv.request.AdConfig;
import com.prisario.appwall.GiftEntity;
import com.lb.library.thread.ThreadUtil;

import java.util.List;

public class ListStrategy extends BaseStrategy {
    private boolean countImpressions;

    public ListStrategy(boolean countImpressions) {
        this.countImpressions = countImpressions;
    }

    @Override
    public Object select(List array) {
        if (!AdConfig.isEnabled()) {
            return null;
        }
        int times = AdImageLoader.getShowTimes("list");
        if (times == 0 || !AdImageLoader.isReady()) {
            return null;
        }
        List entities = collect(array, AdImageLoader.getPosition("list"), AdImageLoader.getCount("list"));
        if (entities.isEmpty()) {
            return null;
        }
        GiftEntity entity = null;
        for (Object obj : entities) {
            entity = (GiftEntity) obj;
            // First entity still under the limit for this round
            if (entity.getListTimes() % (times + 1) < times) {
                if (countImpressions) {
                    entity.setListTimes(entity.getListTimes() + 1);
                    ThreadUtil.getExecutor().execute(new ListShowTask(this, entity));
                }
                return entity;
            }
        }
        // Every entity reached the limit: start a new round with the first one
        for (Object obj : entities) {
            entity = (GiftEntity) obj;
            entity.setListTimes(0);
        }
        entity = (GiftEntity) entities.get(0);
        if (countImpressions) {
            entity.setListTimes(1);
        }

        // Posted whatever countImpressions is, so GiftManager gets the whole candidate list at
        // every reset.
        ThreadUtil.getExecutor().execute(new ListBatchShowTask(this, entities));
        return entity;
    }

}
