package com.lb.library;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * State sets and the colour lists and drawables built from them. The catch-all STATE_NORMAL goes
 * last, as the first matching entry wins.
 */
public class SelectorUtil {

    public static final int[] STATE_NORMAL = new int[0];
    public static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    public static final int[] STATE_SELECTED = {android.R.attr.state_selected};
    public static final int[] STATE_CHECKED = {android.R.attr.state_checked};
    public static final int[] STATE_FOCUSED = {android.R.attr.state_focused};
    public static final int[] STATE_DISABLED = {-android.R.attr.state_enabled};

    /** normalColor, or disabledColor while the view is disabled. */
    public static ColorStateList createEnabledColors(int normalColor, int disabledColor) {
        return new ColorStateList(new int[][]{STATE_DISABLED, STATE_NORMAL}, new int[]{disabledColor, normalColor});
    }

    /** normalColor, or selectedColor while the view is selected. */
    public static ColorStateList createSelectedColors(int normalColor, int selectedColor) {
        return new ColorStateList(new int[][]{STATE_SELECTED, STATE_NORMAL}, new int[]{selectedColor, normalColor});
    }

    /** A plain colour, pressedColor while pressed. */
    public static Drawable createSelectorDrawable(int normalColor, int pressedColor) {
        return createSelectorDrawable(new ColorDrawable(normalColor), new ColorDrawable(pressedColor));
    }

    /** normal, or pressed while pressed. */
    public static Drawable createSelectorDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(STATE_PRESSED, pressed);
        drawable.addState(STATE_NORMAL, normal);
        return drawable;
    }
}
