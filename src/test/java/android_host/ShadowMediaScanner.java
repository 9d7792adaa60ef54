package android_host;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The system media scanner for the tests and the start run (named in robolectric.properties):
 * each path given to MediaScannerConnection.scanFile gets its row in the MediaStore stand-in
 * (MediaStoreProvider.scanFile), then the callback hears the row's URI (null for a file that is
 * gone), as the real scanner reports.
 */
@Implements(MediaScannerConnection.class)
public class ShadowMediaScanner {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            Uri uri;
            try {
                uri = MediaStoreProvider.scanFile(context, path);
            } catch (RuntimeException e) {
                // No media provider registered: nothing to record the file in.
                uri = null;
            }
            if (callback != null) {
                callback.onScanCompleted(path, uri);
            }
        }
    }
}
