/*
 * Draws a scrollable, zoomable audio waveform with a start/end selection, a playhead and time
 * labels. It turns touches into handle drags, scrolling, flinging, pinch zoom and tap-to-seek.
 * ZoomController supplies the bar heights and converts between time, pixels and bar indexes; each
 * frame onDraw recomputes pixel positions from the time fields scrollPos, startPos, endPos and
 * playPos. Changes go out through the WaveController listener. onTouchEvent handles finger-up
 * itself, then feeds the scale detector and, when no pinch is running, the gesture detector, whose
 * callbacks share the flags set in onDown.
 */
package com.prisario.ringtone.model.soundclip;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.OverScroller;

import com.lb.library.SelectorUtil;

import app.ringtone.action.Preferences;
import app.ringtone.util.RingtoneUtil;
import tool.audio.cutter.ringtonemaker.R;

public class AudioWaveView extends View implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {
    private int backgroundColor = Color.TRANSPARENT;
    private int textColor = Color.WHITE;
    private int waveColor = 0xFF00FFF8;
    /**
     * Paints the bars outside the selection when selectionInside is true, and the bars inside it
     * otherwise; waveColor takes the other part.
     */
    private int selectedWaveColor = 0x26000000;
    private int playheadColor = Color.YELLOW;
    private int markerColor = Color.WHITE;
    /**
     * Translucent shading laid over the unselected region, at the full height of the view.
     */
    private int regionColor = 0x33000000;
    /**
     * The sizes below start in dp (textSize in sp). The constructor overwrites each dp field with
     * its pixel value, so read them as pixels after construction.
     */
    private int textSize = 12;
    private int textPadding = 2;
    private int playheadWidth = 1;
    private int markerWidth = 1;
    private int markerTopMargin = 30;
    private int markerSize = 30;

    private int viewWidth, contentHeight;
    private int paddingTop, paddingBottom;
    /**
     * Wall-clock time of the last finger-down away from both handles; checked against the 230 ms
     * tap-to-seek limit.
     */
    private long downTime = -1;
    /**
     * scrollX, startX and endX are pixel positions recomputed at the start of each onDraw. startX
     * and endX are relative to the view's left edge; scrollX is absolute. lastScaleFactor is the
     * pinch factor at the last zoom step.
     */
    private float lastScaleFactor = 0, scrollX, startX, endX;

    /**
     * Per-gesture flags. onDown sets touching and chooses one of leftDragging, rightDragging or
     * tapCandidate. scrolled marks a background drag, which enables flinging and cancels
     * tap-to-seek.
     */
    private boolean touching, leftDragging, rightDragging,
            scrolled, tapCandidate, playing;

    Drawable leftMarkerDrawable, rightMarkerDrawable;
    /**
     * Rebuilt every frame. leftMarkerRect and rightMarkerRect double as the touch targets tested
     * in onDown, so they stay empty while no audio is ready.
     */
    private Rect waveRect = new Rect(), leftRegionRect = new Rect(), middleRegionRect = new Rect(), rightRegionRect = new Rect(),
            leftMarkerRect = new Rect(), rightMarkerRect = new Rect();

    private Paint playheadPaint, textPaint, waveformPaint, markerPaint;
    private ZoomController zoomController;
    private OverScroller scroller;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    /**
     * Time positions in the units of the duration given to setSoundFile: scrollPos is the time at
     * the left edge and playPos is the playhead.
     */
    private int scrollPos, playPos;
    /**
     * The selection defaults to 0..15000. The setters and drags keep startPos <= endPos.
     */
    private int startPos, endPos = 15000;
    private WaveController listener;
    /**
     * When true, the span between the handles is the selection and the outside is shaded; when
     * false, the middle is shaded.
     */
    private boolean selectionInside = true;

    /**
     * Handle hint state. guideActive turns the hint on. guideVisible is true until the left handle
     * is touched, marking which step of the hint is current.
     */
    private boolean guideActive = false, guideVisible = false;
    private ValueAnimator guideAnimator;

    public AudioWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Converts the dp sizes to pixels, loads the handle drawables with the right one selected,
     * builds the four paints and starts at zoom level 1. Long press is disabled because
     * GestureDetector stops reporting scrolls once a long press fires, which would freeze a slow
     * handle drag.
     */
    public AudioWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPadding = RingtoneUtil.dipToPx(context, (float) textPadding);
        playheadWidth = RingtoneUtil.dipToPx(context, (float) playheadWidth);
        markerWidth = RingtoneUtil.dipToPx(context, (float) markerWidth);
        markerTopMargin = RingtoneUtil.dipToPx(context, (float) markerTopMargin);
        markerSize = RingtoneUtil.dipToPx(context, (float) markerSize);

        leftMarkerDrawable = getResources().getDrawable(R.drawable.marker_left);
        rightMarkerDrawable = getResources().getDrawable(R.drawable.marker_right);
        setMarkerStates(false, true);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(RingtoneUtil.spToPx(context, textSize));
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);

        playheadPaint = new Paint();
        playheadPaint.setAntiAlias(false);
        playheadPaint.setColor(playheadColor);
        playheadPaint.setStrokeWidth(playheadWidth);
        playheadPaint.setStyle(Paint.Style.FILL);

        waveformPaint = new Paint();
        waveformPaint.setAntiAlias(false);
        waveformPaint.setColor(waveColor);
        waveformPaint.setStrokeWidth(1f);
        waveformPaint.setStyle(Paint.Style.FILL);

        markerPaint = new Paint();
        markerPaint.setAntiAlias(false);
        markerPaint.setColor(markerColor);
        markerPaint.setStrokeWidth(markerWidth);
        markerPaint.setStyle(Paint.Style.FILL);

        zoomController = new ZoomController();
        zoomController.setZoomLevel(1);

        scroller = new OverScroller(context);
        scaleDetector = new ScaleGestureDetector(context, this);
        gestureDetector = new GestureDetector(context, this);
        gestureDetector.setIsLongpressEnabled(false);
    }

    /**
     * Hands the audio and its duration to the zoom controller and jumps back to the start. The
     * selection is not touched here; resetSelection clamps it to a new duration.
     */
    public void setSoundFile(AudioReader soundFile, int duration) {
        zoomController.setSoundFile(soundFile, duration);
        scrollPos = 0;
        postInvalidate();
    }

    public boolean canZoomIn() {
        return zoomController.canZoomIn();
    }

    public boolean canZoomOut() {
        return zoomController.canZoomOut();
    }

    /**
     * A running scroll or fling is stopped first because the scroller works in pixels of the old
     * zoom, which no longer match. scrolled is cleared so a following fling does nothing.
     */
    public void zoomIn() {
        if (zoomController.canZoomIn()) {
            scroller.abortAnimation();
            scrolled = false;
            zoomController.zoomIn();
            if (listener != null) {
                listener.onZoomChanged();
            }
            postInvalidate();
        }
    }

    public void zoomOut() {
        if (zoomController.canZoomOut()) {
            scroller.abortAnimation();
            scrolled = false;
            zoomController.zoomOut();
            if (listener != null) {
                listener.onZoomChanged();
            }
            postInvalidate();
        }
    }

    /**
     * Draws in layers: background, waveform bars, time labels, playhead, shaded region, handle
     * lines, then handle drawables. Only the background is drawn until the zoom controller is
     * ready.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Clearing the rects first means a frame that returns early leaves no stale touch targets
        // for onDown.
        leftRegionRect.setEmpty();
        middleRegionRect.setEmpty();
        rightRegionRect.setEmpty();
        leftMarkerRect.setEmpty();
        rightMarkerRect.setEmpty();

        canvas.drawColor(backgroundColor);

        if (!zoomController.isReady()) {
            return;
        }

        // startX and endX are shifted by scrollX into view coordinates, so they may be negative or
        // beyond the width when off screen.
        scrollX = zoomController.timeToPixels(scrollPos);
        startX = zoomController.timeToPixels(startPos) - scrollX;
        endX = zoomController.timeToPixels(endPos) - scrollX;

        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();

        viewWidth = getWidth();
        contentHeight = getHeight() - paddingTop - paddingBottom;

        waveRect.set(0, paddingTop, viewWidth, contentHeight);
        waveformPaint.setColor(waveColor);

        float[] heights = zoomController.getHeights();
        // Horizontal distance between bars in pixels; bar k is drawn at k times this value minus
        // scrollX.
        float pixelsPerSecond = zoomController.getPixelsPerSample();
        int start = zoomController.timeToIndex(scrollPos);
        // end covers the view width rounded to whole bars. With 2 pixels per bar and a 1080-pixel
        // view, (1080 + 1) / 2 = 540 bars after start.
        int end = start + (int) ((viewWidth + pixelsPerSecond - 1) / pixelsPerSecond);

        // Clamping keeps the bar range inside the heights array.
        if (start <= 0) {
            start = 0;
        }
        if (end >= heights.length - 1) {
            end = heights.length - 1;
        }

        // Bar indexes where the handles fall, counted from the first visible bar. For example,
        // startX = 101 at 2 pixels per bar gives start + 51.
        int leftEnd = (int) ((startX + pixelsPerSecond - 1) / pixelsPerSecond) + start;
        int rightStart = (int) ((endX + pixelsPerSecond - 1) / pixelsPerSecond) + start;

        if (selectionInside) {
            waveformPaint.setColor(selectedWaveColor);
        } else {
            waveformPaint.setColor(waveColor);
        }
        // Three passes: bars up to the left handle and from the right handle on share one color,
        // and the bars between take the other, chosen by selectionInside.
        drawWaveBars(canvas, waveformPaint, heights, pixelsPerSecond, start, leftEnd);
        drawWaveBars(canvas, waveformPaint, heights, pixelsPerSecond, rightStart, end);
        if (selectionInside) {
            waveformPaint.setColor(waveColor);
        } else {
            waveformPaint.setColor(selectedWaveColor);
        }
        drawWaveBars(canvas, waveformPaint, heights, pixelsPerSecond, leftEnd + 1, rightStart - 1);

        textPaint.setColor(textColor);
        // Labels sit every getLabelSpacing() pixels in content space. Label i reads i times
        // getTimeScale() times 140, formatted by RingtoneUtil.formatTime.
        int productOfTime = zoomController.getLabelSpacing();
        float product = zoomController.getTimeScale() * 140;
        int fontHeight = RingtoneUtil.getFontHeight(textPaint) + textPadding;

        float textY = getPaddingTop() + fontHeight;
        // Starting one label before the first visible one and ending one past the last fills
        // partly shown labels at both edges; negative indexes draw an empty string.
        int firstLabel = (int) (scrollX / productOfTime) - 1;
        int markerNum = firstLabel + 1 + (viewWidth + productOfTime - 1) / productOfTime;
        for (int i = firstLabel; i <= markerNum; i++) {
            float textX = productOfTime * i - scrollX;
            canvas.drawText(i >= 0 ? RingtoneUtil.formatTime((int) (i * product), false) : "", textX, textY, textPaint);
        }

        boolean scrolling;

        // While playing, the play position is pulled from the listener on every frame, overriding
        // setPlayPos.
        if (playing) {
            playPos = listener.getPlayPosition();
            scrolling = !scroller.isFinished();

            // keep the playhead centered while playing
            if (!touching && scroller.isFinished()) {
                if (playPos > 0) {
                    // offset is how far the play position sits from the time at the content
                    // center. The target is clamped to 0..pixelScrollLimit and applied with a
                    // zero-length startScroll, so the view jumps at once and computeScroll picks
                    // it up.
                    int offset = playPos - (zoomController.pixelsToTime((float) (getContentWidth() >> 1)) + scrollPos);

                    float deltaX = zoomController.timeToPixels(Math.abs(offset));
                    if (offset < 0) {
                        deltaX = -deltaX;
                    }

                    float fromX = zoomController.timeToPixels(scrollPos);
                    float toX = Math.max(0, Math.min(deltaX + fromX, pixelScrollLimit(zoomController.getDuration())));

                    deltaX = toX - fromX;
                    if (deltaX != 0) {
                        scroller.startScroll((int) fromX, 0, (int) deltaX, 0, 0);
                    }
                }
            }
        } else {
            scrolling = false;
        }

        // The playhead is drawn at its real position while within the first half-width of the
        // audio. Past that it is pinned to the center when playing with no touch and no scroll
        // animation, matching the auto-centering above; otherwise it is drawn at its real
        // position.
        float playheadOffset = zoomController.timeToPixels(playPos) < getContentWidth() >> 1 ? zoomController.timeToPixels(playPos) - scrollX
                : (!touching && playing && !scrolling) ? getContentWidth() >> 1
                : zoomController.timeToPixels(playPos) - scrollX;

        playheadPaint.setColor(playheadColor);
        drawVerticalLine(canvas, playheadPaint, playheadOffset);

        int iStartx = (int) startX;
        int iEndx = (int) endX;
        markerPaint.setColor(regionColor);
        if (selectionInside) {
            leftRegionRect.set(0, 0, iStartx, getHeight());
            rightRegionRect.set(iEndx, 0, viewWidth, getHeight());
            canvas.drawRect(leftRegionRect, markerPaint);
            canvas.drawRect(rightRegionRect, markerPaint);
        } else {
            middleRegionRect.set(iStartx, 0, iEndx, getHeight());
            canvas.drawRect(middleRegionRect, markerPaint);
        }
        markerPaint.setColor(markerColor);
        drawVerticalLine(canvas, markerPaint, iStartx);
        drawVerticalLine(canvas, markerPaint, iEndx);

        // The left handle hangs from the top and extends right of the start line; the right handle
        // sits at the bottom, ending at the end line. Each is moved outward by half the line width
        // so its edge meets the outer edge of the stroke.
        leftMarkerRect.set(iStartx, markerTopMargin, iStartx + markerSize, markerTopMargin + markerSize);

        rightMarkerRect.set(iEndx - markerSize, paddingTop + contentHeight - markerTopMargin - markerSize,
                iEndx, paddingTop + contentHeight - markerTopMargin);
        int offset = markerWidth >> 1;
        leftMarkerRect.offset(-offset, 0);
        rightMarkerRect.offset(offset, 0);

        drawDrawable(canvas, leftMarkerDrawable, leftMarkerRect);
        drawDrawable(canvas, rightMarkerDrawable, rightMarkerRect);

        // Requesting another frame while playing keeps the playhead and auto-scroll moving without
        // any timer.
        if (playing) {
            invalidate();
        }
    }

    public int getMaxPos() {
        return zoomController.getDuration();
    }

    /**
     * Lines outside 0..viewWidth are skipped, so off-screen handles and playhead draw nothing.
     */
    private void drawVerticalLine(Canvas canvas, Paint paint, float xPos) {
        if (xPos >= 0 && xPos <= viewWidth) {
            canvas.drawLine(xPos, 0, xPos, getHeight(), paint);
        }
    }

    /**
     * Each bar is a vertical line centered in the content height and scaled to 90% of it, at least
     * 1 pixel tall so silent parts still show. The loop guard also drops indexes outside the
     * array, which the handle-derived ranges can produce.
     */
    private void drawWaveBars(Canvas canvas, Paint paint, float[] heights, float pixelsPerSecond, int start, int end) {
        for (int k = start; k >= 0 && k < heights.length && k <= end; k++) {
            float height = Math.max(1, contentHeight * heights[k] * 0.9f);
            float x = k * pixelsPerSecond - scrollX;
            float y = paddingTop + (contentHeight - height) / 2;
            canvas.drawLine(x, y, x, y + height, paint);
        }
    }

    /**
     * Clamps to 0..endPos, so moving the selection past its current end needs setEndPos first.
     * When not playing it scrolls the new start into view. The listener is told every time, with
     * fromUser passed through.
     */
    public void setStartPos(int startPos, boolean fromUser) {
        this.startPos = Math.max(0, Math.min(startPos, endPos));
        if (!playing) {
            ensureVisible(this.startPos);
            postInvalidate();
        }
        if (listener != null) {
            listener.onStartChanged(this.startPos, fromUser);
        }
    }

    /**
     * Clamps into 0..duration. While playing, onDraw overwrites this with the listener's position
     * on the next frame.
     */
    public void setPlayPos(int playPos) {
        this.playPos = Math.max(0, Math.min(playPos, getMaxPos()));
        postInvalidate();
    }

    /**
     * Clamps to startPos..duration; a value below startPos becomes startPos.
     */
    public void setEndPos(int endPos, boolean fromUser) {
        this.endPos = Math.max(startPos, Math.min(endPos, getMaxPos()));
        if (!playing) {
            ensureVisible(this.endPos);
            postInvalidate();
        }
        if (listener != null) {
            listener.onEndChanged(this.endPos, fromUser);
        }
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        postInvalidate();
    }

    public void setSelectionInside(boolean selectionInside) {
        this.selectionInside = selectionInside;
        postInvalidate();
    }

    public void setListener(WaveController listener) {
        this.listener = listener;
    }

    /**
     * Resets the playhead to 0. It then either restores the default 0..min(duration, 15000)
     * selection or clamps the current one into the duration; for example, 12000..20000 against a
     * 10000 duration becomes 10000..10000. It scrolls to the start and reports both ends as user
     * changes.
     */
    public void resetSelection(boolean scrollToStart) {
        int maxPos = zoomController.getDuration();
        playPos = 0;
        if (scrollToStart) {
            startPos = 0;
            endPos = Math.min(maxPos, 15000);
        } else {
            if (startPos > maxPos) {
                startPos = maxPos;
            }
            endPos = Math.max(startPos, Math.min(maxPos, endPos));
        }
        ensureVisible(0);

        if (listener != null) {
            listener.onStartChanged(startPos, true);
            listener.onEndChanged(endPos, true);
        }
        postInvalidate();
    }

    /**
     * Moves the selection to begin at startPos while keeping its length, clipped to the duration.
     * With 2000..7000 and a 10000 duration, setSelection(8000) gives 8000..10000. It calls
     * invalidate rather than postInvalidate, so it must run on the UI thread.
     */
    public void setSelection(int startPos) {
        int selectionLength = endPos - this.startPos;
        int maxPos = getMaxPos();
        this.startPos = Math.max(0, Math.min(startPos, maxPos));
        endPos = Math.max(this.startPos, Math.min(selectionLength + this.startPos, maxPos));
        ensureVisible(this.startPos);
        invalidate();
        if (listener != null) {
            listener.onStartChanged(this.startPos, true);
            listener.onEndChanged(endPos, true);
        }
    }

    public int getStartPos() {
        return startPos;
    }

    public int getEndPos() {
        return endPos;
    }

    /**
     * Largest scroll offset in pixels: the audio may scroll until its end sits at the content
     * center. With a 540-pixel half width and 2000 pixels of audio the limit is 1460; audio
     * shorter than the half width cannot scroll.
     */
    private float pixelScrollLimit(int maxPos) {
        float atZeroEnd = (float) (getContentWidth() >> 1);
        float atEndPos = zoomController.timeToPixels(maxPos);
        return atEndPos <= atZeroEnd ? 0 : atEndPos - atZeroEnd;
    }

    /**
     * Scrolls only when pos lies before the view, within 1000 time units of either edge, or past
     * the page. A position well inside the view is left where it is.
     */
    private void ensureVisible(int pos) {
        int screenPageWidth = zoomController.pixelsToTime((float) getContentWidth());
        int dx = pos - scrollPos;
        if (dx < 1000 || dx >= screenPageWidth - 1000) {
            scrollTo(pos);
        }
    }

    /**
     * Animates over 1500 ms so pos lands at the content center, with the target clamped to
     * 0..pixelScrollLimit. The offset is converted as a magnitude and its sign reapplied.
     */
    private void scrollTo(int pos) {
        int dx = scrollPos + zoomController.pixelsToTime((float) (getContentWidth() >> 1));
        dx = pos - dx;

        float deltaX = zoomController.timeToPixels(Math.abs(dx));
        if (dx < 0) {
            deltaX = -deltaX;
        }

        float fromX = zoomController.timeToPixels(scrollPos);
        float toX = Math.max(0, Math.min(deltaX + fromX, pixelScrollLimit(zoomController.getDuration())));

        deltaX = toX - fromX;
        if (deltaX != 0) {
            scroller.startScroll((int) fromX, 0, (int) deltaX, 0, 1500);
            invalidate();
        }
    }

    /**
     * Called during drawing. It converts the scroller's pixel position back to scrollPos, clamps
     * it to the duration, and keeps redrawing until the animation ends.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollPos = zoomController.pixelsToTime((float) scroller.getCurrX());
            scrollPos = Math.max(0, Math.min(scrollPos, zoomController.getDuration()));
            invalidate();
        }
    }

    /**
     * Draws the handle only if its rect overlaps or lies within waveRect.
     */
    private void drawDrawable(Canvas canvas, Drawable drawable, Rect rect) {
        if (drawable != null) {
            if ((waveRect.left < rect.right && rect.left < waveRect.right
                    && waveRect.top < rect.bottom && rect.top < waveRect.bottom)
                    || (waveRect.contains(rect))) {
                drawable.setBounds(rect);
                drawable.draw(canvas);
            }
        }
    }

    public AudioReader getWaveData() {
        return zoomController.getWaveData();
    }


    private int getContentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Turning the hint on resets both handles to full opacity, marks the first step and restarts
     * the blinking animation; passing false only clears the flag.
     */
    public void setGuideActive(boolean active) {
        this.guideActive = active;
        if (guideActive) {
            leftMarkerDrawable.setAlpha(255);
            rightMarkerDrawable.setAlpha(255);
            this.guideVisible = true;
            cancelGuideAnimation();
            startGuideAnimation(guideVisible);
        }
    }

    /**
     * Runs 0 to 255 over 500 ms, reversing forever, and hands each frame to WaveAlphaUpdater with
     * the current step. Call cancelGuideAnimation before starting another, or the old animator
     * keeps running.
     */
    private void startGuideAnimation(boolean show) {
        guideAnimator = ValueAnimator.ofInt(0, 255);
        guideAnimator.setDuration(500);
        guideAnimator.setRepeatMode(ValueAnimator.REVERSE);
        guideAnimator.setRepeatCount(ValueAnimator.INFINITE);
        guideAnimator.addUpdateListener(new WaveAlphaUpdater(this, show));
        guideAnimator.start();
    }

    public void cancelGuideAnimation() {
        if (guideAnimator != null) {
            guideAnimator.cancel();
            guideAnimator = null;
        }
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * Zooms one step each time the pinch factor moves more than 0.2 from the factor at the last
     * step. Starting at 1.0, a zoom in fires at 1.25, and the next needs more than 1.45.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (detector.getScaleFactor() - lastScaleFactor > 0.2) {
            lastScaleFactor = detector.getScaleFactor();
            zoomIn();
        } else if (detector.getScaleFactor() - lastScaleFactor < -0.2) {
            lastScaleFactor = detector.getScaleFactor();
            zoomOut();
        }
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        lastScaleFactor = detector.getScaleFactor();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /**
     * Finger-up is handled here before the detectors. It releases handle drags, scrolling the
     * handle to the center unless playing, and performs tap-to-seek. This must run before
     * gestureDetector sees the event, because onSingleTapUp clears tapCandidate.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;

                if (leftDragging) {
                    if (!playing) {
                        scrollTo(startPos);
                    }
                    if (listener != null) {
                        listener.onMarkerReleased(true);
                    }
                }
                if (rightDragging) {
                    if (!playing) {
                        scrollTo(endPos);
                    }

                    if (listener != null) {
                        listener.onMarkerReleased(false);
                    }
                }

                // a short tap without scrolling seeks to the tapped position
                if (zoomController.isReady() && tapCandidate && !scrolled
                        && System.currentTimeMillis() - downTime < 230) {
                    // A tap at x maps to pixelsToTime(x + scroll pixels); times outside
                    // 0..duration are not reported.
                    float scrollPixelX = zoomController.timeToPixels(scrollPos);
                    int playPos = zoomController.pixelsToTime(event.getX() + scrollPixelX);

                    invalidate();
                    if (listener != null && playPos >= 0 && playPos <= zoomController.getDuration()) {
                        listener.onSeek(playPos);
                    }
                }
                break;
        }

        // The scale detector always sees the event. The gesture detector is skipped during a pinch
        // so two fingers don't also scroll or drag.
        boolean result = scaleDetector.onTouchEvent(event);
        return !scaleDetector.isInProgress() ? gestureDetector.onTouchEvent(event) : result;
    }

    /**
     * Stops any scroll animation and picks the gesture by hit-testing the handle rects from the
     * last frame. Touching the left handle during the hint moves it to its second step. Touching
     * the right handle in that step ends the hint and stores key_clip_guide as false. Returning
     * false when disabled or not ready makes the view ignore the rest of the gesture.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        scroller.abortAnimation();
        int x = (int) e.getX();
        int y = (int) e.getY();

        touching = true;
        tapCandidate = false;
        scrolled = false;

        leftDragging = false;
        rightDragging = false;

        if (leftMarkerRect.contains(x, y)) {
            leftDragging = true;

            setMarkerStates(true, false);
            if (guideActive && guideVisible) {
                cancelGuideAnimation();
                guideVisible = false;
                leftMarkerDrawable.setAlpha(255);
                startGuideAnimation(guideVisible);
            } else {
                invalidate();
            }
        } else if (rightMarkerRect.contains(x, y)) {
            rightDragging = true;
            setMarkerStates(false, true);
            if (guideActive && !guideVisible) {
                cancelGuideAnimation();
                rightMarkerDrawable.setAlpha(255);
                guideActive = false;
                Preferences.getInstance().putBoolean("key_clip_guide", false);
            }
            invalidate();
        } else {
            tapCandidate = true;
            downTime = System.currentTimeMillis();
        }
        return isEnabled() && zoomController.isReady();
    }

    /**
     * Flings only after a background scroll. Velocity is negated because a finger moving right
     * scrolls toward earlier times, and the range is 0..pixelScrollLimit.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (scrolled) {
            float maxPixelScrollLimit = pixelScrollLimit(zoomController.getDuration());
            float xPos = zoomController.timeToPixels(scrollPos);
            scroller.fling((int) xPos, 0, (int) (-velocityX), 0, 0, (int) maxPixelScrollLimit, 0, 0);
            invalidate();
            return true;
        } else {
            return false;
        }
    }

    /**
     * dx is the finger movement since the last call, positive when moving left. Dragging the left
     * handle shifts the whole selection by the same time, with the end capped at the duration, so
     * a selection near the end shrinks. Dragging the right handle moves only the end, kept between
     * startPos and the duration. A background drag moves scrollPos within 0..pixelScrollLimit.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
        if (leftDragging) {
            int maxPos = zoomController.getDuration();
            float maxX = zoomController.timeToPixels(maxPos);
            float newX = Math.max(0, Math.min(zoomController.timeToPixels(startPos) - dx, maxX));
            int newStartX = Math.max(0, Math.min(zoomController.pixelsToTime(newX), maxPos));
            int offset = newStartX - startPos;
            startPos = newStartX;
            endPos += offset;
            if (endPos > maxPos) {
                endPos = maxPos;
            }

            if (listener != null) {
                if (leftDragging) {
                    listener.onMarkerDragging(true);
                }
                listener.onStartChanged(startPos, true);
                listener.onEndChanged(endPos, true);
            }
            invalidate();
            return true;
        }
        if (rightDragging) {
            int maxPos = zoomController.getDuration();
            float maxX = zoomController.timeToPixels(startPos);
            float minX = zoomController.timeToPixels(maxPos);
            float newX = Math.max(maxX, Math.min(zoomController.timeToPixels(endPos) - dx, minX));
            int newEndX = zoomController.pixelsToTime(newX);
            endPos = Math.max(startPos, Math.min(newEndX, maxPos));
            if (listener != null) {
                if (rightDragging) {
                    listener.onMarkerDragging(false);
                }
                listener.onEndChanged(endPos, true);
            }
            invalidate();
            return true;
        }

        if (tapCandidate) {
            scrolled = true;
            int maxPos = zoomController.getDuration();
            float maxEndX = pixelScrollLimit(maxPos);
            float scrollPixelX = zoomController.timeToPixels(scrollPos);
            float maxX = Math.max(0, Math.min(scrollPixelX + dx, maxEndX));
            scrollPos = Math.max(0, Math.min(zoomController.pixelsToTime(maxX), maxPos));
            invalidate();
            return true;
        }
        return false;
    }

    /**
     * Clears the gesture flags; runs after the finger-up handling in onTouchEvent.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        tapCandidate = false;
        scrolled = false;
        leftDragging = false;
        rightDragging = false;
        return false;
    }

    /**
     * Sets the selected or normal drawable state on each handle.
     */
    private void setMarkerStates(boolean leftRegion, boolean rightRegion) {
        if (leftMarkerDrawable != null) {
            leftMarkerDrawable.setState(leftRegion ? SelectorUtil.STATE_SELECTED : SelectorUtil.STATE_NORMAL);
        }
        if (rightMarkerDrawable != null) {
            rightMarkerDrawable.setState(rightRegion ? SelectorUtil.STATE_SELECTED : SelectorUtil.STATE_NORMAL);
        }
    }
}
