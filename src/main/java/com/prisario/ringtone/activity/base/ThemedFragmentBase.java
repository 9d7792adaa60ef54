/*
 * Base fragment that themes its contentView with the current style when the view is created and
 * again on each applyTheme call. It stays registered with AudioSelection only while its view
 * exists. Item, view-filter and theme-change callbacks are empty for subclasses to override.
 */
package com.prisario.ringtone.activity.base;

import android.os.Bundle;
import android.view.View;

import com.prisario.base.activity.BaseFragment;

import app.audio.player.AudioSelection;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import app.theme.ViewThemeFilter;

public abstract class ThemedFragmentBase extends BaseFragment implements ThemeListener, ViewThemeFilter {
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ThemeStyle style = ThemeManager.getInstance().getStyle();
    // contentView is themed after super.onViewCreated.
    ThemeManager.getInstance().applyThemeToTree(this.contentView, style, this);
    AudioSelection.getInstance().addListener(this);
  }

  @Override
  public void applyTheme(ThemeStyle themeStyle) {
    ThemeManager.getInstance().applyThemeToTree(this.contentView, themeStyle, this);
  }

  @Override
  public void onItemChanged(Object selectedItem) {
  }

  @Override
  public boolean onApplyView(ThemeStyle themeStyle, Object viewPart, View view) {
    return false;
  }

  @Override
  public void onThemeChanged() {
  }

  @Override
  public void onDestroyView() {
    // Removal comes before super.onDestroyView, mirroring the add in onViewCreated, so selection
    // callbacks stop before the view is torn down.
    AudioSelection.getInstance().removeListener(this);
    super.onDestroyView();
  }
}
