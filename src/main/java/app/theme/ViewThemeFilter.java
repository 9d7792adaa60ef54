/*
 * Hook that ThemeManager calls for each tagged view during a theme pass.
 */
package app.theme;

import android.view.View;

/**
 * 返回true会中断其他ViewThemeFilter的执行
 */
public interface ViewThemeFilter {
	boolean onApplyView(ThemeStyle style, Object tag, View view);
}
