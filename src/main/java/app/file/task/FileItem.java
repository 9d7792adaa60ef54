/*
 * One unit of work for the task runner, with status-returning prepare, location and path.
 */
package app.file.task;

import android.content.Context;

import app.storage.model.FileLocation;

public interface FileItem {
    int prepare(Context context, boolean accreditPending, FileOperationTask task);

    FileLocation getFile();

    String getPath2();
}
