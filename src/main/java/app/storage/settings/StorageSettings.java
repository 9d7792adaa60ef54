package app.storage.settings;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lb.library.AppContextHolder;
import com.lb.library.LogUtil;

import app.ringtone.util.RingtoneUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps MediaStore in step with the file operations done on disk: a deleted path loses its row
 * (addPath), a renamed file takes its row along (addPathUri). It also finds the MediaStore row of a
 * path and lists the files under a folder that is to be deleted.
 */
public class StorageSettings {
    private static final Uri FILES_URI = MediaStore.Files.getContentUri("external");
    private static StorageSettings instance;

    private StorageSettings() {
    }

    public static synchronized StorageSettings getInstance() {
        if (instance == null) {
            instance = new StorageSettings();
        }
        return instance;
    }

    /**
     * Called after path was deleted from disk.
     */
    public void addPath(String path) {
        try {
            getResolver().delete(FILES_URI, "_data = ?", new String[]{path});
        } catch (Exception e) {
            LogUtil.error("StorageSettings", e);
        }
    }

    /**
     * Called after the file at path was renamed to newPath.
     */
    public void addPathUri(String path, String newPath) {
        try {
            ContentValues values = new ContentValues();
            values.put("_data", newPath);
            values.put("_display_name", new File(newPath).getName());
            getResolver().update(FILES_URI, values, "_data = ?", new String[]{path});
        } catch (Exception e) {
            LogUtil.error("StorageSettings", e);
        }
    }

    /**
     * Every file under the folder, those of the sub-folders first, then the folder's own. Deleting
     * them in this order also removes each folder once it is empty.
     */
    public List<String> listChildPaths(String path) {
        ArrayList<String> paths = new ArrayList<>();
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    paths.addAll(listChildPaths(file.getAbsolutePath()));
                }
            }
            for (File file : files) {
                if (!file.isDirectory()) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    /**
     * The MediaStore id of the file at path, 0 when it has none.
     */
    public static long getMediaIdByPath(Context context, String path) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(FILES_URI, new String[]{"_id"}, "_data = ?", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            LogUtil.error("StorageSettings", e);
        } finally {
            RingtoneUtil.closeCursor(cursor);
        }
        return 0;
    }

    /**
     * The MediaStore audio URI of the file at path, null when it has none.
     */
    public static Uri getUriForPath(Context context, String path) {
        long id = getMediaIdByPath(context, path);
        return id == 0 ? null : ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
    }

    private ContentResolver getResolver() {
        return AppContextHolder.getInstance().getContext().getContentResolver();
    }
}
