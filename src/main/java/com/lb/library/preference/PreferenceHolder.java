package com.lb.library.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.lb.library.AppContextHolder;

import java.util.Map;

/**
 * One SharedPreferences file, opened on first use through the app context. getPreferences gives
 * null while the library has no context yet; the put methods then store nothing.
 */
public class PreferenceHolder {

    private final String name;
    private SharedPreferences preferences;

    /** The app's default preferences file. */
    public PreferenceHolder() {
        this(null);
    }

    public PreferenceHolder(String name) {
        this.name = name;
    }

    public synchronized SharedPreferences getPreferences() {
        if (preferences == null) {
            Context context = AppContextHolder.getInstance().getContext();
            if (context != null) {
                String file = name != null ? name : context.getPackageName() + "_preferences";
                preferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
            }
        }
        return preferences;
    }

    public int getInt(String key, int defaultValue) {
        SharedPreferences prefs = getPreferences();
        return prefs == null ? defaultValue : prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            prefs.edit().putInt(key, value).apply();
        }
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    /** Stores each value by its type: Integer, Long, Float, Boolean, or else its text. */
    public void putAll(Map<String, Object> values) {
        SharedPreferences prefs = getPreferences();
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(entry.getKey(), (Float) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value == null) {
                editor.remove(entry.getKey());
            } else {
                editor.putString(entry.getKey(), value.toString());
            }
        }
        editor.apply();
    }

    /**
     * Removes the keys. With an editor they are added to it and the caller applies it; with null
     * they are removed at once.
     */
    public void removeKeys(SharedPreferences.Editor editor, String... keys) {
        SharedPreferences prefs = getPreferences();
        SharedPreferences.Editor target = editor != null ? editor : prefs == null ? null : prefs.edit();
        if (target == null) {
            return;
        }
        for (String key : keys) {
            target.remove(key);
        }
        if (editor == null) {
            target.apply();
        }
    }
}
