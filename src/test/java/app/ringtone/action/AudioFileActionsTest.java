package app.ringtone.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import android_host.HostStandIns;

import app.database.LibraryFixture;
import app.database.dao.AudioQueryDao;
import app.dialog.RenameDialog;
import app.media.scan.MediaScanner;

import com.lb.library.AppState;
import com.prisario.ringtone.activity.ScanActivity;
import com.prisario.ringtone.entity.Audio;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import tool.audio.cutter.ringtonemaker.R;

/**
 * An audio's delete and rename: the file on disk, its MediaStore row and its library row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioFileActionsTest {

    @After
    public void tearDown() {
        LibraryFixture.tearDown();
    }

    /**
     * Sets AppState initialized, then builds and sets up ScanActivity to host the actions and
     * dialogs.
     */
    private ScanActivity open() {
        AppState.getInstance().setInitialized(true);
        return Robolectric.buildActivity(ScanActivity.class).setup().get();
    }

    /**
     * Registers the file with duration 0, scans so the library picks it up, and returns the
     * library row looked up by absolute path.
     */
    private Audio add(File file) {
        HostStandIns.addMedia(file, 0);
        MediaScanner.getInstance().scan();
        return AudioQueryDao.getInstance().findByPath(file.getAbsolutePath());
    }

    private int mediaRows(Application app, String path) {
        // Counts rows in the external files table whose _data column equals the path: 0 means no
        // row, 1 means one. The cursor is closed by try-with-resources.
        try (Cursor cursor = app.getContentResolver().query(Uri.parse("content://media/external/file"), new String[]{"_id"}, "_data = ?", new String[]{path}, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void withLegacyStorageADeleteRemovesFileMediaRowAndLibraryRowAtOnce() throws Exception {
        Application app = LibraryFixture.setUp();
        // Android 10 and before: the app deletes the files itself, with no consent to ask.
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        File old = LibraryFixture.writeWav(new File(LibraryFixture.storageDir("Music"), "Old.wav"), 1000);
        File kept = LibraryFixture.writeWav(new File(LibraryFixture.storageDir("Music"), "Kept.wav"), 1000);
        // Kept is scanned as well, so the test can show that the delete touches only the audio it
        // is given.
        add(kept);
        Audio audio = add(old);
        ScanActivity activity = open();

        // What the delete dialog's OK does.
        AppHelper.shareAdsList(activity, Collections.singletonList(audio));
        // The delete completes asynchronously; this waits until the library row for Old is gone,
        // with a 10000 limit.
        LibraryFixture.idleUntil(() -> AudioQueryDao.getInstance().findByPath(old.getAbsolutePath()) == null, 10000);

        assertFalse(old.exists());
        assertEquals(0, mediaRows(app, old.getAbsolutePath()));
        assertEquals(app.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        // Kept's file, media row and library row all survive.
        assertTrue(kept.exists());
        assertEquals(1, mediaRows(app, kept.getAbsolutePath()));
        assertNotNull(AudioQueryDao.getInstance().findByPath(kept.getAbsolutePath()));
    }

    @Test
    public void renameDialogRenamesFileMediaRowAndLibraryRow() throws Exception {
        Application app = LibraryFixture.setUp();
        File song = LibraryFixture.writeWav(new File(LibraryFixture.storageDir("Music"), "Song.wav"), 1000);
        Audio audio = add(song);
        ScanActivity activity = open();
        RenameDialog dialog = new RenameDialog();
        Bundle args = new Bundle();
        // The audio is handed to the dialog as the "audio" Parcelable argument.
        args.putParcelable("audio", audio);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), null);
        // Idles the main looper so the dialog's view exists before findViewById.
        ShadowLooper.idleMainLooper();
        EditText name = dialog.getView().findViewById(R.id.edittext);

        name.setText("Ring Me");
        // Clicks OK with the new title; the .wav extension is kept, so the expected file is Ring
        // Me.wav in the same folder.
        dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
        File renamed = new File(song.getParentFile(), "Ring Me.wav");
        LibraryFixture.idleUntil(renamed::exists, 10000);
        // The file may appear before the toast is shown, so both are awaited.
        LibraryFixture.idleUntil(() -> app.getString(R.string.rename_success).equals(ShadowToast.getTextOfLatestToast()), 10000);

        assertFalse(song.exists());
        assertNull(AudioQueryDao.getInstance().findByPath(song.getAbsolutePath()));
        Audio stored = AudioQueryDao.getInstance().findByPath(renamed.getAbsolutePath());
        assertEquals("Ring Me", stored.getTitle());
        // The library row keeps its id, so the rename updates the row rather than replacing it.
        assertEquals(audio.getId(), stored.getId());
        assertEquals(0, mediaRows(app, song.getAbsolutePath()));
        assertEquals(1, mediaRows(app, renamed.getAbsolutePath()));
    }
}
