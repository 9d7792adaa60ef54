/*
 * Fallback provider: the default style and no global view filter, so only per-call filters act.
 */
package app.theme;

class DefaultThemeProvider implements ThemeProvider {
	private final ThemeStyle style = new DefaultThemeStyle();

	@Override
	public ThemeStyle getStyle() {
		return style;
	}

	@Override
	public ViewThemeFilter getViewFilter() {
		return null;
	}
}
