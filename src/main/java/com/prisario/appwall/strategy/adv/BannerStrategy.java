/*
 * Picks the banner entity by rotating through candidates from BaseStrategy.collect, so each is
 * returned a configured number of times before the next one. Whenever an entity is returned, its
 * banner counter has been incremented or the round has been reset. GiftManager is told of the
 * change through a task posted to ThreadUtil's executor.
 */
package com.prisario.appwall.strategy.adv;

import com.prisario.adv.AdImageLoader;
import com.prisario.adv.request.AdConfig;
import com.prisario.appwall.GiftEntity;
import com.lb.library.thread.ThreadUtil;

import java.util.List;

public class BannerStrategy extends BaseStrategy {
    @Override
    public Object select(List array) {
        if (!AdConfig.isEnabled()) {
            return null;
        }
        if (!AdConfig.isAdTypeEnabled(1, true)) {
            return null;
        }
        int times = AdImageLoader.getShowTimes("banner");
        if (times == 0) {
            return null;
        }
        List entities = collect(array, AdImageLoader.getPosition("banner"), AdImageLoader.getCount("banner"));
        if (entities.isEmpty()) {
            return null;
        }
        GiftEntity entity = null;
        for (Object obj : entities) {
            entity = (GiftEntity) obj;
            // With times 3, counters 0, 1 and 2 pass (n % 4 < 3) and 3 fails, so an entity is
            // returned three times before the loop moves on.
            if (entity.getBannerTimes() % (times + 1) < times) {
                entity.setBannerTimes(entity.getBannerTimes() + 1);
                ThreadUtil.getExecutor().execute(new BannerShowTask(this, entity));
                return entity;
            }
        }
        // Every entity reached the limit: start a new round with the first one
        for (Object obj : entities) {
            entity = (GiftEntity) obj;
            entity.setBannerTimes(0);
        }
        entity = (GiftEntity) entities.get(0);
        entity.setBannerTimes(1);

        ThreadUtil.getExecutor().execute(new BannerListShowTask(this, entities));
        return entity;
    }
}
