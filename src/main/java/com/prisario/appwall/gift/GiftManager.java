package com.prisario.appwall.gift;

import android.content.Context;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.strategy.SelectionStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The gifts the wall holds, as GiftServer gave them, and the slots' picks among them. Shows are
 * handed back to GiftServer with their counters.
 */
public class GiftManager {
    private static final GiftManager instance = new GiftManager();
    private final List<GiftEntity> gifts = new CopyOnWriteArrayList<>();

    public static GiftManager getInstance() {
        return instance;
    }

    public void load(Context context) {
        List<GiftEntity> loaded = GiftServer.loadGifts(context);
        gifts.clear();
        gifts.addAll(loaded);
    }

    /**
     * The strategy's pick (a gift, a list or a SelectionResult, by strategy), or null.
     */
    public Object selectGift(SelectionStrategy strategy) {
        return strategy.select(new ArrayList<>(gifts));
    }

    public void updateGift(GiftEntity entity, GiftShowSource source) {
        if (entity != null) {
            GiftServer.saveGift(entity, source.getSlot());
        }
    }

    public void updateGifts(List entities, GiftShowSource source) {
        if (entities != null) {
            for (Object entity : entities) {
                updateGift((GiftEntity) entity, source);
            }
        }
    }
}
