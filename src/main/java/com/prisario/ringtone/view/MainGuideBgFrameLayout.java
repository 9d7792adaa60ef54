/*
 * Dims its whole area with one color and punches a soft-edged circular hole over a target view,
 * leaving that view visible through it. The hole is drawn with a CLEAR paint, which works because
 * the constructor moves the view to a software layer. setTargetView and setRadiusPadding take
 * effect on the next draw.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MainGuideBgFrameLayout extends FrameLayout {
    private int backgroundColor = 0xc8000000;
    private Paint circlePaint = new Paint();
    private int radiusPadding;
    private View targetView;

    public MainGuideBgFrameLayout(Context context) {
        this(context, null);
    }

    public MainGuideBgFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainGuideBgFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circlePaint.setAntiAlias(true);
        circlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // An INNER blur of radius 10 softens the hole's rim inward.
        circlePaint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.INNER));
        // A software layer gives the CLEAR paint its own bitmap to erase and supports the blur
        // mask filter; setWillNotDraw(false) is needed because a FrameLayout skips onDraw by
        // default.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
    }

    public void setRadiusPadding(int radiusPadding) {
        this.radiusPadding = radiusPadding;
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A color of 0 falls back to the default.
        canvas.drawColor(backgroundColor == 0 ? 0xc8000000 : backgroundColor);
        if (targetView != null) {
            int[] xyTarget = new int[]{0, 0};
            // Both locations are window coordinates; subtracting this view's own gives the
            // target's position inside this view. A target at (100, 300), 80 × 40, with this view
            // at (0, 50) gives centre (140, 270) and radius 40 + radiusPadding.
            targetView.getLocationInWindow(xyTarget);
            int xTarget = xyTarget[0];
            int yTarget = xyTarget[1];
            xyTarget[0] = 0;
            xyTarget[1] = 0;
            getLocationInWindow(xyTarget);
            xTarget -= xyTarget[0];
            yTarget -= xyTarget[1];
            int w = targetView.getWidth();
            int h = targetView.getHeight();
            canvas.drawCircle(xTarget + w / 2, yTarget + h / 2, Math.max(w, h) / 2 + radiusPadding, circlePaint);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only stores the color for onDraw; the View background isn't set and no redraw is
        // requested.
        this.backgroundColor = color;
    }
}
