/*
 * Caches an app key and channel in a static two-slot array, mirroring writes and clears to
 * ConfigStore when a context is given. getCredentials reloads from ConfigStore while either slot
 * is empty, and returns null when no context is available or nothing is stored.
 */
package app.stats;

import android.content.Context;
import android.text.TextUtils;

import app.config.ConfigStore;

public class AppCredentials {
    private static String[] credentials = new String[2];

    public static void setCredentials(Context context, String appKey, String channel) {
        credentials[0] = appKey;
        credentials[1] = channel;

        // With a null context only the in-memory pair changes; ConfigStore is left as it was.
        if (context != null) {
            ConfigStore.getInstance(context).saveCredentials(appKey, channel);
        }
    }

    public static String[] getCredentials(Context context) {
        if (TextUtils.isEmpty(credentials[0]) || TextUtils.isEmpty(credentials[1])) {
            if (context != null) {
                String[] matched = ConfigStore.getInstance(context).loadCredentials();
                if (matched != null) {
                    credentials[0] = matched[0];
                    credentials[1] = matched[1];
                } else {
                    // A failed load leaves any half-filled cached slot in place.
                    return null;
                }
            } else {
                return null;
            }
        }

        // The shared array itself is returned, so writes by a caller change the cached pair.
        return credentials;
    }

    public static void clearCredentials(Context context) {
        credentials[0] = null;
        credentials[1] = null;

        if (context != null) {
            ConfigStore.getInstance(context).clearCredentials();
        }
    }
}
