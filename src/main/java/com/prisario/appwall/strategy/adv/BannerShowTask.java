/*
 * Runnable that BannerStrategy posts to ThreadUtil's executor after counting one showing. It
 * passes that single entity to GiftManager.updateGift with a "banner" GiftShowSource.
 */
package com.prisario.appwall.strategy.adv;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.gift.GiftManager;
import com.prisario.appwall.gift.GiftShowSource;

class BannerShowTask implements Runnable {
    final GiftEntity entity;


    BannerShowTask(BannerStrategy strategy, GiftEntity entity) {
        this.entity = entity;
    }

    @Override
    public void run() {
        GiftManager.getInstance().updateGift(entity, new GiftShowSource("banner"));
    }
}
