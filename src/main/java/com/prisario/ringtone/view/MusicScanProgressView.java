package com.prisario.ringtone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.ringtone.util.RingtoneUtil;

/**
 * The scan screen's dial: a ring with a sweeping arc that turns while a scan runs (MusicScanHandler
 * steps the angle) and comes to rest at the top when it ends.
 */
public class MusicScanProgressView extends View {
    /**
     * The arc's head, in degrees as Canvas measures them; 270 is the top.
     */
    float angle = 270f;
    boolean stopping;
    final MusicScanHandler handler = new MusicScanHandler(this);
    private boolean running;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public MusicScanProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = RingtoneUtil.dipToPx(context, 4f);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(0x33FFFFFF);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(0xFF47BC90);
    }

    /**
     * Starts the sweep; calls while it already runs change nothing, so each scanned path may call
     * it.
     */
    public void startScan() {
        stopping = false;
        if (!running || !handler.hasMessages(0)) {
            running = true;
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Lets the sweep run on to the top and stop there.
     */
    public void endScan() {
        if (handler.hasMessages(0)) {
            stopping = true;
        }
        running = false;
    }

    /**
     * Stops at once and puts the arc back at the top.
     */
    public void resetScan() {
        handler.removeMessages(0);
        running = false;
        stopping = false;
        angle = 270f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeMessages(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = ringPaint.getStrokeWidth();
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        oval.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawOval(oval, ringPaint);
        canvas.drawArc(oval, angle - 90f, 90f, false, arcPaint);
    }
}
