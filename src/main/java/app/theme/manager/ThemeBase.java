/*
 * A ThemeStyle with mostly fixed colors and drawables. Only the theme id, the night flag and the
 * highlight color vary per instance. ThemeManager keeps two instances, and ThemePreferences saves
 * the id, offset and highlight color of the active one. Equality depends on the theme id alone.
 */
package app.theme.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.lb.library.AppContextHolder;

import app.theme.ThemeStyle;
import tool.audio.cutter.ringtonemaker.R;

public class ThemeBase extends ThemeStyle {
    protected int themeId;
    private int color;
    /**
     * Returned by both isLightTitle and isLightTheme, and selects between the two getMarginSize
     * constants.
     */
    protected boolean nightMode;

    public ThemeBase() {
    }

    /**
     * ThemeManager uses this to copy the current theme's highlight color onto darkTheme.
     */
    public void setColor(int color) {
        this.color = color;
    }

    public ThemeBase(int id, boolean nightMode, int color) {
        this.themeId = id;
        this.nightMode = nightMode;
        this.color = color;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ThemeBase.class != obj.getClass()) {
            return false;
        }
        if (this.themeId != ((ThemeBase) obj).themeId) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isLightTitle() {
        return this.nightMode;
    }

    @Override
    public boolean isLightTheme() {
        return this.nightMode;
    }

    @Override
    public int getHighlightColor() {
        return this.color;
    }

    @Override
    public int getOffset() {
        // saveTheme stores this value under theme_type.
        return 0;
    }

    @Override
    public boolean isTransparent() {
        return false;
    }

    @Override
    public Drawable getBackgroundDrawable() {
        // Each call builds a new drawable, so views never share one instance.
        return new ColorDrawable(-14540244);
    }

    @Override
    public Drawable getPlaceholderDrawable() {
        return new ColorDrawable(-14540244);
    }

    @Override
    public boolean isLightStatusBar() {
        return false;
    }

    @Override
    public boolean isLightNavigation() {
        return false;
    }

    @Override
    public boolean isSupported(Context activity) {
        // Always true, so ThemeManager.apply never takes its fallback for a ThemeBase.
        return true;
    }

    @Override
    public int getShadowColor() {
        return 228104344;
    }

    @Override
    public int getMarginSize() {
        return this.nightMode ? 855638016 : 872415231;
    }

    @Override
    public Drawable getBannerDrawable() {
        // Loads the resource through the application context on every call.
        return AppContextHolder.getInstance().getContext().getResources().getDrawable(R.drawable.popup_menu_bg);
    }

    @Override
    public Drawable getHeaderDrawable() {
        return new ColorDrawable(Color.TRANSPARENT);
    }
}
