/*
 * Tells whether a path already appears in MediaStore's external audio table. On first use it loads
 * every _data value into a set, and afterwards it checks membership. The double-checked lock lets
 * concurrent ScanTasks trigger the query only once. The set is never refreshed for the life of the
 * instance. If the query throws, the error is logged and the set holds only what was read, so the
 * missing paths count as not indexed.
 */
package app.media.scanner;

import android.database.Cursor;
import android.provider.MediaStore;

import com.lb.library.AppContextHolder;
import com.lb.library.LogUtil;

import app.ringtone.util.RingtoneUtil;

import java.util.HashSet;
import java.util.Set;

public class MusicFileFinder {
    private final byte[] lock = new byte[0];
    private Set mediaPaths;

    private Set queryMediaPaths() {
        Set paths = new HashSet();
        Cursor cursor = null;
        try {
            // Fetches only the _data column with no selection, so every external audio row is
            // read.
            cursor = AppContextHolder.getInstance().getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_data"}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    paths.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
            LogUtil.error("MusicFileFinder", e);
        } finally {
            RingtoneUtil.closeQuietly(cursor);
        }
        return paths;
    }

    public boolean isMediaFile(String path) {
        // Lazy load runs on the first call, which ScanTask makes only for files whose extension
        // already passed its check.
        if (this.mediaPaths == null) {
            synchronized (this.lock) {
                if (this.mediaPaths == null) {
                    this.mediaPaths = queryMediaPaths();
                }
            }
        }
        return this.mediaPaths.contains(path);
    }


}
