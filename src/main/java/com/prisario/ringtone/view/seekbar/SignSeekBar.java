package com.prisario.ringtone.view.seekbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.ringtone.util.RingtoneUtil;

/**
 * A seek bar over min..max whose thumb carries a sign with the value while it is dragged. The user
 * drags freely; on release the value settles on the nearest whole step. Values set from code glide
 * to their place. The listener hears every drag step (onProgressChanged), each frame of a glide
 * and the end of a touch (onProgressAnimated) and the end of a glide (onProgressAnimatedEnd).
 */
public class SignSeekBar extends View {
    final float min = 0f;
    final float range = 100f;
    float progress;
    float trackLeft;
    float trackLength;
    float thumbCenterX;
    boolean isAnimating;
    /**
     * False from a release until the value has settled on its step; the sign shows meanwhile.
     */
    boolean progressSettled = true;
    OnSignSeekBarChangeListener progressListener;
    private boolean touching;
    private float thumbRadius;
    private final float normalThumbRadius;
    private final float trackHeight;
    private final float signHeight;
    private ValueAnimator progressAnimator;
    private final int trackColor = 0x80FFFFFF;
    private final int progressColor = 0xFF47BC90;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SignSeekBar(Context context) {
        this(context, null);
    }

    public SignSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        normalThumbRadius = RingtoneUtil.dipToPx(context, 8f);
        thumbRadius = normalThumbRadius;
        trackHeight = RingtoneUtil.dipToPx(context, 3f);
        textPaint.setTextSize(RingtoneUtil.spToPx(context, 12f));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFFFFFFFF);
        signHeight = textPaint.getTextSize() + RingtoneUtil.dipToPx(context, 10f);
    }

    public void setOnProgressChangeListener(OnSignSeekBarChangeListener listener) {
        this.progressListener = listener;
    }

    public int getMax() {
        return Math.round(min + range);
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public float getProgressFloat() {
        return progress;
    }

    /**
     * Moves to a value within min..max, gliding there once the bar has its size. Setting the value
     * it has tells the listener nothing.
     */
    public void setProgress(float value) {
        value = Math.max(min, Math.min(value, min + range));
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (value == progress || trackLength <= 0) {
            boolean changed = value != progress;
            progress = value;
            thumbCenterX = positionOf(progress);
            progressSettled = true;
            invalidate();
            // Before the bar has its size there is nothing to glide: the new value is told at once.
            if (changed && progressListener != null) {
                progressListener.onProgressAnimated(this, getProgress(), getProgressFloat(), false);
                progressListener.onProgressAnimatedEnd(this, getProgress(), getProgressFloat(), false);
            }
            return;
        }
        isAnimating = true;
        progressAnimator = ValueAnimator.ofFloat(progress, value);
        progressAnimator.setDuration(150);
        progressAnimator.addUpdateListener(new ProgressAnimatorUpdateListener(this));
        progressAnimator.addListener(new ProgressAnimatorEndListener(this));
        progressAnimator.start();
    }

    private float positionOf(float value) {
        return (value - min) * trackLength / range + trackLeft;
    }

    private float valueAt(float x) {
        if (trackLength <= 0) {
            return progress;
        }
        float fraction = Math.max(0f, Math.min(1f, (x - trackLeft) / trackLength));
        return min + fraction * range;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (signHeight + normalThumbRadius * 3) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        trackLeft = getPaddingLeft() + normalThumbRadius * 1.5f;
        trackLength = Math.max(0f, w - getPaddingLeft() - getPaddingRight() - normalThumbRadius * 3);
        thumbCenterX = positionOf(progress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() - getPaddingBottom() - normalThumbRadius * 1.5f;
        rect.set(trackLeft, centerY - trackHeight / 2, trackLeft + trackLength, centerY + trackHeight / 2);
        paint.setColor(trackColor);
        canvas.drawRoundRect(rect, trackHeight / 2, trackHeight / 2, paint);
        rect.right = thumbCenterX;
        paint.setColor(progressColor);
        canvas.drawRoundRect(rect, trackHeight / 2, trackHeight / 2, paint);
        canvas.drawCircle(thumbCenterX, centerY, thumbRadius, paint);
        if (touching || !progressSettled) {
            // The sign: a rounded label with the value, over the thumb.
            String text = String.valueOf(getProgress());
            float halfWidth = Math.max(textPaint.measureText(text), textPaint.getTextSize()) / 2f + trackHeight * 2;
            float bottom = centerY - normalThumbRadius * 1.5f;
            rect.set(thumbCenterX - halfWidth, bottom - signHeight, thumbCenterX + halfWidth, bottom);
            canvas.drawRoundRect(rect, signHeight / 4, signHeight / 4, paint);
            canvas.drawText(text, thumbCenterX, rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                if (progressAnimator != null) {
                    progressAnimator.cancel();
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                animateThumb(normalThumbRadius * 1.5f);
                dragTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                dragTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                animateThumb(normalThumbRadius);
                // Settles on the nearest whole step after the touch has ended.
                postDelayed(new DelayedProgressRunnable(this, Math.round(progress)), 50);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void dragTo(float x) {
        float value = valueAt(x);
        if (value != progress) {
            progress = value;
            thumbCenterX = positionOf(progress);
            invalidate();
            if (progressListener != null) {
                progressListener.onProgressChanged(this, getProgress(), getProgressFloat());
            }
        }
    }

    /**
     * Grows the thumb under the finger and shrinks it back on release; the end of the shrink
     * reports the value the touch left.
     */
    private void animateThumb(float radius) {
        isAnimating = true;
        ValueAnimator animator = ValueAnimator.ofFloat(thumbRadius, radius);
        animator.setDuration(100);
        animator.addUpdateListener(animation -> {
            thumbRadius = (Float) animation.getAnimatedValue();
            invalidate();
        });
        if (radius == normalThumbRadius) {
            animator.addListener(new SeekBarAnimatorListener(this));
        }
        animator.start();
    }
}
