/*
 * Draws a material-style arc spinner. In the first half of each animator cycle the start angle
 * advances by up to 288 degrees, eased; in the second half the end angle does the same. Meanwhile
 * the canvas rotates. LoadingAnimatorListener carries the angles and cycle count between cycles,
 * and drawSpinner strokes the arc from startAngle by sweep.
 */
package com.prisario.ringtone.view.loadingview;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.Interpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import app.ringtone.util.RingtoneUtil;
import tool.audio.cutter.ringtonemaker.R;

public class MaterialSpinnerDrawable extends BaseSpinnerDrawable {

    private static final Interpolator interpolator = new FastOutSlowInInterpolator();
    private final Paint paint = new Paint();
    private final RectF arcRect = new RectF();
    private final Animator.AnimatorListener listener = new LoadingAnimatorListener(this);
    float strokeWidth;
    float arcPadding;
    private float arcInset;
    float cycles;
    float startAngle;
    float endAngle;
    float lastStart;
    float lastEnd;
    private float sweep;
    private float rotation;
    private int color;

    MaterialSpinnerDrawable(Context context) {
        super(context);
        this.strokeWidth = RingtoneUtil.dipToPx(context, 2.5f);
        this.arcPadding = RingtoneUtil.dipToPx(context, 20.0f);
        this.color = context.getResources().getColor(R.color.theme_color);
        updateRadius(this.width, this.height);
        initPaint();
        // Registers the listener that resets cycles on start and advances angle bases and cycles
        // on each repeat.
        addAnimatorListener(this.listener);
    }

    @Override
    protected void reset() {
        this.endAngle = 0.0f;
        this.startAngle = 0.0f;
        this.lastEnd = 0.0f;
        this.lastStart = 0.0f;
    }

    final void updateRadius(float width, float height) {
        // arcInset is half the smaller side minus arcPadding, but never below half the stroke
        // rounded up. For example, 56 by 56 with padding 20 gives 28 - 20 = 8, and a 2.5 stroke
        // gives ceil(1.25) = 2, so the inset is 8.
        float radius = (Math.min(width, height) / 2.0f) - this.arcPadding;
        float ceil = (float) Math.ceil((double) (this.strokeWidth / 2.0f));
        this.arcInset = radius < ceil ? ceil : radius;
    }

    final void initPaint() {
        this.paint.setAntiAlias(true);
        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void setProgress(float progress) {
        // Progress from 0 to 0.5 is rescaled to 0 to 1 before easing, e.g. 0.25 feeds 0.5.
        // startAngle moves from lastStart up to lastStart + 288.
        if (progress <= 0.5f) {
            this.startAngle = (interpolator.getInterpolation(progress / 0.5f) * 288.0f) + this.lastStart;
        }
        if (progress > 0.5f) {
            // Progress above 0.5 is rescaled the same way, e.g. 0.75 feeds 0.5, and endAngle moves
            // from lastEnd up to lastEnd + 288.
            this.endAngle = this.lastEnd + (interpolator.getInterpolation((progress - 0.5f) / 0.5f) * 288.0f);
        }
        // When the two ends coincide, the previous sweep is kept instead of being set to zero.
        if (Math.abs(this.endAngle - this.startAngle) > 0.0f) {
            this.sweep = this.endAngle - this.startAngle;
        }
        // Rotation is 216 per cycle of progress plus 216 per counted cycle. With cycles 2 and
        // progress 0.5 it is 108 + 432 = 540. At cycles 4 and progress 1 it reaches 1080, and the
        // wrap to cycles 0 continues from 0, the same angle.
        this.rotation = (progress * 216.0f) + ((this.cycles / 5.0f) * 1080.0f);
    }

    @Override
    protected void applyAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    @Override
    protected void drawSpinner(Canvas canvas) {
        // save and restoreToCount keep the rotation from affecting later drawing on this canvas.
        int saveCount = canvas.save();
        this.arcRect.set(this.bounds);
        this.arcRect.inset(this.arcInset, this.arcInset);
        canvas.rotate(this.rotation, this.arcRect.centerX(), this.arcRect.centerY());
        // A zero sweep draws nothing, as on the first frame after reset, where both ends are still
        // 0.
        if (this.sweep != 0.0f) {
            this.paint.setColor(this.color);
            canvas.drawArc(this.arcRect, this.startAngle, this.sweep, false, this.paint);
        }
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void applyColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }
}
