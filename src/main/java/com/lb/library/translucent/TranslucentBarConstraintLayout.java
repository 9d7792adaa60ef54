/*
 * Lays out children as a ConstraintLayout while handing every inset the framework delivers to a
 * TranslucentBarHelper, which holds per-side fit flags. The constructor fills those flags once
 * from XML attributes. After that, onApplyWindowInsets, computeSystemWindowInsets and
 * fitSystemWindows each pass their insets to the helper next to the parent call, with the RTL
 * state so the helper can tell start and end sides apart.
 */
package com.lb.library.translucent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.WindowInsets;

import tool.audio.cutter.ringtonemaker.R;
import com.lb.library.configuration.ConfigurationConstraintLayout;

public class TranslucentBarConstraintLayout extends ConfigurationConstraintLayout {

    private final TranslucentBarHelper translucentBar = new TranslucentBarHelper();

    public TranslucentBarConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TranslucentBarConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TranslucentBarLayout, defStyleAttr, 0);
            // Each attribute index is read into its matching fit flag, and an absent attribute
            // keeps the helper's current value as the default.
            translucentBar.fitTop = typedArray.getBoolean(4, translucentBar.fitTop);
            translucentBar.fitBottom = typedArray.getBoolean(0, translucentBar.fitBottom);
            translucentBar.fitLeft = typedArray.getBoolean(2, translucentBar.fitLeft);
            translucentBar.fitRight = typedArray.getBoolean(3, translucentBar.fitRight);

            translucentBar.fitCutout = typedArray.getBoolean(1, translucentBar.fitCutout);
            typedArray.recycle();
        }
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        this.translucentBar.setWindowInsets(insets);
        return super.onApplyWindowInsets(insets);
    }

    @Override
    public WindowInsets computeSystemWindowInsets(WindowInsets in, Rect outLocalInsets) {
        // The superclass writes outLocalInsets first, so the helper receives the values it
        // computed.
        WindowInsets result = super.computeSystemWindowInsets(in, outLocalInsets);
        translucentBar.setInsets(outLocalInsets, getLayoutDirection() == LAYOUT_DIRECTION_RTL);
        return result;
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        translucentBar.setInsets(insets, getLayoutDirection() == LAYOUT_DIRECTION_RTL);
        return super.fitSystemWindows(insets);
    }

    /**
     * Listeners are dropped instead of stored, so no listener replaces the onApplyWindowInsets
     * override above.
     */
    @Override
    public void setOnApplyWindowInsetsListener(OnApplyWindowInsetsListener listener) {
    }
}
