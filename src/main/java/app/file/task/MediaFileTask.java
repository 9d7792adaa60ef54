/*
 * File item that moves a file from its path to the location given by getDocumentUri, which this
 * code treats as a filesystem path. It has three routes: plain File.renameTo for the direct
 * attempt, a DocumentsContract rename via the source's document URI for storage access, and a
 * MediaStore display-name update when only media access exists on R and later. Each returns a
 * boolean that prepare turns into a status.
 */
package app.file.task;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import app.ringtone.util.RingtoneUtil;
import app.util.Helpers;
import app.storage.model.DocumentSource;
import app.storage.util.ExternalFileUtil;
import app.storage.util.StorageUtil;
import app.storage.settings.StorageSettings;

import java.io.File;

public class MediaFileTask extends BaseFileTask {
    public MediaFileTask(DocumentSource file) {
        super(file);
    }

    @Override
    protected boolean hasStorageAccess(Context context, FileOperationTask task) {
        try {
            String originPath = ((DocumentSource) file).getPath();
            String targetPath = ((DocumentSource) file).getDocumentUri();
            // Only the target's file name is used, since renameDocument renames in place; the
            // target's parent matters only for the directory creation below.
            String fileName = RingtoneUtil.getFileName(targetPath);
            File source = new File(originPath);
            if (!source.exists()) {
                return false;
            }
            File target = new File(targetPath);
            File targetParent = target.getParentFile();
            if (!targetParent.exists()) {
                if (FileOperationTask.isStopped(task)) {
                    return false;
                }
                ExternalFileUtil.createDirectories(context, target.getParent());
            }
            ContentResolver contentResolver = context.getContentResolver();
            // If no document URI can be built for the source, the method falls through to false.
            String documentUri = ExternalFileUtil.toDocumentUri(context, originPath);
            if (documentUri != null) {
                // A non-null returned URI counts as success; any exception also ends in false.
                return DocumentsContract.renameDocument(contentResolver, Uri.parse(documentUri), fileName) != null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected boolean checkMediaAccess(Context context, FileOperationTask task) {
        // Uses the file's own media URI, else builds one from the media id found by path on that
        // path's volume; an id of 0 means not found.
        Uri uri = ((DocumentSource) file).getUri(2);
        if (uri == null) {
            String path = ((DocumentSource) file).getPath();
            long id = StorageSettings.getMediaIdByPath(context, path);
            if (id != 0) {
                Uri external = MediaStore.Files.getContentUri(StorageUtil.getVolumeForPath(context, path));
                uri = ContentUris.withAppendedId(external, id);
            } else
                uri = null;
        }
        if (uri == null) {
            Log.e("FileOperation", app.util.Helpers.newBuilder("Can't find Media Uri for file:").append(((DocumentSource) file).getPath()).toString());
            return new File(((DocumentSource) file).getPath()).renameTo(new File(((DocumentSource) file).getDocumentUri()));
        }
        String newPath = ((DocumentSource) file).getDocumentUri();
        int count = 0;
        try {
            ContentValues values = new ContentValues();
            // Only the file name is sent, so the target's directory never reaches MediaStore.
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, RingtoneUtil.getFileName(newPath));
            count = context.getContentResolver().update(uri, values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Success if a row was updated or a file already exists at the target path, even when the
        // update threw.
        return count > 0 || new File(newPath).exists();
    }

    @Override
    protected boolean isUnderPath(String rootPath) {
        // Widens the removable-volume check: the source must start with the root, or the target
        // need only contain it anywhere.
        return ((DocumentSource) file).getPath().startsWith(rootPath) || ((DocumentSource) file).getDocumentUri().contains(rootPath);
    }

    @Override
    protected boolean hasDirectAccess(Context context, FileOperationTask task) {
        File source = new File(getPath2());
        if (!source.exists()) return false;
        File target = new File(((DocumentSource) file).getDocumentUri());
        // The stop check sits after the existence check and just before the rename, so a stopped
        // task leaves the file untouched.
        if (FileOperationTask.isStopped(task)) {
            return false;
        }
        boolean renamed = source.renameTo(target);
        if (!renamed) {
            return false;
        }
        return new File(target.getAbsolutePath()).exists();
    }
}
