/*
 * Gives a LinearLayout the same inset forwarding as the other translucent layouts. Per-side fit
 * flags from XML are loaded into a TranslucentBarHelper once, and every later inset callback
 * passes its data and the layout direction to that helper before returning the parent result. It
 * also has a code-only constructor.
 */
package com.lb.library.translucent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.WindowInsets;

import tool.audio.cutter.ringtonemaker.R;
import com.lb.library.configuration.ConfigurationLinearLayout;

public class TranslucentBarLinearLayout extends ConfigurationLinearLayout {

    private final TranslucentBarHelper translucentBar = new TranslucentBarHelper();

    public TranslucentBarLinearLayout(Context context) {
        // Instances created in code pass null attrs, so attribute reading is skipped and the
        // helper keeps its default flags.
        this(context, null);
    }

    public TranslucentBarLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TranslucentBarLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TranslucentBarLayout, defStyleAttr, 0);
            // Each styleable index maps to one fit flag, and the helper's current value is used
            // when the attribute is absent.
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
        WindowInsets result = super.computeSystemWindowInsets(in, outLocalInsets);
        // The layout direction is checked on each call, so a direction change after construction
        // is still passed on.
        translucentBar.setInsets(outLocalInsets, getLayoutDirection() == LAYOUT_DIRECTION_RTL);
        return result;
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        translucentBar.setInsets(insets, getLayoutDirection() == LAYOUT_DIRECTION_RTL);
        return super.fitSystemWindows(insets);
    }

    /**
     * Ignoring the listener keeps onApplyWindowInsets as the only handler of insets for this view.
     */
    @Override
    public void setOnApplyWindowInsetsListener(OnApplyWindowInsetsListener listener) {
    }

}
