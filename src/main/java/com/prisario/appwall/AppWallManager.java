package com.prisario.appwall;

import android.content.Context;

import com.prisario.appwall.display.ActivityFilter;
import com.prisario.appwall.gift.GiftManager;
import com.prisario.appwall.gift.GiftShowSource;
import com.prisario.appwall.listener.GiftDataListener;
import com.prisario.appwall.strategy.adv.ListStrategy;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ringtone.util.RingtoneUtil;

/**
 * The app wall (cross-promotion of other apps): loads the gifts at init, answers the slots' picks
 * through the GiftManager, opens a gift's link and tells its listeners when the gifts change.
 */
public class AppWallManager {
    private static final AppWallManager instance = new AppWallManager();
    private final List<GiftDataListener> listeners = new CopyOnWriteArrayList<>();
    private Context context;
    private AppWallConfig config = new AppWallConfig();
    private ActivityFilter activityFilter;

    public static AppWallManager getInstance() {
        return instance;
    }

    public void init(Context context, AppWallConfig config) {
        this.context = context.getApplicationContext();
        if (config != null) {
            this.config = config;
        }
        GiftManager.getInstance().load(this.context);
        for (GiftDataListener listener : listeners) {
            listener.onDataChanged();
        }
    }

    public boolean isInitialized() {
        return context != null;
    }

    public Context getContext() {
        return context;
    }

    public GiftManager getGiftManager() {
        return GiftManager.getInstance();
    }

    public AppWallConfig getGiftConfig() {
        return config;
    }

    public void setActivityFilter(ActivityFilter filter) {
        this.activityFilter = filter;
    }

    public ActivityFilter getActivityFilter() {
        return activityFilter;
    }

    /**
     * Counts the click and opens the gift's link (its store page).
     */
    public void openGift(GiftEntity gift) {
        gift.setClickCount(gift.getClickCount() + 1);
        GiftManager.getInstance().updateGift(gift, new GiftShowSource("click"));
        if (context != null && gift.getLink() != null) {
            RingtoneUtil.openMarketUri(context, gift.getLink());
        }
    }

    /**
     * The gift for the library list's gift row, or null; picking it counts nothing.
     */
    public GiftEntity getGiftEntity() {
        return (GiftEntity) getGiftManager().selectGift(new ListStrategy(false));
    }

    /**
     * Records that the list shows this gift (null: no gift row).
     */
    public void updateGiftEntity(GiftEntity gift) {
        if (gift != null) {
            gift.setListTimes(gift.getListTimes() + 1);
            GiftManager.getInstance().updateGift(gift, new GiftShowSource("list"));
        }
    }

    public void addListener(GiftDataListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(GiftDataListener listener) {
        listeners.remove(listener);
    }
}
