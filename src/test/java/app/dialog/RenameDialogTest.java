/*
 * Opens RenameDialog over a bare DialogHostActivity for an Audio whose file, song.mp3, sits in a
 * temporary folder beside taken.mp3. The Audio is passed as the "audio" parcelable argument.
 * tryName types a name into the edit field, presses OK and idles the main looper. The test then
 * checks that a blank name and a taken name each leave the dialog showing with their own toast,
 * and that song.mp3 keeps its name.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.lb.library.AppState;
import com.prisario.ringtone.entity.Audio;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import tool.audio.cutter.ringtonemaker.R;

import static org.robolectric.Shadows.shadowOf;

/** The rename dialog refuses a blank name and the name of a file beside the audio. */
@RunWith(RobolectricTestRunner.class)
public class RenameDialogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private DialogHostActivity host;
    private RenameDialog dialog;

    @Before
    public void setUp() throws Exception {
        AppState.getInstance().setInitialized(true);
        File song = folder.newFile("song.mp3");
        // A sibling file whose base name, "taken", collides with the second name tried.
        folder.newFile("taken.mp3");
        Audio audio = new Audio();
        audio.setId(7);
        audio.setTitle("song");
        audio.setData(song.getAbsolutePath());
        host = Robolectric.buildActivity(DialogHostActivity.class).setup().get();
        dialog = new RenameDialog();
        Bundle args = new Bundle();
        args.putParcelable("audio", audio);
        dialog.setArguments(args);
        dialog.show(host.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling after the click runs the dialog's toast and any dismissal before the checks.
     */
    private void tryName(String name) {
        ((EditText) dialog.getDialog().findViewById(R.id.edittext)).setText(name);
        dialog.getDialog().findViewById(R.id.dialog_button_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void blankAndTakenNamesAreRefusedWithTheDialogLeftOpen() {
        EditText edit = dialog.getDialog().findViewById(R.id.edittext);
        // The field starts out filled with the audio's title.
        assertEquals("song", edit.getText().toString());

        // Spaces alone count as a blank name.
        tryName("   ");
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(host.getString(R.string.filename_null), ShadowToast.getTextOfLatestToast());

        tryName("taken");
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(host.getString(R.string.edit_input_name_repeat), ShadowToast.getTextOfLatestToast());
        // Neither refusal renames the audio's file.
        assertTrue(new File(folder.getRoot(), "song.mp3").exists());
    }
}
