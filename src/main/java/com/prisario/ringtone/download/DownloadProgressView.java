/*
 * Custom view that draws a circular download indicator. It shows a down arrow inside a ring, two
 * clock hands inside a ring, a progress arc with a percentage label, or nothing. setState chooses
 * the picture and hides the view entirely for state 3. setProgress takes a fraction from 0 to 1
 * and derives the label from it. The ring bounds are computed only in onSizeChanged, so rings are
 * drawn correctly only after the view has been laid out.
 */
package com.prisario.ringtone.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.ringtone.util.RingtoneUtil;

public class DownloadProgressView extends View {
    // 0: download arrow, 1: waiting clock, 2: progress ring, 3: hidden
    private int state = 0;
    private float progress = 0F;
    private String progressText = "0%";
    private int trackColor = 0xCCFFFFFF;
    private int progressColor = 0xFF40FF88;
    private Paint strokePaint;
    private Paint textPaint;
    private RectF arcBounds;

    public DownloadProgressView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // One stroke paint is shared by the ring, arrow, hands and arc, so onDraw sets its color
        // before each use.
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(RingtoneUtil.dipToPx(getContext(), 3F));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));

        invalidate();
        arcBounds = new RectF();
    }

    public DownloadProgressView(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (3 == state) {
            return;
        }
        strokePaint.setColor(trackColor);
        // Draws the full track ring starting at 270°, which is the top of the circle, since canvas
        // angles start at three o'clock and run clockwise.
        canvas.drawArc(arcBounds, 270, 360, false, strokePaint);
        if (state == 0) {
            int centerX = getWidth() / 2;
            // Arrow for a height of 100: the shaft runs from y 30 to y 70, and two 10px strokes go
            // back up from the tip at 70 to the points (centerX±10, 60).
            float lineLength = getHeight() * .4f;
            float arrowTipY = (getHeight() + lineLength) / 2F;
            canvas.drawLine(centerX, (getHeight() - lineLength) / 2F, centerX, arrowTipY, strokePaint);
            canvas.drawLine(centerX, arrowTipY, centerX - 10F, arrowTipY - 10F, strokePaint);
            canvas.drawLine(centerX, arrowTipY, centerX + 10F, arrowTipY - 10F, strokePaint);
        } else if (1 == state) {
            int centerX = getWidth() / 2;
            int centerY = getHeight() / 2;
            float lineLength = getHeight() * .25f;
            // lineLength and lineLength2 are reused as end y coordinates. For a height of 100
            // (centerY 50), the first hand ends at y 25 and the second at y 22 before the second
            // is rotated 115° about the center.
            lineLength = centerY - lineLength;
            float lineLength2 = getHeight() * .28f;
            lineLength2 = centerY - lineLength2;
            canvas.drawLine(centerX, centerY, centerX, lineLength, strokePaint);
            canvas.save();
            canvas.rotate(115, centerX, centerY);
            canvas.drawLine(centerX, centerY, centerX, lineLength2, strokePaint);
            canvas.restore();
        } else if (2 == state) {
            strokePaint.setColor(progressColor);
            // The sweep is 360 times progress, so a progress of 0.25 draws a quarter arc clockwise
            // from the top.
            canvas.drawArc(arcBounds, 270, 360 * progress, false, strokePaint);
            if (progressText != null) {
                textPaint.setColor(trackColor);
                // The label is centered horizontally, its baseline comes from
                // RingtoneUtil.computeTextCenterY around half the height, and it is drawn in the
                // track color.
                canvas.drawText(progressText, getWidth() / 2, RingtoneUtil.computeTextCenterY(textPaint, getHeight() / 2), textPaint);
            }
        }
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // The percentage is truncated, not rounded: 0.257 becomes "25%".
        progressText = (int) (progress * 100) + "%";
        invalidate();
    }

    public void setState(int state) {
        // Setting the current state again returns early, with no visibility change and no redraw.
        if (this.state == state) return;
        this.state = state;
        setVisibility(3 == state ? View.GONE : View.VISIBLE);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Takes the smaller of the padded width and height and centers a square of that side in
        // the full view. For example, with w 100, h 80 and padding 10 on every side, min is 60 and
        // the bounds are (20,10,80,70).
        int min = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        arcBounds.set((w - min) / 2, (h - min) / 2, (w + min) / 2, (h + min) / 2);
    }
}
