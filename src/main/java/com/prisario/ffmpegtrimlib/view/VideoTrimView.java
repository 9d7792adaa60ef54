/*
 * Draws a strip of video thumbnails between fixed side margins and lets the user pick times on it
 * in three modes: trim keeps the span between two handle icons and dims the rest, cut grows two
 * rectangles in from the margins and dims the span between them, and split places one vertical
 * line. A pixel position maps to a time as its distance past the left margin divided by length
 * (width minus both margins) times totalTime, so positions only mean something after
 * onSizeChanged, and onSizeReadyListener tells the caller when that is. onTouchEvent hit-tests
 * with checkTouch against bounds stored by the last onDraw. move then applies and clamps the drag
 * and reports times through onSeekToProgressListener, and ACTION_UP folds the drag into the
 * committed offsets. onDraw rebuilds every handle, rectangle and label from those offsets, and on
 * each pass it rewrites startTime, endTime, min and, outside split mode, max.
 */
package com.prisario.ffmpegtrimlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.ffmpegtrimlib.R;
import com.prisario.ffmpegtrimlib.util.FfmpegUtil;
import com.prisario.ffmpegtrimlib.util.LogUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * All geometry is in view pixels, and times are in the units of totalTime; the one-hour threshold
 * used when formatting (60 * 60 * 1000) treats them as milliseconds.
 */
public class VideoTrimView extends View{

    public void setByUser(boolean byUser) {
    }

    /**
     * Callbacks come from move() during drags and from ACTION_UP on release, each carrying the
     * value caculateProgress() gives for the control being held.
     */
    public interface onSeekToProgressListener {
        /**
         * Fired right after onProgressTouch at the end of move(), only for playhead drags
         * (isProgressTouch in trim and cut, splitTouch in split).
         */
        void onSeekProgress(long progress);

        /**
         * Fired while the left handle is dragged in trim or cut mode, or the split line in split
         * mode, on each step that did not hit a limit.
         */
        void onLeftProgress(long progress);

        /**
         * Fired while the right handle is dragged in trim or cut mode, on each step that did not
         * hit a limit.
         */
        void onRightProgress(long progress);

        void onProgressTouch();

        /**
         * Fired once on ACTION_UP when the press had grabbed the playhead, or in split mode the
         * split line.
         */
        void onProgressStopTouch(long progress);
    }

    /**
     * onSizeChanged calls this after length, bitmapWidth and oneSecondDistance are set, so
     * time-to-pixel setters such as setCurLeftX give correct results only from then on.
     */
    public interface onSizeReadyListener {
        void onSizeReady();
    }

    /**
     * Selects the overlay onDraw paints, the clamps move applies and how checkTouch and
     * caculateProgress read a press; any other value draws only the thumbnails and the two time
     * labels and ignores drags.
     */
    public static final int MODE_TRIM = 0;

    public static final int MODE_CUT = 1;

    public static final int MODE_SPLIT = 2;

    /**
     * Limits the thumbnail slots to one per whole second of endTime, up to this many, and also
     * gates upDateData.
     */
    public static final int MAX_BITMAP_NUM = 15;

    private int mode = MODE_TRIM;

    /**
     * Cached from onMeasure and onSizeChanged; onDraw paints nothing while either is 0.
     */
    private int width, height;

    /**
     * Thumbnails drawn left to right; setDatas stores the caller's list object itself, so later
     * changes to that list show on the next draw.
     */
    private List mBitmaps;

    /**
     * mBitmapPaint is recolored inside onDraw, dark for dimmed regions and white otherwise, so its
     * color depends on the last region painted.
     */
    private Paint mBitmapPaint, mTextPaint, mCutModeRectPaint, mCutIndicatePaint;

    /**
     * Their bounds are set only in onDraw, and checkTouch, move and caculateProgress read them, so
     * touch handling always works on the previous frame's positions.
     */
    private Drawable leftDrawable, rightDrawable;

    /**
     * The playhead icon is drawn only while isPlay is set, and its bounds are copied into
     * mIndicateRect for hit-testing.
     */
    private Drawable indiciteIcon;

    /**
     * Horizontal margin on each side; every pixel-to-time conversion subtracts it before dividing
     * by length.
     */
    private int padding = 0;

    //刻度尺icon 宽度
    private int iconWidth;

    //当前持有者
    private boolean leftTouch, rightTouch;

    //移动时的坐标
    private float curX, curY;

    //刚按下时的坐标
    private float lastDownX, lastDownY;

    //左持有者,右持有者的移动距离
    private float leftPushX, rightPushX;

    //状态回复为0时记录左右持有者的坐标
    private float oldLeftPushX, oldRightPushX;

    //进度持有者
    private float scrollProgress;

    //窗口总长度
    private int length;

    //最左边刻度坐标
    private int curLeftX, curRightX;

    //起始位置刻度
    private long min, max;

    //视频真实开始,介绍时间;开始裁减的时间;剪切后的时间
    private long startTime, endTime, curTotalTime;

    //是否处于播放状态,控制播放
    private boolean isPlay;

    //是否触摸了进度指示器
    private boolean isProgressTouch;

    //剪切页面左右裁剪之间的矩形
    private Rect cutLeftRect, cutRightRect;

    //是否为触摸状态
    private boolean isTouchMode;

    //分割模式下分割线的位置
    private float spliteCurX;

    //bitmap 宽度
    private int bitmapWidth;

    private Context mContext;

    /**
     * Same field the setter writes; move and onTouchEvent check it for null before each callback.
     */
    public onSeekToProgressListener mOnSeekToProgressListener;

    /**
     * Last value given to updateProgress, returned unchanged by getCurProgress.
     */
    private long curProgress;

    /**
     * Split-line hit area: the playhead icon width widened by 8 dp on each side, rebuilt on every
     * split-mode draw.
     */
    private Rect spliteTouchRect;
    //时间显示(开头,中间,结尾)
    private String start, cutTotal, end;

    private String curTime;

    private int paddingBottom;

    /**
     * Playhead hit area with the same bounds as the drawn icon; it is refreshed only on frames
     * drawn while playing, so it keeps the last playing position and stays empty until one has
     * been drawn.
     */
    private Rect mIndicateRect;

    private Rect bitmapRect;
    //文字padding bottom
    private int textPaddingBom;
    /**
     * Radius of the circle markers on cut edges and on the split line.
     */
    private int cutIndicateRadius;

    /**
     * Scale for every pixel-to-time conversion; setTime sets it to end minus start and
     * setTotalTime can replace it; updateProgress ignores input while it is 0.
     */
    private long totalTime;

    /**
     * Time at the split line, computed in onDraw as a fraction of endTime minus startTime.
     */
    private long splitCurTime;

    /**
     * Time at the right trim handle or right cut edge as of the last draw.
     */
    public long getMaxRange() {
        return max;
    }

    /**
     * Time at the left trim handle, left cut edge or split line as of the last draw.
     */
    public long getMinRange() {
        return min;
    }

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
     */
    public boolean isTouchMode() {
        return isTouchMode;
    }

    public void setOnSizeReadyListener(onSizeReadyListener mOnSizeReadyListener) {
        this.mOnSizeReadyListener = mOnSizeReadyListener;
    }

    private onSizeReadyListener mOnSizeReadyListener;

    public long getCurProgress() {
        return curProgress;
    }


    /**
     * Pixel width of one second on the strip, used as the minimum gap in the trim and split
     * clamps; it keeps its previous value, 0 at first, while endTime is 0.
     */
    private float oneSecondDistance;

    /**
     * Split mode only: set when a press lands near the playhead, which then moves scrollProgress
     * instead of the split line.
     */
    private boolean splitTouch;

    private Paint mCutProgressLinePaint;

    /**
     * Divides the parsed length of one second by endTime, each measured from the parsed zero time,
     * rounds the quotient up to two decimals and scales it by length. With a one-second difference
     * of 1000, endTime 30000 and length 900: 1000 / 30000 = 0.0333, rounded up to 0.04, gives 36
     * px. Rounding up keeps the result at or above the exact share. A zero denominator leaves the
     * old value in place.
     */
    private void caculateOneSecondDistance() {
        long s = FfmpegUtil.formateStringToLong("00:01.0", "mm:ss.S");
        BigDecimal big1 = new BigDecimal(String.valueOf(s - FfmpegUtil.formateStringToLong("00:00.0", "mm:ss.S")));
        BigDecimal big2 = new BigDecimal(String.valueOf(endTime - FfmpegUtil.formateStringToLong("00:00.0", "mm:ss.S")));
        if (!big2.equals(BigDecimal.ZERO)) {
            oneSecondDistance = big1.divide(big2, 2, RoundingMode.UP).floatValue() * length;
        }
    }

    /**
     * Builds the paints, dp-based sizes and drawables once per instance; the Rect objects made
     * here are mutated by onDraw rather than reallocated per frame, so these Rect fields are never
     * null after construction.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.mContext = context;
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStrokeWidth(FfmpegUtil.dp2px(context, 3));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(FfmpegUtil.sp2px(context, 10));

        mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);

        //剪切左右padding之间区域的边框画笔
        mCutModeRectPaint = new Paint();
        mCutModeRectPaint.setAntiAlias(true);
        mCutModeRectPaint.setColor(getResources().getColor(R.color.vt_theme_color));
        mCutModeRectPaint.setStrokeWidth(FfmpegUtil.dp2px(getContext(), 2));
        mCutModeRectPaint.setStyle(Paint.Style.STROKE);


        //剪切左右圆圈指示器
        mCutIndicatePaint = new Paint();
        mCutIndicatePaint.setAntiAlias(true);
        mCutIndicatePaint.setColor(getResources().getColor(R.color.vt_theme_color));

        //控件左右padding值
        padding = FfmpegUtil.dp2px(context, 30);

        //左右icon宽度
        iconWidth = FfmpegUtil.dp2px(getContext(), 16);

        //bottom text 距离高度
        textPaddingBom = FfmpegUtil.dp2px(getContext(), 13);

        cutIndicateRadius = FfmpegUtil.dp2px(getContext(), 10);


        //裁剪时 中间的可移动的刻度指示器
        indiciteIcon = context.getResources().getDrawable(R.drawable.vt_indicate);
        leftDrawable = context.getResources().getDrawable(R.drawable.vt_cut_left);
        rightDrawable = context.getResources().getDrawable(R.drawable.vt_cut_right);

        // These rects start empty and get real values on the first draw in the matching mode, so a
        // press before that hits nothing.
        cutLeftRect = new Rect();
        cutRightRect = new Rect();
        splitRect = new Rect();

        spliteTouchRect = new Rect();

        mIndicateRect = new Rect();

        bitmapRect = new Rect();
    }

    /**
     * Takes a position in totalTime units and places the left trim handle that fraction of length
     * past the left margin: with totalTime 12000, a value of 3000 and length 900 this gives 225
     * px. onDraw still adds the committed and live drag offsets, so the handle lands exactly here
     * only when those are zero.
     */
    public void setCurLeftX(int curLeftX) {
        float fraction = FfmpegUtil.divide_5(curLeftX, totalTime);
        this.curLeftX = (int) (fraction * length);
        invalidate();
    }

    /**
     * Takes a position in totalTime units and stores its distance from the end in pixels, because
     * onDraw places the right handle at width - curRightX - padding. With totalTime 12000, a value
     * of 9000 and length 900: (12000 - 9000) / 12000 * 900 = 225 px in from the right margin.
     */
    public void setCurRightX(int curRightX) {
        float fraction = FfmpegUtil.divide_5(totalTime - curRightX, totalTime);
        this.curRightX = (int) (fraction * length);
        invalidate();
    }

    /**
     * Clears committed and live handle offsets and the playhead and stops play, but keeps
     * curLeftX, curRightX and mode, so handles return to where the two setters put them.
     */
    public void resetView() {
        oldLeftPushX = 0;
        leftPushX = 0;
        oldRightPushX = 0;
        rightPushX = 0;
        scrollProgress = 0;
        isPlay = false;
        invalidate();
    }

    /**
     * 添加数据
     *
     * @param bitmap
     */
    public void upDateData(Bitmap bitmap) {
        if (mBitmaps == null) {
            mBitmaps = new ArrayList();
        }
        if (mBitmaps.size() > MAX_BITMAP_NUM) {
            return;
        }
        if (null != bitmap) {
            mBitmaps.add(bitmap);
        }
    }

    /**
     * A null or empty list makes onDraw paint nothing.
     */
    public void setDatas(List bitmaps) {
        this.mBitmaps = bitmaps;
        invalidate();
    }

    public VideoTrimView(Context context) {
        this(context, null);
    }

    public VideoTrimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTrimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public void setOnSeekToProgressListener(onSeekToProgressListener mOnSeekToProgressListener) {
        this.mOnSeekToProgressListener = mOnSeekToProgressListener;
    }


    /**
     * Converts a pixel distance past the left margin into time, distance / length * totalTime:
     * with length 900 and totalTime 12000, 450 px gives 6000.
     */
    private long distance2Progress(long distance) {
        LogUtils.d("distance2Progress", "distance===" + distance + ", length==" + length);
        return (long) (FfmpegUtil.divide_5(distance, length) * totalTime);
    }

    /**
     * Stores the clip range, sets totalTime and curTotalTime to end minus start and prebuilds the
     * three labels, using mm:ss.S below one hour and mm2hsm from one hour up. Slot count is whole
     * seconds of endTime capped at MAX_BITMAP_NUM: endTime 8000 gives 8 slots, 40000 gives 15, and
     * under one second leaves bitmapWidth 0. Before layout length is 0, so bitmapWidth stays 0
     * until onSizeChanged recomputes it.
     */
    public void setTime(long start, long end) {
        this.startTime = start;
        this.endTime = end;
        totalTime = curTotalTime = endTime - startTime;
        this.start = startTime < 60 * 60 * 1000 ? FfmpegUtil.format(startTime, "mm:ss.S") : FfmpegUtil.mm2hsm(startTime);
        this.end = endTime < 60 * 60 * 1000 ? FfmpegUtil.format(endTime, "mm:ss.S") : FfmpegUtil.mm2hsm(endTime);
        this.cutTotal = curTotalTime < 60 * 60 * 1000 ? FfmpegUtil.format(curTotalTime, "mm:ss.S") : FfmpegUtil.mm2hsm(curTotalTime);

        bitmapWidth = 0;
        if (endTime != 0) {
            int bitmapNum;
            if (endTime / 1000 > MAX_BITMAP_NUM) {
                bitmapNum = MAX_BITMAP_NUM;
            } else {
                bitmapNum = (int) (endTime / 1000);
            }
            if (bitmapNum != 0) {
                bitmapWidth = length / bitmapNum;
            }
        }
        invalidate();
    }

    /**
     * Replaces only the conversion scale; labels, startTime, endTime and bitmapWidth keep the
     * values setTime gave them.
     */
    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
        invalidate();
    }


    /**
     * Drag offset of the current step; ACTION_UP adds it to the held handle's committed offset, so
     * when a clamp in move rewrites it, that rewrite decides where the handle rests after release.
     */
    float pushX = 0;

    /**
     * Cut-mode inner edges captured at press and release; the cut clamps in move compute pushX
     * against them so a release lands an edge exactly on its limit.
     */
    int lastLeftRectRight = 0;

    int lasstRightRectLeft = 0;

    /**
     * Consumes every event; actions other than these four, such as extra pointers, only trigger
     * the redraw at the end.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isTouchMode = true;
                // Reset so a tap with no movement commits nothing on release.
                pushX = 0;
                lastDownX = event.getX();
                lastDownY = event.getY();

                lastLeftRectRight = cutLeftRect.right;
                lasstRightRectLeft = cutRightRect.left;

                // Hit-testing uses the bounds drawn in the previous frame.
                checkTouch(lastDownX, lastDownY);
                break;
            case MotionEvent.ACTION_MOVE:
                curX = event.getX();
                curY = event.getY();
                // During a handle drag lastDownX stays at the press point, so pushX is the total
                // distance since ACTION_DOWN. Progress and split drags move lastDownX on each
                // step, so for them pushX is only the step since the previous event. X is
                // view-local, the same space as the drawn bounds.
                if (!move(lastDownX)) {
                    return true;
                }
                break;
            // Cancel only ends touch mode; the held-control flags and pushX stay until the next
            // press or release.
            case MotionEvent.ACTION_CANCEL:
                isTouchMode = false;
                break;
            case MotionEvent.ACTION_UP:
                // Folding pushX into the committed offset and zeroing the live one leaves the
                // drawn position unchanged, since onDraw adds both: committed 40 plus a step of 25
                // becomes committed 65, live 0, still 65 px.
                if (leftTouch) {
                    oldLeftPushX += pushX;
                    leftPushX = 0;
                } else if (rightTouch) {
                    oldRightPushX += pushX;
                    rightPushX = 0;
                }
                // Release after a playhead grab reports the final time before the flag is cleared.
                if (isProgressTouch) {
                    isProgressTouch = false;
                    if (null != mOnSeekToProgressListener) {
                        mOnSeekToProgressListener.onProgressStopTouch(caculateProgress());
                    }
                }
                leftTouch = false;
                rightTouch = false;
                splitTouch = false;
                lastDownX = curX;
                lastDownY = curY;

                lastLeftRectRight = cutLeftRect.right;
                lasstRightRectLeft = cutRightRect.left;

                isTouchMode = false;
                break;
        }
        postInvalidate();
        return true;
    }

    /**
     * Applies one move step for the current mode and returns false when a limit was hit, after
     * rewriting pushX to the clamped value. Handle drags store pushX in leftPushX or rightPushX
     * and report the handle time, then return early; playhead drags update scrollProgress and fall
     * through to onProgressTouch and onSeekProgress at the end. Every limit check reads bounds
     * from the previous frame.
     */
    private boolean move(float x) {
        switch (mode) {
            case MODE_TRIM:
                Rect leftRect = leftDrawable.getBounds();
                Rect rightRect = rightDrawable.getBounds();
                // x is the press point here, so pushX is the whole distance dragged since the
                // press.
                this.pushX = curX - x;
                if (leftTouch) {
                    //当两侧刻度重合时，不做移动
                    if (pushX > 0) {
                        // The finger may travel at most to the right handle's left edge less one
                        // second's width: press at 300, right handle at 700 and oneSecondDistance
                        // 36 stop pushX at 364.
                        if (pushX >= rightRect.left - x - oneSecondDistance) {
                            this.pushX = rightRect.left - x - oneSecondDistance;
                            return false;
                        }
                    } else if (pushX < 0) {
                        // Once the left handle reaches the margin, pushX becomes minus the
                        // committed offset, so release brings oldLeftPushX back to 0 and, with
                        // curLeftX cleared, the handle rests exactly on the margin.
                        if (leftRect.right <= padding) {
                            this.pushX = -oldLeftPushX;
                            curLeftX = 0;
                            return false;
                        }
                    }
                    leftPushX = pushX;
                    if (null != mOnSeekToProgressListener) {
                        mOnSeekToProgressListener.onLeftProgress(caculateProgress());
                    }
                }
                if (rightTouch) {
                    if (pushX < 0) {
                        // If the right handle has crossed the left one, pushX is set so the finger
                        // stops one second's width right of the left handle.
                        if (rightRect.left < leftRect.right) {
                            this.pushX = leftRect.right - x + oneSecondDistance;
                            return false;
                        }
                    } else if (pushX > 0) {
                        // At the right margin the committed offset is cancelled the same way and
                        // curRightX cleared, so release returns the handle to the margin.
                        if (rightRect.left >= width - padding) {
                            this.pushX = -oldRightPushX;
                            curRightX = 0;
                            return false;
                        }
                    }
                    rightPushX = pushX;
                    if (null != mOnSeekToProgressListener) {
                        mOnSeekToProgressListener.onRightProgress(caculateProgress());
                    }
                    // Right-handle steps end here, so they never report onSeekProgress.
                    return true;
                }
                // A handle pushed more than its icon width beyond its margin has both the step and
                // that side's committed offset zeroed.
                if (leftRect.left < padding - iconWidth) {
                    pushX = 0;
                    oldLeftPushX = 0;
                }
                if (rightRect.right > width - padding + iconWidth) {
                    pushX = 0;
                    oldRightPushX = 0;
                }
                // Playhead drag: lastDownX follows the finger so each step adds only its own
                // delta, then the playhead is held between the two handles using last frame's
                // indicator rect.
                if (isProgressTouch) {
                    lastDownX = curX;
                    lastDownY = curY;
                    scrollProgress += pushX;
                    //左右刻度移动,进度移动
                    Log.i("test", "isProgressTouch->scrollProgress:" + scrollProgress);
                    if (mIndicateRect.right >= rightDrawable.getBounds().left) {//指示器原始方位可能大于右刻度线
                        scrollProgress = rightDrawable.getBounds().left - padding;
                    } else if (mIndicateRect.left <= leftDrawable.getBounds().right) {
                        scrollProgress = leftDrawable.getBounds().right - padding;
                    }
                } else {
                    // Handle-only steps return here without the seek callbacks.
                    return true;
                }
                break;
            case MODE_CUT:
                // Cut rectangles grow from the margins, so their inner edges act as the handles.
                rightRect = cutRightRect;
                leftRect = cutLeftRect;
                pushX = curX - x;
                if (leftTouch) {
                    if (pushX > 0) {
                        // Left rectangle has reached the right one: pushX is chosen so that, added
                        // to the press-time edge, release puts the left edge exactly on the right
                        // rectangle's left edge.
                        if (rightRect.left <= leftRect.right) {
                            pushX = rightRect.left - lastLeftRectRight;
                            LogUtils.d("pushxxxx", "pushx=" + pushX);
                            return false;
                        }
                    } else if (pushX < 0) {
                        // Left rectangle collapsed to zero width: pushX = left -
                        // lastLeftRectRight, so release puts its right edge back on its left edge;
                        // with left 90 and a press-time edge of 270, pushX is -180.
                        if (leftRect.right <= leftRect.left) {
                            pushX = leftRect.left - lastLeftRectRight;
                            return false;
                        }
                    }
                    leftPushX = pushX;
                    if (null != mOnSeekToProgressListener) {
                        mOnSeekToProgressListener.onLeftProgress(caculateProgress());
                    }
                }
                if (rightTouch) {
                    if (pushX < 0) {
                        // The same two limits mirrored for the right rectangle, measured against
                        // its press-time left edge.
                        if (leftRect.right >= rightRect.left) {
                            pushX = leftRect.right - lasstRightRectLeft;
                            return false;
                        }
                    } else if (pushX > 0) {
                        if (rightRect.left >= rightRect.right) {
                            pushX = rightRect.right - lasstRightRectLeft;
                            return false;
                        }
                    }
                    rightPushX = pushX;
                    if (null != mOnSeekToProgressListener) {
                        mOnSeekToProgressListener.onRightProgress(caculateProgress());
                    }
                }
                // Cut playhead drag, incremental as in trim; which direction is applied depends on
                // where last frame's indicator sits relative to the two rectangles.
                if (isProgressTouch) {
                    lastDownX = curX;
                    lastDownY = curY;

                    LogUtils.d("contains", "cutLeftRect==" + cutLeftRect.toString()
                            +", cutRightRect===" + cutRightRect.toString() + ", mIndicateRect==" + mIndicateRect.toString());
                    // Inside the left rectangle the playhead moves both ways and is pulled back at
                    // either end.
                    if ((mIndicateRect.left >= cutLeftRect.left && mIndicateRect.right <= cutLeftRect.right)) {
                        scrollProgress += pushX;
                        if (pushX > 0) {
                            if (mIndicateRect.right >= leftRect.right) {
                                scrollProgress = leftRect.right - leftRect.left;
                            }
                        } else if (pushX < 0) {
                            if (mIndicateRect.left <= leftRect.left) {
                                scrollProgress = leftRect.left;
                            }
                        }
                    } else if ((mIndicateRect.left >= cutRightRect.left && mIndicateRect.right <= cutRightRect.right)) {
                        scrollProgress += pushX;
                        if (pushX > 0) {
                            if (mIndicateRect.right >= cutRightRect.right) {
                                scrollProgress = width - 2 * padding;
                            }
                        } else if (pushX < 0) {
                            if (mIndicateRect.left <= cutRightRect.left) {
                                scrollProgress = cutRightRect.left;
                            }
                        }
                    } else if (mIndicateRect.right > cutLeftRect.right && mIndicateRect.right < cutRightRect.left) {
                        if (pushX < 0) {
                            scrollProgress += pushX;
                        }
                    } else if (mIndicateRect.left < cutLeftRect.left) {
                        if (pushX > 0) {
                            scrollProgress += pushX;
                        }
                    } else if (mIndicateRect.left < cutRightRect.left && mIndicateRect.left > cutLeftRect.right) {
                        if (pushX > 0) {
                            scrollProgress += pushX;
                        }
                    } else if (mIndicateRect.right > cutRightRect.right) {
                        //超出右边界
                        scrollProgress += pushX;
                    }

                } else {
                    return true;
                }
                break;
            case MODE_SPLIT:
                pushX = curX - x;
                // Split-line drag: spliteCurX takes the finger's absolute x even on steps that hit
                // a limit, and onDraw clamps the drawn line to the margins; lastDownX is not
                // advanced here, so pushX is the distance since the press.
                if (isProgressTouch) {
                    spliteCurX = curX;
                    if (pushX < 0) {
                        //限定在最小位置
                        if (splitRect.left <= padding) {
                            // Returning false below skips onLeftProgress and the redraw for this
                            // step.
                            this.pushX = padding - x + oneSecondDistance;
                            return false;
                        }
                    } else if (pushX > 0) {
                        LogUtils.d("sc", "splitRect.right==" + splitRect.right + ", end==" + (width - padding));
                        //右端不可越界
                        if (splitRect.right >= width - padding) {
                            this.pushX = width - padding - x - oneSecondDistance;
                            return false;
                        }
                    }
                    //记录左侧分割点
                    leftPushX = pushX;
                    if (null != mOnSeekToProgressListener) {
                        mOnSeekToProgressListener.onLeftProgress(caculateProgress());
                    }

                }
                // Split-mode playhead drag: incremental, held between 0 and length using last
                // frame's indicator rect.
                if (splitTouch) {
                    lastDownX = curX;
                    lastDownY = curY;
                    scrollProgress += pushX;

                    if (pushX > 0) {
                        if (mIndicateRect.right >= width - padding) {
                            scrollProgress = width - 2 * padding;
                        }
                    } else if (pushX < 0) {
                        if (mIndicateRect.left <= padding) {
                            scrollProgress = 0;
                        }
                    }

                } else {
                    // Split-line-only steps end here, so only playhead drags reach the seek
                    // callbacks.
                    return true;
                }
                break;
            default:
                return true;
        }
        if (null != mOnSeekToProgressListener) {
            mOnSeekToProgressListener.onProgressTouch();
            mOnSeekToProgressListener.onSeekProgress(caculateProgress());
        }
        return true;
    }

    /**
     * Converts the held control's drawn position into a time, (x - padding) / length * totalTime,
     * using last frame's bounds. Checks run in order and a later true flag overwrites an earlier
     * result; with nothing held it returns 0.
     */
    private long caculateProgress() {
        long result = 0;
        switch (mode) {
            case MODE_CUT:
                if (leftTouch) {
                    float offset = FfmpegUtil.divide_5(cutLeftRect.right - padding, length);
                    result = (long) (offset * totalTime);
                }
                if (rightTouch) {
                    float offset = FfmpegUtil.divide_5(cutRightRect.left - padding, length);
                    result = (long) (offset * totalTime);
                }
                if (isProgressTouch) {
                    // Playhead time is scrollProgress plus half the indicator width:
                    // scrollProgress 300, a 20 px icon, length 900 and totalTime 12000 give 310 /
                    // 900 * 12000 = 4133.
                    result = (long) (FfmpegUtil.divide_5(scrollProgress + (mIndicateRect.right - mIndicateRect.left) / 2f, length) * totalTime);
                }
                break;
            case MODE_SPLIT:
                LogUtils.d("VideoTrimViw===", "spliteTouchRect.left==" + spliteTouchRect.left + ", padding==" + padding + ", length==" + length + ", totalTime==" + totalTime);
                if (isProgressTouch) {
                    // Split-line time comes from the centre of its touch rect: centre 480, padding
                    // 30, length 900 and totalTime 12000 give 450 / 900 * 12000 = 6000.
                    result = (long) (FfmpegUtil.divide_5((long) ((spliteTouchRect.left + spliteTouchRect.right) / 2f - padding), length) * totalTime);
                }
                if (splitTouch) {
                    result = (long) (FfmpegUtil.divide_5((long) (scrollProgress + (mIndicateRect.right - mIndicateRect.left) / 2f), length) * totalTime);
                }
                break;
            case MODE_TRIM:
                // Dragging the left trim handle also moves the playhead onto it, since offset *
                // totalTime / totalTime * length is about offset * length: an inner edge 225 px
                // past the margin with length 900 gives offset 0.25 and scrollProgress near 225.
                if (leftTouch) {
                    float offset = FfmpegUtil.divide_5(leftDrawable.getBounds().right - padding, length);
                    result = (long) (offset * totalTime);
                    //刻度指示器移动实时计算
                    scrollProgress = FfmpegUtil.divide_5(offset * totalTime, totalTime) * length;
                }
                if (rightTouch) {
                    float offset = FfmpegUtil.divide_5(rightDrawable.getBounds().left - padding, length);
                    result = (long) (offset * totalTime);
                }
                if (isProgressTouch) {
                    result = (long) (FfmpegUtil.divide_5(scrollProgress + (mIndicateRect.right - mIndicateRect.left) / 2f, length) * totalTime);
                }
                Log.i("test", "caculateProgress->scrollProgress:" + scrollProgress);
                break;
        }
        return result;
    }

    /**
     * Derives length, slot width and oneSecondDistance from the new width, centres the split line,
     * then notifies onSizeReadyListener. With width 1080 and padding 90, length is 900; endTime
     * 12000 then gives 12 slots of 75 px. Committed drag offsets keep their pixel values across a
     * resize.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.width = w;
        this.height = h;
        this.spliteCurX = w / 2;
        this.length = width - padding * 2;
        bitmapWidth = 0;
        if (endTime != 0) {
            int bitmapNum;
            if (endTime / 1000 > MAX_BITMAP_NUM) {
                bitmapNum = MAX_BITMAP_NUM;
            } else {
                bitmapNum = (int) (endTime / 1000);
            }
            if (bitmapNum != 0) {
                bitmapWidth = length / bitmapNum;
            }
        }
        caculateOneSecondDistance();

        LogUtils.d("onSizeChanged", "onSizeChanged");

        if (null != mOnSizeReadyListener) {
            mOnSizeReadyListener.onSizeReady();
        }
    }

    //分割线
    private Rect splitRect;

    /**
     * Keeps width and height current as soon as the view is measured.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    /**
     * Paints thumbnails, then the mode overlay, then the start and end labels. It is also where
     * handle bounds, cutLeftRect, cutRightRect, splitRect, spliteTouchRect and mIndicateRect are
     * set and where startTime, endTime, min and max are recomputed, so touch handling and the
     * range getters follow the last drawn frame.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until the view has a size, thumbnails and a non-zero slot width, which
        // needs setTime with at least one second of endTime.
        if (width == 0 || height == 0) {
            return;
        }
        if (null == mBitmaps || mBitmaps.isEmpty())
            return;
        if (bitmapWidth == 0) {
            return;
        }

        if (mode == MODE_CUT || mode == MODE_SPLIT) {
            mBitmapPaint.setColor(getResources().getColor(R.color.vt_white));
        }
        //开始画缩略图
        for (int i = 0; i < mBitmaps.size(); i++) {
            Bitmap bitmap = (Bitmap) mBitmaps.get(i);
            bitmapRect.set(0, 0, 0, 0);
            // A thumbnail is drawn only while its slot index times bitmapWidth still fits in
            // length, but at width length / list size: with length 900, bitmapWidth 60 and 16
            // bitmaps, the 16th fails 960 > 900 and is skipped while the rest are 56 px wide.
            if (bitmapWidth * (i + 1) <= length) {
                int bitWidth = length / mBitmaps.size();
                canvas.drawBitmap(bitmap,
                        null,
                        new RectF(i * bitWidth + padding,
                                mTextPaint.getTextSize() + textPaddingBom, (i + 1) * bitWidth + padding, height - paddingBottom),
                        mBitmapPaint);
            }
        }

        int oneDp = FfmpegUtil.dp2px(mContext, 1);

        if (mode == MODE_TRIM) {
            //画选中区域的边框
            float startX = curLeftX + padding + oldLeftPushX + leftPushX - 8;
            float top = mTextPaint.getTextSize() + textPaddingBom;
            float endX = width - curRightX - padding + oldRightPushX + rightPushX + 8;
            float bottom = height - paddingBottom - oneDp;
            canvas.drawRect(startX, top, endX, bottom, mCutModeRectPaint);

            //画左移标志
            leftDrawable.setBounds((int) (curLeftX + padding - iconWidth + oldLeftPushX + leftPushX),
                    (int) (mTextPaint.getTextSize() + textPaddingBom - oneDp),
                    (int) (curLeftX + padding + oldLeftPushX + leftPushX),
                    height - paddingBottom);
            leftDrawable.draw(canvas);

            //画右移标志
            rightDrawable.setBounds((int) (width - curRightX - padding + oldRightPushX + rightPushX),
                    (int) (mTextPaint.getTextSize() + textPaddingBom - oneDp),
                    (int) (width - curRightX - padding + iconWidth + oldRightPushX + rightPushX),
                    height - paddingBottom);
            rightDrawable.draw(canvas);

            // min and max become the times at the two inner edges, read by getMinRange and
            // getMaxRange and by the selected label below.
            setMinRange(leftDrawable.getBounds().right);
            setMaxRange(rightDrawable.getBounds().left);

            //画不可裁剪部分
            mBitmapPaint.setColor(getResources().getColor(R.color.vt_black_alpha_60));
            // Dims from the margin to the left handle's outer edge; when the handle sits on the
            // margin endX falls back to its right edge, which makes the rect empty.
            startX = leftDrawable.getBounds().right == padding ? padding : padding;
            top = mTextPaint.getTextSize() + textPaddingBom;
            endX = leftDrawable.getBounds().right == padding ? leftDrawable.getBounds().right : leftDrawable.getBounds().left;
            int bootom = height;
            canvas.drawRect(startX, top, endX, bootom, mBitmapPaint);

            // Mirror of the left side: dims from the right handle's outer edge to the right
            // margin, empty when the handle sits on the margin.
            startX = rightDrawable.getBounds().left == width - padding ? rightDrawable.getBounds().left : rightDrawable.getBounds().right;
            top = mTextPaint.getTextSize() + textPaddingBom;
            endX = width - padding;
            canvas.drawRect(startX, top, endX, bootom, mBitmapPaint);

            mBitmapPaint.setColor(getResources().getColor(R.color.vt_white));

            // startTime and endTime are rewritten from the handles every frame, snapping to 0 and
            // totalTime at the margins.
            if (leftDrawable.getBounds().right <= padding) {
                startTime = 0;
            } else {
                startTime = (long) (FfmpegUtil.divide_5(leftDrawable.getBounds().right - padding, length) * totalTime);
            }
            if (rightDrawable.getBounds().left >= width - padding) {
                endTime = totalTime;
            } else {
                endTime = (long) (FfmpegUtil.divide_5(rightDrawable.getBounds().left - padding, length) * totalTime);
            }

            if (!isPlay) {
                //结束时间不大于开始时间时显示0
                if (endTime <= startTime) {
                    cutTotal = FfmpegUtil.format(0, "mm:ss.S");
                } else {
                    cutTotal = endTime - startTime < 60 * 60 * 1000 ? FfmpegUtil.format(endTime - startTime, "mm:ss.S") : FfmpegUtil.mm2hsm(endTime - startTime);
                    if (cutTotal.length() > 7) {
                        cutTotal = cutTotal.substring(0, 7);
                    }
                }
            } else {
                // While playing, the playhead is drawn, and its hit rect refreshed, only when no
                // handle is held.
                if (!leftTouch && !rightTouch) {
                    Rect originalBounds = leftDrawable.getBounds();
                    int intrinsicHeight = indiciteIcon.getIntrinsicHeight();
                    int intrinsicWidth = indiciteIcon.getIntrinsicWidth();

                    indiciteIcon.setBounds((int) (padding - intrinsicWidth / 2 + scrollProgress),
                            ((int) (mTextPaint.getTextSize() + textPaddingBom - 8)),
                            (int) (padding + intrinsicWidth / 2 + scrollProgress),
                            height);
                    //转换成实时的区域,方便触摸判断
                    mIndicateRect.set((int) (padding - intrinsicWidth / 2 + scrollProgress),
                            ((int) (mTextPaint.getTextSize() + textPaddingBom - 8)),
                            (int) (padding + intrinsicWidth / 2 + scrollProgress),
                            height);
                    indiciteIcon.draw(canvas);
                }
                curTime = FfmpegUtil.format(curProgress, "mm:ss.S");
                if (curTime.length() > 7) {
                    curTime = curTime.substring(0, 7);
                }
            }

            start = startTime < 60 * 60 * 1000 ? FfmpegUtil.format(startTime, "mm:ss.S") : FfmpegUtil.mm2hsm(startTime);
            if (start.length() > 7) {
                start = start.substring(0, 7);
            }
            end = endTime < 60 * 60 * 1000 ? FfmpegUtil.format(endTime, "mm:ss.S") : FfmpegUtil.mm2hsm(endTime);
            if (end.length() > 7) {
                end = end.substring(0, 7);
            }

            // Selected span from max minus min, floored at 0, drawn centred above the strip after
            // the vt_selected string.
            long mills = Math.max(0, max - min);
            String total = mills < 60 * 60 * 1000 ? FfmpegUtil.format(mills, "mm:ss.S") : FfmpegUtil.mm2hsm(mills);

            String selected = getContext().getString(R.string.vt_selected) + " " + total;
            canvas.drawText(selected, width / 2f - mTextPaint.measureText(selected) / 2, textPaddingBom, mTextPaint);

        } else if (mode == MODE_CUT) {
            LogUtils.d("bitmapWidth", "bitmapWidth===" + bitmapWidth);

            // Each rectangle starts one slot wide for clips up to 5000 and two slots wide
            // otherwise, then grows by its committed and live offsets; the same values go into
            // cutLeftRect and cutRightRect for hit tests and clamps.
            if (totalTime <= 5000) {
                canvas.drawRect(
                        padding,
                        mTextPaint.getTextSize() + textPaddingBom,
                        padding + bitmapWidth + oldLeftPushX + leftPushX,
                        height - oneDp,
                        mCutModeRectPaint);
                canvas.drawRect(
                        width - padding - bitmapWidth + oldRightPushX + rightPushX,
                        mTextPaint.getTextSize() + textPaddingBom,
                        width - padding,
                        height - oneDp,
                        mCutModeRectPaint);

                cutLeftRect.set(
                        padding,
                        (int) (mTextPaint.getTextSize() + textPaddingBom),
                        (int) (padding + bitmapWidth + oldLeftPushX + leftPushX),
                        height - oneDp
                );

                cutRightRect.set(
                        (int) (width - padding - bitmapWidth + oldRightPushX + rightPushX),
                        (int) (mTextPaint.getTextSize() + textPaddingBom),
                        width - padding,
                        height - oneDp
                );
            } else {
                canvas.drawRect(
                        padding,
                        mTextPaint.getTextSize() + textPaddingBom,
                        padding + bitmapWidth * 2 + oldLeftPushX + leftPushX,
                        height - oneDp,
                        mCutModeRectPaint);

                canvas.drawRect(
                        width - padding - bitmapWidth * 2 + oldRightPushX + rightPushX,
                        mTextPaint.getTextSize() + textPaddingBom,
                        width - padding,
                        height - oneDp,
                        mCutModeRectPaint);

                cutLeftRect.set(

                        padding,
                        (int) (mTextPaint.getTextSize() + textPaddingBom),
                        (int) (padding + bitmapWidth * 2 + oldLeftPushX + leftPushX),
                        height - oneDp
                );
                cutRightRect.set(

                        (int) (width - padding - bitmapWidth * 2 + oldRightPushX + rightPushX),
                        (int) (mTextPaint.getTextSize() + textPaddingBom),
                        width - padding,
                        height - oneDp
                );

            }

            //画左右矩形之间的区域
            mBitmapPaint.setColor(getResources().getColor(R.color.vt_black_alpha_60));
            // Dims only the span between the rectangles, inset 4 px so their frames stay visible.
            canvas.drawRect(
                    cutLeftRect.right + 1 * 4,
                    cutLeftRect.top,
                    cutRightRect.left - 1 * 4,
                    cutRightRect.bottom + oneDp,
                    mBitmapPaint);

            //画开始和结束的圆圈
            mBitmapPaint.setColor(getResources().getColor(R.color.vt_white));
            // Circle markers sit on the inner edges, which are the draggable parts.
            canvas.drawCircle(cutLeftRect.right,
                    height - paddingBottom - ((cutLeftRect.bottom + oneDp - cutLeftRect.top) / 2),
                    cutIndicateRadius,
                    mCutIndicatePaint);
            canvas.drawCircle(cutRightRect.left,
                    height - paddingBottom - (cutRightRect.bottom + oneDp - cutRightRect.top) / 2,
                    cutIndicateRadius,
                    mCutIndicatePaint);

            setMinRange(cutLeftRect.right);
            setMaxRange(cutRightRect.left);

            //计算当前开始和结束指示器距离视频起点相差多少
            if (cutLeftRect.right <= padding) {
                startTime = 0;
            } else {
                startTime = (long) (FfmpegUtil.divide_5(cutLeftRect.right - padding, length) * totalTime);
                LogUtils.d("cutLeftRect", "cutLeftRect==" + cutLeftRect.right + ", padding=" + padding + ", " +
                        "length==" + length + ", totaltime==" + totalTime);
            }
            if (cutRightRect.left >= width - padding) {
                endTime = totalTime;
            } else {
                endTime = (long) (FfmpegUtil.divide_5(cutRightRect.left - padding, length) * totalTime);
            }

            //左右矩形重合时开始和结束时间相同
            if (leftTouch && cutRightRect.left <= cutLeftRect.right + (3 + 2)) {
                startTime = endTime;
            }
            if (rightTouch && cutRightRect.left <= cutLeftRect.right + (3 + 2)) {
                endTime = startTime;
            }

            start = startTime < 60 * 60 * 1000 ? FfmpegUtil.format(startTime, "mm:ss.S") : FfmpegUtil.mm2hsm(startTime);
            if (start.length() > 7) {
                start = start.substring(0, 7);
            }
            end = endTime < 60 * 60 * 1000 ? FfmpegUtil.format(endTime, "mm:ss.S") : FfmpegUtil.mm2hsm(endTime);
            if (end.length() > 7) {
                end = end.substring(0, 7);
            }

            // Duration kept after removing the span between the rectangles: totalTime 20000, start
            // 5000 and end 12000 give 13000.
            curTotalTime = totalTime - endTime + startTime;
            cutTotal = curTotalTime < 60 * 60 * 1000 ? FfmpegUtil.format(curTotalTime, "mm:ss.S") : FfmpegUtil.mm2hsm(curTotalTime);

            if (cutTotal.length() > 7) {
                cutTotal = cutTotal.substring(0, 7);
            }
            canvas.drawText(cutTotal, width / 2 - mTextPaint.measureText(cutTotal) / 2, textPaddingBom, mTextPaint);
            // Playhead drawn over the strip only while playing.
            if (isPlay) {
                int intrinsicHeight = indiciteIcon.getIntrinsicHeight();
                int intrinsicWidth = indiciteIcon.getIntrinsicWidth();
                indiciteIcon.setBounds((int) (padding - intrinsicWidth / 2 + scrollProgress),
                        cutLeftRect.top,
                        (int) (padding + intrinsicWidth / 2 + scrollProgress),
                        cutLeftRect.bottom);
                //转换成实时的区域,方便触摸判断
                mIndicateRect.set((int) (padding - intrinsicWidth / 2 + scrollProgress),
                        ((int) (mTextPaint.getTextSize() + textPaddingBom - 8)),
                        (int) (padding + intrinsicWidth / 2 + scrollProgress),
                        height);
                indiciteIcon.draw(canvas);
            }

        } else if (mode == MODE_SPLIT) {
            //分割线时间处理
            int intrinsicHeight = indiciteIcon.getIntrinsicHeight();
            int intrinsicWidth = indiciteIcon.getIntrinsicWidth();
            // The local copy is clamped to the margins while the field keeps the raw finger x; at
            // a margin the label shows endTime or startTime instead of a computed time.
            float spliteCurX = this.spliteCurX;
            if (spliteCurX >= width - padding) {
                spliteCurX = width - padding;
                cutTotal = endTime >= 60 * 60 * 1000 ? FfmpegUtil.mm2hsm(endTime) : FfmpegUtil.format(endTime, "mm:ss.S");
            } else if (spliteCurX <= padding) {
                spliteCurX = padding;
                cutTotal = startTime >= 60 * 60 * 1000 ? FfmpegUtil.mm2hsm(startTime) : FfmpegUtil.format(startTime, "mm:ss.S");
            } else {
                // Position as a fraction of length times endTime - startTime: spliteCurX 480,
                // padding 30, length 900 and a 0 to 12000 range give 6000.
                splitCurTime = (long) (FfmpegUtil.divide_5(spliteCurX - padding, length) * (endTime - startTime));
                cutTotal = splitCurTime >= 60 * 60 * 1000 ? FfmpegUtil.mm2hsm(splitCurTime) : FfmpegUtil.format(splitCurTime, "mm:ss.S");
            }
            if (cutTotal.length() > 7) {
                cutTotal = cutTotal.substring(0, 7);
            }

            canvas.drawLine(
                    spliteCurX,
                    mTextPaint.getTextSize() + textPaddingBom - 8,
                    spliteCurX,
                    height,
                    mCutModeRectPaint
            );
            //画分割线上的圆圈标志
            canvas.drawCircle(spliteCurX,
                    height - ((height - mTextPaint.getTextSize() - textPaddingBom + 8) / 2),
                    cutIndicateRadius,
                    mCutIndicatePaint);

            // splitRect follows the icon width for the clamps in move; spliteTouchRect adds 8 dp
            // on each side for grabbing in checkTouch.
            splitRect.set((int) (spliteCurX - intrinsicWidth / 2), ((int) (mTextPaint.getTextSize() + textPaddingBom - 8)),
                    (int) (spliteCurX + intrinsicWidth / 2), height);

            spliteTouchRect.set((int) (spliteCurX - intrinsicWidth / 2 - FfmpegUtil.dp2px(getContext(), 8)), ((int) (mTextPaint.getTextSize() + textPaddingBom - 8)),
                    (int) (spliteCurX + intrinsicWidth / 2 + FfmpegUtil.dp2px(getContext(), 8)), height);

            // min becomes the split time, readable through getMinRange.
            setMinRange((long) spliteCurX);

            // Playhead drawn over the split strip only while playing, with its hit rect refreshed.
            if (isPlay) {
                indiciteIcon.setBounds(
                        (int) (padding - intrinsicWidth / 2 + scrollProgress),
                        spliteTouchRect.top,
                        (int) (padding + intrinsicWidth / 2 + scrollProgress),
                        spliteTouchRect.bottom);
                mIndicateRect.set((int) (padding - intrinsicWidth / 2 + scrollProgress),
                        ((int) (mTextPaint.getTextSize() + textPaddingBom - 8)),
                        (int) (padding + intrinsicWidth / 2 + scrollProgress),
                        height);
                indiciteIcon.draw(canvas);

            }
            canvas.drawText(cutTotal, width / 2 - mTextPaint.measureText(cutTotal) / 2, textPaddingBom, mTextPaint);

        }
        //画开始时间和结束时间
        canvas.drawText(start, padding, textPaddingBom, mTextPaint);
        // end is right-aligned to the right margin; both labels hold the values from setTime or
        // from the last trim or cut frame.
        canvas.drawText(end, width - padding - mTextPaint.measureText(end), textPaddingBom, mTextPaint);
    }

    /**
     * Decides what a press grabs, from last frame's rects, by setting leftTouch, rightTouch,
     * isProgressTouch and in split mode splitTouch; move and caculateProgress read these flags
     * until ACTION_UP clears them.
     */
    private void checkTouch(float curX, float curY) {
        switch (mode) {
            case MODE_TRIM:
                Rect leftRect = leftDrawable.getBounds();
                Rect rightRect = rightDrawable.getBounds();
                // Priority is left handle, then right handle, then the playhead, which gets 20 px
                // of slop on each side.
                if (curX >= leftRect.left
                        && curX <= leftRect.right
                        && curY >= leftRect.top
                        && curY <= leftRect.bottom) {
                    leftTouch = true;
                } else {
                    leftTouch = false;
                    if (curX >= rightRect.left
                            && curX <= rightRect.right
                            && curY >= rightRect.top
                            && curY <= rightRect.bottom) {
                        rightTouch = true;
                    } else {
                        rightTouch = false;
                        if (curX >= mIndicateRect.left - 20
                                && curX <= mIndicateRect.right + 20
                                && curY >= mIndicateRect.top
                                && curY <= mIndicateRect.bottom) {
                            isProgressTouch = true;
                        } else {
                            isProgressTouch = false;
                        }
                    }
                }
                break;
            case MODE_CUT:
                //检查被推动的是左边还是右边
                if (cutLeftRect.right <= cutLeftRect.left && cutRightRect.left <= cutLeftRect.right) {
                    rightTouch = true;
                    leftTouch = false;
                } else if (cutRightRect.left >= cutRightRect.right && cutLeftRect.right >= cutRightRect.left) {
                    leftTouch = true;
                    rightTouch = false;
                } else if (curX >= (cutLeftRect.right - (iconWidth * 2)) && curX <= cutLeftRect.right + (iconWidth * 2)
                        && curY >= cutLeftRect.top
                        && curY < cutLeftRect.bottom) {
                    // Otherwise a handle is hit within two icon widths on either side of its
                    // rectangle's inner edge.
                    leftTouch = true;
                } else {
                    leftTouch = false;
                    if (curX >= cutRightRect.left - iconWidth * 2 && curX <= cutRightRect.left + iconWidth * 2
                            && curY >= cutRightRect.top
                            && curY <= cutRightRect.bottom) {
                        rightTouch = true;
                    } else {
                        rightTouch = false;
                    }
                    // The playhead test runs whenever the left handle was not hit, even if the
                    // right one was.
                    if (curX >= mIndicateRect.left - 20
                            && curX <= mIndicateRect.right + 20
                            && curY >= mIndicateRect.top
                            && curY <= mIndicateRect.bottom) {
                        isProgressTouch = true;
                    } else {
                        isProgressTouch = false;
                    }
                }
                break;
            case MODE_SPLIT:
                // The split line and the playhead are tested separately, so one press can set both
                // flags.
                if (curX >= spliteTouchRect.left
                        && curX <= spliteTouchRect.right
                        && curY >= spliteTouchRect.top
                        && curY <= spliteTouchRect.bottom) {
                    isProgressTouch = true;
                } else {
                    isProgressTouch = false;
                }
                if (curX >= mIndicateRect.left - 20
                        && curX <= mIndicateRect.right + 20
                        && curY >= mIndicateRect.top
                        && curY <= mIndicateRect.bottom) {
                    splitTouch = true;
                } else {
                    splitTouch = false;
                }
                break;
        }
    }

    /**
     * Switches mode without resetting offsets or flags; trim and cut share the same committed
     * offset fields, so offsets from one mode carry into the other.
     */
    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    /**
     * Only while this is set is the playhead drawn and mIndicateRect refreshed, which is what lets
     * the playhead be grabbed.
     */
    public void setPlay(boolean play) {
        this.isPlay = play;
        invalidate();
    }

    public boolean getPlay() {
        return isPlay;
    }

    private float curProgressX;

    /**
     * Maps a playback time to a playhead offset past the left margin and redraws: totalTime 12000,
     * cur 3000 and length 900 put it 225 px in. With totalTime 0 only cur is stored, and while the
     * user drags the playhead its position is left alone.
     */
    public void updateProgress(long cur) {
        this.curProgress = cur;
        if (totalTime == 0) {
            return;
        }

        curProgressX = FfmpegUtil.divide_5(curProgress, totalTime) * length;

        if (isProgressTouch || splitTouch) {
            //拖动时不跟随播放进度
        } else {
            scrollProgress = FfmpegUtil.divide_5(curProgress, totalTime) * length;
        }

        invalidate();
    }

    /**
     * Takes an absolute view x; the margin is removed before converting to time.
     */
    public void setMaxRange(long max) {
        this.max = distance2Progress(max - padding);
    }

    /**
     * Takes an absolute view x, as setMaxRange does, and stores the matching time.
     */
    public void setMinRange(long min) {
        this.min = distance2Progress(min - padding);
    }


}
