/*
 * Builds a letter bar on a fresh activity, lays it out 40 px wide within a given height, and feeds
 * it single-pointer touches at x 10. It records each reported letter, its end flag and the number
 * of completions. The first test traces touches down a 27-slot bar. The second shrinks the bar and
 * reverses its letters, showing that the end flag follows the position in the list, not the
 * letter.
 */
package com.prisario.ringtone.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The letter bar of the audio list and the contacts: the touched letter is reported. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LetterSlideBarTest {

    private final List<String> scanned = new ArrayList<>();
    private final List<Boolean> ends = new ArrayList<>();
    /**
     * Counts onComplete calls; one per finished touch is expected.
     */
    private int completed;

    private MusicLetterSlideBar layOut(int availableHeight) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MusicLetterSlideBar bar = new MusicLetterSlideBar(activity, null);
        bar.setScanListener(new ScanListener() {
            @Override
            public void onScanned(String path, boolean success) {
                scanned.add(path);
                ends.add(success);
            }

            @Override
            public void onComplete() {
                completed++;
            }
        });
        // The available height is set before reset and measuring; the height spec only caps the
        // bar at 2000.
        bar.setAvailableHeight(availableHeight);
        bar.reset();
        bar.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
        return bar;
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void touchedLetterIsReportedAndTheTouchEndCompletes() {
        // 27 letters in 270 px: each letter has a 10 px slot.
        MusicLetterSlideBar bar = layOut(270);
        assertEquals(27, bar.getLetters().size());
        assertEquals(270, bar.getMeasuredHeight());

        // With 10 px slots, y 15 is slot 1 (B), y 16 stays in that slot, y 125 is slot 12 (M), and
        // y 265 is slot 26, the last one (#). The up at 265 adds no letter.
        touch(bar, MotionEvent.ACTION_DOWN, 15);
        touch(bar, MotionEvent.ACTION_MOVE, 16);
        touch(bar, MotionEvent.ACTION_MOVE, 125);
        touch(bar, MotionEvent.ACTION_MOVE, 265);
        touch(bar, MotionEvent.ACTION_UP, 265);

        // The same slot twice is reported once; the last letter carries the end flag.
        assertEquals(Arrays.asList("B", "M", "#"), scanned);
        assertEquals(Arrays.asList(false, false, true), ends);
        assertEquals(1, completed);
    }

    @Test
    public void lettersShrinkToTheAvailableHeightAndTheListsOrderCounts() {
        MusicLetterSlideBar bar = layOut(135);
        assertTrue(bar.getMeasuredHeight() <= 135);

        List<String> reversed = new ArrayList<>(Arrays.asList(MusicLetterSlideBar.LETTERS));
        java.util.Collections.reverse(reversed);
        // Measured and laid out again after the letters change, as in layOut.
        bar.setLetters(reversed);
        bar.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());

        // y 1 falls in the first slot, which now holds #; as the first entry of the list it
        // carries no end flag.
        touch(bar, MotionEvent.ACTION_DOWN, 1);
        touch(bar, MotionEvent.ACTION_UP, 1);
        assertEquals(Arrays.asList("#"), scanned);
        assertFalse(ends.get(0));
    }
}
