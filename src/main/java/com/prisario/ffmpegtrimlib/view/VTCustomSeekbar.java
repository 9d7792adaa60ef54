/*
 * Draws a horizontal time seekbar with a round thumb, the current time on the left and the total
 * time on the right, and turns drags into progress in milliseconds. Pixels and time are linked by
 * padding, by the track length set in onSizeChanged, and by totalTime set through setTime.
 * calculateProgress maps the thumb's x to a time, while setProgress and updateProgress map a time
 * back to x. Touches move the thumb and report to onProgressListener when a drag starts, on each
 * move and on release. touchMode is true between that down and up.
 */
package com.prisario.ffmpegtrimlib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.ffmpegtrimlib.R;
import com.prisario.ffmpegtrimlib.util.BigDecimalUtils;
import com.lb.library.LogUtil;

import app.ringtone.util.RingtoneUtil;

public class VTCustomSeekbar extends View {
    /**
     * 拖动滑块的开始位置
     */
    private int downX = 0;
    private Paint pathPaint;
    private Paint indicatePaint;
    private Paint textPaint;
    /**
     * View size cached in onMeasure and used for the bounds check and the label placement.
     */
    private int width;
    private int height;
    /**
     * Horizontal inset on each side; the track runs from padding to width - padding, which leaves
     * room for a time label at each end.
     */
    private int padding;
    private int pathColor;
    private int baseColor;
    private int indicateColor;
    private int indicateRadius;

    private float textSize;
    private int textPadding;
    private int textWidth;
    private int linePadding;


    private VTCustomSeekbar.onProgressListener mOnProgressListener;
    private boolean touchMode;

    /**
     * Told when a drag starts, moves (progress in ms) and ends.
     */
    public interface onProgressListener {
        void onProgressTouch();

        void onProgressStopTouch(long progress);

        void onSeekProgress(long progress);
    }

    /**
     * Thumb centre. It starts at padding, which stands for time 0.
     */
    private int curX;
    private int curY;
    /**
     * Track length in pixels: the width minus both paddings.
     */
    private int length;
    /**
     * Shown as the left label; updateTime sets it to the current position.
     */
    private long startTime;
    private long endTime;
    private long totalTime;

    public VTCustomSeekbar(Context context) {
        this(context, null);
    }

    public VTCustomSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VTCustomSeekbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private long calculateProgress() {
        // Scales the thumb's offset from the track start by the ratio BigDecimalUtils.divideRatio
        // gives for that offset over length, times totalTime. This is the inverse of the mapping
        // in setProgress.
        long mProcess = (long) (BigDecimalUtils.divideRatio((curX - padding), length) * totalTime);

        LogUtil.log("calculateProgress", new StringBuilder("curX==").append(curX).append(", padding==").append(padding).append(", length==").append(length).append(", totalTime==").append(totalTime).toString());

        return mProcess;
    }

    private String calculateTime(long time) {
        // Formats milliseconds as mm:ss and drops anything under a second. 75000 ms gives 75 s,
        // min 1 and sec 15, so "01:15". Minutes of 10 or more are printed as they are, so 100
        // minutes reads "100:00".
        int second = (int) (time / 1000);
        int min = second / 60;
        int sec = second % 60;
        String secStr;

        StringBuilder stringBuilder = new StringBuilder();

        if (min < 10) {
            stringBuilder.append("0").append(min);


        } else {
            stringBuilder.append(min).append("");
        }

        if (sec < 10) {
            secStr = "0" + sec;
        } else {
            secStr = sec + "";
        }

        return stringBuilder.toString() + ":" + secStr;

    }

    private boolean checkBound(int x, int y) {

        // A press counts as grabbing the thumb only when x is strictly inside the track and y is
        // within ten thumb radii of the centre line.
        return x > padding && x < width - padding && y > height / 2 - indicateRadius * 10 && y < indicateRadius * 10 + height / 2;
    }

    private void init(Context context, AttributeSet attrs) {
        // Some of these first values are replaced below: indicateRadius is read again from the
        // attributes, and padding is recomputed from it.
        indicateRadius = RingtoneUtil.dipToPx(context, 12);
        padding = indicateRadius;
        baseColor = getResources().getColor(R.color.vt_white_alpha_50);
        textPadding = RingtoneUtil.dipToPx(context, 6);
        linePadding = RingtoneUtil.dipToPx(context, 8);


        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VTCustomSeekbar);
        pathColor = ta.getColor(R.styleable.VTCustomSeekbar_color_seekbar, getResources().getColor(R.color.vt_theme_color));
        indicateColor = ta.getColor(R.styleable.VTCustomSeekbar_indicate_color_seekbar, getResources().getColor(R.color.vt_white));
        indicateRadius = (int) ta.getDimension(R.styleable.VTCustomSeekbar_indicate_radius_seekbar, RingtoneUtil.spToPx(context, 4));
        textSize = ta.getDimension(R.styleable.VTCustomSeekbar_time_text_size, RingtoneUtil.spToPx(context, 10));

        ta.recycle();

        pathPaint = new Paint();
        pathPaint.setAntiAlias(true);
        pathPaint.setStrokeWidth(RingtoneUtil.dipToPx(getContext(), 2));


        indicatePaint = new Paint();
        indicatePaint.setAntiAlias(true);
        indicatePaint.setColor(indicateColor);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        textPaint.setStrokeWidth(4);
        // The label width is measured on the fixed sample "00:00", and that width sets the space
        // kept for each label.
        textWidth = (int) textPaint.measureText("00:00");
        // Each side keeps room for the thumb radius, the label width, the gap before the label and
        // the gap between label and track.
        padding = indicateRadius + textWidth + textPadding + linePadding;
    }

    public int getProgress() {
        return (int) calculateProgress();
    }

    public long getTotalTime() {
        return totalTime;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The full track is drawn in the base colour first, then the played part from the track
        // start to the thumb over it, then the thumb on top.
        pathPaint.setColor(baseColor);
        canvas.drawLine(padding, height / 2f, width - padding, height / 2f, pathPaint);
        pathPaint.setColor(pathColor);
        canvas.drawLine(padding, height / 2f, curX, height / 2f, pathPaint);
        canvas.drawCircle(curX, curY, indicateRadius, indicatePaint);

        String startTimeStr = calculateTime(startTime);
        Rect bounds = new Rect();
        textPaint.getTextBounds(startTimeStr, 0, startTimeStr.length(), bounds);
        // Text bounds are measured from the baseline, so subtracting their midpoint from the
        // centre line centres the glyphs vertically.
        float baseline = (bounds.top + bounds.bottom) / 2f;
        canvas.drawText(startTimeStr, textPadding, height / 2f - baseline, textPaint);

        String endTimeStr = calculateTime(endTime);
        float endTimeStrWidth = textPaint.measureText(endTimeStr);
        // The end label is right-aligned by subtracting its measured width from the right edge
        // minus textPadding.
        canvas.drawText(endTimeStr, width - textPadding - endTimeStrWidth, height / 2f - baseline, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width and height are cached here and used for drawing and touch checks.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A size change puts the thumb back at the track start (time 0) and recomputes length,
        // which setProgress and updateProgress depend on.
        curX = padding;
        curY = h / 2;
        length = w - padding * 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Inside the track the thumb's x follows the finger on every event. This includes a down
        // outside the vertical band, which returns before invalidate.
        if (x >= padding && x <= width - padding) {
            curX = x;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (checkBound(x, y)) {
                        downX = x;
                        touchMode = true;

                        if (null != mOnProgressListener) {
                            mOnProgressListener.onProgressTouch();
                        }

                    } else {
                        return true;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // Release and move report progress whether or not the down started a drag.
                    if (null != mOnProgressListener) {
                        mOnProgressListener.onProgressStopTouch(calculateProgress());
                    }
                    downX = 0;
                    touchMode = false;
                    break;

                case MotionEvent.ACTION_MOVE:

                    if (null != mOnProgressListener) {
                        mOnProgressListener.onSeekProgress(calculateProgress());
                    }

            }
            invalidate();
            return true;

        } else {
            if (event.getAction() == MotionEvent.ACTION_UP) { //当外部松手，重置位置到边界
                // Only a drag that began inside the track is finished here; downX is 0 when no
                // drag is open.
                if (downX > padding && downX < width - padding && downX != 0) {


                    int mX;


                    // Clamps the release point to the track ends. With padding 80 and width 500, a
                    // release at x 600 leaves curX at 420 and one at x 10 leaves it at 80.
                    mX = x < padding ? padding : x;
                    curX = mX > width - padding ? width - padding : mX;

                    //触发回调
                    if (null != mOnProgressListener) {
                        mOnProgressListener.onProgressStopTouch(calculateProgress());
                    }

                    downX = 0;
                    touchMode = false;
                }
            }
        }
        // Returning true for every event, including a down outside the thumb band, keeps the rest
        // of the gesture coming to this view.
        return true;
    }


    public void setIndicateColor(int indicateColor) {
        this.indicateColor = indicateColor;
        indicatePaint.setColor(indicateColor);
        invalidate();
    }

    public void setOnProgressListener(VTCustomSeekbar.onProgressListener onProgressListener) {
        this.mOnProgressListener = onProgressListener;
    }

    /**
     * 用于直接调整显示位置 (progress in ms)
     */
    public void setProgress(long progress) {
        // With no time set the mapping would divide by zero, so the call does nothing.
        if (totalTime == 0) return;
        // Maps time to pixels with integer math. Progress 15000 with length 400 and totalTime
        // 60000 gives 15000 * 400 / 60000 = 100, so the thumb sits 100 px past padding.
        curX = (int) (progress * length / totalTime + padding);
        invalidate();

    }

    /**
     * True while the user drags the thumb.
     */
    public boolean isTouchMode() {
        return touchMode;
    }

    /**
     * Resets the left label to 0 and uses time for both the right label and the progress scale;
     * the thumb is not moved.
     */
    public void setTime(long time) {
        this.startTime = 0;
        this.endTime = time;
        this.totalTime = time;
        invalidate();
    }

    public void updateProgress(long currentTime) {
        if (totalTime == 0) return;
        // Uses the same time-to-pixel mapping as setProgress, through divideRatio, and also moves
        // the left label to currentTime.
        curX = padding + (int) (BigDecimalUtils.divideRatio(currentTime, totalTime) * length);
        updateTime(currentTime);
        invalidate();

    }

    public void updateTime(long startTime) {
        this.startTime = startTime;
        invalidate();
    }

}
