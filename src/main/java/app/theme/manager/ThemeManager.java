/*
 * Process-wide holder of the active style. getStyle loads the theme and night flag from
 * ThemePreferences on its first call and copies the theme's highlight color onto darkTheme. While
 * night mode is on it returns darkTheme, otherwise the stored theme. apply calls getStyle first so
 * currentTheme is set, then resets to lightTheme and persists that if the theme reports itself
 * unsupported. getViewFilter hands out a single shared ThemeStyler.
 */
package app.theme.manager;

import android.content.Context;

import app.audio.player.AudioSelection;
import app.theme.ThemeProvider;
import app.theme.ThemeStyle;
import app.theme.ViewThemeFilter;

public class ThemeManager implements ThemeProvider {
    private static ThemeManager instance;
    /**
     * Both instances are built with nightMode false and the same color; they differ only in id, 1
     * against -1.
     */
    public static final ThemeBase lightTheme = new ThemeBase(1, false, -12075888);
    public static final ThemeBase darkTheme = new ThemeBase(-1, false, -12075888);
    private ThemeStyle currentTheme;
    private boolean nightMode;
    private final ThemeStyler styler = new ThemeStyler();

    public void apply(Context activity) {
        // Called for its side effect of loading currentTheme, which the next line needs non-null.
        getStyle();
        // Fall back to the default theme when the stored one cannot be used
        if (!this.currentTheme.isSupported(activity)) {
            this.currentTheme = lightTheme;
            // Reset and persist first, then have AudioSelection re-apply the new theme.
            darkTheme.setColor(this.currentTheme.getHighlightColor());
            this.nightMode = false;
            ThemePreferences.getInstance().setNightMode(false);
            ThemePreferences.getInstance().saveTheme(this.currentTheme);
            AudioSelection.getInstance().applyTheme(this.currentTheme);
        }
    }

    private ThemeManager() {
    }

    public static ThemeManager getInstance() {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }
        return instance;
    }

    @Override
    public ViewThemeFilter getViewFilter() {
        return this.styler;
    }

    @Override
    public ThemeStyle getStyle() {
        // Loaded only once; later preference changes are not re-read here.
        if (this.currentTheme == null) {
            this.currentTheme = ThemePreferences.getInstance().getTheme();
            this.nightMode = ThemePreferences.getInstance().isNightMode();
            darkTheme.setColor(this.currentTheme.getHighlightColor());
        }
        if (this.nightMode) {
            return darkTheme;
        }
        return this.currentTheme;
    }
}
