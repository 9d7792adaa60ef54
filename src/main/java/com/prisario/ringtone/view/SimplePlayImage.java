package com.prisario.ringtone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * The "now playing" mark of a list row: three bars that rise and fall while playing and stand
 * still at rest. Each frame of the animation is asked for through SimplePlayInvalidator.
 */
public class SimplePlayImage extends View {
    private static final long FRAME_MS = 80;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SimplePlayInvalidator invalidator = new SimplePlayInvalidator(this);
    private boolean playing;

    public SimplePlayImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF47BC90);
    }

    public void startPlayAnimation() {
        if (!playing) {
            playing = true;
            postInvalidate();
        }
    }

    public void stopPlayAnimation() {
        playing = false;
        removeCallbacks(invalidator);
        postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(invalidator);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float barWidth = width / 5f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            // At rest the bars stand at fixed heights; playing, each swings on its own phase.
            float level = playing
                    ? 0.3f + 0.7f * (float) Math.abs(Math.sin(time / 180.0 + i * 1.3))
                    : (i == 1 ? 1f : 0.6f);
            float x = left + barWidth * (2 * i);
            canvas.drawRect(x, top + height * (1 - level), x + barWidth, top + height, paint);
        }
        if (playing) {
            postDelayed(invalidator, FRAME_MS);
        }
    }
}
