package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android_host.HostStandIns;

import app.database.LibraryFixture;

import com.prisario.ffmpegtrimlib.VideoFixtures;
import com.prisario.ringtone.entity.MediaEntity;
import com.prisario.ringtone.entity.MediaFolder;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The device's videos, read from MediaStore, listed by folder and by day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoListingTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        // Releases the loader singleton so the next test starts a fresh load.
        MediaLoader.getInstance().release();
    }

    /**
     * Creates the folder if needed, writes a video with VideoFixtures, sets its modified time, and
     * registers it with its measured duration.
     */
    private File addVideo(File dir, String name, String day) throws Exception {
        dir.mkdirs();
        File video = VideoFixtures.makeVideo(dir, name, 1);
        // Parses e.g. "2024-03-01 12:00" in the JVM's default time zone; noon leaves up to twelve
        // hours of slack before a zone shift could move the file to a neighbouring day.
        long time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(day + " 12:00").getTime();
        video.setLastModified(time);
        HostStandIns.addMedia(video, VideoFixtures.durationMs(video));
        return video;
    }

    @Test
    public void listsVideosByFolderAndByDay() throws Exception {
        LibraryFixture.setUp();
        File camera = new File(tmp.getRoot(), "Camera");
        File a = addVideo(camera, "a.mp4", "2024-03-01");
        File b = addVideo(camera, "b.mp4", "2024-03-02");
        File c = addVideo(new File(tmp.getRoot(), "Bluetooth"), "c.mp4", "2024-03-02");

        MediaLoader loader = MediaLoader.getInstance();
        // Starts the load; the next line pumps with VideoFixtures.idleUntil until isLoaded turns
        // true, with 20000 as its limit.
        loader.startLoad(null);
        VideoFixtures.idleUntil(loader::isLoaded, 20000);

        List folders = loader.getFolders();
        assertEquals(2, folders.size());
        assertEquals("Bluetooth", ((MediaFolder) folders.get(0)).getName());
        assertEquals(Arrays.asList(c.getPath()), paths(((MediaFolder) folders.get(0)).getFiles()));
        assertEquals("Camera", ((MediaFolder) folders.get(1)).getName());
        // Within Camera, b (2024-03-02) comes before a (2024-03-01): newest first.
        assertEquals(Arrays.asList(b.getPath(), a.getPath()), paths(((MediaFolder) folders.get(1)).getFiles()));

        assertEquals(Arrays.asList("2024-03-02", "2024-03-01"), loader.getDates());
        Map byDay = loader.getDateMap();
        // Both b and c fall on 2024-03-02 although they sit in different folders.
        assertEquals(2, ((List) byDay.get("2024-03-02")).size());
        assertEquals(Arrays.asList(a.getPath()), paths((List) byDay.get("2024-03-01")));
        // The first listed video's duration must exceed 900.
        assertTrue(((MediaEntity) loader.getVideos().get(0)).getDuration() > 900);
    }

    /**
     * Maps the raw entity list to paths in order, so the assertions compare orderings and not just
     * contents.
     */
    private static List<String> paths(List entities) {
        return Arrays.asList(((List<MediaEntity>) entities).stream().map(MediaEntity::getPath).toArray(String[]::new));
    }
}
