/*
 * Stores advertising settings in a named preference store that is built lazily and cleared of
 * three old keys when it is created. Getters fall back to fixed defaults when the underlying
 * SharedPreferences is null. saveConfig writes the per-type intervals and dialog settings from a
 * config in one batch. It then clears the cached click limit so the next getMaxClickCount call
 * reads the new value.
 */
package com.prisario.adv.limit;

import android.content.SharedPreferences;

import com.prisario.adv.request.AdvInterval;
import com.prisario.appwall.AppWallConfig;
import com.lb.library.preference.PreferenceHolder;

import java.util.HashMap;
import java.util.List;

public class AdvPreferences {
    /**
     * A value of -1 means the limit has not been loaded yet; saveConfig sets it back to -1 after
     * each write.
     */
    private static int cachedMaxClickCount = -1;

    public static boolean isAdvRateEnabled() {
        SharedPreferences preferences = getPrefs().getPreferences();
        return preferences != null ? preferences.getBoolean("preference_key_adv_rate", true) : true;
    }

    private static PreferenceHolder prefs;

    public static int getAppOpenCount() {
        SharedPreferences preferences = getPrefs().getPreferences();
        return preferences != null ? preferences.getInt("app_open_count", 0) : 0;
    }

    /**
     * Builds the key as "interval_" + type + suffix, which matches what saveConfig writes when the
     * suffix is "main" or "extra". For example, type "T" with suffix "main" reads
     * "interval_Tmain".
     */
    public static int getInterval(String type, String suffix, int defaultValue) {
        return getPrefs().getInt("interval_" + type + suffix, defaultValue);
    }

    public static int getMaxClickCount() {
        // The stored limit is read once and then served from the static cache until saveConfig
        // clears it.
        if (cachedMaxClickCount == -1) {
            SharedPreferences preferences = getPrefs().getPreferences();
            cachedMaxClickCount = preferences != null ? preferences.getInt("max_click_count", 3) : 3;
        }
        return cachedMaxClickCount;
    }

    public static int getReopenDialogInterval() {
        SharedPreferences preferences = getPrefs().getPreferences();
        // Returns 40000 when the key is missing or the store cannot be reached.
        return preferences != null ? preferences.getInt("reopen_dialog_interval", 40000) : 40000;
    }

    private static PreferenceHolder getPrefs() {
        if (prefs == null) {
            // The second null check inside the lock stops two racing threads from each building a
            // holder and repeating the key removal.
            synchronized (AdvPreferences.class) {
                if (prefs == null) {
                    prefs = new PreferenceHolder("preference_advertisement");
                    // These three keys are not read anywhere in this class, so they are deleted
                    // once per process when the holder is first built.
                    prefs.removeKeys(null, "preference_key_adv_rate_again", "preference_key_rate_dialog_count", "rate_reset_count");
                }
            }
        }
        return prefs;
    }

    public static boolean isFirstStart() {
        SharedPreferences preferences = getPrefs().getPreferences();
        return preferences != null ? preferences.getBoolean("preference_key_adv_first_start", true) : true;
    }

    public static void saveConfig(AppWallConfig appWallConfig) {
        List<AdvInterval> advIntervals = appWallConfig.getIntervals();
        HashMap<String, Object> contentValues = new HashMap<>();
        for (AdvInterval item : advIntervals) {
            // Each interval yields a "main" and an "extra" key. A later entry with the same type
            // overwrites the earlier one in the map.
            contentValues.put(new StringBuilder("interval_").append(item.getType()).append("main").toString(), item.getMainInterval());
            contentValues.put("interval_" + item.getType() + "extra", item.getExtraInterval());
        }
        contentValues.put("gift_dialog_show_style", appWallConfig.getGiftDialogShowStyle());
        contentValues.put("reopen_dialog_interval", appWallConfig.getReopenDialogInterval());
        contentValues.put("max_click_count", appWallConfig.getMaxClickCount());
        getPrefs().putAll(contentValues);
        // Clearing the cache after the batch write makes getMaxClickCount pick up the new
        // max_click_count.
        cachedMaxClickCount = -1;
    }

    public static void setAdvRateEnabled(boolean flag) {
        getPrefs().putBoolean("preference_key_adv_rate", flag);
    }

    public static void setAppOpenCount(int count) {
        getPrefs().putInt("app_open_count", count);
    }

    public static void setFirstStart(boolean first) {
        getPrefs().putBoolean("preference_key_adv_first_start", first);
    }
}
