/*
 * Builds the merge timeline from item lengths, lays it out 400 px wide, and checks how playback
 * and a drag move the thumb. Playback updates the thumb without a seek, while a drag maps x onto
 * the merged length and seeks once on release.
 */
package com.prisario.ringtone.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.music.view.OnSeekBarChangeListener;
import com.prisario.music.view.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The merge screen's timeline: the items' lengths make one bar, and a drag seeks on release. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MergeSeekBarTest {

    /**
     * Single-pointer event; only x varies, and y stays at 5.
     */
    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 5, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void dragMapsTheTrackOntoTheMergedLengthAndSeeksOnRelease() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MergeSeekBar bar = new MergeSeekBar(activity, null);
        List<Integer> seeks = new ArrayList<>();
        List<Boolean> fromUser = new ArrayList<>();
        bar.setListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean user) {
                fromUser.add(user);
            }

            @Override
            public void seekTo(SeekBar seekBar) {
                seeks.add(seekBar.getProgress());
            }

            @Override
            public void onStopTracking(SeekBar seekBar) {
            }
        });
        // The maximum is the sum of the lengths: 2000 + 3000 = 5000.
        bar.setPositions(Arrays.asList(2000, 3000));
        assertEquals(5000, bar.getMax());
        // The exact 400 px width is what x is mapped against; the height is left to the bar.
        bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, 400, bar.getMeasuredHeight());

        // Playback moves the thumb without a seek.
        bar.setCurrentPosition(1200);
        assertEquals(1200, bar.getProgress());
        assertEquals(Arrays.asList(false), fromUser);
        assertEquals(0, seeks.size());

        // The middle of the track is the middle of the merged length; past the end holds at the end.
        touch(bar, MotionEvent.ACTION_DOWN, 200);
        // x 200 of 400 is half the width, so half of 5000.
        assertEquals(2500, bar.getProgress());
        touch(bar, MotionEvent.ACTION_MOVE, 1000);
        touch(bar, MotionEvent.ACTION_UP, 1000);
        // x 1000 lies beyond the 400 px width. The press and the move sent no seek, and the
        // release sent exactly one, at 5000.
        assertEquals(Arrays.asList(5000), seeks);
        assertFalse(bar.isPressed());

        // A shorter playlist shortens the bar and holds the thumb within it.
        bar.setPositions(Arrays.asList(1000, 1000));
        // The new maximum is 1000 + 1000 = 2000, so the earlier 5000 is held down to 2000.
        assertEquals(2000, bar.getProgress());
    }
}
