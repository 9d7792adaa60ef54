/*
 * Restyles the empty-state views whenever a theme is applied over a view tree. The view tagged
 * "emptyButton" gets border-colored text on a rounded, stroked background. The view tagged
 * "empty_image" gets a tint. Every other tag is reported as not handled by returning false.
 */
package com.prisario.ringtone.activity.empty;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.ringtone.util.RingtoneUtil;
import app.theme.ThemeStyle;
import app.theme.ViewThemeFilter;

class EmptyStyleListener implements ViewThemeFilter {

    @Override
    public boolean onApplyView(ThemeStyle style, Object tag, View view) {
        if ("emptyButton".equals(tag)) {
            ((TextView) view).setTextColor(style.getBorderColor());
            // The corner radius is 4dp and the stroke is 1dp, both converted to pixels for this
            // view's display. The border color is used for the stroke and the caption color for
            // the fill.
            view.setBackground(RingtoneUtil.createStrokeRoundRect(RingtoneUtil.dipToPx(view.getContext(), 4F), RingtoneUtil.dipToPx(view.getContext(), 1F), style.getBorderColor(), style.getCaptionColor()));
            return true;
        }
        if ("empty_image".equals(tag)) {
            // The colors are ARGB: black at alpha 0x66 on light themes, and white at alpha 0x80
            // otherwise.
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(style.isLightTheme() ? 0x66000000 : 0x80FFFFFF));
            return true;
        }
        return false;
    }
}
