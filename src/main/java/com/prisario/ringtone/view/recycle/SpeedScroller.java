/*
 * Smooth scroller for SmoothScrollLayoutManager that changes only the scroll speed, computed from
 * display density.
 */
package com.prisario.ringtone.view.recycle;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

class SpeedScroller extends LinearSmoothScroller {
    SpeedScroller(SmoothScrollLayoutManager smoothScrollLayoutManager, Context context) {
        super(context);
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // Milliseconds per pixel: at 480 dpi, 150 / 480 = 0.3125 ms, so 1000 pixels take about 313
        // ms.
        return 150f / displayMetrics.densityDpi;
    }

}
