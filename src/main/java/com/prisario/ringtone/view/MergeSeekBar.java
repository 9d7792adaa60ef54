package com.prisario.ringtone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.prisario.music.view.SeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The merge screen's timeline: one seek bar over the merged length of all items, in milliseconds,
 * with a mark where each item ends and the next begins.
 */
public class MergeSeekBar extends SeekBar {
    private final List<Integer> positions = new ArrayList<>();

    public MergeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MergeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes the items' durations in playlist order; the bar's length becomes their sum.
     */
    public void setPositions(List<Integer> durations) {
        positions.clear();
        int total = 0;
        for (Integer duration : durations) {
            positions.add(duration);
            total += duration;
        }
        setMax(total);
    }

    /**
     * Moves the thumb to a merged playback position; while the user holds the thumb, callers
     * leave it alone.
     */
    public void setCurrentPosition(int position) {
        setProgress(position);
    }

    @Override
    protected void drawMarks(Canvas canvas, float left, float right, float centerY, float trackHeight) {
        int start = 0;
        paint.setColor(0xFF22222C);
        for (int i = 0; i < positions.size() - 1; i++) {
            start += positions.get(i);
            float x = progressToPosition(start);
            canvas.drawRect(x - 1, centerY - trackHeight, x + 1, centerY + trackHeight, paint);
        }
    }
}
