/*
 * Each test drives a fresh editor view whose range is 0 to 10000 ms, with start 2000 and end 2100.
 * A listener logs every callback as a string, so one assertEquals on the list's toString checks
 * the whole sequence and its order.
 */
package com.prisario.ringtone.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.prisario.ringtone.model.soundclip.TimeEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

/** The trim editor's start and end fields: steps, typed times and the bounds the user can't pass. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioEditTimeViewTest {

    private AudioEditTimeView view;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        view = new AudioEditTimeView(activity, null);
        view.setOnTimeChangeListener(new AudioEditTimeListener() {
            @Override
            public void onEndTimeChanged(AudioEditTimeView timeView, int item, boolean fromUser) {
                heard.add("end " + item + " " + fromUser);
            }

            @Override
            public void onStartTimeChanged(AudioEditTimeView timeView, int item, boolean fromUser) {
                heard.add("start " + item + " " + fromUser);
            }

            @Override
            public void onInputError(TimeEditText timeEditText) {
                heard.add("error");
            }
        });
        view.setRange(0, 10000);
        view.setStartTime(2000);
        view.setEndTime(2100);
        // Clearing drops whatever the setup calls reported, so each test sees only its own
        // callbacks.
        heard.clear();
    }

    private TimeEditText field(int id) {
        return view.findViewById(id);
    }

    /**
     * First plus: 2000 + 100 = 2100, reaching the end. Second plus: still 2100, yet reported
     * again. End minus: 2100 - 100 would pass the start, so the end stays at 2100 and the length
     * left is 0.
     */
    @Test
    public void stepsMoveByATenthAndStopAtTheOtherMarker() {
        view.findViewById(R.id.audio_editor_start_plus).performClick();
        view.findViewById(R.id.audio_editor_start_plus).performClick();
        view.findViewById(R.id.audio_editor_end_minus).performClick();
        assertEquals("[start 2100 true, start 2100 true, end 2100 true]", heard.toString());
        assertEquals("00:02.1", field(R.id.audio_editor_start_time).getText().toString());
        assertEquals("00:00.0", ((android.widget.TextView) view.findViewById(R.id.audio_editor_length)).getText().toString());
    }

    /**
     * 00:07.5 reads as 7500 ms. 01:30.5 is 90500 ms, past the 10000 limit, so it is held to 10000
     * and shown as 00:10.0.
     */
    @Test
    public void typedTimesAreReadAsMinutesSecondsAndTenthsWithinTheRange() {
        TimeEditText end = field(R.id.audio_editor_end_time);
        end.setText("00:07.5");
        view.onInputTimeChanged(end, 0);
        end.setText("01:30.5");
        view.onInputTimeChanged(end, 0);
        assertEquals("[end 7500 true, end 10000 true]", heard.toString());
        assertEquals("00:10.0", end.getText().toString());
    }

    /**
     * Without the mm:ss.t shape the text is an error. The start falls back to 2000, which is
     * reported with fromUser true and written back into the field.
     */
    @Test
    public void malformedTimeIsReportedAndTheLastValueComesBack() {
        TimeEditText start = field(R.id.audio_editor_start_time);
        start.setText("2.5");
        view.onInputTimeChanged(start, 0);
        assertEquals("[error, start 2000 true]", heard.toString());
        assertEquals("00:02.0", start.getText().toString());
    }
}
