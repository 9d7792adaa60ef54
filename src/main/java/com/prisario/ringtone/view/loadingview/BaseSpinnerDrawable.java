/*
 * Base for animated spinner shapes. A ValueAnimator runs from 0 to 1 on a linear clock, repeating
 * endlessly. Each frame's value goes to the subclass's setProgress, then the callback is
 * invalidated so the host drawable redraws. Subclasses supply drawing, alpha, colour filter and
 * reset. setCallback must be called before start, because the update listener uses the callback
 * without a null check.
 */
package com.prisario.ringtone.view.loadingview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import app.ringtone.util.RingtoneUtil;

public abstract class BaseSpinnerDrawable {
    private final ValueAnimator.AnimatorUpdateListener updateListener = new LoadingUpdateListener(this);
    protected final Rect bounds = new Rect();
    protected long duration;
    protected float height;
    protected float width;
    Drawable.Callback callback;
    private ValueAnimator animator;

    public BaseSpinnerDrawable(Context context) {
        // The default size is dipToPx(56) on each side. Builders may overwrite width, height and
        // duration after construction.
        this.width = (float) RingtoneUtil.dipToPx(context, 56.0f);
        this.height = (float) RingtoneUtil.dipToPx(context, 56.0f);
        this.duration = 1333;
        this.animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        this.animator.setRepeatCount(-1);
        this.animator.setRepeatMode(ValueAnimator.RESTART);
        this.animator.setDuration(this.duration);
        this.animator.setInterpolator(new LinearInterpolator());
        this.animator.addUpdateListener(this.updateListener);
    }

    protected abstract void applyAlpha(int alpha);

    protected abstract void applyColorFilter(ColorFilter colorFilter);

    protected void addAnimatorListener(Animator.AnimatorListener listener) {
        this.animator.addListener(listener);
    }

    protected abstract void drawSpinner(Canvas canvas);

    boolean isRunning() {
        return this.animator.isRunning();
    }

    protected abstract void reset();

    protected abstract void setProgress(float progress);

    void setCallback(Drawable.Callback callback) {
        this.callback = callback;
    }

    void start() {
        // reset runs first so each start begins from the subclass's initial angles. The update
        // listener is re-added because stop removes it.
        reset();
        this.animator.addUpdateListener(this.updateListener);
        // stop sets the repeat count and duration to zero, so start restores both here. This is
        // also where a duration changed after construction takes effect.
        this.animator.setRepeatCount(-1);
        this.animator.setDuration(this.duration);
        this.animator.start();
    }

    void stop() {
        // The listener is removed before end(), so jumping to the final value does not feed a last
        // progress into the subclass.
        this.animator.removeUpdateListener(this.updateListener);
        this.animator.setRepeatCount(0);
        this.animator.setDuration(0L);
        this.animator.end();
    }
}
