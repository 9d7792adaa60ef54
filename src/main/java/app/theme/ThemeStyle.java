/*
 * Overridable theme defaults: drawables are fixed colors, sizes are zero and every light flag is
 * true. Text colors come from the external color helper, each keyed on one of the four light
 * flags, so overriding a flag changes only the getters tied to it.
 */
package app.theme;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.prisario.adv.AdImageLoader;

public abstract class ThemeStyle {

	public Drawable getBackgroundDrawable() {
		// A new drawable is built on each call, so views never share one instance.
		return new ColorDrawable(0xFFFFFFFF);
	}

	public Drawable getHeaderDrawable() {
		return new ColorDrawable(0xFFFFFFFF);
	}

	public Drawable getBannerDrawable() {
		return new ColorDrawable(0xFFFFFFFF);
	}

	public Drawable getPlaceholderDrawable() {
		return new ColorDrawable(0xFFFFFFFF);
	}

	/**
	 * Title, subtitle and divider colors follow isLightStatusBar; hint, border, caption and shadow
	 * follow isLightTheme.
	 */
	public int getTitleTextColor() {
		return AdImageLoader.getPrimaryTextColor(isLightStatusBar());
	}

	public int getSubtitleTextColor() {
		return AdImageLoader.getSecondaryTextColor(isLightStatusBar());
	}

	public int getHintTextColor() {
		return AdImageLoader.getSecondaryTextColor(isLightTheme());
	}

	public int getDividerColor() {
		return isLightStatusBar() ? 0x8A000000 : 0xB3FFFFFF;
	}

	public int getBorderColor() {
		return isLightTheme() ? 0x8A000000 : 0xB3FFFFFF;
	}

	public int getCaptionColor() {
		return AdImageLoader.getPrimaryTextColor(isLightTheme());
	}

	/**
	 * Icon color follows isLightNavigation and tab color follows isLightTitle.
	 */
	public int getIconColor() {
		return AdImageLoader.getSecondaryTextColor(isLightNavigation());
	}

	public int getTabColor() {
		return AdImageLoader.getSecondaryTextColor(isLightTitle());
	}

	public int getShadowColor() {
		return isLightTheme() ? 0x0D000000 : 0x0DFFFFFF;
	}

	public int getHighlightColor() {
		return 0xFF0000FF;
	}

	public int getMarginSize() {
		return 0;
	}

	public int getOffset() {
		return 0;
	}

	public boolean isSupported(Context context) {
		return true;
	}

	public boolean isTransparent() {
		return false;
	}

	public boolean isLightTheme() {
		return true;
	}

	public boolean isLightStatusBar() {
		return true;
	}

	public boolean isLightNavigation() {
		return true;
	}

	public boolean isLightTitle() {
		return true;
	}
}
