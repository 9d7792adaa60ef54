/*
 * Drives the merge screen end to end under Robolectric. open() loads a selection into the shared
 * AudioSelection, starts the merge screen from a bare activity, and waits for the title field to
 * fill before returning. The first test removes a row through its menu and starts the merge. It
 * then builds the recorded render intent as a new activity, follows it to the preview intent, and
 * decodes the written file to check its length and which tone plays where. AudioSelection is a
 * singleton, so setAll has to run before the merge screen is built.
 */
package com.prisario.ringtone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.ringtone.entity.Audio;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

import app.audio.ToneFiles;
import app.audio.player.AudioSelection;
import app.database.dao.AudioQueryDao;
import app.dialog.MergeItemMoreDialog;
import app.ringtone.util.RingtoneUtil;
import tool.audio.cutter.ringtonemaker.R;

/**
 * The merge screen: the chosen audios in order, one removed, merged through the render screen and
 * its queue into one file, listed in the database and opened in the preview screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class MergeJobTest {

    @Before
    public void setUp() {
        EditorFixture.setUp();
    }

    /** Opens the merge screen on the selection and waits until its audios are converted and listed. */
    private static AudioMergeActivity open(Audio... audios) throws InterruptedException {
        AudioSelection.getInstance().setAll(Arrays.asList(audios));
        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        // start() only records an intent on the picker; the merge screen is then built from that
        // recorded intent, so it receives exactly what start() put in it.
        AudioMergeActivity.start(picker);
        AudioMergeActivity activity = Robolectric.buildActivity(AudioMergeActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        EditText name = activity.findViewById(R.id.title);
        // The title stays empty until the screen has prepared its list, so the test waits on that
        // text instead of using a fixed delay.
        EditorFixture.idleUntil(() -> name.getText().length() > 0, 30000);
        return activity;
    }

    @Test
    public void twoAndThreeSecondsMergeInOrderIntoFiveAfterOneIsRemoved() throws Exception {
        AudioMergeActivity activity = open(EditorFixture.tone("low", 2000, 440),
                EditorFixture.tone("high", 3000, 880), EditorFixture.tone("extra", 1000, 660));

        // The third row's more button, then delete in its menu.
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Measuring and laying out the list creates its view holders; without this,
        // findViewHolderForAdapterPosition has nothing to return for row 2 and the click below
        // throws.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Row 2 holds the 1 s 660 Hz tone, the third audio passed to open().
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_delete).performClick();
        MergeItemMoreDialog more = EditorFixture.dialog(activity, MergeItemMoreDialog.class);
        more.getView().findViewById(R.id.menu_item_delete).performClick();
        // The delete goes through the shared selection, so its count dropping from 3 to 2 confirms
        // the removal before the merge starts.
        EditorFixture.idleUntil(() -> AudioSelection.getInstance().getCount() == 2, 5000);

        EditText name = activity.findViewById(R.id.title);
        name.setText("merged");
        activity.findViewById(R.id.merge).performClick();
        // Robolectric does not start the next screen by itself, so the recorded intent is read
        // back and built by hand; the preview intent is handled the same way.
        Intent render = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioRenderActivity.class.getName(), render.getComponent().getClassName());

        AudioRenderActivity rendering = Robolectric.buildActivity(AudioRenderActivity.class, render).setup().get();
        // Rendering runs through the render screen's queue, so this waits, with 60000 as the
        // limit, for the next intent the render screen starts.
        Intent preview = EditorFixture.nextStarted(rendering, 60000);
        assertEquals(AudioPreviewActivity.class.getName(), preview.getComponent().getClassName());
        Audio merged = preview.getParcelableExtra("audio");
        // The name typed into the title becomes the file name, with .mp3, in the merge directory.
        assertEquals(new File(RingtoneUtil.getMergeDirectory(), "merged.mp3").getAbsolutePath(), merged.getData());

        short[] samples = ToneFiles.decode(new File(merged.getData()));
        // Length in ms is samples × 1000 / RATE: 2 s plus 3 s gives 5 × RATE samples, which is
        // 5000 ms, within 100. The long literal keeps the product from overflowing int.
        assertEquals(5000, samples.length * 1000L / ToneFiles.RATE, 100);
        // RATE / 10 samples is a 100 ms window.
        int window = ToneFiles.RATE / 10;
        // The 440 Hz tone first, then the 880 Hz one; the removed 660 Hz tone is not there.
        assertTrue(ToneFiles.level(samples, ToneFiles.RATE, window, 440) > 4000);
        // At 1 s (offset RATE) only the first clip plays, so the 880 Hz level stays under 1000.
        assertTrue(ToneFiles.level(samples, ToneFiles.RATE, window, 880) < 1000);
        // At 3 s the second clip, which spans 2 s to 5 s, is playing.
        assertTrue(ToneFiles.level(samples, ToneFiles.RATE * 3, window, 880) > 4000);
        assertTrue(ToneFiles.level(samples, ToneFiles.RATE * 3, window, 440) < 1000);
        // Steps through every full 100 ms window, so the removed tone would be caught anywhere in
        // the file.
        for (int at = 0; at + window < samples.length; at += window) {
            assertTrue(ToneFiles.level(samples, at, window, 660) < 1000);
        }
        Audio row = AudioQueryDao.getInstance().findByPath(merged.getData());
        assertNotNull("the merged file is listed", row);
        // Besides being written, the file must be recorded in the database with category value 2.
        assertEquals(2, row.getCategory());
    }

    @Test
    public void oneAudioCannotBeMerged() throws Exception {
        AudioMergeActivity activity = open(EditorFixture.tone("alone", 2000, 440));

        // With a single audio the merge button stays disabled, so no merge can be started.
        assertFalse(activity.findViewById(R.id.merge).isEnabled());
    }
}
