/*
 * Carries one gift's server fields and its per-slot counters. AppWallManager raises clickCount and
 * listTimes and then passes the gift to GiftManager.updateGift. Only the counters and the two
 * match flags have setters in this class. Equality and hashing use packageName alone, null
 * included, so two gifts with the same package collapse into one in sets, maps and list contains
 * checks, whatever their other fields hold.
 */
package com.prisario.appwall;

/**
 * One cross-promotion gift (an app the wall offers), as the gift server describes it, with the
 * counters of how often each slot showed it. Two gifts are the same when their packages are.
 */
public class GiftEntity {
    private int id;
    private String name;
    private String title;
    private String description;
    private String iconUrl;
    private String link;
    private String packageName;
    private int position;
    private boolean hidden;
    private boolean blocked;
    private boolean outdated;
    private boolean carouselEnabled;
    /**
     * Raised by one in AppWallManager.openGift before the gift is saved through GiftManager.
     */
    private int clickCount;
    private boolean idMatched;
    private boolean linkMatched;
    /**
     * These are the per-slot show counters. listTimes grows by one each time
     * AppWallManager.updateGiftEntity records that the library list showed this gift; the other
     * counters are only stored and returned here.
     */
    private int bannerTimes;
    private int interstitialTimes;
    private int listTimes;
    private int rateTimes;
    private int sidebarTimes;
    private int dialogTimes;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLink() {
        return link;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPosition() {
        return position;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isBlocked() {
        return blocked;
    }

    /**
     * True once the server sent newer data for this gift, so a banner showing it picks again.
     */
    public boolean isOutdated() {
        return outdated;
    }

    public boolean isCarouselEnabled() {
        return carouselEnabled;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        // Any value is stored as given, with no bound check; the caller does the adding.
        this.clickCount = clickCount;
    }

    public void setIdMatched(boolean idMatched) {
        this.idMatched = idMatched;
    }

    public void setLinkMatched(boolean linkMatched) {
        this.linkMatched = linkMatched;
    }

    public int getBannerTimes() {
        return bannerTimes;
    }

    public void setBannerTimes(int bannerTimes) {
        this.bannerTimes = bannerTimes;
    }

    public int getInterstitialTimes() {
        return interstitialTimes;
    }

    public void setInterstitialTimes(int interstitialTimes) {
        this.interstitialTimes = interstitialTimes;
    }

    public int getListTimes() {
        return listTimes;
    }

    public void setListTimes(int listTimes) {
        this.listTimes = listTimes;
    }

    public int getRateTimes() {
        return rateTimes;
    }

    public void setRateTimes(int rateTimes) {
        this.rateTimes = rateTimes;
    }

    public int getSidebarTimes() {
        return sidebarTimes;
    }

    public void setSidebarTimes(int sidebarTimes) {
        this.sidebarTimes = sidebarTimes;
    }

    public int getDialogTimes() {
        return dialogTimes;
    }

    public void setDialogTimes(int dialogTimes) {
        this.dialogTimes = dialogTimes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GiftEntity)) {
            return false;
        }
        // Two gifts whose packages are both null are equal, and a gift never equals an object of
        // another type. For example, gifts with ids 1 and 2 but the same package compare equal.
        String other = ((GiftEntity) o).packageName;
        return packageName == null ? other == null : packageName.equals(other);
    }

    @Override
    public int hashCode() {
        // A null package hashes to 0, which agrees with equals treating two nulls as equal.
        return packageName == null ? 0 : packageName.hashCode();
    }
}
