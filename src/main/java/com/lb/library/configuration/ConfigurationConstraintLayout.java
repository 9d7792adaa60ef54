/*
 * Forwards each configuration change this view receives to one optional listener, after
 * ConstraintLayout has handled it itself. The three constructors only pass through to the parent
 * ones, so the view can be built in code or inflated from XML, with the listener set afterwards.
 */
package com.lb.library.configuration;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * ConstraintLayout that passes configuration changes on to a listener.
 */
public class ConfigurationConstraintLayout extends ConstraintLayout {

    private OnConfigurationChangedListener listener;

    public ConfigurationConstraintLayout(Context context) {
        super(context);
    }

    public ConfigurationConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfigurationConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces any earlier listener; passing null stops the forwarding.
     */
    public void setOnConfigurationChangedListener(OnConfigurationChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // super runs first, so the layout has already reacted to newConfig when the listener is
        // told.
        super.onConfigurationChanged(newConfig);
        if (listener != null) {
            listener.onConfigurationChanged(newConfig);
        }
    }
}
