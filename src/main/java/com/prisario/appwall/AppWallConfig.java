package com.prisario.appwall;

import com.prisario.adv.request.AdvInterval;

import java.util.ArrayList;
import java.util.List;

/**
 * The app wall's settings: test mode as AppHelper.initAds sets it, and the values the gift server
 * would send with its data (interstitial intervals, how the gift dialog shows and reopens, the
 * click limit). That server is not here, so those keep the defaults AdvPreferences reads with.
 */
public class AppWallConfig {
    private boolean testMode;
    private final boolean enabled = true;
    private final List<AdvInterval> intervals = new ArrayList<>();
    private final int giftDialogShowStyle = 0;
    private final int reopenDialogInterval = 40000;
    private final int maxClickCount = 3;

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public List<AdvInterval> getIntervals() {
        return intervals;
    }

    public int getGiftDialogShowStyle() {
        return giftDialogShowStyle;
    }

    public int getReopenDialogInterval() {
        return reopenDialogInterval;
    }

    public int getMaxClickCount() {
        return maxClickCount;
    }
}
