/*
 * Styles single views from a ThemeStyle according to the view's tag string. onApplyView fulfils
 * ViewThemeFilter by delegating to applyStyle. applyStyle picks a branch by tag to set
 * backgrounds, tints, text colors or state-based color lists, and leaves the view unchanged for
 * unknown or null tags. applyStyleToChildren walks a group: tagged children go back through
 * applyStyle unless tagged ignore, and untagged ones get a circular caption-color background and a
 * tab-color tint by widget type.
 */
package app.theme.manager;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.core.widget.ImageViewCompat;

import com.google.android.material.tabs.TabLayout;
import com.prisario.adv.AdImageLoader;
import com.lb.library.SelectorUtil;

import app.ringtone.util.RingtoneUtil;
import app.theme.ThemeStyle;
import app.theme.ViewThemeFilter;

public class ThemeStyler implements ViewThemeFilter {
    @Override
    public boolean onApplyView(ThemeStyle theme, Object tag, View view) {
        applyStyle(view, theme, tag);
        // Reports the view as handled whatever the tag, even when nothing was changed.
        return true;
    }

    public static void applyStyle(View view, ThemeStyle themeStyle, Object tag) {
        Drawable drawable;
        ColorStateList c_Lint;
        int border_color;
        // Tags are compared with equals on literals, so a null tag falls through every branch and
        // returns at the slidingMenu check.
        if ("activityBackground".equals(tag)) {
            drawable = themeStyle.getBackgroundDrawable();
            view.setBackground(drawable);
            return;
        } else if ("titleBackground".equals(tag)) {
            view.setBackground(themeStyle.getHeaderDrawable());
            return;
        } else if ("toolbar".equals(tag)) {
            // The view must be a ViewGroup or this cast throws.
            applyStyleToChildren((ViewGroup) view, themeStyle);
            return;
        } else if ("tabLayout".equals(tag)) {
            // Selected and unselected tab text both use the tab color; only the indicator uses the
            // highlight.
            TabLayout tabLayout = (TabLayout) view;
            int hilhtLint = themeStyle.getHighlightColor();
            int tablint = themeStyle.getTabColor();
            tabLayout.setTabTextColors(tablint, tablint);
            tabLayout.setSelectedTabIndicatorColor(hilhtLint);
            // The first child is treated as the tab container, and each tab gets its own new
            // selector background.
            View tabContainer = tabLayout.getChildAt(0);
            if (tabContainer instanceof ViewGroup) {
                ViewGroup tabGroup = (ViewGroup) tabContainer;
                for (int i = 0; i < tabGroup.getChildCount(); i++) {
                    tabGroup.getChildAt(i).setBackground(SelectorUtil.createSelectorDrawable(0, themeStyle.getCaptionColor()));
                }
                return;
            }
            return;
        } else if ("imageButton".equals(tag)) {
            // Circle background for any view; the hint-color tint is applied only when the view is
            // an ImageView.
            view.setBackground(RingtoneUtil.createCircleDrawable(0, themeStyle.getCaptionColor()));
            if (!(view instanceof ImageView)) {
                return;
            }
            ImageView imageView = (ImageView) view;
            c_Lint = ColorStateList.valueOf(themeStyle.getHintTextColor());
            ImageViewCompat.setImageTintList(imageView, c_Lint);
            return;
        } else if ("imageButtonRect".equals(tag)) {
            // Same as imageButton but with a ripple background instead of a circle.
            view.setBackground(RingtoneUtil.createColorRipple(0, themeStyle.getCaptionColor()));
            if (!(view instanceof ImageView)) {
                return;
            }
            ImageView imageView = (ImageView) view;
            c_Lint = ColorStateList.valueOf(themeStyle.getHintTextColor());
            ImageViewCompat.setImageTintList(imageView, c_Lint);
            return;
        } else if ("titleColor".equals(tag)) {
            // TextViews get a text color and ImageViews a color filter; any other view is left as
            // is.
            if (!(view instanceof TextView)) {
                if (!(view instanceof ImageView)) {
                    return;
                }
                ((ImageView) view).setColorFilter(themeStyle.getTabColor());
                return;
            }
            ((TextView) view).setTextColor(themeStyle.getTabColor());
            return;
        } else if ("itemTextColor".equals(tag)) {
            // Same pattern as titleColor, with the hint text color.
            if (!(view instanceof TextView)) {
                if (!(view instanceof ImageView)) {
                    return;
                }
                ((ImageView) view).setColorFilter(themeStyle.getHintTextColor());
                return;
            }
            ((TextView) view).setTextColor(themeStyle.getHintTextColor());
            return;
        } else if ("itemTextExtraColor".equals(tag)) {
            // Same pattern, with the border color.
            if (!(view instanceof TextView)) {
                if (!(view instanceof ImageView)) {
                    return;
                }
                ((ImageView) view).setColorFilter(themeStyle.getBorderColor());
                return;
            }
            ((TextView) view).setTextColor(themeStyle.getBorderColor());
            return;
        } else if ("itemTextDisableColor".equals(tag)) {
            if (!(view instanceof TextView)) {
                if (!(view instanceof ImageView)) {
                    return;
                }
                ((ImageView) view).setColorFilter(AdImageLoader.getDisabledTextColor(themeStyle.isLightTheme()));
                return;
            }
            ((TextView) view).setTextColor(AdImageLoader.getDisabledTextColor(themeStyle.isLightTheme()));
            return;
        } else if ("itemImageBackgroundColor".equals(tag)) {
            // The margin-size value is used here as a background color.
            border_color = themeStyle.getMarginSize();
            view.setBackgroundColor(border_color);
            return;
        } else if ("itemBackground".equals(tag)) {
            drawable = RingtoneUtil.createColorRipple(0, themeStyle.getCaptionColor());
            view.setBackground(drawable);
            return;
        } else if ("recyclerDividerColor".equals(tag)) {
            // Divider background comes from the shadow color.
            border_color = themeStyle.getShadowColor();
            view.setBackgroundColor(border_color);
            return;
        } else if ("themeColor".equals(tag)) {
            // The one color branch that styles any view type, falling back to the background for
            // views that are neither ImageView nor TextView.
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(themeStyle.getHighlightColor());
                return;
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(themeStyle.getHighlightColor());
                return;
            } else {
                border_color = themeStyle.getHighlightColor();
                view.setBackgroundColor(border_color);
                return;
            }
        } else if ("selectBox".equals(tag)) {
            if (!(view instanceof ImageView)) {
                return;
            }
            ImageView imageView = (ImageView) view;
            int uncheckedColor = themeStyle.isLightTheme() ? 1023410176 : 1040187391;
            int accent = themeStyle.getHighlightColor();
            // ColorStateList uses the first state set that matches, so a disabled box takes the
            // first color even when it is selected, and STATE_NORMAL is listed last.
            int[][] ists = {SelectorUtil.STATE_DISABLED, SelectorUtil.STATE_SELECTED, SelectorUtil.STATE_NORMAL};
            int[] clrs = {1308622847, accent, uncheckedColor};
            ImageViewCompat.setImageTintList(imageView, new ColorStateList(ists, clrs));
            return;
        } else if ("emptyButton".equals(tag)) {
            // Sizes are converted from dp to pixels for the view's density. The view must be a
            // TextView, because it is cast without a check.
            view.setBackground(RingtoneUtil.createStrokeRoundRect(RingtoneUtil.dipToPx(view.getContext(), 4.0f), RingtoneUtil.dipToPx(view.getContext(), 1.0f), themeStyle.getHintTextColor(), 855638016));
            TextView textView = (TextView) view;
            int hintColor = themeStyle.getHintTextColor();
            textView.setTextColor(hintColor);
            return;
        } else if ("bottomControlBg".equals(tag)) {
            // One of two fixed background constants, chosen by isLightTheme.
            if (themeStyle.isLightTheme()) {
                border_color = -328966;
            } else {
                border_color = -15066598;
            }
            view.setBackgroundColor(border_color);
            return;
        } else if ("themeSelector".equals(tag)) {
            // ImageViews get the tint list here; TextViews fall through to the shared code after
            // the chain, and other views return.
            if (view instanceof ImageView) {
                c_Lint = SelectorUtil.createSelectedColors(themeStyle.getHintTextColor(), themeStyle.getHighlightColor());
                ImageViewCompat.setImageTintList((ImageView) view, c_Lint);
                return;
            } else if (!(view instanceof TextView)) {
                return;
            }
        } else if (!"slidingMenu".equals(tag)) {
            return;
        } else {
            if (view instanceof ImageView) {
                c_Lint = SelectorUtil.createSelectedColors(themeStyle.getHintTextColor(), themeStyle.getHighlightColor());
                ImageViewCompat.setImageTintList((ImageView) view, c_Lint);
                return;
            } else if (!(view instanceof TextView)) {
                return;
            }
        }

        // Reached only for a TextView tagged themeSelector or slidingMenu.
        TextView selectorText = (TextView) view;
        ColorStateList selectorColors = SelectorUtil.createSelectedColors(themeStyle.getHintTextColor(), themeStyle.getHighlightColor());
        selectorText.setTextColor(selectorColors);
    }

    public static void applyStyleToChildren(ViewGroup group, ThemeStyle config) {
        // Caption color is read once and reused for every circular background.
        int color = config.getCaptionColor();
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = group.getChildAt(i);
            // Tagged children are not recursed into here; a child tagged toolbar recurses through
            // applyStyle instead.
            if (child.getTag() != null) {
                if (!"ignore".equals(child.getTag())) {
                    applyStyle(child, config, child.getTag());
                }
            } else {
                // ImageButton extends ImageView and gets the same treatment, so this branch only
                // fixes which check matches first.
                if (child instanceof ImageButton) {
                    child.setBackground(RingtoneUtil.createCircleDrawable(0, color));
                    ((ImageButton) child).setColorFilter(config.getTabColor());
                } else if (child instanceof ImageView) {
                    child.setBackground(RingtoneUtil.createCircleDrawable(0, color));
                    ((ImageView) child).setColorFilter(config.getTabColor());
                } else if (child instanceof ActionMenuItemView) {
                    child.setBackground(RingtoneUtil.createCircleDrawable(0, color));
                    ActionMenuItemView actionMenuItemView = (ActionMenuItemView) child;
                    actionMenuItemView.setTextColor(config.getTabColor());
                    // Tints the left compound drawable with SRC_ATOP so the icon takes the tab
                    // color.
                    Drawable drawable = actionMenuItemView.getCompoundDrawables()[0];
                    if (drawable != null) {
                        drawable.setColorFilter(new PorterDuffColorFilter(config.getTabColor(), PorterDuff.Mode.SRC_ATOP));
                        actionMenuItemView.setCompoundDrawables(drawable, null, null, null);
                    }
                } else if (child instanceof TextView) {
                    child.setBackground(RingtoneUtil.createCircleDrawable(0, color));
                    ((TextView) child).setTextColor(config.getTabColor());
                }
                // Untagged ViewGroups match none of the widget branches above, so they get no
                // background and are only recursed into.
                if (child instanceof ViewGroup) {
                    applyStyleToChildren((ViewGroup) child, config);
                }
            }
        }
    }

}
