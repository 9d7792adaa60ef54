/*
 * One-shot layout listener that keeps the preview title clear of the last 35 dp of its container.
 */
package com.prisario.ringtone.activity;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.ringtone.util.RingtoneUtil;

class AudioPreviewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AudioPreviewActivity activity;

    AudioPreviewLayoutListener(AudioPreviewActivity audioPreviewActivity) {
        this.activity = audioPreviewActivity;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first, so the width is checked only once, after the first layout.
        this.activity.titleText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Example: a 1080 px container at density 3 leaves 1080 - 105 = 975 px; a wider title is
        // narrowed to 975 px, and a narrower one is left alone.
        int width = this.activity.titleLayout.getWidth() - RingtoneUtil.dipToPx(this.activity, 35.0f);
        if (this.activity.titleText.getWidth() > width) {
            ViewGroup.LayoutParams layoutParams = this.activity.titleText.getLayoutParams();
            layoutParams.width = width;
            this.activity.titleText.setLayoutParams(layoutParams);
        }
    }
}
