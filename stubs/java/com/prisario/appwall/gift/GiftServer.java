// Stand-in for the app wall's cross-promotion server (not here): it holds no gifts.
package com.prisario.appwall.gift;

import android.content.Context;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app wall's cross-promotion server, which is not here. It holds no gifts, so
 * every gift slot takes its empty path, and it keeps no show counts.
 */
public final class GiftServer {
    private GiftServer() {
    }

    public static List<GiftEntity> loadGifts(Context context) {
        return new ArrayList<>();
    }

    public static void saveGift(GiftEntity entity, String slot) {
    }
}
