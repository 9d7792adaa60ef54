/*
 * Process-wide singleton holding the active ThemeProvider, which first getStyle sets to the
 * default one if none is installed, and walking view trees depth-first to hand each tagged view to
 * theme filters.
 */
package app.theme;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;

public class ThemeManager {

	private static volatile ThemeManager instance;

	private ThemeProvider provider;

	private ThemeManager() {
		new HashSet<>();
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

	public ThemeStyle getStyle() {
		if (provider == null) {
			provider = new DefaultThemeProvider();
		}

		return provider.getStyle();
	}

	public void setProvider(ThemeProvider provider, boolean forceCover) {
		// Without forceCover an already installed provider is kept, so the first caller wins.
		if (forceCover || this.provider == null) this.provider = provider;
	}

	public void applyTheme(View view) {
		applyThemeToTree(view, getStyle(), null);
	}

	public void applyThemeToTree(View view, ThemeStyle style, ViewThemeFilter viewThemeFilter) {
		if (view == null) return;

		Object tag = view.getTag();
		// Returning here also skips the view's children.
		if ("ignore".equals(tag)) return;

		if (tag != null) {
			// The per-call filter runs first; the provider's filter runs only when there is no
			// per-call filter or it returned false, and the provider filter's own return value is
			// ignored.
			if (viewThemeFilter == null || !viewThemeFilter.onApplyView(style, tag, view)) {
				ViewThemeFilter globalFilter = provider.getViewFilter();
				if (globalFilter != null) globalFilter.onApplyView(style, tag, view);
			}
		}

		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				applyThemeToTree(viewGroup.getChildAt(i), style, viewThemeFilter);
			}
		}
	}
}
