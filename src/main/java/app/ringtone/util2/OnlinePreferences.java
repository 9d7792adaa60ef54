/*
 * Lazily created single holder for the "online_preference" preference store, built under a class
 * lock with double checking so that concurrent first calls create only one instance.
 */
package app.ringtone.util2;

import com.lb.library.preference.PreferenceHolder;

public class OnlinePreferences extends PreferenceHolder {

    private static OnlinePreferences instance;

    public static OnlinePreferences getInstance() {
        if (instance == null) {
            synchronized (OnlinePreferences.class) {
                if (instance == null) instance = new OnlinePreferences();
            }
        }
        return instance;
    }

    private OnlinePreferences() {
        super("online_preference");
    }
}
