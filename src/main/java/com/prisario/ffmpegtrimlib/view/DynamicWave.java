/*
 * Draws a circular progress indicator filled with two scrolling sine waves. onMeasure stores the
 * size and takes half the width as the circle radius. onSizeChanged precomputes one sine period
 * across the width for each wave. Each onDraw rotates those tables by the current offsets, clips
 * to the circle, and draws one vertical line per pixel column from the wave surface to the bottom,
 * raised by the progress level. It then advances the offsets and posts another redraw, so the
 * animation keeps running. updateProgress sets the level as a percentage.
 */
package com.prisario.ffmpegtrimlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.ffmpegtrimlib.R;

import app.ringtone.util.RingtoneUtil;

public class DynamicWave extends View{

    private Paint mWavePaint;
    private Paint mTwoWavePaint;
    private Paint circlePaint;
    private Path path;

    private DrawFilter mDrawFilter;

    // y = Asin(wx+b)+h ，这个公式里：w影响周期，A影响振幅，h影响y位置，b为初相;
    private static final float STRETCH_FACTOR_A = 15; // 振幅
    private static final int OFFSET_Y = 0; // 在屏幕中的Y轴偏移量
    // 第一条水波移动速度
    private static final int TRANSLATE_X_SPEED_ONE = 3;
    // 第二条水波移动速度
    private static final int TRANSLATE_X_SPEED_TWO = 3;
    /**
     * These hold the measured pixel size from onMeasure, which also bounds every wave table.
     */
    private int mTotalWidth, mTotalHeight;
    /**
     * The wave tables hold one sine sample per pixel column; the two reset buffers hold their
     * rotated copies for the current frame.
     */
    private float[] mYPositions;
    private float[] mYTwoPositions;
    private float[] mResetOneYPositions;
    private float[] mResetTwoYPositions;
    /**
     * The per-frame scroll steps are converted from dp to pixels once, in the constructor.
     */
    private int mXOffsetSpeedOne;
    private int mXOffsetSpeedTwo;
    private int mXOneOffset;
    private int mXTwoOffset;
    private float mCycleFactorW;

    /**
     * The progress level is a percentage (0–100). progress is that level converted to pixels of
     * fill height.
     */
    private int mUpdateProgress;
    private float progress;
    private int circleRadius;
    private View mView;
    private static final int PAINT_WAVE_COLOR = 0xFAF95A34;
    private int offset;

    public DynamicWave(Context context) {
        this(context, null);
    }

    public DynamicWave(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicWave(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mXOffsetSpeedOne = RingtoneUtil.dipToPx(context,TRANSLATE_X_SPEED_ONE);
        mXOffsetSpeedTwo = RingtoneUtil.dipToPx(context,TRANSLATE_X_SPEED_TWO);

        // 初始化画笔
        mWavePaint = new Paint();
        // 去除画笔锯齿
        mWavePaint.setAntiAlias(true);
        // 设置风格为实线
        mWavePaint.setStyle(Paint.Style.FILL);
        // 设置画笔颜色
        mWavePaint.setColor(getResources().getColor(R.color.vt_theme_color));
        // 初始化画笔
        mTwoWavePaint = new Paint();
        // 去除画笔锯齿
        mTwoWavePaint.setAntiAlias(true);
        // 设置风格为实线
        mTwoWavePaint.setStyle(Paint.Style.FILL);
        // 设置画笔颜色
        mTwoWavePaint.setColor(getResources().getColor(R.color.vt_theme_color_60));

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        //设置画笔宽度
        circlePaint.setStrokeWidth(4f);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(Color.WHITE);

        path = new Path();
    }

    /**
     * 重置y位置
     */
    private void resetPositionY() {
        // mXOneOffset代表当前第一条水波的偏移量，让复制的y数值偏移直接即可移动，然后留出前面用来完成剩下的圆形
        int yOneInterval = mYPositions.length - mXOneOffset;
        // 使用System.arraycopy方式重新填充第一条波的数据
        System.arraycopy(mYPositions, mXOneOffset, mResetOneYPositions, 0,
                yOneInterval);
        // This wraps the leading samples to the tail, making the buffer a rotation. For example,
        // width 4 with offset 1 turns [a,b,c,d] into [b,c,d,a]. An offset equal to the width
        // copies nothing first and then the whole table, which is still valid.
        System.arraycopy(mYPositions, 0, mResetOneYPositions, yOneInterval,
                mXOneOffset);

        int yTwoInterval = mYTwoPositions.length - mXTwoOffset;
        System.arraycopy(mYTwoPositions, mXTwoOffset, mResetTwoYPositions, 0,
                yTwoInterval);
        System.arraycopy(mYTwoPositions, 0, mResetTwoYPositions, yTwoInterval,
                mXTwoOffset);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // For example, level 50 on a 200 px tall view gives 100 px of fill.
        progress = mUpdateProgress * mTotalHeight / 100f;
        path.reset();
        // The circle is centred with a radius of half the width, so on a non-square view it fits
        // the width only.
        path.addCircle((float) (mTotalWidth / 2), (float) (mTotalHeight / 2), (float) circleRadius, Path.Direction.CW);

        // Clearing no flags and setting the antialias and bitmap-filter flags smooths everything
        // drawn afterwards.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0
                , Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // The state is saved before clipPath, so the restore below removes the circular clip.
        canvas.save();
        super.onDraw(canvas);
        canvas.clipPath(path);
        resetPositionY();
        for (int i = 0; i < mTotalWidth; i++) {
            // A positive sine sample lifts the surface above the fill line. Each column is filled
            // from there down to the bottom edge.
            canvas.drawLine(i, mTotalHeight - this.progress - mResetOneYPositions[i],
                    i, mTotalHeight, mWavePaint);
            canvas.drawLine(i, mTotalHeight - this.progress - mResetTwoYPositions[i],
                    i, mTotalHeight, mTwoWavePaint);
        }
        canvas.restore();
        // 改变第二条波的偏移量，第一条波的偏移量跟随其后
        mXTwoOffset += mXOffsetSpeedTwo;
        // The first wave is kept 3 px ahead of the second, so both scroll at the second wave's
        // speed with a fixed phase gap.
        mXOneOffset = mXTwoOffset + 3;
        // Offsets wrap to 0 only once they exceed the width; an offset exactly equal to the width
        // still rotates correctly.
        mXOneOffset = (mXOneOffset > mTotalWidth ? 0 : mXOneOffset);
        mXTwoOffset = (mXTwoOffset > mTotalWidth ? 0 : mXTwoOffset);
        // 在这个自定义view中，每次数值位移的改变后都需要重绘界面，所以实时调用这个方法
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mTotalWidth = getMeasuredWidth();
        mTotalHeight = getMeasuredHeight();
        // The radius derives from the width alone.
        circleRadius = mTotalWidth / 2;
    }

    /**
     * The tables are sized from mTotalWidth set in onMeasure, not from w.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // 将周期定为view总宽度
        mYPositions = new float[mTotalWidth];
        mYTwoPositions = new float[mTotalWidth];
        mResetOneYPositions = new float[mTotalWidth];
        mResetTwoYPositions = new float[mTotalWidth];
        /**
         * 将 2π 定为view宽度，保证x在 0-宽度 之间
         * 时，y可以取得一个周期的值
         */
        mCycleFactorW = (float) (2 * Math.PI / mTotalWidth);

        // One period spans the width. For example, at width 400, column 100 maps to π/2, and the
        // first wave's sample peaks at 15×2 = 30 px.
        for (int i = 0; i < mTotalWidth; i++) {
            mYPositions[i] = (float) (OFFSET_Y + STRETCH_FACTOR_A * 2
                    * Math.sin(mCycleFactorW * i));
        }

        for (int i = 0; i < mTotalWidth; i++) {
            // The second wave uses the same phase at half the amplitude, peaking at 15 px.
            mYTwoPositions[i] = (float) (OFFSET_Y + STRETCH_FACTOR_A
                    * Math.sin(mCycleFactorW * i));
        }
    }

    /**
     * There is no clamping, so values outside 0–100 push the surface past the view's edges;
     * invalidate triggers onDraw, which reads the new level.
     */
    public void updateProgress(int mUpdateProgress){
        this.mUpdateProgress = mUpdateProgress;
        invalidate();
    }
}
