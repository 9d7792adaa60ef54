package com.prisario.appwall.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;

/**
 * Gift helpers of the app wall.
 */
public class GiftUtils {

    /**
     * The slot strategies' filter (they keep a gift when this is true): a gift is offered while
     * its app is not installed here; once installed, its promotion has run out.
     */
    public static boolean isExpired(GiftEntity entity) {
        Context context = AppWallManager.getInstance().getContext();
        if (entity == null || entity.getPackageName() == null || context == null) {
            return entity != null;
        }
        try {
            context.getPackageManager().getPackageInfo(entity.getPackageName(), 0);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /**
     * The image to load for a gift's icon address. The wall keeps no icon cache here (no gift
     * server sends icons), so that is the address itself.
     */
    public static String getGiftCachePath(String iconUrl) {
        return iconUrl;
    }
}
