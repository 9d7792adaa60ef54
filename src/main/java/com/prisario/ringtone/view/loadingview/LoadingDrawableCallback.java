/*
 * Routes the spinner's drawable callbacks to the owning LoadingDrawable. Invalidation and
 * scheduling therefore go through that drawable's own callback. The who argument is ignored, which
 * lets the spinner pass null.
 */
package com.prisario.ringtone.view.loadingview;

import android.graphics.drawable.Drawable;

class LoadingDrawableCallback implements Drawable.Callback {
    final LoadingDrawable drawable;

    LoadingDrawableCallback(LoadingDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        this.drawable.invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        this.drawable.scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        this.drawable.unscheduleSelf(what);
    }
}
