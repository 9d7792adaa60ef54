package ui.compat.content.res;

import android.content.res.ColorStateList;
import android.content.res.Configuration;

/**
 * One cached ColorStateList of ResourceLoader with the Configuration it was inflated under.
 */
final class ColorStateListCacheEntry {
  final ColorStateList value;
  final Configuration configuration;

  ColorStateListCacheEntry(ColorStateList value, Configuration configuration) {
    this.value = value;
    this.configuration = configuration;
  }
}
