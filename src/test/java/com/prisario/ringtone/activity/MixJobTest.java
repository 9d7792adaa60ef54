/*
 * Exercises the mix screen with two tones. open() puts a 2 s 440 Hz and a 4 s 880 Hz tone in the
 * selection, hands that list to the mix screen, and waits until the longer track's title shows.
 * save() names the output, presses the toolbar's save action, and follows the render screen to the
 * preview. It checks that the file is in the database and returns the decoded samples. Each test
 * then probes 100 ms windows at chosen seconds with level() to see which tone is audible. Both
 * saves in the first test run on the same screen instance.
 */
package com.prisario.ringtone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.ringtone.entity.Audio;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.audio.ToneFiles;
import app.audio.player.AudioSelection;
import app.database.dao.AudioQueryDao;
import tool.audio.cutter.ringtonemaker.R;

/**
 * The mix screen: two audios mixed into one file through the render screen, as long as the longer
 * or the shorter one, with each track's volume.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class MixJobTest {
    /**
     * The shorter track's frequency, told apart from HIGH by level(); each frequency marks which
     * track is heard.
     */
    private static final int LOW = 440;
    private static final int HIGH = 880;

    @Before
    public void setUp() {
        EditorFixture.setUp();
    }

    /** A 2 s and a 4 s tone on the mix screen, once both are converted and prepared. */
    private static AudioMixActivity open() throws Exception {
        Audio shorter = EditorFixture.tone("two", 2000, LOW);
        Audio longer = EditorFixture.tone("four", 4000, HIGH);
        AudioSelection.getInstance().setAll(Arrays.asList(shorter, longer));
        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen gets its own list, built from the current selection, as the intent's
        // argument.
        AudioMixActivity.start(picker, new ArrayList<>(AudioSelection.getInstance().getSelected()));
        AudioMixActivity activity = Robolectric.buildActivity(AudioMixActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        TextView longTitle = activity.findViewById(R.id.long_audio_title);
        // An empty long-track title means the screen is still preparing its tracks; the tests go
        // on only once it fills.
        EditorFixture.idleUntil(() -> longTitle.getText().length() > 0, 30000);
        return activity;
    }

    /** Saves under the name and waits for the preview screen; returns the mixed samples. */
    private static short[] save(AudioMixActivity activity, String name) throws Exception {
        ((EditText) activity.findViewById(R.id.title_view)).setText(name);
        // Clicks closer than the click throttle's interval are ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The save item uses a custom action view, so the click goes to that view rather than
        // through the menu's item handling.
        toolbar.getMenu().findItem(R.id.menu_save).getActionView().performClick();
        Intent render = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioRenderActivity.class.getName(), render.getComponent().getClassName());
        AudioRenderActivity rendering = Robolectric.buildActivity(AudioRenderActivity.class, render).setup().get();
        // Rendering happens in the render screen; the wait ends when that screen starts its next
        // activity, which must be the preview.
        Intent preview = EditorFixture.nextStarted(rendering, 60000);
        assertEquals(AudioPreviewActivity.class.getName(), preview.getComponent().getClassName());
        Audio mixed = preview.getParcelableExtra("audio");
        // The mix must be recorded in the database under its path before its samples are read
        // back.
        assertNotNull(AudioQueryDao.getInstance().findByPath(mixed.getData()));
        return ToneFiles.decode(new File(mixed.getData()));
    }

    private static double level(short[] samples, double atSeconds, int freq) {
        // Converts seconds to a sample offset (for example, 1 s becomes RATE samples) and measures
        // a 100 ms window, RATE / 10 samples, there.
        return ToneFiles.level(samples, (int) (atSeconds * ToneFiles.RATE), ToneFiles.RATE / 10, freq);
    }

    @Test
    public void mixesAsLongAsTheLongerOrTheShorterTrackWithBothTones() throws Exception {
        AudioMixActivity activity = open();

        // In longest mode the output runs as long as the 4 s track.
        activity.findViewById(R.id.longest).performClick();
        short[] longest = save(activity, "longest");
        // 4 × RATE samples gives 4000 ms, within 100.
        assertEquals(4000, longest.length * 1000L / ToneFiles.RATE, 100);
        assertTrue(level(longest, 1, LOW) > 2000);
        assertTrue(level(longest, 1, HIGH) > 2000);
        // At 3 s the 2 s track has ended, so only the 880 Hz tone remains.
        assertTrue("only the longer track goes on", level(longest, 3, LOW) < 500);
        assertTrue(level(longest, 3, HIGH) > 2000);

        // The same screen is reused: switching to shortest and saving under another name produces
        // a second file.
        activity.findViewById(R.id.shortest).performClick();
        short[] shortest = save(activity, "shortest");
        // Cut to the 2 s track, so 2 × RATE samples gives 2000 ms.
        assertEquals(2000, shortest.length * 1000L / ToneFiles.RATE, 100);
        assertTrue(level(shortest, 1, LOW) > 2000);
        assertTrue(level(shortest, 1, HIGH) > 2000);
    }

    @Test
    public void aTrackAtVolumeZeroLeavesOnlyTheOther() throws Exception {
        AudioMixActivity activity = open();
        // What the shorter track's volume dialog hands the screen.
        activity.setVolume(true, 0);

        short[] mixed = save(activity, "silent");

        // With the 440 Hz track muted, only the 880 Hz track is heard at 1 s.
        assertTrue(level(mixed, 1, LOW) < 500);
        assertTrue(level(mixed, 1, HIGH) > 2000);
    }
}
