/*
 * Builds a MaterialSpinnerDrawable, overriding size, stroke width, arc padding and duration only
 * where the matching field is positive; zero or negative keeps the spinner's default. Paint and
 * radius are then recomputed, because the constructor set them from the defaults.
 */
package com.prisario.ringtone.view.loadingview;

import android.content.Context;

public class LoadingSpinnerBuilder {
    private Context context;
    int duration;
    int height;
    int inset;
    int strokeWidth;
    int width;

    public LoadingSpinnerBuilder(Context context) {
        this.context = context;
    }

    public MaterialSpinnerDrawable build() {
        MaterialSpinnerDrawable spinner = new MaterialSpinnerDrawable(this.context);
        spinner.width = this.width > 0 ? (float) this.width : spinner.width;
        spinner.height = this.height > 0 ? (float) this.height : spinner.height;
        spinner.strokeWidth = this.strokeWidth > 0 ? (float) this.strokeWidth : spinner.strokeWidth;
        spinner.arcPadding = this.inset > 0 ? (float) this.inset : spinner.arcPadding;
        // The animator picks up this duration only when start calls setDuration.
        spinner.duration = this.duration > 0 ? (long) this.duration : spinner.duration;
        spinner.initPaint();
        spinner.updateRadius(spinner.width, spinner.height);
        return spinner;
    }
}
