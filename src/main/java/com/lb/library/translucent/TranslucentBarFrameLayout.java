/*
 * Wraps a FrameLayout so that every inset callback also reaches a TranslucentBarHelper whose fit
 * flags come from the TranslucentBarLayout styleable. Flags are set only in the constructor. Each
 * of the three inset paths forwards either the WindowInsets object or a Rect plus the current RTL
 * state to the helper, then returns what the parent class produces.
 */
package com.lb.library.translucent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.WindowInsets;

import tool.audio.cutter.ringtonemaker.R;
import com.lb.library.configuration.ConfigurationFrameLayout;

public class TranslucentBarFrameLayout extends ConfigurationFrameLayout {

    private final TranslucentBarHelper translucentBar = new TranslucentBarHelper();

    public TranslucentBarFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TranslucentBarFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TranslucentBarLayout, defStyleAttr, 0);
            // Missing attributes fall back to the helper's existing flag value, so the helper's
            // own defaults apply.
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
        // The helper is called after super so that it sees outLocalInsets as filled in by the
        // parent.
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
     * The override ignores its argument, so external listeners can never intercept inset dispatch
     * for this layout.
     */
    @Override
    public void setOnApplyWindowInsetsListener(OnApplyWindowInsetsListener listener) {
    }
}
