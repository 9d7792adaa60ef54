package app.database;

import android.app.Application;
import android.os.Environment;

import androidx.core.content.FileProvider;

import android_host.HostContent;
import android_host.HostStandIns;

import com.lb.library.AndroidUtil;
import com.lb.library.dialog.DialogUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * A fresh app for the data-layer tests: the library bound to this test's application, the host
 * stand-ins installed, and the app's singletons that hold the previous test's context cleared.
 */
public class LibraryFixture {
    private static final String[][] SINGLETONS = {
            {"app.database.DatabaseManager", "instance"},
            {"app.database.dao.AudioQueryDao", "instance"},
            {"app.database.dao.AudioInsertDao", "instance"},
            {"app.database.dao.AudioUpdateDao", "instance"},
            {"app.database.dao.AudioDeleteDao", "instance"},
            {"app.media.scan.MediaScanner", "instance"},
            {"app.audio.player.AudioSelection", "instance"},
            {"app.ringtone.action.Preferences", "preferences"},
            {"app.ringtone.util2.OnlinePreferences", "instance"},
            {"app.storage.util.UriPreferences", "instance"},
            {"app.storage.util.StorageUtil", "cachedVolumes"},
            {"app.download.DownloadManager", "queue"},
            {"com.prisario.ringtone.download.OnlineMusicManager", "instance"},
    };

    public static Application setUp() {
        Application app = RuntimeEnvironment.getApplication();
        tearDown();
        AndroidUtil.init(app, 0);
        HostStandIns.install();
        return app;
    }

    /**
     * Closes the dialogs left open and clears the app's singletons and the shared files' roots, so
     * that the next test doesn't get this test's dialogs, database, preferences, downloads,
     * storage folder or selection listeners.
     */
    public static void tearDown() {
        DialogUtil.dismissAll();
        for (String[] singleton : SINGLETONS) {
            try {
                Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(null, null);
            } catch (ClassNotFoundException e) {
                // Not in this build: holds no state.
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(singleton[0], e);
            }
        }
        // FileProvider keeps the roots it read (the storage folder) across tests; each test has its own.
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A folder of the external storage, made if needed.
     */
    public static File storageDir(String path) {
        File dir = new File(Environment.getExternalStorageDirectory(), path);
        dir.mkdirs();
        return dir;
    }

    /**
     * A short WAV tone (see HostContent.tone).
     */
    public static File writeWav(File file, int millis) throws IOException {
        return HostContent.tone(file, millis);
    }

    /**
     * Runs the main looper until the condition holds, while background threads do their part.
     */
    public static void idleUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }
}
