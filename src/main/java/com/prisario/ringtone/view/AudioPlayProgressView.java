/*
 * Draws a horizontal progress bar as two filled rectangles: a full-width background and a progress
 * part whose right edge is width × progress / duration. setDurationAndProgress stores both values
 * and rebuilds both rectangles, while setProgress moves only the progress rectangle. onSizeChanged
 * rebuilds them from the stored values so the bar fits a new size.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class AudioPlayProgressView extends View {
    private Paint progressPaint;
    private Paint backgroundPaint;
    private Rect progressRect;
    private Rect backgroundRect;
    private long duration;
    private long progress;
    private int width, height;

    public AudioPlayProgressView(Context context) {
        super(context);
        initPaints();
    }

    public AudioPlayProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public AudioPlayProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Called by every constructor; the rectangles start empty, so nothing shows until a size or
     * progress update fills them.
     */
    public void initPaints() {
        backgroundPaint = new Paint();
        progressPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#2047abff"));
        progressPaint.setColor(Color.parseColor("#4047abff"));
        backgroundRect = new Rect();
        progressRect = new Rect();
    }

    public void setProgress(long progress) {
        // A duration of 0 or less gives an empty bar. With width 400, duration 10000 and progress
        // 2500, right is 400 × 2500 / 10000 = 100; the product is computed in long because
        // progress is long.
        int right = this.duration > 0 ? (int) (this.width * progress / this.duration) : 0;
        this.progressRect.left = 0;
        this.progressRect.right = right;
        this.progressRect.bottom = (this.height);
        this.progressRect.top = 0;
        // postInvalidate may be called from any thread; the redraw itself happens on the UI
        // thread.
        postInvalidate();
    }

    public void setDurationAndProgress(long duration, long progress) {
        this.duration = duration;
        this.progress = progress;
        updateRects(duration, progress);
    }

    public void updateRects(long duration, long progress) {
        int right = duration > 0 ? (int) (this.width * progress / duration) : 0;
        this.backgroundRect.left = 0;
        this.backgroundRect.right = this.width;
        this.backgroundRect.top = 0;
        this.backgroundRect.bottom = this.height;

        this.progressRect.left = 0;
        this.progressRect.right = right;
        this.progressRect.bottom = (this.height);
        this.progressRect.top = 0;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(this.backgroundRect, this.backgroundPaint);
        canvas.drawRect(this.progressRect, this.progressPaint);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Width and height are cached here and in onSizeChanged because the rectangle math reads
        // these fields, not getWidth().
        this.width = getMeasuredWidth();
        this.height = getMeasuredHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        // Rebuilding here keeps the background spanning the new width and rescales the progress
        // edge to it.
        updateRects(this.duration, this.progress);
    }
}
