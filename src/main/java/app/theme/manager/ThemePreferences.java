/*
 * Reads and writes theme settings in the theme_cache_file store. getTheme only ever resolves to
 * ThemeManager.lightTheme: id 1 returns it directly, and any other stored id is rewritten to 1
 * first. saveTheme writes the id, offset and highlight color in one editor, while night mode is
 * written on its own. When the preferences are unavailable, reads fall back to id 1 and night mode
 * off, and saveTheme writes nothing.
 */
package app.theme.manager;

import android.content.SharedPreferences;

import com.lb.library.preference.PreferenceHolder;

import app.theme.ThemeStyle;

public class ThemePreferences {
    private static ThemePreferences instance;
    private final PreferenceHolder themePrefs = new PreferenceHolder("theme_cache_file");

    private ThemePreferences() {
    }

    /**
     * Created lazily on the first call.
     */
    public static ThemePreferences getInstance() {
        if (instance == null) {
            instance = new ThemePreferences();
        }
        return instance;
    }

    public void setNightMode(boolean nightMode) {
        this.themePrefs.putBoolean("theme_night_mode", nightMode);
    }

    public ThemeStyle getTheme() {
        SharedPreferences pref = this.themePrefs.getPreferences();
        // Example: a stored -1, darkTheme's id, is overwritten with 1 and lightTheme is returned.
        int id = pref == null ? 1 : pref.getInt("theme_id", 1);
        if (id == 1) {
            return ThemeManager.lightTheme;
        }
        // Reset an unknown stored theme to the default one
        this.themePrefs.putInt("theme_id", 1);
        return ThemeManager.lightTheme;
    }

    public boolean isNightMode() {
        SharedPreferences pref = this.themePrefs.getPreferences();
        return pref != null ? pref.getBoolean("theme_night_mode", false) : false;
    }

    public void saveTheme(ThemeStyle theme) {
        SharedPreferences pref = this.themePrefs.getPreferences();
        // Only ThemeBase is saved because themeId is declared there.
        if (pref != null && (theme instanceof ThemeBase)) {
            SharedPreferences.Editor edit = pref.edit();
            edit.putInt("theme_id", ((ThemeBase) theme).themeId);
            edit.putInt("theme_type", theme.getOffset());
            edit.putInt("theme_color", theme.getHighlightColor());
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            edit.apply();
        }
    }
}
