/*
 * A thin horizontal progress bar drawn as two rounded rectangles: a full-width background and a
 * left-anchored filled part. setProgress takes a percentage and rebuilds both rectangles from the
 * cached width and height, then uses postInvalidate, so it can also be called off the UI thread.
 * onSizeChanged caches the width, fixes the bar height at 4 dp whatever the layout height is, and
 * on the first size change only, draws 0%.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.ringtone.util.RingtoneUtil;
import tool.audio.cutter.ringtonemaker.R;

public class AudioMergerSeekBar extends View {

    private Paint backgroundPaint, progressPaint;
    private RectF progressRect;
    private RectF backgroundRect;
    private Context context;
    private int viewWidth, viewHeight;
    /**
     * Cleared after the first size change, so later resizes keep the old rectangles until
     * setProgress is called again.
     */
    private boolean needsInit = true;

    public AudioMergerSeekBar(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public AudioMergerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    public AudioMergerSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPaints();
    }

    public void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(context.getResources().getColor(R.color.blue_tran4));
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(context.getResources().getColor(R.color.theme_color));
        backgroundRect = new RectF();
        progressRect = new RectF();
    }

    public void setProgress(int progress) {
        backgroundRect.left = 0;
        backgroundRect.right = viewWidth;
        backgroundRect.top = 0;
        backgroundRect.bottom = viewHeight;
        progressRect.left = 0;
        progressRect.top = 0;
        progressRect.bottom = viewHeight;
        // Integer math on a 0-100 percentage, e.g. width 400 and progress 25 give right = 100. The
        // value is not clamped.
        progressRect.right = (viewWidth * progress) / 100;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(backgroundRect, 4, 4, backgroundPaint);
        canvas.drawRoundRect(progressRect, 4, 4, progressPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        // The drawn height is always 4 dp, converted by RingtoneUtil.dipToPx, independent of h.
        viewHeight = RingtoneUtil.dipToPx(context, 4f);
        if (needsInit) {
            setProgress(0);
            needsInit = false;
        }
    }

}
