/*
 * Paints a scrolling view of a recording with three parts. At the top is a time ruler with labels
 * and major and minor ticks; in the middle band, one vertical line per volume point; and a fixed
 * playhead line at the horizontal center, with a circle at its foot. setWaveData supplies a shared
 * list of VolumePoint items and a position. That position sets both the scroll offset and its cap,
 * so a point whose position equals it lands on the playhead. draw holds the list's lock for the
 * whole paint, and onDraw also removes points that have scrolled past the left edge.
 */
package com.prisario.ringtone.model.soundclip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.audio.player.VolumePoint;
import app.ringtone.util.RingtoneUtil;

import java.util.Iterator;
import java.util.LinkedList;

import tool.audio.cutter.ringtonemaker.R;

public class RecordWaveView extends View {
    /**
     * Colors are ARGB ints. waveColor comes from a resource and the rest are fixed in the
     * constructor.
     */
    private int backgroundColor, textColor, minorTickColor, majorTickColor, progressColor, bottomColor, waveColor, playheadColor, markerColor;
    /**
     * Sizes in pixels, converted from sp or dp in the constructor. extraTopPadding stays 0.
     */
    private int textSize, minorTickLength, majorTickLength,
            tickStrokeWidth, rulerTopMargin, extraTopPadding, waveStrokeWidth, playheadStrokeWidth,
            cursorRadius, bottomPadding, markerStrokeWidth, waveLineWidth;

    /**
     * playPosition is in units of 80 per wave step. It is always 80 times zoom, as setWaveData
     * sets them.
     */
    private int playPosition;
    /**
     * zoom is the raw value given to setWaveData. positionToPixels caps positions at zoom * 80.
     */
    private int zoom;

    private Paint textPaint;
    private Paint tickPaint;
    private Paint wavePaint;
    private Paint playheadPaint;
    private Paint markerPaint;

    /**
     * This list is shared with the recorder. onDraw removes items from it while the lock is held.
     */
    private LinkedList waveData;

    public RecordWaveView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        new Path();

        zoom = 0;
        backgroundColor = 0;
        textColor = 0xffffffff;
        minorTickColor = 0xff9e9e9e;
        majorTickColor = 0xff666666;
        progressColor = 0x1affffff;
        bottomColor = 0x00000000;

        playheadColor = 0xffff2827;
        markerColor = 0xff007cff;

        textSize = RingtoneUtil.spToPx(context, 10);
        minorTickLength = RingtoneUtil.dipToPx(context, 10);
        majorTickLength = RingtoneUtil.dipToPx(context, 14);
        tickStrokeWidth = RingtoneUtil.dipToPx(context, 1);
        rulerTopMargin = RingtoneUtil.dipToPx(context, 4);
        extraTopPadding = 0;
        waveColor = getResources().getColor(R.color.theme_color);
        waveStrokeWidth = RingtoneUtil.dipToPx(context, 2);
        playheadStrokeWidth = RingtoneUtil.dipToPx(context, 1.2f);
        cursorRadius = RingtoneUtil.dipToPx(context, 4);
        bottomPadding = RingtoneUtil.dipToPx(context, 2);

        markerStrokeWidth = RingtoneUtil.dipToPx(context, 1);
        RingtoneUtil.dipToPx(context, 5);
        RingtoneUtil.dipToPx(context, 3);

        // waveLineWidth is the pixel spacing between consecutive wave positions and is also the
        // unit of the ruler spacing.
        waveLineWidth = (int) (waveStrokeWidth * getResources().getDimension(R.dimen.wave_line_width_factor));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);

        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        tickPaint.setStrokeWidth(tickStrokeWidth);

        wavePaint = new Paint();
        wavePaint.setColor(waveColor);
        wavePaint.setAntiAlias(true);
        wavePaint.setStrokeWidth(waveStrokeWidth);

        playheadPaint = new Paint();
        playheadPaint.setColor(playheadColor);
        playheadPaint.setAntiAlias(true);
        playheadPaint.setStrokeWidth(playheadStrokeWidth);

        markerPaint = new Paint();
        markerPaint.setColor(markerColor);
        markerPaint.setAntiAlias(true);
        markerPaint.setStrokeWidth(markerStrokeWidth);
    }

    /**
     * Clamps pos to 0..zoom*80 and maps 80 units to one waveLineWidth. For example, with zoom 10
     * and waveLineWidth 6, pos 800 gives 60 px.
     */
    private float positionToPixels(int pos) {
        if (pos < 0)
            pos = 0;
        int maxPos = zoom * 80;
        return (float) 1.0 * (pos > maxPos ? maxPos : pos) / 80 * waveLineWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // tickPaint is recolored before each use, so the color set here is only for the top
        // background strip.
        tickPaint.setColor(backgroundColor);
        canvas.drawRect(0, 0, getWidth(), getTopSpace(), tickPaint);

        int textHeight = RingtoneUtil.getFontHeight(textPaint);
        float left;
        float textY = getPaddingTop() + textHeight;
        float tickTop = textY + rulerTopMargin;
        float majorBottom = tickTop + majorTickLength;
        float minorBottom = tickTop + minorTickLength;
        // 时间轴小刻度尺线间距
        float delta = (25 * waveLineWidth) / 4 / 2f;
        float width = getWidth();
        float left2 = 0;
        //列表的单位间距
        int widthMajor = 25 * waveLineWidth;
        float scrollOffset = positionToPixels(playPosition);
        // The major label spacing is 25 * waveLineWidth pixels, and delta is about an eighth of
        // it. The range covers the visible width with a margin. For example, width 1080, scroll 60
        // and spacing 150 give indices -4 to 5.
        int startMajor = (int) ((scrollOffset - width / 2) / widthMajor) - 1;
        int endMajor = (int) ((scrollOffset + width / 2) / widthMajor) + 2;

        int tickY;
        float min;
        for (int i = startMajor; i < endMajor; i++) {
            left2 = i * widthMajor;
            float deltaY = width / 2;
            // Negative indices get an empty label. Labels step by i * 2000 per major spacing.
            String text = i >= 0 ? RingtoneUtil.formatTime(i * 2000, false) : "";
            canvas.drawText(text, deltaY + left2 - scrollOffset, textY, textPaint);

            tickPaint.setColor(majorTickColor);
            // Ticks sit at half the label spacing, so every other major tick carries a label. The
            // three minor ticks at multiples of delta split each gap into four.
            left = deltaY + (left2 / 2) - scrollOffset;
            canvas.drawLine(left, tickTop, left, majorBottom, tickPaint);

            tickPaint.setColor(minorTickColor);
            for (tickY = 1; tickY <= 3; tickY++) {
                min = left + tickY * delta;
                canvas.drawLine(min, tickTop, min, minorBottom, tickPaint);
            }
        }
        // This loop draws ticks from startMajor up to twice endMajor. At half spacing, that
        // reaches x = endMajor * widthMajor, the right-hand part the first loop's halved positions
        // leave bare.
        while (startMajor < endMajor * 2) {
            tickPaint.setColor(majorTickColor);
            float deltaY = width / 2;
            left = deltaY + (startMajor * widthMajor / 2f) - scrollOffset;
            canvas.drawLine(left, tickTop, left, majorBottom, tickPaint);

            tickPaint.setColor(minorTickColor);
            for (tickY = 1; tickY <= 3; tickY++) {
                min = left + tickY * delta;
                canvas.drawLine(min, tickTop, min, minorBottom, tickPaint);
            }
            startMajor++;
        }

        wavePaint.setColor(progressColor);
        // The wave band lies between getTopSpace() and getBottomSpace() and is tinted with
        // progressColor. Below it is bottomColor.
        canvas.drawRect(0, getTopSpace(), getWidth(), getHeight() - getBottomSpace(), wavePaint);
        wavePaint.setColor(bottomColor);
        canvas.drawRect(0, getHeight() - getBottomSpace(), getWidth(), getHeight(), wavePaint);

        float top, bottom;
        if (waveData != null && !waveData.isEmpty()) {
            wavePaint.setColor(waveColor);
            float topSpace = getTopSpace();
            float bottomSpace = getBottomSpace();
            float height = getHeight() - topSpace - bottomSpace;
            width = getWidth();
            // 音量波形位置移动，为0时波形起始位置居中显示
            left2 = positionToPixels(playPosition);

            Iterator it = waveData.iterator();
            while (it.hasNext()) {
                VolumePoint item = (VolumePoint) it.next();
                // A point's x is the center plus its position times waveLineWidth, minus the
                // scroll. For example, position 10 with scroll 60 and waveLineWidth 6 sits exactly
                // at the center.
                left = width / 2.0f + item.position * waveLineWidth - left2;
                // Points more than four stroke widths past the left edge are removed from the
                // shared list for good, so later frames skip them.
                if (left < -4 * waveStrokeWidth) {
                    it.remove();
                } else {
                    // A volume of 1 fills 90% of the band, the line is never shorter than 1 px,
                    // and it is centered vertically in the band.
                    float waveHeight = Math.max(1.0f, item.volume * height * 0.9f);
                    top = (height - waveHeight) / 2.0f;
                    bottom = (height + waveHeight) / 2.0f;
                    //画竖线
                    canvas.drawLine(left, top + topSpace, left, bottom + topSpace, wavePaint);
                }
            }
        }
        // 中间音频播放进度线条位置
        width = getWidth() / 2;
        top = rulerTopMargin;
        textHeight = RingtoneUtil.getFontHeight(textPaint);
        // 中间音频播放线条头尾位置
        top = top + textHeight + getPaddingTop();
        // The playhead runs from below the labels down to the top of the circle. The circle's
        // diameter fits the bottom space reserved by getBottomSpace.
        tickTop = getHeight() - cursorRadius * 2 - getPaddingBottom();
        // 画中间音频播放进度线条
        canvas.drawLine(width, top, width, tickTop, playheadPaint);
        canvas.drawCircle(width, tickTop + cursorRadius, cursorRadius, playheadPaint);
    }

    /**
     * The recorder adds points to the list on its own thread, holding the list's lock.
     */
    @Override
    public void draw(Canvas canvas) {
        LinkedList data = waveData;
        if (data == null) {
            super.draw(canvas);
            return;
        }
        // View.draw calls onDraw, so the iteration and removals there run while the list's lock is
        // held.
        synchronized (data) {
            super.draw(canvas);
        }
    }

    /**
     * Reserves the bottom padding, the circle's diameter and bottomPadding below the wave band.
     */
    private int getBottomSpace() {
        return super.getPaddingBottom() + cursorRadius * 2 + bottomPadding;
    }

    /**
     * The ruler's height: top padding, label height, margin and the major tick length. The wave
     * band starts below it.
     */
    private int getTopSpace() {
        return getPaddingTop() + RingtoneUtil.getFontHeight(textPaint) + rulerTopMargin + majorTickLength + extraTopPadding;
    }

    /**
     * The second argument sets both zoom and playPosition (times 80), so the scroll offset is
     * always that value times waveLineWidth. The list is kept by reference, not copied.
     */
    public void setWaveData(LinkedList linkedList, int playPosition) {
        waveData = linkedList;
        zoom = playPosition;
        this.playPosition = playPosition * 80;
        invalidate();
    }
}
