// Stand-in for Google Mobile Ads / Play services (com.google.android.gms, not served here); see the class comment.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Mobile Ads (play-services-ads, not served here); not an SDK class. The
 * stand-in's loads all end here: each answers "no ad" (no fill) on the main thread, as the SDK
 * delivers its results.
 */
public final class NoFill {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private NoFill() {
    }

    static LoadAdError error() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }

    public static void answer(final AdLoadCallback<?> callback) {
        if (callback != null) {
            HANDLER.post(() -> callback.onAdFailedToLoad(error()));
        }
    }

    public static void answer(final AdListener listener) {
        if (listener != null) {
            HANDLER.post(() -> listener.onAdFailedToLoad(error()));
        }
    }
}
