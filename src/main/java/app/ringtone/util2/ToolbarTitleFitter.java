/*
 * Lets a Toolbar title wrap to two lines and shrink slightly to fit. On the toolbar's first
 * pre-draw it unregisters itself and reads the Toolbar's private title view by reflection. It then
 * turns on uniform auto-sizing between the current size and 2 dp less, and sets the line height to
 * the resulting size. A failed reflection is logged; a null view leaves the toolbar unchanged.
 */
package app.ringtone.util2;

import android.os.Build;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.TextViewCompat;

import com.lb.library.LogUtil;

import app.ringtone.util.RingtoneUtil;

import java.lang.reflect.Field;

/**
 * 工具栏标题
 *
 */
class ToolbarTitleFitter implements ViewTreeObserver.OnPreDrawListener {
     ToolbarTitleFitter(Toolbar toolBar) {
        toolbar = toolBar;
    }

    final Toolbar toolbar;

    public boolean onPreDraw() {
        // Removed first so that the adjustment runs only once.
        toolbar.getViewTreeObserver().removeOnPreDrawListener(this);
        // 反射TextView
        AppCompatTextView titleTextView = null;
        try {
            Field field = Toolbar.class.getDeclaredField("mTitleTextView");
            field.setAccessible(true);
            Object object = field.get(toolbar);

            titleTextView = (object != null ? (AppCompatTextView) object : null);
        } catch (Exception exception) {
            LogUtil.error("ToolbarUtils", exception);
        }
        if (titleTextView != null) {
            titleTextView.setSingleLine(false);
            titleTextView.setMaxLines(2);
            int textSize = TextViewCompat.getAutoSizeMaxTextSize(titleTextView);
            // A non-positive value means auto-sizing was off, so the current text size in pixels
            // becomes the maximum.
            if (textSize <= 0) {
                textSize = (int) titleTextView.getTextSize();
            }
            int dividerSize = RingtoneUtil.dipToPx(toolbar.getContext(), 2.0F);
            int maxTextSize = textSize;
            try {
                if (Build.VERSION.SDK_INT >= 27) {
                    titleTextView.setAutoSizeTextTypeWithDefaults(1);
                } else {
                    titleTextView.setAutoSizeTextTypeWithDefaults(1);
                }
                // Example: with a 60 px text size and a 6 px divider (2 dp at 3x density), sizes
                // run from 54 to 60 px in 3 px steps; unit 0 is pixels.
                int minTextSize = maxTextSize - dividerSize;
                int stepGranularity = dividerSize / 2;
                if (Build.VERSION.SDK_INT >= 27) {
                    titleTextView.setAutoSizeTextTypeUniformWithConfiguration(minTextSize, maxTextSize, stepGranularity, 0);
                } else {
                    titleTextView.setAutoSizeTextTypeUniformWithConfiguration(minTextSize, maxTextSize, stepGranularity, 0);
                }
                int resizedTextSize = (int) titleTextView.getTextSize();
                TextViewCompat.setLineHeight(titleTextView, resizedTextSize);
            } catch (Exception exception2) {
                LogUtil.error("ToolbarUtils", exception2);
            }
        }
        // Returning false cancels this drawing pass, so the frame is drawn again with the new text
        // settings.
        return false;
    }

}
