/*
 * Supplies the style and optional global view filter that ThemeManager applies.
 */
package app.theme;

public interface ThemeProvider {

	ThemeStyle getStyle();

	ViewThemeFilter getViewFilter();
}
