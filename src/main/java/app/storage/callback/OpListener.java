/*
 * Callbacks run before and after an operation on a FileItem, with its success.
 */
package app.storage.callback;

import android.content.Context;

import app.file.task.FileItem;

public interface OpListener {
    void onPrepare(Context context, FileItem param);

    void onComplete(Context context, FileItem param, boolean success);
}
