package android_host;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;

/**
 * Sets up the host's parts that Robolectric lacks, for the tests and the start run: the media and
 * contacts providers (stand-ins over SQLite), mounted external storage that the app may use
 * without asking (legacy external storage), and the server behind the placeholder hosts. The system media scanner is
 * ShadowMediaScanner, named in robolectric.properties.
 */
public class HostStandIns {

    /**
     * Registers the media and contacts providers in the running Robolectric environment.
     */
    public static void install() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        // One shared storage, as on a device: Robolectric keeps the public folders (Music, ...)
        // apart from the storage root unless the root is set to their parent.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // The storage volumes the system reports (Robolectric lists none).
        ShadowEnvironment.addExternalDir("emulated-0");
        // The app's uid belongs to its package, as the system's package manager knows.
        Context app = context();
        Shadows.shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
    }

    /**
     * Adds the MediaStore row of an audio or video file the run has written, as the system media
     * scanner would; durationMs 0 reads it from the file.
     */
    public static Uri addMedia(File file, long durationMs) {
        return MediaStoreProvider.addFile(context(), file, durationMs);
    }

    public static long addContact(String name) {
        return ContactsProvider.addContact(context(), name);
    }

    /**
     * Serves ROOT/HOST/PATH for https://HOST/PATH of the placeholder hosts until stop().
     */
    public static HostServer startServer(File root) throws IOException {
        return HostServer.start(root);
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
