/*
 * Runs the trim editor end to end on generated tones. open() passes the audio as the "audio" extra
 * and polls until the waveform has a length and is enabled. select() moves the markers, and save()
 * presses save, chooses a type, enters a name, presses OK, then waits for the preview intent and
 * returns the audio it carries. Results are checked on the saved file, its decoded length and
 * samples, and its AudioQueryDao row. Waveform positions are milliseconds of the tone: a 2000 to
 * 5000 selection of a 10000 tone saves 3000 ms.
 */
package com.prisario.ringtone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.model.soundclip.AudioWaveView;
import com.prisario.ringtone.view.AudioEditModeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.audio.ToneFiles;
import app.audio.player.SoundClipboard;
import app.database.dao.AudioQueryDao;
import app.dialog.SaveClipDialog;
import tool.audio.cutter.ringtonemaker.R;

/**
 * The trim editor: an audio's waveform loads, the markers choose a part, and the save dialog
 * writes the kept (or the remaining) part as a new file, listed in the database and opened in the
 * preview screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class TrimEditorJobTest {

    @Before
    public void setUp() {
        EditorFixture.setUp();
    }

    private AudioTrimActivity open(Audio audio) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioTrimActivity.class);
        intent.putExtra("audio", audio);
        AudioTrimActivity activity = Robolectric.buildActivity(AudioTrimActivity.class, intent).setup().get();
        AudioWaveView wave = activity.findViewById(R.id.waveform);
        // Loading is asynchronous, so the test polls for up to 30000 ms until the length is known
        // and the view accepts input.
        EditorFixture.idleUntil(() -> wave.getMaxPos() > 0 && wave.isEnabled(), 30000);
        return activity;
    }

    /** Marks start..end on the waveform, as dragging the markers does. */
    private static void select(AudioTrimActivity activity, int start, int end) {
        AudioWaveView wave = activity.findViewById(R.id.waveform);
        // Both calls pass true, as a marker drag would.
        wave.setEndPos(end, true);
        wave.setStartPos(start, true);
    }

    /**
     * Save, pick the type (its bit and label, as the type popup hands them on), name the file in the
     * save dialog, and wait for the preview screen; returns its audio.
     */
    private static Audio save(AudioTrimActivity activity, String name, int type, int label) throws InterruptedException {
        activity.findViewById(R.id.menu_save).performClick();
        SaveClipDialog dialog = EditorFixture.dialog(activity, SaveClipDialog.class);
        // Called on the dialog directly with the same type and label pair the popup would pass.
        dialog.onTypeSelected(type, label);
        EditorFixture.type(dialog.getView(), R.id.save_edit, name);
        dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
        // Encoding and saving take place off the test's thread, so the wait for the preview intent
        // allows up to 60000 ms.
        Intent preview = EditorFixture.nextStarted(activity, 60000);
        assertEquals(AudioPreviewActivity.class.getName(), preview.getComponent().getClassName());
        return preview.getParcelableExtra("audio");
    }

    @Test
    public void keepingTwoToFiveSecondsSavesAThreeSecondFileListedAndPreviewed() throws Exception {
        AudioTrimActivity activity = open(EditorFixture.tone("tone", 10000, 440));
        select(activity, 2000, 5000);

        // The kept part is 5000 − 2000 = 3000 ms, saved with type 4.
        Audio saved = save(activity, "kept", 4, R.string.ring_type_1);

        assertTrue(new File(saved.getData()).exists());
        // Duration is checked both in the decoded file and in the database row, each within 30 ms.
        assertEquals(3000, EditorFixture.durationOf(saved.getData()), 30);
        Audio row = AudioQueryDao.getInstance().findByPath(saved.getData());
        assertNotNull("the saved file is listed", row);
        assertEquals(3000, row.getDuration(), 30);
        // Saved as a notification: the preview offers none of rename, open-with and trim.
        AudioPreviewActivity preview = Robolectric.buildActivity(AudioPreviewActivity.class,
                new Intent(activity, AudioPreviewActivity.class).putExtra("audio", saved)).setup().get();
        // The preview keeps the type chosen in the save dialog, and with type 4 the three rows
        // stay hidden.
        assertEquals(4, saved.getAudioType());
        for (int id : new int[]{R.id.rename_layout, R.id.open_with_layout, R.id.trim_layout}) {
            assertEquals(View.GONE, preview.findViewById(id).getVisibility());
        }
    }

    @Test
    public void cuttingTwoToFiveSecondsOutOfTenSavesSevenSeconds() throws Exception {
        AudioTrimActivity activity = open(EditorFixture.tone("long", 10000, 440));
        AudioEditModeView mode = activity.findViewById(R.id.audio_edit_mode);
        // In mode 2 the markers choose what is removed, so the saved file is 10000 − (5000 − 2000)
        // = 7000 ms.
        mode.setMode(2, true);
        select(activity, 2000, 5000);

        Audio saved = save(activity, "rest", 8, R.string.ring_type_0);

        assertEquals(7000, EditorFixture.durationOf(saved.getData()), 30);
    }

    @Test
    public void copyThenPasteAtTheEndMarkerMakesTheAudioLongerByTheCopiedPart() throws Exception {
        AudioTrimActivity activity = open(EditorFixture.tone("copy", 10000, 440));
        AudioWaveView wave = activity.findViewById(R.id.waveform);
        select(activity, 2000, 5000);

        // The more menu's copy and paste items.
        activity.onItemSelected(R.string.audio_editor_copy);
        // Copying the 3000 ms selection puts a clip on the shared clipboard.
        assertTrue(SoundClipboard.getInstance().hasClips());
        activity.onItemSelected(R.string.audio_editor_paste);

        // The pasted audio is loaded in place of the first one, and the clipboard is emptied.
        EditorFixture.idleUntil(() -> wave.getMaxPos() > 10000 && wave.isEnabled(), 30000);
        // 10000 ms plus the 3000 ms copied gives 13000, within 30 ms.
        assertEquals(13000, wave.getMaxPos(), 30);
        assertFalse(SoundClipboard.getInstance().hasClips());
        AudioEditModeView mode = activity.findViewById(R.id.audio_edit_mode);
        // After the paste the mode view is back at mode 1.
        assertEquals(1, mode.getMode());
    }

    @Test
    public void aFadeInLowersTheFirstSamplesOfTheSavedPart() throws Exception {
        AudioTrimActivity activity = open(EditorFixture.tone("fade", 10000, 440));
        select(activity, 2000, 5000);
        // What the fade dialog hands the screen: 2 s in, none out.
        activity.setFade(2f, 0f);

        Audio saved = save(activity, "faded", 8, R.string.ring_type_0);

        short[] samples = ToneFiles.decode(new File(saved.getData()));
        // samples.length × 1000 / RATE turns the sample count into milliseconds, so the saved part
        // must be 3000 ms within 100.
        assertEquals(3000, samples.length * 1000L / ToneFiles.RATE, 100);
        // RATE / 20 and RATE × 2 are 50 ms and 2 s worth of samples: one reading is taken early in
        // the fade and one at its 2 s end.
        double start = ToneFiles.level(samples, ToneFiles.RATE / 20, ToneFiles.RATE / 10, 440);
        double full = ToneFiles.level(samples, ToneFiles.RATE * 2, ToneFiles.RATE / 10, 440);
        assertTrue("start " + start + " full " + full, start < full / 4);
        // The full reading must also be loud on its own, so a near-silent file cannot pass just by
        // the ratio.
        assertTrue(full > 4000);
        assertNotNull(AudioQueryDao.getInstance().findByPath(saved.getData()));
    }

    @Test
    public void aSelectionShorterThanOneSecondIsNotSaved() throws Exception {
        AudioTrimActivity activity = open(EditorFixture.tone("short", 10000, 440));
        // The 500 ms selection is under one second.
        select(activity, 2000, 2500);

        activity.findViewById(R.id.menu_save).performClick();
        ShadowLooper.idleMainLooper();

        // Saving shows the error toast, and no save dialog is ever added.
        assertEquals(activity.getString(R.string.song_clip_error_tip), ShadowToast.getTextOfLatestToast());
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof SaveClipDialog);
        }
    }
}
