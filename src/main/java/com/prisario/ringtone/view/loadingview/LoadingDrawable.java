/*
 * Drawable that hosts a BaseSpinnerDrawable. It gives the spinner a callback so spinner frames
 * invalidate this drawable. Bounds, alpha, colour filter and start/stop are passed straight
 * through, and the spinner's width and height are reported as the intrinsic size.
 */
package com.prisario.ringtone.view.loadingview;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public class LoadingDrawable extends Drawable implements Animatable {
    private final BaseSpinnerDrawable spinner;
    private final Callback callback = new LoadingDrawableCallback(this);

    public LoadingDrawable(BaseSpinnerDrawable spinner) {
        this.spinner = spinner;
        // The spinner's frame updates invalidate through this callback, so it is set before the
        // spinner can be started.
        spinner.setCallback(this.callback);
    }

    @Override
    public void draw(Canvas canvas) {
        // Empty bounds skip drawing, so nothing is drawn before a size is assigned.
        if (!getBounds().isEmpty()) {
            this.spinner.drawSpinner(canvas);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        // The cast truncates fractional sizes, e.g. 146.9 becomes 146.
        return (int) this.spinner.height;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) this.spinner.width;
    }

    @Override
    public int getOpacity() {
        // The arc is drawn over a see-through background.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isRunning() {
        return this.spinner.isRunning();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Rect.set copies the values, and the spinner draws from this copy.
        this.spinner.bounds.set(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        this.spinner.applyAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.spinner.applyColorFilter(colorFilter);
    }

    @Override
    public void start() {
        this.spinner.start();
    }

    @Override
    public void stop() {
        this.spinner.stop();
    }
}
