package ui.compat.content.res;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ColorStateListInflaterCompat;

import java.util.WeakHashMap;

/**
 * Loads color state lists and drawables from resources, caching inflated
 * color state lists on older platforms.
 */
@SuppressLint("RestrictedAPI")
public final class ResourceLoader {

  /**
   * Returns the drawable for the given resource id.
   */
  public static Drawable getDrawable(Context context, int resId) {
    return ResourceManagerInternal.get().getDrawable(context, resId);
  }

  /**
   * Loads a ColorStateList from a resource, caching lists inflated here
   * before API 23.
   */
  public static ColorStateList getColorStateList(Context context, int resId) {
    // From API 23 the platform call is used directly and nothing is cached.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      return context.getColorStateList(resId);
    } else {
      final ColorStateList csl = getCachedColorStateList(context, resId);
      if (csl != null) {
        return csl;
      }

      ColorStateList baseColorStateList = null;

      final Resources resources = context.getResources();
      // One TypedValue per thread avoids a new allocation on each lookup and any sharing between
      // threads.
      TypedValue value = typedValueCache.get();
      if (value == null) {
        value = new TypedValue();
        typedValueCache.set(value);
      }
      resources.getValue(resId, value, /* resolveRefs= */ true);

      // A plain color value has no XML to parse, so it goes straight to the fallback.
      boolean hasColorValue = value.type >= TypedValue.TYPE_FIRST_COLOR_INT
          && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
      if (!hasColorValue) {
        // Now attempt to parse the file as a ColorStateList
        final XmlResourceParser xmlParser = resources.getXml(resId);
        try {
          // Any parse failure is only logged, and the lookup falls through to the fallback.
          baseColorStateList = ColorStateListInflaterCompat.createFromXml(resources, xmlParser, context.getTheme());
        } catch (Exception e) {
          Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
        }
      }

      // Only lists parsed here are cached. Fallback results are never cached.
      if (baseColorStateList != null) {
        // If we reach here then we've inflated and parsed the ColorStateList
        addCachedColorStateList(context, resId, baseColorStateList);
        return baseColorStateList;
      }

      // If we reach here then we didn't create a ColorStateList. We assume that the framework
      // can handle it.
      return ContextCompat.getColorStateList(context, resId);
    }
  }

  /**
   * Contexts are held weakly, so their entries vanish once a context is collected. Each entry
   * records the Configuration at inflation time.
   */
  private static final WeakHashMap<Context, SparseArray<ColorStateListCacheEntry>>
      colorStateListCache = new WeakHashMap<>(0);
  /**
   * Guards both the map and the inner arrays, since neither is thread-safe.
   */
  private static final Object cacheLock = new Object();
  private static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();

  @Nullable
  private static ColorStateList getCachedColorStateList(Context context, int resId) {
    synchronized (cacheLock) {
      final SparseArray<ColorStateListCacheEntry> entries = colorStateListCache.get(context);
      if (entries != null && entries.size() > 0) {
        final ColorStateListCacheEntry entry = entries.get(resId);
        if (entry != null) {
          // An entry from a different Configuration is removed and null is returned, so the caller
          // parses again.
          if (entry.configuration.equals(context.getResources().getConfiguration())) {
            return entry.value;
          } else {
            // If the Configuration doesn't match, the cache entry is no longer
            // valid, so remove it
            entries.remove(resId);
          }
        }
      }
    }
    return null;
  }

  private static void addCachedColorStateList(
      @NonNull Context context, int resId, @NonNull ColorStateList value) {
    synchronized (cacheLock) {
      SparseArray<ColorStateListCacheEntry> entries = colorStateListCache.get(context);
      if (entries == null) {
        entries = new SparseArray<>();
        colorStateListCache.put(context, entries);
      }
      // append also handles a key that isn't the largest, and it replaces any entry with the same
      // key.
      entries.append(resId, new ColorStateListCacheEntry(value, context.getResources().getConfiguration()));
    }
  }
}
