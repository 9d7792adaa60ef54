/*
 * Tells the language helper whether to force English. It is true only when the shared preferences
 * exist and hold use_english as true; otherwise it is false.
 */
package app.init;

import android.content.SharedPreferences;

import app.language.UseEnglishProvider;
import app.ringtone.action.Preferences;

class LanguageChecker implements UseEnglishProvider {

    @Override
    public boolean useEnglish() {
        SharedPreferences preferences = Preferences.getInstance().getPreferences();
        return preferences != null && preferences.getBoolean("use_english", false);
    }
}
