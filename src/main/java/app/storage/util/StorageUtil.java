/*
 * Finds storage volumes and deletes files directly through java.io.File. getVolumePaths caches the
 * library's volume list, and getRemovableRoot and ExternalFileUtil read that cache.
 * getVolumeForPath maps a path to a MediaStore volume name using getRemovableRoot. deleteFileOrDir
 * follows the same walk as ExternalFileUtil.deleteWithCancel but deletes with File.delete.
 */
package app.storage.util;

import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lb.library.StoragePathUtil;

import app.file.task.FileOperationTask;
import app.storage.settings.StorageSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class StorageUtil {
    /**
     * Filled on first use and refilled only while it is empty, so a list fetched once is kept for
     * the life of the process.
     */
    private static List cachedVolumes;
    /**
     * 删除文件，父目录为空时一并删除。
     */
    private static boolean deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        if (file.exists()) {
            try {
                if (file.delete()) {
                    try {
                        File parentFile = new File(file.getParent());
                        if (parentFile.exists()) {
                            File[] files = parentFile.listFiles();
                            // The parent is removed when it is empty or can't be listed. A failure
                            // at this step does not change the true result.
                            if(files == null || files.length == 0){
                                parentFile.delete();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return false;
    }


    public static String getVolumeForPath(Context context, String path) {
        String internalVolume = null;
        String externalVolume = null;

        // 获取所有 MediaStore 外存卷名称
        Set<String> volumes = MediaStore.getExternalVolumeNames(context);
        for (String volume : volumes) {
            if (volume.contains("primary")) {
                // 内部存储卷名称
                internalVolume = volume;
            } else {
                // 外部存储卷名称
                externalVolume = volume;
            }
        }

        // 获取外置存储卡挂载根目录
        String root = getRemovableRoot(context);

        if (!TextUtils.isEmpty(root)) {
            // 比如 /storage/1234-5678/DCIM/xxx 是外部卡
            if (path.startsWith(root)) {
                // May be null if MediaStore reported no non-primary volume.
                return externalVolume;
            }
        }

        // 默认是内部存储卷
        return internalVolume;
    }

    public static String getRemovableRoot(Context context) {
        List<String> volumes = getVolumePaths(context);

        // Example: ["/storage/emulated/0", "/storage/ABCD-1234"] returns the second path. If the
        // external storage directory is null, rootPath stays "", every path starts with it, and
        // the result is "".
        if (!volumes.isEmpty() && volumes.size() >= 2) {
            File externalDir = Environment.getExternalStorageDirectory();
            String rootPath = "";
            if (externalDir != null) {
                rootPath = externalDir.getAbsolutePath();
            }

            for (String volumePath : volumes) {
                if (!volumePath.startsWith(rootPath)) {
                    return volumePath;
                }
            }
        }

        return "";
    }

    public static boolean isAllFilesAccess() {
        // True when the app runs with legacy storage or has been granted all-files access.
        return Environment.isExternalStorageLegacy() || Environment.isExternalStorageManager();
    }

    public static boolean deleteFileOrDir(String rootPath, FileOperationTask task) {
        File file = new File(rootPath);
        if (file.exists()) {
            if (!file.isDirectory()) {
                return deleteFile(rootPath);
            } else {
                StorageSettings settings = StorageSettings.getInstance();
                // Each listed child is deleted in turn, with a stop check first. The result is
                // true if at least one deletion succeeded; it is false on an empty list or on a
                // stop.
                ArrayList<String> paths = (ArrayList<String>) settings.listChildPaths(rootPath);

                if (!paths.isEmpty()) {
                    int deleteNumber = 0;
                    for (String path : paths) {
                        if (FileOperationTask.isStopped(task)) {
                            return false;
                        }

                        if (deleteFile(path)) {
                            deleteNumber++;
                        }
                    }

                    return deleteNumber > 0;
                }
            }
        }

        return false;
    }

    public static List<String> getVolumePaths(Context context) {
        if (cachedVolumes == null || cachedVolumes.isEmpty()) {
            cachedVolumes = new ArrayList<>();
            cachedVolumes.addAll(StoragePathUtil.getStoragePaths(context));
        }

        // Returns the cached list itself, so a caller that changes it changes the cache.
        return cachedVolumes;
    }
}
