/*
 * Chooses the sidebar entity from BaseStrategy.collect's candidates in rounds, returning each a
 * configured number of times and restarting from the first once all are used. It checks only the
 * sidebar show count, not AdConfig or AdImageLoader readiness. Counters advance and single updates
 * are posted only with countImpressions, while a reset always zeroes counters and posts the list
 * task.
 */
package com.prisario.appwall.strategy.adv;

import com.prisario.adv.AdImageLoader;
import com.prisario.appwall.GiftEntity;
import com.lb.library.thread.ThreadUtil;

import java.util.List;

public class SidebarStrategy extends BaseStrategy {
    private boolean countImpressions;

    public SidebarStrategy(boolean countImpressions) {
        this.countImpressions = countImpressions;
    }

    @Override
    public Object select(List array) {
        int times = AdImageLoader.getShowTimes("sidebar");
        if (times == 0) {
            return null;
        }
        List entities = collect(array, AdImageLoader.getPosition("sidebar"), AdImageLoader.getCount("sidebar"));
        if (entities.isEmpty()) {
            return null;
        }
        GiftEntity entity = null;
        for (Object obj : entities) {
            entity = (GiftEntity) obj;
            // First entity still under the limit for this round
            if (entity.getSidebarTimes() % (times + 1) < times) {
                if (countImpressions) {
                    entity.setSidebarTimes(entity.getSidebarTimes() + 1);
                    ThreadUtil.getExecutor().execute(new SidebarShowTask(this, entity));
                }
                return entity;
            }
        }
        // Every entity reached the limit: start a new round with the first one
        for (Object obj : entities) {
            entity = (GiftEntity) obj;
            entity.setSidebarTimes(0);
        }
        entity = (GiftEntity) entities.get(0);
        if (countImpressions) {
            entity.setSidebarTimes(1);
        }

        ThreadUtil.getExecutor().execute(new SidebarListShowTask(this, entities));
        return entity;
    }

}
