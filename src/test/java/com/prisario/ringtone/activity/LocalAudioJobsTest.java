/*
 * Runs the local-audio jobs through the app's own screens. Each test writes WAV tones into device
 * storage, enters through MainActivity and follows the activities it starts with follow, which
 * catches the started intent and builds that activity from it. The library helpers register tones
 * with the media store and run the scanner so the library holds them before a list opens; only the
 * scan test leaves the scan to the app's service. Rows are read by adapter position after layout
 * lays the list out by hand, and anything a worker produces is waited for on the main looper.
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
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import android_host.HostStandIns;

import app.audio.player.RingtonePlayer;
import app.database.LibraryFixture;
import app.database.dao.AudioQueryDao;
import app.media.scan.MediaScanner;
import app.ringtone.action.TimeFormatter;

import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.service.MediaScanListener;
import com.prisario.ringtone.service.MediaScanService;
import com.prisario.ringtone.view.MusicLetterSlideBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

/**
 * Local audio: scan into the library, browse, search, folders on disk, play. Each job
 * starts where the app starts it, on WAV tones written into the device's storage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class LocalAudioJobsTest {
    private Application app;
    /**
     * The music folder under the storage root; tests write tones here, and some files on purpose
     * after the scan.
     */
    private File music;

    @Before
    public void setUp() {
        // Must run first so the app is initialized and MediaPlayer durations come from the WAV
        // headers.
        EditorFixture.setUp();
        app = RuntimeEnvironment.getApplication();
        music = LibraryFixture.storageDir("Music");
    }

    private MainActivity main() {
        // Each call builds and resumes a fresh MainActivity; openList and the search test both
        // start from one.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The activity the given one started last, built with the intent it started. */
    private static <T extends android.app.Activity> T follow(android.app.Activity from, Class<T> type) throws InterruptedException {
        // Waits up to 10 s for the start, then fails at once if another screen was started.
        Intent intent = EditorFixture.nextStarted(from, 10000);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Tones written into the folder (under the storage root) and read into the library, as a scan does. */
    private static void library(String folder, String... names) throws Exception {
        // Tones default to 300 ms; only the play test needs longer ones.
        library(300, folder, names);
    }

    private static void library(int ms, String folder, String... names) throws Exception {
        File dir = LibraryFixture.storageDir(folder);
        for (String name : names) {
            // Every file is registered first and scanned once after, so a single scan picks them
            // all up.
            HostStandIns.addMedia(LibraryFixture.writeWav(new File(dir, name + ".wav"), ms), 0);
        }
        MediaScanner.getInstance().scan();
    }

    /** The library screen's cutter tile opens the audio list; waits for its rows. */
    private AudioSelectActivity openList(int rows) throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.cutter_view).performClick();
        AudioSelectActivity select = follow(main, AudioSelectActivity.class);
        // The count the caller expects, such as WORDS.length + 2, that is 28, in the browse test.
        EditorFixture.idleUntil(() -> list(select).getAdapter().getItemCount() == rows, 10000);
        return select;
    }

    private static RecyclerView list(FragmentActivity activity) {
        return activity.findViewById(R.id.container).findViewById(R.id.recyclerview);
    }

    /** The title of the row at the adapter position, laid out. */
    private static String title(RecyclerView list, int position) {
        // Lays out first so the holder is bound; a position off screen would still give a null
        // holder.
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(R.id.item_title)).getText().toString();
    }

    private static int firstVisible(RecyclerView list) {
        // Used after the letter jump to read which row is now at the top.
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    private static void layout(RecyclerView list) {
        // Measuring and laying out at the list's current size is what binds view holders here.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    @Test
    public void scanFromTheDrawerFindsTheAudiosAndShowsTheCount() throws Exception {
        // Chime sits in a subfolder, so the scan must walk down into Music/Tones to find it.
        File bell = LibraryFixture.writeWav(new File(music, "Bell.wav"), 2000);
        File chime = LibraryFixture.writeWav(new File(LibraryFixture.storageDir("Music/Tones"), "Chime.wav"), 1000);
        // Not an audio format the app lists: the walk passes it over.
        File notes = LibraryFixture.writeWav(new File(music, "Notes.txt"), 1000);

        MainActivity main = main();
        main.findViewById(R.id.sliding_menu_scan_library).performClick();
        ScanActivity scan = follow(main, ScanActivity.class);
        TextView button = scan.findViewById(R.id.scan_button);
        TextView path = scan.findViewById(R.id.path_text);
        TextView added = scan.findViewById(R.id.add_text);
        // Before any click the button offers to start.
        assertEquals(scan.getString(R.string.start_scan), button.getText().toString());

        // What the screen shows at each step; the scan may be over by the time startCommand returns.
        List<String> shown = new ArrayList<>();
        // Records the button and path texts at each scan callback; added before the click so the
        // first callback is caught.
        MediaScanListener watcher = (state, data) -> shown.add(button.getText() + " " + path.getText());
        MediaScanService.addListener(watcher);
        button.performClick();
        // The click only asks for the service; Robolectric doesn't run it, so the test builds it
        // and delivers the start command itself.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MediaScanService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(MediaScanService.class, service).create().startCommand(0, 1);
        // Waits until the service's scan state reads 4; the end texts are checked only after that.
        EditorFixture.idleUntil(() -> MediaScanService.getScanState() == 4, 20000);
        // The listener list belongs to the service class, so removing it keeps this test's list
        // from growing after the test.
        MediaScanService.removeListener(watcher);
        // The first callback shows the stop label with the scanning text; the recorded text is the
        // failure message.
        assertTrue(shown.get(0), shown.get(0).startsWith(scan.getString(R.string.stop_scan) + " " + scan.getString(R.string.scaning)));

        // Both counts are 2, Bell and Chime; Notes.txt is not counted.
        assertEquals(scan.getString(R.string.scan_end_message, "2"), path.getText().toString());
        assertEquals(scan.getString(R.string.scan_end_message2, "2"), added.getText().toString());
        assertEquals(scan.getString(R.string.end_scan), button.getText().toString());
        assertNotNull(AudioQueryDao.getInstance().findByPath(bell.getAbsolutePath()));
        assertNotNull(AudioQueryDao.getInstance().findByPath(chime.getAbsolutePath()));
        assertNull(AudioQueryDao.getInstance().findByPath(notes.getAbsolutePath()));
        // Stops the service the click asked for.
        MediaScanService.stop(app);
    }

    @Test
    public void browseSortsJumpsByLetterAndListsOneFolder() throws Exception {
        // 26 words in Music and two tones in Ringtones, 28 rows in one list.
        library("Music", WORDS);
        library("Ringtones", "Ring", "Beep");
        AudioSelectActivity select = openList(WORDS.length + 2);
        RecyclerView list = list(select);

        // Sort: name A-Z, from the toolbar's sort popup.
        Toolbar toolbar = select.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_sort, 0));
        ListView popup = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        // Item 0 of the sort popup is taken to be name A-Z.
        shadowOf(popup).performItemClick(0);
        EditorFixture.idleUntil(() -> title(list, 0).equals("Alfa.wav"), 10000);
        // Beep, from Ringtones, comes between Alfa and Bravo, so both folders are sorted as one
        // list.
        assertEquals("Beep.wav", title(list, 1));

        // With the name sort, the letter bar shows while the list scrolls; touching "M" brings
        // Mike to the top.
        MusicLetterSlideBar bar = select.findViewById(R.id.slide_bar);
        assertEquals(View.GONE, bar.getVisibility());
        // A one-pixel scroll is enough to show the letter bar.
        list.smoothScrollBy(0, 1);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Aims at the middle of M's slot: with 26 letters on a 520 px bar and M at index 12, y =
        // 12.5 × 520 / 26 = 250.
        float y = (bar.getLetters().indexOf("M") + 0.5f) * bar.getHeight() / bar.getLetters().size();
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Lays out again so firstVisible reads the position after the jump.
        layout(list);
        assertEquals("Mike.wav", title(list, firstVisible(list)));

        // By folder: the title switches to the folders; Ringtones lists its two audios.
        select.findViewById(R.id.title_layout).performClick();
        RecyclerView folders = list(select);
        // Three folder rows; their order isn't assumed, so Ringtones is found by its title.
        EditorFixture.idleUntil(() -> folders.getAdapter().getItemCount() == 3, 10000);
        int ringtones = -1;
        for (int i = 0; i < 3; i++) {
            if (title(folders, i).equals("Ringtones")) {
                ringtones = i;
            }
        }
        // If no row were titled Ringtones the index would stay -1 and the holder lookup would give
        // null.
        folders.findViewHolderForAdapterPosition(ringtones).itemView.performClick();
        EditorFixture.idleUntil(() -> list(select).getAdapter().getItemCount() == 2, 10000);
        assertEquals("Ringtones", ((TextView) select.findViewById(R.id.main_title)).getText().toString());
        RecyclerView folder = list(select);
        // Compared as sets because the order inside a folder isn't checked.
        assertEquals(new HashSet<>(Arrays.asList("Beep.wav", "Ring.wav")), new HashSet<>(Arrays.asList(title(folder, 0), title(folder, 1))));
    }

    @Test
    public void searchByNameShowsTheMatchesAndNoMatchAsEmpty() throws Exception {
        library("Music", "Bell", "Chime");

        // The search screen, from the directory screen's search button.
        MainActivity main = main();
        main.findViewById(R.id.sliding_menu_directory).performClick();
        // The directory screen is a fragment; its folder path view appears once it is in place.
        EditorFixture.idleUntil(() -> main.findViewById(R.id.folder_path) != null, 10000);
        // Looked up inside the fragment container, so the directory screen's toolbar is the one
        // used.
        Toolbar toolbar = main.findViewById(R.id.main_fragment_container).findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_search, 0));
        SearchActivity search = follow(main, SearchActivity.class);
        RecyclerView results = search.findViewById(R.id.recyclerview);
        // With an empty query the search screen lists both tones.
        EditorFixture.idleUntil(() -> results.getAdapter().getItemCount() == 2, 10000);
        EditText query = search.findViewById(R.id.search_view_edit);
        query.setText("BEL");
        // Read right after setText, so filtering happens at once, and "BEL" matching Bell.wav
        // shows case is ignored.
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("Bell.wav", title(results, 0));
        query.setText("gong");
        assertEquals(0, results.getAdapter().getItemCount());
        // With no match the list hides and the empty text takes its place.
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(search.getString(R.string.search_null), ((TextView) search.findViewById(R.id.empty_text)).getText().toString());

        // The audio list's own search field.
        AudioSelectActivity select = openList(2);
        Toolbar selectBar = select.findViewById(R.id.toolbar);
        androidx.appcompat.widget.SearchView field = (androidx.appcompat.widget.SearchView) selectBar.getMenu().findItem(R.id.menu_search).getActionView();
        // Expands the search field before a query is set on it.
        field.setIconified(false);
        // Filters without submitting, as typing does.
        field.setQuery("chi", false);
        RecyclerView list = list(select);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Chime.wav", title(list, 0));
        field.setQuery("gong", false);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, select.findViewById(R.id.container).findViewById(R.id.empty_text).getVisibility());
    }

    @Test
    public void foldersOnDiskWalkDownAndUpAndOpenAnAudio() throws Exception {
        // Only Bell is scanned; Notes.txt and Stray.wav are written afterwards, so the library
        // doesn't hold them.
        library("Music", "Bell");
        LibraryFixture.writeWav(new File(music, "Notes.txt"), 300);
        File stray = LibraryFixture.writeWav(new File(music, "Stray.wav"), 300);

        // The audio list's folder view has the entry to the folders on disk.
        AudioSelectActivity select = openList(1);
        select.findViewById(R.id.title_layout).performClick();
        Toolbar toolbar = select.findViewById(R.id.toolbar);
        // Returns true only when the toolbar handled the folder item.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_folder, 0));
        FolderActivity folders = follow(select, FolderActivity.class);
        RecyclerView tree = folders.findViewById(R.id.recyclerview);
        // The first level is one row, the storage.
        EditorFixture.idleUntil(() -> tree.getAdapter().getItemCount() == 1, 10000);
        assertEquals(folders.getString(R.string.storage_tip), treeTitle(tree, 0));

        // Down: the storage, then Music, whose audio files are listed and the text file is not.
        tree.findViewHolderForAdapterPosition(0).itemView.performClick();
        // rowOf gives -1 until the Music row is bound, so this waits for the next level to load.
        EditorFixture.idleUntil(() -> rowOf(tree, "Music") >= 0, 10000);
        tree.findViewHolderForAdapterPosition(rowOf(tree, "Music")).itemView.performClick();
        EditorFixture.idleUntil(() -> rowOf(tree, "Bell.wav") >= 0, 10000);
        // Two rows, Bell.wav and Stray.wav; the text file is left out.
        assertEquals(2, tree.getAdapter().getItemCount());
        assertTrue(rowOf(tree, "Stray.wav") >= 0);

        // A file the library doesn't hold can't be opened.
        tree.findViewHolderForAdapterPosition(rowOf(tree, "Stray.wav")).itemView.performClick();
        assertEquals(folders.getString(R.string.invalid_file), ShadowToast.getTextOfLatestToast());
        // Nothing is started for a file the library lacks, only the toast.
        assertNull(shadowOf(folders).getNextStartedActivity());
        // Opening an audio of the library takes it to the trim editor.
        tree.findViewHolderForAdapterPosition(rowOf(tree, "Bell.wav")).itemView.performClick();
        Intent trim = shadowOf(folders).getNextStartedActivity();
        assertEquals(AudioTrimActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals(new File(music, "Bell.wav").getAbsolutePath(), ((Audio) trim.getParcelableExtra("audio")).getData());

        // Up: back goes to the storage, then to the storage list, and only then leaves.
        folders.onBackPressed();
        EditorFixture.idleUntil(() -> rowOf(tree, "Music") >= 0, 10000);
        // Each back press goes up one level while above the storage list; only from there does it
        // finish.
        folders.onBackPressed();
        EditorFixture.idleUntil(() -> rowOf(tree, folders.getString(R.string.storage_tip)) >= 0, 10000);
        assertFalse(folders.isFinishing());
        folders.onBackPressed();
        assertTrue(folders.isFinishing());
        // Tapping a file the library lacks leaves it on disk.
        assertTrue(stray.exists());
    }

    @Test
    public void playPausePlayAnotherWithProgress() throws Exception {
        // Tones 5000 ms long, so playback is still running after the 600 ms idle below.
        library(5000, "Music", "Bell", "Chime");
        AudioSelectActivity select = openList(2);
        RecyclerView list = list(select);
        // The list's order isn't assumed, so Bell's position is found by title.
        int bell = title(list, 0).equals("Bell.wav") ? 0 : 1;
        int chime = 1 - bell;

        row(list, bell).findViewById(R.id.item_image).performClick();
        EditorFixture.idleUntil(() -> RingtonePlayer.getInstance().isPlaying(), 10000);
        // Lets time pass so the row's progress bar moves past 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, row(list, bell).findViewById(R.id.play_layout).getVisibility());
        SeekBar progress = row(list, bell).findViewById(R.id.skProgress);
        // The bar's maximum is the tone's length in ms.
        assertEquals(5000, progress.getMax());
        assertTrue(progress.getProgress() > 0 && progress.getProgress() < 5000);
        assertEquals(TimeFormatter.formatDuration(5000), ((TextView) row(list, bell).findViewById(R.id.max_time)).getText().toString());

        // Pause: the same cover again.
        row(list, bell).findViewById(R.id.item_image).performClick();
        EditorFixture.idleUntil(() -> !RingtonePlayer.getInstance().isPlaying(), 10000);
        assertEquals(View.GONE, row(list, bell).findViewById(R.id.play_layout).getVisibility());

        // Another: its row takes over.
        row(list, chime).findViewById(R.id.item_image).performClick();
        EditorFixture.idleUntil(() -> RingtonePlayer.getInstance().isPlaying(), 10000);
        assertEquals("Chime", RingtonePlayer.getInstance().getCurrentAudio().getTitle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, row(list, chime).findViewById(R.id.play_layout).getVisibility());
        assertEquals(View.GONE, row(list, bell).findViewById(R.id.play_layout).getVisibility());
        // Stops the shared player so playback doesn't carry on after the test.
        RingtonePlayer.getInstance().stop();
    }

    private static View row(RecyclerView list, int position) {
        layout(list);
        // Lays out first so the holder at that position is bound.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String treeTitle(RecyclerView tree, int position) {
        return ((TextView) row(tree, position).findViewById(R.id.item_tree_text)).getText().toString();
    }

    /** The row of the folder tree titled so, or -1. */
    private static int rowOf(RecyclerView tree, String title) {
        layout(tree);
        for (int i = 0; i < tree.getAdapter().getItemCount(); i++) {
            // Rows off screen have no holder and are skipped rather than read.
            if (tree.findViewHolderForAdapterPosition(i) != null && treeTitle(tree, i).equals(title)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * One word per letter, so every letter of the bar has a row, and M leads to Mike.
     */
    private static final String[] WORDS = {"Alfa", "Bravo", "Charlie", "Delta", "Echo", "Foxtrot", "Golf", "Hotel",
            "India", "Juliett", "Kilo", "Lima", "Mike", "November", "Oscar", "Papa", "Quebec", "Romeo", "Sierra",
            "Tango", "Uniform", "Victor", "Whiskey", "Xray", "Yankee", "Zulu"};
}
