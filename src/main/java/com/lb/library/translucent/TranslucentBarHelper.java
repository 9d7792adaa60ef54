package com.lb.library.translucent;

import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Decides which sides of the system window insets a TranslucentBar* layout takes as padding. It
 * edits the insets in place before the layout applies them: a side whose fit flag is off is set to
 * 0, and with fitCutout a side is widened to the display cutout's safe inset. Left and right are
 * the start and end sides, so they swap in right-to-left layouts.
 */
public class TranslucentBarHelper {

    public boolean fitTop = true;
    public boolean fitBottom = false;
    public boolean fitLeft = true;
    public boolean fitRight = true;
    public boolean fitCutout = false;

    private final Rect cutout = new Rect();

    public void setWindowInsets(WindowInsets insets) {
        cutout.setEmpty();
        if (Build.VERSION.SDK_INT >= 28 && insets != null) {
            DisplayCutout displayCutout = insets.getDisplayCutout();
            if (displayCutout != null) {
                cutout.set(displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetTop(),
                        displayCutout.getSafeInsetRight(), displayCutout.getSafeInsetBottom());
            }
        }
    }

    public void setInsets(Rect insets, boolean rtl) {
        if (insets == null) {
            return;
        }
        if (fitCutout) {
            insets.left = Math.max(insets.left, cutout.left);
            insets.top = Math.max(insets.top, cutout.top);
            insets.right = Math.max(insets.right, cutout.right);
            insets.bottom = Math.max(insets.bottom, cutout.bottom);
        }
        if (!fitTop) {
            insets.top = 0;
        }
        if (!fitBottom) {
            insets.bottom = 0;
        }
        if (!(rtl ? fitRight : fitLeft)) {
            insets.left = 0;
        }
        if (!(rtl ? fitLeft : fitRight)) {
            insets.right = 0;
        }
    }
}
