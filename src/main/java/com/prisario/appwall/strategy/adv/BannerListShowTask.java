/*
 * Runnable that BannerStrategy posts to ThreadUtil's executor at each round reset. It passes every
 * collected candidate to GiftManager.updateGifts with a "banner" GiftShowSource.
 */
package com.prisario.appwall.strategy.adv;

import com.prisario.appwall.gift.GiftManager;
import com.prisario.appwall.gift.GiftShowSource;

import java.util.List;

class BannerListShowTask implements Runnable {
    final List entities;


    BannerListShowTask(BannerStrategy strategy, List entities) {
        this.entities = entities;
    }

    @Override
    public void run() {
        GiftManager.getInstance().updateGifts(entities, new GiftShowSource("banner"));
    }
}
