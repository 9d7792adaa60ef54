/*
 * Runnable posted by SidebarStrategy at each round reset. It passes every collected candidate to
 * GiftManager.updateGifts with a "sidebar" GiftShowSource.
 */
package com.prisario.appwall.strategy.adv;

import com.prisario.appwall.gift.GiftManager;
import com.prisario.appwall.gift.GiftShowSource;

import java.util.List;

class SidebarListShowTask implements Runnable {
    final List entities;


    SidebarListShowTask(SidebarStrategy strategy, List entities) {
        this.entities = entities;
    }

    @Override
    public void run() {
        GiftManager.getInstance().updateGifts(entities, new GiftShowSource("sidebar"));
    }
}
