package android_host;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;

/**
 * Sets up the host's parts that Robolectric lacks, for the tests and the start run: the media and
 * contacts providers (stand-ins over SQLite), mounted scoped external storage, the system's
 * consent screen for MediaStore's delete and write requests (answerConsent), and the server behind
 * the placeholder hosts. The system media scanner is ShadowMediaScanner, named in
 * robolectric.properties.
 */
public class HostStandIns {

    /**
     * Registers the media and contacts providers in the running Robolectric environment.
     */
    public static void install() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // As SDK 35 has it for an app that targets 32: scoped storage, and no access to all files
        // (the app op at its default, and the permission not granted).
        ShadowEnvironment.setIsExternalStorageLegacy(false);
        Shadows.shadowOf(context().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), context().getPackageName(), AppOpsManager.MODE_DEFAULT);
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

    /**
     * The system's consent screen for the MediaStore request that the activity has sent for a
     * result, as a user answers it: allowing a delete request deletes each row with its file and
     * gives RESULT_OK; denying gives RESULT_CANCELED.
     */
    public static void answerConsent(Activity requester, boolean allow) {
        ShadowActivity.IntentSenderRequest request = Shadows.shadowOf(requester).getLastIntentSenderRequest();
        // The screen that the request's PendingIntent started.
        Intent consent = Shadows.shadowOf(requester).getNextStartedActivity();
        ClipData uris = consent.getParcelableExtra("clip_data");
        if (allow && MediaStoreProvider.DELETE_REQUEST.equals(consent.getAction())) {
            for (int i = 0; i < uris.getItemCount(); i++) {
                requester.getContentResolver().delete(uris.getItemAt(i).getUri(), null, null);
            }
        }
        Shadows.shadowOf(requester).callOnActivityResult(request.requestCode, allow ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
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
