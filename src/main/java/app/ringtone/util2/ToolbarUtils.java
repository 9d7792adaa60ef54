/*
 * Defers the title fitting to the toolbar's next pre-draw pass instead of running it right away.
 */
package app.ringtone.util2;

import androidx.appcompat.widget.Toolbar;

/**
 * 工具栏工具类
 *
 */
public class ToolbarUtils {

    public static void fitTitleText(Toolbar toolBar) {
        toolBar.getViewTreeObserver().addOnPreDrawListener(new ToolbarTitleFitter(toolBar));
    }

}
