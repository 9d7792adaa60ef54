/*
 * Image view that shows a looping material spinner. Only the attribute constructor creates it; the
 * context-only constructor leaves both fields null, so each lifecycle hook checks for null. The
 * spinner starts on attach and stops on detach or when hidden.
 */
package com.prisario.ringtone.view.loadingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class LoadingView extends AppCompatImageView {
    private MaterialSpinnerDrawable spinner;
    private LoadingDrawable loadingDrawable;

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.spinner = new LoadingSpinnerBuilder(context).build();
        this.loadingDrawable = new LoadingDrawable(this.spinner);
        setImageDrawable(this.loadingDrawable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.loadingDrawable != null) {
            this.loadingDrawable.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach ends the endless animator so it does not keep running for a view that
        // is no longer shown.
        super.onDetachedFromWindow();
        if (this.loadingDrawable != null) {
            this.loadingDrawable.stop();
        }
    }

    @Override
    protected void onVisibilityChanged(View view, int visibility) {
        super.onVisibilityChanged(view, visibility);
        // The spinner runs only when both the changed view and this view are
        // visible; any other state stops it.
        if (visibility == View.VISIBLE && getVisibility() == View.VISIBLE) {
            if (this.loadingDrawable != null) {
                this.loadingDrawable.start();
            }
        } else if (this.loadingDrawable != null) {
            this.loadingDrawable.stop();
        }
    }
}
