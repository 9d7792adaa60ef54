/*
 * Picks the interstitial entity by rotating through collected candidates, so each is returned a
 * configured number of times per round. It requires ads enabled, its ad type enabled and
 * AdImageLoader ready. Counters change and single-entity tasks are posted only when
 * countImpressions is set, except at a round reset.
 */
package com.prisario.appwall.strategy.adv;

import com.prisario.adv.AdImageLoader;
import com.prisario.adv.request.AdConfig;
import com.prisario.appwall.GiftEntity;
import com.lb.library.thread.ThreadUtil;

import java.util.List;

public class InterstitialStrategy extends BaseStrategy {
    private final boolean countImpressions;

    public InterstitialStrategy(boolean countImpressions) {
        this.countImpressions = countImpressions;
    }

    @Override
    public Object select(List array) {
        if (!AdConfig.isEnabled()) {
            return null;
        }
        if (!AdConfig.isAdTypeEnabled(2, true)) {
            return null;
        }
        int times = AdImageLoader.getShowTimes("interstitial");
        if (times == 0 || !AdImageLoader.isReady()) {
            return null;
        }
        List entities = collect(array, AdImageLoader.getPosition("interstitial"), AdImageLoader.getCount("interstitial"));
        if (entities.isEmpty()) {
            return null;
        }
        GiftEntity entity = null;
        for (Object obj : entities) {
            entity = (GiftEntity) obj;
            // First entity still under the limit for this round
            if (entity.getInterstitialTimes() % (times + 1) < times) {
                if (countImpressions) {
                    entity.setInterstitialTimes(entity.getInterstitialTimes() + 1);
                    ThreadUtil.getExecutor().execute(new InterstitialShowTask(this, entity));
                }
                return entity;
            }
        }
        // Every entity reached the limit: start a new round with the first one
        for (Object obj : entities) {
            entity = (GiftEntity) obj;
            entity.setInterstitialTimes(0);
        }
        entity = (GiftEntity) entities.get(0);
        // Counters are cleared even when countImpressions is false, and the list task below is
        // posted either way.
        if (countImpressions) {
            entity.setInterstitialTimes(1);
        }

        ThreadUtil.getExecutor().execute(new InterstitialListShowTask(this, entities));
        return entity;
    }

}
