// Stand-in for the analytics SDK (Umeng, not served here); records nothing remote. See the class comment.
package app.analytics;

import android.content.Context;

import app.stats.AppCredentials;

/**
 * Stand-in for the analytics SDK's entry (the Umeng SDK is not served here): init only keeps the
 * app key and channel on the device; nothing is sent anywhere.
 */
public final class AnalyticsSdk {
    private AnalyticsSdk() {
    }

    public static void init(Context context, String appKey, String channel) {
        AppCredentials.setCredentials(context, appKey, channel);
    }
}
