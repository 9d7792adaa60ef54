/*
 * Singleton preference store built on PreferenceHolder. On construction it deletes a fixed set of
 * keys where present, and it applies that edit only when at least one key was removed. Its readers
 * return their default whenever getPreferences gives null. The sort readers serve SortPopup, which
 * writes the same keys through the inherited put methods.
 */
package app.ringtone.action;

import android.content.SharedPreferences;

import com.lb.library.preference.PreferenceHolder;

public class Preferences extends PreferenceHolder {

    private static Preferences preferences;
    /**
     * Keys deleted from the stored preferences whenever the constructor runs.
     */
    private static final String[] PREF_KEYS = new String[]{"key_app_skin", "totalsize", "fragment_index", "fragment_state", "key_folder_show", "add_entity_count", "current_data_index", "uri_path", "addserver", "enterapp", "showgiftdialog", "add_ad", "curretn_audio_entity"};

    private Preferences() {
        super();
        SharedPreferences preference = getPreferences();
        if (preference != null) {
            SharedPreferences.Editor edit = preference.edit();
            boolean isContain = false;
            for (String prefKey : PREF_KEYS) {
                SharedPreferences sp = getPreferences();
                if (sp == null ? false : sp.contains(prefKey)) {
                    edit.remove(prefKey);
                    isContain = true;
                }
            }
            if (isContain) {
                edit.apply();
            }
        }
    }

    public boolean getBoolean(String key) {
        SharedPreferences sharedPreferences = getPreferences();
        return sharedPreferences != null ? sharedPreferences.getBoolean(key, false) : false;
    }


    /**
     * Defaults to true. Together with the sort type default of 5 below, this means that with
     * nothing saved, SortPopup shows the recently added entry as checked.
     */
    public boolean isSortReversed() {
        SharedPreferences sharedPreferences = getPreferences();
        return sharedPreferences != null ? sharedPreferences.getBoolean("key_main_sort_reverse", true) : true;
    }

    public int getSortType() {
        SharedPreferences sharedPreferences = getPreferences();
        return sharedPreferences != null ? sharedPreferences.getInt("key_main_sort", 5) : 5;
    }

    /**
     * Lazy creation with a check outside and inside the class lock. The first call also runs the
     * key cleanup in the constructor.
     */
    public static Preferences getInstance() {
        if (preferences == null) {
            synchronized (Preferences.class) {
                if (preferences == null) {
                    preferences = new Preferences();
                }
            }
        }
        return preferences;
    }
}
