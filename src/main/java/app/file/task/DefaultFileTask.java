/*
 * File item that hands its path and the task to StorageUtil.deleteFileOrDir for the direct route
 * and to ExternalFileUtil.deleteWithCancel for the storage-access route; a true result counts as
 * success.
 */
package app.file.task;

import android.content.Context;

import app.storage.model.FileLocation;
import app.storage.util.ExternalFileUtil;
import app.storage.util.StorageUtil;

public class DefaultFileTask extends BaseFileTask {
    public DefaultFileTask(FileLocation file) {
        super(file);
    }

    @Override
    protected boolean hasStorageAccess(Context context, FileOperationTask task) {
        return ExternalFileUtil.deleteWithCancel(context, getPath2(), task);
    }

    @Override
    protected boolean hasDirectAccess(Context context, FileOperationTask task) {
        return StorageUtil.deleteFileOrDir(getPath2(), task);
    }
}
