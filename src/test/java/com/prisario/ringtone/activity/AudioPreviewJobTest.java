/*
 * Opens AudioPreviewActivity for a generated 3 s tone that is registered both in the MediaStore
 * and in the app's database. The tests drive its buttons: play, pause and seek, set as call
 * ringtone, share, open with, trim, home and rename. open() builds the screen from an intent
 * carrying the Audio. It returns once the seek bar's max equals the 3000 ms length, the sign that
 * the player has loaded the file. Results that arrive through the player or a worker are awaited
 * with EditorFixture.idleUntil instead of being asserted at once.
 */
package com.prisario.ringtone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import android_host.HostStandIns;

import com.prisario.ringtone.entity.Audio;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import app.database.dao.AudioInsertDao;
import app.database.dao.AudioQueryDao;
import app.dialog.RenameDialog;
import tool.audio.cutter.ringtonemaker.R;

/**
 * The preview screen that a save, a record or a render opens: it plays the new file and applies it
 * as a ringtone, shares, renames, opens or trims it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class AudioPreviewJobTest {
    private Audio audio;

    @Before
    public void setUp() throws Exception {
        // The fixture is set up before the tone is made, since the tone is written through it.
        EditorFixture.setUp();
        audio = EditorFixture.tone("made", 3000, 440);
        // A file the app made: in the MediaStore and the app's database; category 5 (a converted
        // video) shows every action.
        Uri row = HostStandIns.addMedia(new File(audio.getData()), 0);
        // The id is the MediaStore row's last path segment, so the ringtone URI built later points
        // at this same row.
        audio.setId((int) ContentUris.parseId(row));
        audio.setCategory(5);
        // Inserted after the id and category are set, so the database row carries both.
        AudioInsertDao.getInstance().insert(audio);
    }

    private AudioPreviewActivity open() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioPreviewActivity.class);
        intent.putExtra("audio", audio);
        AudioPreviewActivity activity = Robolectric.buildActivity(AudioPreviewActivity.class, intent).setup().get();
        SeekBar progress = activity.findViewById(R.id.progress);
        // A max of 3000 means the player reported the file's 3000 ms duration.
        EditorFixture.idleUntil(() -> progress.getMax() == 3000, 10000);
        return activity;
    }

    @Test
    public void playsPausesAndSeeks() throws Exception {
        AudioPreviewActivity activity = open();
        assertEquals(audio.getFileName(), ((TextView) activity.findViewById(R.id.title)).getText().toString());

        activity.findViewById(R.id.play_pause).performClick();
        // play_pause is selected while audio plays, so this waits for playback to start.
        EditorFixture.idleUntil(() -> activity.findViewById(R.id.play_pause).isSelected(), 5000);
        SeekBar progress = activity.findViewById(R.id.progress);
        // Called directly with fromUser true, as a drag to 1500 ms, halfway through the tone.
        activity.onProgressChanged(progress, 1500, true);
        EditorFixture.idleUntil(() -> progress.getProgress() >= 1500, 5000);
        activity.findViewById(R.id.play_pause).performClick();
        EditorFixture.idleUntil(() -> !activity.findViewById(R.id.play_pause).isSelected(), 5000);
    }

    @Test
    public void setsTheFileAsTheCallRingtone() throws Exception {
        // Changing the default ringtone writes system settings, which Android allows only with
        // WRITE_SETTINGS.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        AudioPreviewActivity activity = open();
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio.getId());

        activity.findViewById(R.id.set_call).performClick();

        // Waits until the system's default ringtone is this file's MediaStore URI.
        EditorFixture.idleUntil(() -> uri.equals(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE)), 10000);
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{"is_ringtone", "is_alarm"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // The row is marked as a ringtone only; is_alarm stays 0.
            assertEquals(1, cursor.getInt(0));
            assertEquals(0, cursor.getInt(1));
        }
    }

    @Test
    public void sharesOpensWithTrimsAndGoesHome() throws Exception {
        AudioPreviewActivity activity = open();

        activity.findViewById(R.id.set_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share starts a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The stream is a content URI under the app's FileProvider authority, not a file path.
        assertEquals(activity.getString(R.string.file_provider_name), stream.getAuthority());

        activity.findViewById(R.id.open_with_image).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Open with shares the same content URI as the share action.
        assertEquals(stream, view.getData());

        activity.findViewById(R.id.trim_layout).performClick();
        Intent trim = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioTrimActivity.class.getName(), trim.getComponent().getClassName());
        // Trim hands the same file path to AudioTrimActivity.
        assertEquals(audio.getData(), ((Audio) trim.getParcelableExtra("audio")).getData());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar's first menu item leads home, starting MainActivity and finishing this
        // screen.
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void renamesTheFileOnDiskAndInTheDatabase() throws Exception {
        File original = new File(audio.getData());
        AudioPreviewActivity activity = open();

        activity.findViewById(R.id.rename_image).performClick();
        RenameDialog dialog = EditorFixture.dialog(activity, RenameDialog.class);
        EditorFixture.type(dialog.getView(), R.id.edittext, "renamed");
        dialog.getView().findViewById(R.id.dialog_button_ok).performClick();

        // Only the base name is typed; the .wav extension is kept on the new file.
        File renamed = new File(original.getParentFile(), "renamed.wav");
        TextView title = activity.findViewById(R.id.title);
        // The rename finishes off the main thread; the title changing marks it done.
        EditorFixture.idleUntil(() -> title.getText().toString().startsWith("renamed"), 10000);
        assertTrue(renamed.exists());
        assertFalse(original.exists());
        // The database row now holds the new path.
        assertNotNull(AudioQueryDao.getInstance().findByPath(renamed.getAbsolutePath()));
    }
}
