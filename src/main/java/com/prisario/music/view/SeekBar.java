/*
 * Draws a horizontal track with a filled progress part and a round thumb, and turns touches into a
 * progress within 0..max. Touch positions go through positionToProgress and drawing goes back
 * through progressToPosition, and both use the same track bounds, inset by the thumb radius on
 * each side. Every progress change, from code or from touch, passes through one private setter
 * that clamps the value, skips unchanged values, redraws and notifies the listener. On release the
 * listener gets seekTo and then onStopTracking, while a cancel gives only onStopTracking.
 * Subclasses can draw marks through drawMarks and reuse paint and rect.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.ringtone.util.RingtoneUtil;

/**
 * A flat horizontal seek bar: a track in the inactive colour, the part up to the progress and a
 * round thumb in the active colour. The thumb follows the finger; releasing it asks the listener
 * to seek there.
 */
public class SeekBar extends View {
    private OnSeekBarChangeListener listener;
    private int max = 100;
    private int progress;
    private int activeColor = 0xFF47BC90;
    private int inactiveColor = 0x66FFFFFF;
    private final float thumbRadius;
    private final float trackHeight;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF rect = new RectF();

    public SeekBar(Context context) {
        this(context, null);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The thumb radius is also the track's inset at each end and half of the measured content
        // height.
        thumbRadius = RingtoneUtil.dipToPx(context, 7f);
        trackHeight = RingtoneUtil.dipToPx(context, 3f);
    }

    public void setListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        // A negative max becomes 0, and progress is pulled down to the new max without a listener
        // call.
        this.max = Math.max(0, max);
        if (progress > this.max) {
            progress = this.max;
        }
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int value, boolean fromUser) {
        // Clamps to 0..max, so 150 with max 100 becomes 100; a value equal to the current one
        // returns early, so neither a redraw nor a listener call happens.
        value = Math.max(0, Math.min(value, max));
        if (value == progress) {
            return;
        }
        progress = value;
        invalidate();
        if (listener != null) {
            // fromUser is true only for values from onTouchEvent, because the public setProgress
            // passes false.
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    public void setActiveColor(int activeColor) {
        this.activeColor = activeColor;
        invalidate();
    }

    public void setInactiveColor(int inactiveColor) {
        this.inactiveColor = inactiveColor;
        invalidate();
    }

    /**
     * Left end of the track; the thumb's centre never goes past either end.
     */
    protected float getTrackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    protected float getTrackWidth() {
        // A view narrower than its padding plus one thumb diameter gives width 0, not a negative
        // one.
        return Math.max(0f, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius);
    }

    /**
     * The progress at a horizontal position in this view, held within 0..max.
     */
    protected int positionToProgress(float x) {
        float width = getTrackWidth();
        // With zero width or zero max every touch maps to 0, which also avoids dividing by zero.
        if (width <= 0 || max <= 0) {
            return 0;
        }
        // Example: track left 20, width 200 and x 70 give a fraction of 0.25, which is 25 when max
        // is 100; a touch past either end clamps to 0 or 1.
        float fraction = Math.max(0f, Math.min(1f, (x - getTrackLeft()) / width));
        return Math.round(fraction * max);
    }

    protected float progressToPosition(int value) {
        // This is the inverse of positionToProgress: 25 of 100 on a 200-wide track starting at 20
        // gives 70, and max 0 keeps the thumb at the left end.
        return getTrackLeft() + (max <= 0 ? 0f : getTrackWidth() * value / max);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is the thumb diameter plus vertical padding, which resolveSize may cap
        // or override; the width takes the spec's size.
        int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float left = getTrackLeft();
        float right = left + getTrackWidth();
        float thumbX = progressToPosition(progress);
        // rect first spans the whole track; its right edge is then cut to the thumb, so the
        // drawing order is inactive track, marks, active part, thumb.
        rect.set(left, centerY - trackHeight / 2, right, centerY + trackHeight / 2);
        paint.setColor(inactiveColor);
        canvas.drawRoundRect(rect, trackHeight / 2, trackHeight / 2, paint);
        drawMarks(canvas, left, right, centerY, trackHeight);
        rect.right = thumbX;
        paint.setColor(activeColor);
        canvas.drawRoundRect(rect, trackHeight / 2, trackHeight / 2, paint);
        // The thumb is drawn at its full radius while pressed, and at three quarters of it
        // otherwise.
        canvas.drawCircle(thumbX, centerY, isPressed() ? thumbRadius : thumbRadius * 0.75f, paint);
    }

    /**
     * Hook for marks on the track, drawn over the track and under the progress.
     */
    protected void drawMarks(Canvas canvas, float left, float right, float centerY, float trackHeight) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the events of a disabled bar unconsumed.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                if (getParent() != null) {
                    // Keeps parent containers from taking over the drag after the finger goes
                    // down.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                setProgress(positionToProgress(event.getX()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgress(positionToProgress(event.getX()), true);
                return true;
            case MotionEvent.ACTION_UP:
                // The release position is applied before seekTo, so the listener reads the final
                // value through getProgress.
                setProgress(positionToProgress(event.getX()), true);
                setPressed(false);
                if (listener != null) {
                    listener.seekTo(this);
                    listener.onStopTracking(this);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel does not seek, and progress stays where the last move left it.
                setPressed(false);
                if (listener != null) {
                    listener.onStopTracking(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
