/*
 * After a successful operation, adds the item's getPath2() value to StorageSettings. Prepare does
 * nothing, and a failed operation stores nothing.
 */
package app.storage.callback;

import android.content.Context;

import app.file.task.FileItem;
import app.storage.settings.StorageSettings;

public class UriSaveListener implements OpListener {


    @Override
    public void onPrepare(Context context, FileItem param) {

    }

    @Override
    public void onComplete(Context context, FileItem param, boolean success) {
        if (success) {
            StorageSettings.getInstance().addPath(param.getPath2());
        }
    }
}
