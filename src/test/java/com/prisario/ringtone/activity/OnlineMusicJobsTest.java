package com.prisario.ringtone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import android_host.HostContent;
import android_host.HostServer;
import android_host.HostStandIns;

import app.dialog.DownloadItemMoreDialog;
import app.ringtone.util.RingtoneUtil;

import com.prisario.ringtone.activity.audiooutput.LibraryFragment;
import com.prisario.ringtone.activity.audiooutput.MusicFavoriteFragment;
import com.prisario.ringtone.activity.audiooutput.OnlineCategoryFragment;
import com.prisario.ringtone.download.DownloadHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import tool.audio.cutter.ringtonemaker.R;

/**
 * Online music through the stand-in server (two categories of two audios; one file, Rock's
 * "Gone", missing): the library's category list, the online music screen's tabs, a category's
 * download and its error path, and the update check a download carries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class OnlineMusicJobsTest {
    /**
     * A fresh folder for each test holds the served files, so edits made in one test, such as the
     * renamed category or the update version, do not carry over.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HostServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        EditorFixture.setUp();
        app = RuntimeEnvironment.getApplication();
        // populate writes the served content into the folder, and the server is started over it.
        server = HostStandIns.startServer(HostContent.populate(tmp.getRoot()));
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so no server outlives its test.
        server.stop();
    }

    private static View row(RecyclerView list, int position) {
        // Exact 720 × 1280 specs give the list a real size so it lays out and binds rows; without
        // them, the holder lookup returns null and .itemView throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A tap after a pause, as the tiles take no second tap within half a second. */
    private static void tap(View view) {
        // 600 ms is just past the half-second window, so the click is not dropped as a second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static <T extends Fragment> T page(OnlineMusicActivity activity, Class<T> type) {
        // Returns the first fragment of the requested type among those the activity's fragment
        // manager holds, so tabs are found by type rather than by position.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // A missing tab fails the test with the type's name as the message.
        throw new AssertionError(type.getSimpleName());
    }

    private MainActivity library() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen must open on the library tab, where the online music tile is looked up.
        assertTrue(main.getCurrentFragment() instanceof LibraryFragment);
        return main;
    }

    /** The library's online music tile, then the category at the position on the first tab. */
    private OnlineCategoryActivity openCategory(MainActivity main, int position) throws InterruptedException {
        tap(main.findViewById(R.id.online_music_view));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(OnlineMusicActivity.class.getName(), intent.getComponent().getClassName());
        OnlineMusicActivity online = Robolectric.buildActivity(OnlineMusicActivity.class, intent).setup().get();
        RecyclerView categories = page(online, OnlineCategoryFragment.class).getView().findViewById(R.id.recyclerview);
        // Two rows means the category list has loaded.
        EditorFixture.idleUntil(() -> categories.getAdapter().getItemCount() == 2, 20000);
        // Position 0 is Pop and 1 is Rock, as the tests below use them.
        row(categories, position).performClick();
        intent = shadowOf(online).getNextStartedActivity();
        assertEquals(OnlineCategoryActivity.class.getName(), intent.getComponent().getClassName());
        OnlineCategoryActivity category = Robolectric.buildActivity(OnlineCategoryActivity.class, intent).setup().get();
        RecyclerView audios = category.findViewById(R.id.recyclerview);
        // Each category lists two audios; the test waits for both before returning the screen.
        EditorFixture.idleUntil(() -> audios.getAdapter().getItemCount() == 2, 10000);
        return category;
    }

    @Test
    public void theLibraryListsTheServersCategories() throws Exception {
        // The server's list names its second category otherwise than the bundled one.
        Path served = tmp.getRoot().toPath().resolve("music.example/data/category_data.xml");
        // The copy in the temporary folder is what the server hands out, so renaming Rock here
        // changes only the served list.
        Files.write(served, new String(Files.readAllBytes(served), StandardCharsets.UTF_8).replace("name=\"Rock\"", "name=\"Jazz\"").getBytes(StandardCharsets.UTF_8));
        MainActivity main = library();
        RecyclerView list = main.findViewById(R.id.recyclerview);
        EditorFixture.idleUntil(() -> list.getAdapter().getItemCount() == 2, 20000);
        // Pop has the same name in both lists, so it can be checked before the served list takes
        // over.
        assertEquals("Pop", text(row(list, 0), R.id.category_name));

        // Row 1 reads Jazz only once the served list has replaced what was shown first, so the
        // wait is on the text rather than the count.
        EditorFixture.idleUntil(() -> "Jazz".equals(text(row(list, 1), R.id.category_name)), 20000);
        assertEquals(2, list.getAdapter().getItemCount());
        // The count text is the number of audios followed by the ringtones string, here 2.
        assertEquals("2 " + app.getString(R.string.ringtones), text(row(list, 1), R.id.music_count));
    }

    @Test
    public void downloadingACategoryAndItsErrorPath() throws Exception {
        MainActivity main = library();
        OnlineCategoryActivity pop = openCategory(main, 0);
        RecyclerView audios = pop.findViewById(R.id.recyclerview);
        // Before any download, each audio row shows its own download control.
        assertTrue(row(audios, 0).findViewById(R.id.download_layout).isShown());

        pop.findViewById(R.id.download_category_layout).performClick();
        // Status 3 and the hidden category button together mark the end of the category download.
        EditorFixture.idleUntil(() -> pop.getDownloadStatus() == 3 && !pop.findViewById(R.id.download_category_layout).isShown(), 20000);
        // The local path is derived from the media URL, so this is where the app keeps sun.wav.
        File sun = new File(DownloadHelper.getFilePath(DownloadHelper.getMediaUrl("/music/pop/sun.wav")));
        // A length equal to the served file's shows the whole file arrived.
        assertEquals(new File(tmp.getRoot(), "media.example/music/pop/sun.wav").length(), sun.length());
        // Once the audio is on the device, its row shows the favourite button.
        EditorFixture.idleUntil(() -> row(audios, 0).findViewById(R.id.favorite_btn).isShown(), 10000);

        // Its menu sets a copy in RingtoneMakerTab/Local/ as the ringtone.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        // tap() waits out the throttle before opening the row's menu.
        tap(row(audios, 0).findViewById(R.id.list_item_more));
        EditorFixture.dialog(pop, DownloadItemMoreDialog.class).getView().findViewById(R.id.menu_item_set_ringtone).performClick();
        // The ringtone is applied asynchronously; the default ringtone URI turning non-null shows
        // it has been set.
        EditorFixture.idleUntil(() -> RingtoneManager.getActualDefaultRingtoneUri(pop, RingtoneManager.TYPE_RINGTONE) != null, 10000);
        // The copy is named after the title with an .mp3 extension, in the Local folder under the
        // base directory.
        File copy = new File(RingtoneUtil.getBaseDirectory() + "Local/Sun.mp3");
        assertEquals(sun.length(), copy.length());
        // A positive id shows the copy is registered in the media store, and the ringtone URI
        // checked next must point at that row.
        int copyId = RingtoneUtil.getAudioIdByPath(pop, copy.getPath());
        assertTrue(copyId > 0);
        assertEquals(copyId, ContentUris.parseId(RingtoneManager.getActualDefaultRingtoneUri(pop, RingtoneManager.TYPE_RINGTONE)));

        // Kept as a favourite, it is listed on the favourites tab.
        row(audios, 0).findViewById(R.id.favorite_btn).performClick();
        // The category screen is closed, and a new online music screen is built so the favourite
        // is read back from a fresh screen.
        pop.finish();
        // The tile was already tapped earlier in this test, so tap() again waits out the throttle.
        tap(main.findViewById(R.id.online_music_view));
        OnlineMusicActivity online = Robolectric.buildActivity(OnlineMusicActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView favorites = page(online, MusicFavoriteFragment.class).getView().findViewById(R.id.recyclerview);
        EditorFixture.idleUntil(() -> favorites.getAdapter().getItemCount() == 1, 10000);
        assertEquals("Sun", text(row(favorites, 0), R.id.list_item_text_name));
        // The category list marks Pop as downloaded.
        RecyclerView categories = page(online, OnlineCategoryFragment.class).getView().findViewById(R.id.recyclerview);
        EditorFixture.idleUntil(() -> categories.getAdapter().getItemCount() == 2, 20000);
        // Only the fully downloaded category shows the right-hand icon.
        assertTrue(row(categories, 0).findViewById(R.id.icon_right).isShown());
        assertFalse(row(categories, 1).findViewById(R.id.icon_right).isShown());

        // Rock's "Gone" is not on the server: the download fails, and the button comes back.
        OnlineCategoryActivity rock = openCategory(main, 1);
        // Rock's download includes the file the server lacks, so this download fails.
        rock.findViewById(R.id.download_category_layout).performClick();
        String error = app.getString(R.string.network_request_exception);
        // The failure is reported by a toast carrying the network error text.
        EditorFixture.idleUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertTrue(rock.findViewById(R.id.download_text).isShown());
        // The category button keeps its listener, so the download can be started again.
        assertTrue(rock.findViewById(R.id.download_category_layout).hasOnClickListeners());
        // No file is left behind for the missing audio.
        assertFalse(new File(DownloadHelper.getFilePath(DownloadHelper.getMediaUrl("/music/rock/gone.wav"))).exists());
    }

    @Test
    public void aNewerVersionOnTheServerShowsTheUpdateDialog() throws Exception {
        // The server now reports 1.1.1, which the app treats as a newer version and answers with
        // the update dialog.
        HostContent.setUpdateVersion(tmp.getRoot(), "1.1.1");
        OnlineCategoryActivity pop = openCategory(library(), 0);
        RecyclerView audios = pop.findViewById(R.id.recyclerview);
        // Row 1 of Pop is rain.wav, whose file is checked below.
        row(audios, 1).findViewById(R.id.download_layout).performClick();
        // The download's progress dialog gives way to the update dialog.
        EditorFixture.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 20000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.update_for_resource_msg), text(dialog.getWindow().getDecorView(), android.R.id.message));
        // The audio is not written while the update dialog is showing.
        assertFalse(new File(DownloadHelper.getFilePath(DownloadHelper.getMediaUrl("/music/pop/rain.wav"))).exists());
        // "Later" closes it.
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets the dismissal run before the dialog's state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
