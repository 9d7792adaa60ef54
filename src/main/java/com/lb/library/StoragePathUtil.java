/*
 * Builds the list from StorageManager on Android 11 and later, and falls back to the legacy
 * external storage directory when that gives nothing.
 */
package com.lb.library;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The mounted storage volumes' root folders, the primary one first.
 */
public class StoragePathUtil {

    public static List<String> getStoragePaths(Context context) {
        List<String> paths = new ArrayList<>();
        StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (manager != null && Build.VERSION.SDK_INT >= 30) {
            for (StorageVolume volume : manager.getStorageVolumes()) {
                File dir = volume.getDirectory();
                // Volumes with no directory or not mounted, such as an ejected card, are skipped.
                if (dir != null && Environment.MEDIA_MOUNTED.equals(volume.getState())) {
                    String path = dir.getAbsolutePath();
                    // Inserting at index 0 keeps the primary volume first, whatever order the
                    // volumes come in.
                    if (volume.isPrimary()) {
                        paths.add(0, path);
                    } else {
                        paths.add(path);
                    }
                }
            }
        }
        // Before Android 11, or when no volume qualified, the legacy root is added only if
        // mounted; otherwise the list stays empty.
        if (paths.isEmpty() && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        return paths;
    }
}
