/*
 * Static helpers for SDK and app metadata. getAppKey and getVersionCode load from ConfigStore and
 * cache the result, fetching again while the cache is still empty or zero. getSdkVersion reads a
 * string constant by reflection and returns null when that lookup fails.
 */
package app.stats;

import android.content.Context;
import android.text.TextUtils;

import app.config.ConfigStore;

public class SdkInfo {
    public static boolean logEnabled = false;
    public static boolean debugEnabled = false;
    private static String cachedAppKey = null;
    private static int cachedVersionCode = 0;

    /**
     * 获取当前SDK的版本标识符。
     * 
     * @param context
     *            App上下文(Context)
     * @return SDK版本号
     */
    public static String getSdkVersion(Context context) {
        String sdkVersion = null;
        try {
            // Reflection keeps this class free of a compile-time dependency; any Throwable, such
            // as a missing class or field, is swallowed and null is returned.
            Class<?> gameCls = Class.forName("com.umeng.analytics.game.GameSdkVersion");
            sdkVersion = (String) gameCls.getDeclaredField("SDK_VERSION").get(gameCls);
        } catch (Throwable e) {
        }
        return sdkVersion;
    }

    public static String getAppKey(Context context) {
        // An empty or null key counts as not loaded, so ConfigStore is queried again until it
        // yields a non-empty key.
        if (TextUtils.isEmpty(cachedAppKey)) {
            cachedAppKey = ConfigStore.getInstance(context).getAppKey();
        }

        return cachedAppKey;
    }

    public static int getVersionCode(Context context) {
        // Zero means not loaded yet; a stored version code of 0 therefore makes every call query
        // ConfigStore again.
        if (cachedVersionCode == 0) {
            cachedVersionCode = ConfigStore.getInstance(context).getVersionCode();
        }

        return cachedVersionCode;
    }

}
