package app.storage.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import com.lb.library.LogUtil;

import app.file.task.FileOperationTask;
import app.storage.settings.StorageSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExternalFileUtil {
    private static final String TAG = "tobin_" + ExternalFileUtil.class.getSimpleName();

    public static void createDirectories(Context context, String filePath) {
        //这是uri中带有%3A的标识
        String[] docParts = UriPreferences.getInstance().getDocumentUri().split("%3A");
        String path = docParts[0];
        List<String> volumes = StorageUtil.getVolumePaths(context);
        for (String volumePath : volumes) {
            // The first volume containing the tree's volume id becomes the root, then the tree's
            // own folder when it has one, with a trailing separator so subPath starts after it.
            // With no match, the volume id's length is used as the prefix length.
            if (volumePath.contains(path)) {
                // Example: volume "/storage/ABCD-1234" with the parts above gives
                // "/storage/ABCD-1234/Docs/".
                path = volumePath + File.separator + (docParts.length > 1 ? Uri.decode(docParts[1]) + File.separator : "");
                break;
            }
        }

        // filePath must start with that root. Example: "/storage/ABCD-1234/Docs/a/b" gives "a/b"
        // and the parts ["a", "b"]. A filePath shorter than the root throws
        // StringIndexOutOfBoundsException.
        String subPath = filePath.substring(path.length());
        String[] parts = subPath.split("/");

        String docUri = toDocumentUri(context, path);
        DocumentFile target = null;
        try {
            target = DocumentFile.fromTreeUri(context, Uri.parse(docUri));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the tree Uri can't be built or opened, nothing is created.
        if (target == null) {
            return;
        }
        // Empty parts, from leading or doubled slashes, are skipped. Each level is either found or
        // created, and if createDirectory returns null, every deeper part is skipped.
        for (String part : parts) {
            if (!TextUtils.isEmpty(part) && target != null) {
                DocumentFile[] allFiles = target.listFiles();
                DocumentFile file = null;
                // Linear scan per level; the first child whose name equals the part wins.
                for (DocumentFile documentFile : allFiles) {
                    if (part.equals(documentFile.getName())) {
                        file = documentFile;
                        break;
                    }
                }

                if (file == null) {
                    file = target.createDirectory(part);
                }
                target = file;
            }
        }

        if (target != null) {
            target.exists();
        }
    }

    /**
     * The result says whether delete() succeeded on the file's document.
     */
    private static boolean deleteSingleFile(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        // The java.io.File check only decides whether to try; deletion itself goes through the
        // document Uri. A missing file gives false.
        if (file.exists()) {
            DocumentFile documentFile = getDocumentFile(context, filePath);
            Log.e("Marlo", "ExternalFileUtil.deleteSingleFile " + documentFile);
            boolean deleted = false;
            if (documentFile != null) {
                deleted = documentFile.delete();
            }

            // If the parent has no entries left, or cannot be listed (listFiles() gives null), its
            // document file gets the same delete() call.
            File parentFile = new File(file.getParent());
            if (parentFile.exists()) {
                File[] files = parentFile.listFiles();
                if (files == null || files.length == 0) {
                    documentFile = getDocumentFile(context, parentFile.getPath());
                    if (documentFile != null) {
                        documentFile.delete();
                    }
                }
            }

            // Reflects only the file itself; the outcome of the parent deletion is not included.
            return deleted;
        }

        return false;
    }

    private static DocumentFile getDocumentFile(Context context, String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            String docUri = toDocumentUri(context, filePath);
            if (!TextUtils.isEmpty(docUri)) {
                return DocumentFile.fromSingleUri(context, Uri.parse(docUri));
            }
        }
        return null;
    }

    /**
     * 将外置存储卡上的文件路径转换为文档 Uri
     */
    public static String toDocumentUri(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        List<String> volumes = StorageUtil.getVolumePaths(context);
        String docString = UriPreferences.getInstance().getDocumentUri();
        // volumes.get(1) is treated as the removable storage root. Fewer than two volumes, or no
        // saved Uri, gives null.
        if (null == volumes || volumes.size() < 2 || TextUtils.isEmpty(docString)) {
            return null;
        }

        String path = filePath;
        //外置sd卡根目录需补上分隔符
        if (volumes.get(1).equals(filePath)) {
            // Example: "/storage/ABCD-1234" becomes "/storage/ABCD-1234/".
            path = filePath + File.separator;
        }

        String pathIndex = null;
        try {
            // Example: root "/storage/ABCD-1234" and "/storage/ABCD-1234/Docs/x.txt" give
            // "%2FDocs%2Fx.txt". A path shorter than the root throws here; the exception is
            // caught, pathIndex stays null, and the method returns null.
            pathIndex = path.substring(volumes.get(1).length()).replaceAll(File.separator, "%2F");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(pathIndex)) {
            return null;
        }

        String[] docParts = docString.split("%3A");
        int count = docParts.length;
        String target = null;

        if (count == 0) {
            return null;
        } else if (count == 1) {
            // A single part is a tree at the volume root, and pathIndex is appended whole.
            target = "content://com.android.externalstorage.documents/tree/" + docString + "/document/" + docString + pathIndex;
        } else if (count == 2) {
            String filter = docParts[1];
            // A tree on a folder: the part before the first occurrence of its name is cut off.
            // Example: "Docs" turns "%2FDocs%2Fx.txt" into "%2Fx.txt", giving
            // ".../document/ABCD-1234%3ADocs%2Fx.txt". If the name is absent, or there are more
            // than two parts, the result is null.
            int st = pathIndex.indexOf(filter);
            if (st >= 0) {
                pathIndex = pathIndex.substring(st + filter.length());
                target = "content://com.android.externalstorage.documents/tree/" + docString + "/document/" + docString + pathIndex;
            }
        }

        LogUtil.log(TAG, "--->>> 拼接后操作路径：" + target);

        return target;
    }

    public static boolean deleteWithCancel(Context context, String rootPath, FileOperationTask task) {
        File file = new File(rootPath);
        if (file.exists()) {
            if (!file.isDirectory()) {
                return deleteSingleFile(context, rootPath);
            } else {
                StorageSettings settings = StorageSettings.getInstance();
                // For a directory, only the listed child paths are deleted. Folders go only
                // through the empty-parent rule in deleteSingleFile. The result is true when at
                // least one deletion succeeded; it is false on an empty list or when the task is
                // stopped partway through, even if some files were already deleted.
                ArrayList<String> paths = (ArrayList<String>) settings.listChildPaths(rootPath);
                if (!paths.isEmpty()) {
                    int deleteNumber = 0;
                    for (String path : paths) {
                        if (FileOperationTask.isStopped(task)) {
                            return false;
                        }

                        if (deleteSingleFile(context, path)) {
                            deleteNumber++;
                        }
                    }

                    return deleteNumber > 0;
                }
            }
        }

        return false;
    }
}
