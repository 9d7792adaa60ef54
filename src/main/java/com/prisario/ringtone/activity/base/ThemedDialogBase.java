/*
 * Base dialog fragment that styles its own view tree from the current ThemeStyle once the view is
 * created, acting as the ViewThemeFilter for it. onApplyView maps string tags to text colours,
 * tints, ripples and divider colours. Each tag it knows returns true and any other returns false,
 * so a subclass can handle its own tags first and delegate the rest here. The window background is
 * the current style's background drawable.
 */
package com.prisario.ringtone.activity.base;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.core.widget.ImageViewCompat;

import com.prisario.base.activity.BaseDialogFragment;
import com.lb.library.SelectorUtil;

import app.ringtone.util.RingtoneUtil;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import app.theme.ViewThemeFilter;

public abstract class ThemedDialogBase extends BaseDialogFragment implements ViewThemeFilter {
  @Override
  public boolean onApplyView(ThemeStyle themeStyle, Object viewPart, View view) {
    // Titles use the subtitle colour, as text colour on a TextView or as image tint on an
    // ImageView.
    if ("dialogTitle".equals(viewPart)) {
      if (view instanceof TextView) {
        ((TextView) view).setTextColor(themeStyle.getSubtitleTextColor());
      } else if (view instanceof ImageView) {
        ImageViewCompat.setImageTintList(
            (ImageView) view,
            ColorStateList.valueOf(themeStyle.getSubtitleTextColor()));
      }
      // True marks the tag handled even when the view is of neither type and nothing changes.
      return true;
    } else if ("dialogMessage".equals(viewPart)) {
      if (view instanceof TextView) {
        ((TextView) view).setTextColor(themeStyle.getDividerColor());
      } else if (view instanceof ImageView) {
        ImageViewCompat.setImageTintList(
            (ImageView) view,
            ColorStateList.valueOf(themeStyle.getDividerColor()));
      }
      return true;
    } else if ("dialogButton".equals(viewPart)) {
      if (view instanceof TextView) {
        ((TextView) view).setTextColor(themeStyle.getHighlightColor());
        // Buttons and items get a ripple built from 0 and the title text colour as its background.
        view.setBackground(RingtoneUtil.createColorRipple(0, themeStyle.getTitleTextColor()));
      }
      return true;
    } else if ("dialogItemBackground".equals(viewPart)) {
      // Applied to any view type, unlike the text-only parts.
      view.setBackground(RingtoneUtil.createColorRipple(0, themeStyle.getTitleTextColor()));
      return true;
    } else if ("dialogItem".equals(viewPart)) {
      if (view instanceof TextView) {
        ((TextView) view).setTextColor(themeStyle.getSubtitleTextColor());
        view.setBackground(RingtoneUtil.createColorRipple(0, themeStyle.getTitleTextColor()));
      }
      return true;
    } else if ("dialogSelectBox".equals(viewPart)) {
      if (view instanceof ImageView) {
        // ImageView boxes get a selected-state colour list built from the divider and highlight
        // colours.
        ImageViewCompat.setImageTintList(
            (ImageView) view,
            SelectorUtil.createSelectedColors(themeStyle.getDividerColor(), themeStyle.getHighlightColor()));
      } else if (view instanceof AppCompatCheckBox) {
        ((AppCompatCheckBox) view).setTextColor(themeStyle.getDividerColor());
        // Check boxes show the highlight colour when checked and the divider colour otherwise;
        // ColorStateList takes the first matching state, so the checked entry must come first.
        CompoundButtonCompat.setButtonTintList(
            (AppCompatCheckBox) view,
            new ColorStateList(
                new int[][]{SelectorUtil.STATE_CHECKED, SelectorUtil.STATE_NORMAL},
                new int[]{themeStyle.getHighlightColor(), themeStyle.getDividerColor()}));
      }
      return true;
    } else if ("dialogDividerColor".equals(viewPart)) {
      // A ListView gets the colour as its divider drawable; any other view gets it as background.
      // The pair is chosen by isLightStatusBar, not isLightTheme.
      if (view instanceof ListView) {
        ((ListView) view)
            .setDivider(
                new ColorDrawable(
                    themeStyle.isLightStatusBar() ? 218103808 : 234881023));
      } else {
        view.setBackgroundColor(
            themeStyle.isLightStatusBar() ? 218103808 : 234881023);
      }
      return true;
    } else if ("dialogEditText".equals(viewPart)) {
      // The cast is unchecked, so a view tagged dialogEditText must be an EditText.
      EditText editText = (EditText) view;
      int subtitleTextColor = themeStyle.getSubtitleTextColor();
      int highlightColor = themeStyle.getHighlightColor();
      editText.setTextColor(subtitleTextColor);
      // Alpha 128 of 255 makes the hint about half as opaque as the text.
      editText.setHintTextColor(ColorUtils.setAlphaComponent(subtitleTextColor, 128));
      // Selected-text highlight uses alpha 77 of 255, about 30 percent.
      editText.setHighlightColor(ColorUtils.setAlphaComponent(highlightColor, 77));
      Drawable background = editText.getBackground();
      if (background != null) {
        // The compat wrapper lets setTintList work across API levels; focused state gets the
        // highlight colour, otherwise a 30 percent subtitle colour.
        background = DrawableCompat.wrap(background);
        DrawableCompat.setTintList(
            background,
            new ColorStateList(
                new int[][]{SelectorUtil.STATE_FOCUSED, SelectorUtil.STATE_NORMAL},
                new int[]{
                    highlightColor, ColorUtils.setAlphaComponent(subtitleTextColor, 77)
                }));
      }
      return true;
    }
    // Unknown tags return false.
    return false;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    ThemeManager instance = ThemeManager.getInstance();
    // Because this fragment is the filter, subclass onApplyView overrides take part in styling the
    // new view.
    instance.applyThemeToTree(view, instance.getStyle(), this);
  }

  @Override
  protected Drawable getWindowBackground() {
    return ThemeManager.getInstance().getStyle().getBackgroundDrawable();
  }
}
