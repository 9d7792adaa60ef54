/*
 * Exercises the online-music manager and the download helper against a local HTTP server that
 * serves a fresh temporary folder in each test, with the library fixture set up first and torn
 * down last. A listener on the AudioSelection singleton appends every changed item to a list.
 * lastCategories picks the newest GroupListEvent from that list, and the category tests poll for
 * it. The download helper turns the asynchronous completion callback into a plain result by
 * waiting until its slot leaves -1.
 */
package com.prisario.ringtone.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import android_host.HostContent;
import android_host.HostServer;
import android_host.HostStandIns;

import app.audio.player.AudioSelection;
import app.database.LibraryFixture;
import app.download.DownloadListener;
import app.event.GroupListEvent;
import app.ringtone.action.Preferences;
import app.theme.ThemeStyle;

import com.prisario.ringtone.activity.base.ThemeListener;
import com.prisario.ringtone.entity.Audio;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

/**
 * Online music through the stand-in server: the category list and its version check, a category
 * download, and the update check that every download carries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OnlineMusicTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HostServer server;
    private Application app;
    /**
     * Filled by the listener below; a new list per test because JUnit 4 builds a new test instance
     * for each test method.
     */
    private final List<Object> events = new ArrayList<>();
    private final ThemeListener listener = new ThemeListener() {
        public void applyTheme(ThemeStyle themeStyle) {
        }

        public void onItemChanged(Object item) {
            events.add(item);
        }

        public void onThemeChanged() {
        }
    };

    @Before
    public void setUp() throws Exception {
        app = LibraryFixture.setUp();
        server = HostStandIns.startServer(HostContent.populate(tmp.getRoot()));
        // The selection is a process-wide singleton, so without the removal in tearDown later
        // tests would keep feeding this test's list.
        AudioSelection.getInstance().addListener(listener);
    }

    @After
    public void tearDown() {
        AudioSelection.getInstance().removeListener(listener);
        server.stop();
        LibraryFixture.tearDown();
    }

    /**
     * Walks from the end so the newest category event wins; it returns null until one has arrived,
     * which is the condition the tests wait on.
     */
    private GroupListEvent lastCategories() {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i) instanceof GroupListEvent) {
                return (GroupListEvent) events.get(i);
            }
        }
        return null;
    }

    @Test
    public void versionCheckDownloadsAndListsTheCategories() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OnlineMusicManager.getInstance().checkUpdate(activity);
        LibraryFixture.idleUntil(() -> lastCategories() != null, 20000);

        // Pop and Rock are expected in that order. The first Rock entry shows how a downloaded
        // track is filled: its album-art field holds the server path, the genre the licence name
        // and the composer the licence link.
        List<Category> categories = (List<Category>) lastCategories().groups;
        assertEquals(2, categories.size());
        assertEquals("Pop", categories.get(0).getName());
        assertEquals("Rock", categories.get(1).getName());
        Audio stone = categories.get(1).getDownloadMusics().get(0);
        assertEquals("Stone", stone.getTitle());
        assertEquals("/music/rock/stone.wav", stone.getAlbumArtPath());
        assertEquals("CC BY 4.0", stone.getGenre());
        assertEquals("https://license.example/by", stone.getComposer());
        // The version check is also expected to leave the served version and interval in the
        // preferences under these two keys.
        assertEquals("1.2.1", Preferences.getInstance().getPreferences().getString("key_version_code", null));
        assertEquals(3600, Preferences.getInstance().getPreferences().getLong("interval_time", 0));
    }

    @Test
    public void bundledListAndMusicComeFromTheAssets() throws Exception {
        OnlineMusicManager manager = OnlineMusicManager.getInstance();
        manager.loadCategory(1);
        LibraryFixture.idleUntil(() -> lastCategories() != null, 20000);
        assertEquals(2, ((List<Category>) lastCategories().groups).size());

        // Extraction must come first: loadLocalMusic is then expected to list the two extracted
        // tracks, and the first one's file must be non-empty.
        manager.extractMusicZip(app);
        List<Audio> local = manager.loadLocalMusic(app);
        assertEquals(2, local.size());
        assertEquals("Morning Bell", local.get(0).getTitle());
        assertTrue(new File(local.get(0).getData()).length() > 0);
    }

    private int[] download(String key, List<String> urls) throws Exception {
        // A one-element array so the anonymous listener can write the code; -1 marks that
        // onComplete has not run yet, so a real code of -1 would not end the wait.
        int[] result = {-1};
        DownloadHelper.downloadUpdate(key, urls, 64088, new DownloadListener() {
            public void onComplete(String savePath, int code) {
                result[0] = code;
            }

            public void onProgress(String savePath, long downloadedBytes, long totalBytes) {
            }

            public void onStart(String savePath) {
            }
        });
        LibraryFixture.idleUntil(() -> result[0] != -1, 20000);
        return result;
    }

    @Test
    public void downloadsACategoryAndFailsOnAFileTheServerLacks() throws Exception {
        List<String> pop = Arrays.asList(DownloadHelper.getMediaUrl("/music/pop/sun.wav"), DownloadHelper.getMediaUrl("/music/pop/rain.wav"));
        // Code 0 is expected when every file of the category comes down.
        assertEquals(0, download("Pop", pop)[0]);

        File sun = new File(DownloadHelper.getFilePath(pop.get(0)));
        assertEquals(new File(tmp.getRoot(), "media.example/music/pop/sun.wav").length(), sun.length());
        // After the category download, both the status of its last URL and the index found for the
        // key are expected to be 3.
        assertEquals(3, DownloadHelper.queryStatus(DownloadHelper.getMediaUrl("/music/pop/rain.wav")));
        assertEquals(3, DownloadHelper.findIndex("Pop", pop));

        List<String> rock = Arrays.asList(DownloadHelper.getMediaUrl("/music/rock/gone.wav"));
        // For a file the served folder lacks, the expected result is code 1, with no file left at
        // its path and a status of 0.
        assertEquals(1, download("Rock", rock)[0]);
        assertFalse(new File(DownloadHelper.getFilePath(rock.get(0))).exists());
        assertEquals(0, DownloadHelper.queryStatus(rock.get(0)));
    }

    /**
     * A 100-byte part file from an earlier attempt must not survive as a prefix: a server that
     * sends 200 with the whole body should leave a file byte-for-byte equal to the source.
     */
    @Test
    public void aServerThatIgnoresTheRangeGivesTheWholeFileAfterAnEarlierPartOne() throws Exception {
        // Answers every request with the whole file, as a server without range support does.
        HttpServer plain = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Maps the request path straight onto the temporary folder, so for the download to succeed
        // the request path has to begin with the media.example folder.
        plain.createContext("/", exchange -> {
            byte[] body = Files.readAllBytes(new File(tmp.getRoot(), exchange.getRequestURI().getPath()).toPath());
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        plain.start();
        // Points the hosts at this server's port, which the system picked because port 0 was
        // bound.
        System.setProperty("ringtone.hosts", "http://127.0.0.1:" + plain.getAddress().getPort());
        try {
            List<String> pop = Arrays.asList(DownloadHelper.getMediaUrl("/music/pop/sun.wav"));
            File part = new File(DownloadHelper.getFilePath(pop.get(0)) + ".tmp");
            part.getParentFile().mkdirs();
            Files.write(part.toPath(), new byte[100]);

            assertEquals(0, download("Pop", pop)[0]);
            File source = new File(tmp.getRoot(), "media.example/music/pop/sun.wav");
            assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(new File(DownloadHelper.getFilePath(pop.get(0))).toPath()));
        } finally {
            plain.stop(0);
        }
    }

    /**
     * With the served update version set to 1.1.1, updateCategoryData is expected to show a dialog
     * carrying the update message and to write no alternate copy of the category data.
     */
    @Test
    public void aNewerAppVersionOnTheServerAsksForAnUpdate() throws Exception {
        HostContent.setUpdateVersion(tmp.getRoot(), "1.1.1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        OnlineMusicManager.getInstance().updateCategoryData(activity);
        LibraryFixture.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 20000);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertNotNull(message);
        assertEquals(app.getString(R.string.update_for_resource_msg), message.getText().toString());
        assertFalse(new File(DownloadHelper.getAltFilePath("https://music.example/data/category_data.xml")).exists());
    }
}
