/*
 * Drives the app's output folder screen end to end under Robolectric. The `output` helper writes
 * WAV tones into the folders `RingtoneUtil` names, registers each with MediaStore and rescans the
 * library, and `open` reaches the screen through the library's tile. The tests check four things:
 * which rows each tab lists, that playing a row moves its seek bar, that selecting rows builds a
 * share intent, and that deletion goes through the dialog and then the system's consent answer.
 * The render test blocks one merge on a named pipe so that a second merge stays pending, then
 * cancels both from their rows. The `feed` helper always unblocks the pipe afterwards.
 */
package com.prisario.ringtone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import android_host.HostStandIns;

import app.audio.player.RingtonePlayer;
import app.database.LibraryFixture;
import app.database.dao.AudioQueryDao;
import app.dialog.CancelTaskDialog;
import app.dialog.DeleteDialog;
import app.media.scan.MediaScanner;
import app.ringtone.render.task.RenderQueue;
import app.ringtone.util.RingtoneUtil;

import com.google.android.material.tabs.TabLayout;
import com.prisario.ringtone.entity.AudioSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

/**
 * The output folder: what the app made, listed by tab, played, shared and deleted, and a
 * queued render shown and cancelled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class OutputFolderJobTest {
    /**
     * The application under test, kept so `mediaRows` can reach its content resolver.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs before anything else so each test starts from the fixture's state; `app` is then
        // read from Robolectric's environment.
        EditorFixture.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    /** A tone in one of the app's output folders, recorded in MediaStore and read into the library. */
    private static File output(String dir, String name, int ms) throws Exception {
        // Order matters: the file must exist before MediaStore records it, and the scan must come
        // after the MediaStore row so the library picks the file up.
        File file = LibraryFixture.writeWav(new File(dir, name + ".wav"), ms);
        HostStandIns.addMedia(file, 0);
        MediaScanner.getInstance().scan();
        return file;
    }

    /** The library screen's output folder tile; waits for the audio tab's rows. */
    private AudioOutputActivity open(int rows) throws Exception {
        // Goes through the main screen rather than starting the output screen directly, so the
        // intent the tile builds is the one under test.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.output_folder_view).performClick();
        Intent intent = EditorFixture.nextStarted(main, 10000);
        assertEquals(AudioOutputActivity.class.getName(), intent.getComponent().getClassName());
        AudioOutputActivity output = Robolectric.buildActivity(AudioOutputActivity.class, intent).setup().get();
        // The count is awaited rather than read once, because the rows are filled after the
        // activity is set up.
        EditorFixture.idleUntil(() -> list(output).getAdapter().getItemCount() == rows, 10000);
        return output;
    }

    private static RecyclerView list(AudioOutputActivity activity) {
        // Reads the list from whichever tab's fragment is current, so after a tab switch it
        // returns the other tab's list.
        return activity.getCurrentFragment().getView().findViewById(R.id.recyclerview);
    }

    private static View row(RecyclerView list, int position) {
        // Measures and lays out at the list's current size first, because a RecyclerView creates
        // view holders only during layout and `findViewHolderForAdapterPosition` would return null
        // before that.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.list_item_text_name)).getText().toString();
    }

    private static void menu(AudioOutputActivity activity, int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // `performIdentifierAction` returns false when no menu item has that id, so the assertion
        // catches a missing menu entry.
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
    }

    private int mediaRows(String path) {
        // Counts MediaStore file rows whose `_data` column equals the path: 1 while the file is
        // registered and 0 after a full delete.
        try (Cursor cursor = app.getContentResolver().query(Uri.parse("content://media/external/file"), new String[]{"_id"}, "_data = ?", new String[]{path}, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void outputsListByTabPlayShareAndDelete() throws Exception {
        // Three outputs go into the app's cut, merge and record folders, and one goes into a plain
        // Music folder as a control.
        File clip = output(RingtoneUtil.getCutDirectory(), "Clip", 4000);
        File joined = output(RingtoneUtil.getMergeDirectory(), "Joined", 4000);
        File voice = output(RingtoneUtil.getRecordDirectory(), "Voice", 4000);
        // Not the app's: the output folder doesn't list it.
        output(LibraryFixture.storageDir("Music").getAbsolutePath(), "Song", 4000);

        // Two rows are expected: the cut and merge outputs share the first tab, and the recording
        // sits on the second.
        AudioOutputActivity output = open(2);
        RecyclerView audios = list(output);
        // The names are compared as sets because the two rows' order isn't fixed.
        assertEquals(new HashSet<>(List.of("Clip.wav", "Joined.wav")), new HashSet<>(List.of(name(audios, 0), name(audios, 1))));
        TabLayout tabs = output.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        // The adapter can be briefly null while the second tab's fragment is created, so that is
        // checked before the count.
        EditorFixture.idleUntil(() -> list(output).getAdapter() != null && list(output).getAdapter().getItemCount() == 1, 10000);
        assertEquals("Voice.wav", name(list(output), 0));
        tabs.getTabAt(0).select();
        // Going back to the first tab lets `audios`, taken from that tab, be used again below.
        shadowOf(Looper.getMainLooper()).idle();

        // Play one: its row shows the seek bar moving.
        int clipRow = name(audios, 0).equals("Clip.wav") ? 0 : 1;
        // The clip's row index was found by name above, since either row may hold it.
        row(audios, clipRow).findViewById(R.id.ivPLay).performClick();
        EditorFixture.idleUntil(() -> RingtonePlayer.getInstance().isPlaying(), 10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // After 1.5 s of simulated time the row's play layout is showing. The seek bar's maximum
        // equals the 4000 ms tone, and its progress lies strictly between 0 and 4000.
        assertEquals(View.VISIBLE, row(audios, clipRow).findViewById(R.id.play_layout).getVisibility());
        SeekBar seek = row(audios, clipRow).findViewById(R.id.skProgress);
        assertEquals(4000, seek.getMax());
        assertTrue(seek.getProgress() > 0 && seek.getProgress() < 4000);
        RingtonePlayer.getInstance().stop();

        // Select both and share: one chooser intent with both content URIs.
        menu(output, R.id.menu_select);
        row(audios, 0).findViewById(R.id.music_item).performClick();
        row(audios, 1).findViewById(R.id.music_item).performClick();
        // Each tap on a row's item toggles it into the selection, and the toolbar title shows the
        // count followed by a localized word.
        assertEquals("2 " + output.getString(R.string.selectd), ((Toolbar) output.findViewById(R.id.toolbar)).getTitle().toString());
        menu(output, R.id.menu_share);
        Intent chooser = shadowOf(output).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real send intent is wrapped in the chooser's `EXTRA_INTENT`.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        for (Uri uri : uris) {
            assertEquals("content", uri.getScheme());
            // Each shared URI is a content URI from the app's file provider, not a file path.
            assertEquals(output.getString(R.string.file_provider_name), uri.getAuthority());
        }

        // Delete the selection, confirmed in the dialog. Denied in the system's consent screen,
        // all stays; allowed, it is gone from disk, MediaStore and the library.
        menu(output, R.id.menu_delete);
        DeleteDialog dialog = EditorFixture.dialog(output, DeleteDialog.class);
        dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
        // The first delete is answered "denied" at the consent step, so the files, their
        // MediaStore rows and their library entries must all survive.
        EditorFixture.answerDelete(output, false);
        EditorFixture.idleUntil(() -> output.getString(R.string.delete_failed).equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(2, list(output).getAdapter().getItemCount());
        for (File file : new File[]{clip, joined}) {
            assertTrue(file.exists());
            assertEquals(1, mediaRows(file.getAbsolutePath()));
            assertNotNull(AudioQueryDao.getInstance().findByPath(file.getAbsolutePath()));
        }
        // Asked again a moment later (the toolbar ignores a second tap within the click interval).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        menu(output, R.id.menu_delete);
        EditorFixture.dialog(output, DeleteDialog.class).getView().findViewById(R.id.dialog_button_ok).performClick();
        EditorFixture.answerDelete(output, true);
        // The second delete is answered "allowed", after which both rows go away. The recording in
        // `voice` was on the other tab and never selected, so it must remain.
        EditorFixture.idleUntil(() -> list(output).getAdapter().getItemCount() == 0, 10000);
        assertEquals(output.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        for (File file : new File[]{clip, joined}) {
            assertFalse(file.exists());
            assertEquals(0, mediaRows(file.getAbsolutePath()));
            assertNull(AudioQueryDao.getInstance().findByPath(file.getAbsolutePath()));
        }
        assertTrue(voice.exists());
    }

    @Test
    public void aTenthSelectedOutputIsLeftOutOfTheShare() throws Exception {
        // Ten short 300 ms cuts, all in one folder, so all ten rows land on the first tab.
        for (int i = 1; i <= 10; i++) {
            output(RingtoneUtil.getCutDirectory(), "Clip" + i, 300);
        }
        AudioOutputActivity output = open(10);

        menu(output, R.id.menu_select);
        // The select-all checkbox on the fragment selects every row; the title then reads ten.
        output.getCurrentFragment().getView().findViewById(R.id.select_checkbox).performClick();
        assertEquals("10 " + output.getString(R.string.selectd), ((Toolbar) output.findViewById(R.id.toolbar)).getTitle().toString());
        menu(output, R.id.menu_share);
        Intent send = shadowOf(output).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // With all ten selected, the share intent carries nine streams.
        assertEquals(9, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void aQueuedRenderShowsAndIsCancelled() throws Exception {
        // The first render reads a pipe that stays empty until the end, so it keeps running and
        // the second one waits in the queue.
        File pipe = new File(LibraryFixture.storageDir("Music"), "Live.wav");
        // Needs a host that has `mkfifo`. Exit code 0 means the named pipe was created. Reading
        // from it blocks until a writer opens it and writes.
        assertEquals(0, new ProcessBuilder("mkfifo", pipe.getAbsolutePath()).start().waitFor());
        File tone = LibraryFixture.writeWav(new File(LibraryFixture.storageDir("Music"), "Tone.wav"), 1000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tracks whether the pipe has already been fed, so the `finally` block does not feed it a
        // second time.
        boolean fed = false;
        try {
            render(main, pipe, "Running");
            render(main, tone, "Waiting");
            // One render busy on the pipe and exactly one pending confirms the queue state the
            // rest of the test relies on.
            EditorFixture.idleUntil(() -> RenderQueue.getInstance().isBusy() && RenderQueue.getInstance().getPendingCount() == 1, 10000);

            // Both renders show up as rows in the output folder while they are still in progress.
            AudioOutputActivity output = open(2);
            RecyclerView audios = list(output);
            // With two rows, `1 - waiting` is the other row's index. For example, if the waiting
            // render is row 1, the running one is row 0.
            int waiting = name(audios, 0).equals("Waiting.mp3") ? 0 : 1;
            // The running render's row shows its progress layout, while the waiting one shows the
            // wait text.
            EditorFixture.idleUntil(() -> row(audios, 1 - waiting).findViewById(R.id.seekLayout).getVisibility() == View.VISIBLE, 10000);
            assertEquals(View.VISIBLE, row(audios, waiting).findViewById(R.id.waitText).getVisibility());

            row(audios, waiting).findViewById(R.id.list_item_close).performClick();
            CancelTaskDialog dialog = EditorFixture.dialog(output, CancelTaskDialog.class);
            dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
            // Confirming the cancel drops the pending render. Its row, its library entry and any
            // output file in the merge folder must all be absent.
            EditorFixture.idleUntil(() -> list(output).getAdapter().getItemCount() == 1, 10000);
            assertEquals(0, RenderQueue.getInstance().getPendingCount());
            // `audios` still refers to the first tab's list, which now holds only the running
            // render.
            assertEquals("Running.mp3", name(audios, 0));
            assertNull(AudioQueryDao.getInstance().findByPath(RingtoneUtil.getMergeDirectory() + "Waiting.mp3"));
            assertFalse(new File(RingtoneUtil.getMergeDirectory(), "Waiting.mp3").exists());

            // The running one is cancelled the same way.
            row(audios, 0).findViewById(R.id.list_item_close).performClick();
            EditorFixture.dialog(output, CancelTaskDialog.class).getView().findViewById(R.id.dialog_button_ok).performClick();
            // Set before feeding, so that if the wait below fails, `finally` does not write to the
            // pipe again.
            fed = true;
            feed(pipe, tone);
            // The cancelled render only finishes once its blocked read returns, so the pipe is fed
            // and a longer 20000 limit is allowed for the queue to drain.
            EditorFixture.idleUntil(() -> !RenderQueue.getInstance().isBusy() && list(output).getAdapter().getItemCount() == 0, 20000);
        } finally {
            // Runs on any failure before the cancel step. Without feeding the pipe, the render
            // thread would stay blocked and the queue would stay busy for later tests.
            if (!fed) {
                feed(pipe, tone);
                EditorFixture.idleUntil(() -> !RenderQueue.getInstance().isBusy(), 20000);
            }
        }
    }

    /** The merge screen's save: the render screen queues a merge of the one source. */
    private static void render(MainActivity from, File source, String name) throws Exception {
        ArrayList<AudioSource> sources = new ArrayList<>();
        // The source spans 0 to 1000 ms of the file. The merge screen's intent is then captured
        // and started as its own activity, which queues the render.
        sources.add(new AudioSource(source.getAbsolutePath(), 0, 1000));
        AudioRenderActivity.startMerge(from, sources, name, 0, 0, 1);
        Intent intent = EditorFixture.nextStarted(from, 10000);
        Robolectric.buildActivity(AudioRenderActivity.class, intent).setup();
    }

    /** Writes the tone into the pipe (once a reader has it open), then closes it. */
    private static void feed(File pipe, File tone) {
        // Opening a FileOutputStream on a FIFO blocks until a reader has it open, so the write
        // runs on its own thread to keep the test thread free.
        Thread writer = new Thread(() -> {
            try (FileOutputStream out = new FileOutputStream(pipe)) {
                out.write(Files.readAllBytes(tone.toPath()));
            } catch (IOException e) {
                // The reader stopped early.
            }
        });
        // As a daemon, a writer that is still blocked cannot keep the JVM alive after the tests.
        writer.setDaemon(true);
        writer.start();
    }
}
