// Stand-in for the analytics SDK (Umeng, not served here); records nothing remote. See the class comment.
package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * Stand-in for the analytics SDK's configuration store (the Umeng SDK is not served here): the
 * app key and channel in the app's own preferences, and the app's version code.
 */
public final class ConfigStore {
    private static ConfigStore instance;
    private final Context context;
    private final SharedPreferences preferences;

    private ConfigStore(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("analytics_config", Context.MODE_PRIVATE);
    }

    public static synchronized ConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigStore(context.getApplicationContext());
        }
        return instance;
    }

    public void saveCredentials(String appKey, String channel) {
        preferences.edit().putString("appkey", appKey).putString("channel", channel).apply();
    }

    /**
     * Null until both are saved.
     */
    public String[] loadCredentials() {
        String appKey = preferences.getString("appkey", null);
        String channel = preferences.getString("channel", null);
        return appKey == null || channel == null ? null : new String[]{appKey, channel};
    }

    public void clearCredentials() {
        preferences.edit().remove("appkey").remove("channel").apply();
    }

    public String getAppKey() {
        return preferences.getString("appkey", null);
    }

    public int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
