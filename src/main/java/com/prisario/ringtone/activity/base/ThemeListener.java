/*
 * Callbacks a screen implements to restyle itself and to react to theme and item changes.
 */
package com.prisario.ringtone.activity.base;

import app.theme.ThemeStyle;

public interface ThemeListener {

	void applyTheme(ThemeStyle themeStyle);

	void onItemChanged(Object selectedItem);

	void onThemeChanged();
}
