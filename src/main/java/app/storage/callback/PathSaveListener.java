/*
 * After a successful operation, stores the item's path with its document Uri in StorageSettings;
 * prepare does nothing. getFile() must return a DocumentSource, or the cast throws
 * ClassCastException.
 */
package app.storage.callback;

import android.content.Context;

import app.file.task.FileItem;
import app.storage.model.DocumentSource;
import app.storage.settings.StorageSettings;

public class PathSaveListener implements OpListener {
    @Override
    public void onPrepare(Context context, FileItem param) {

    }

    @Override
    public void onComplete(Context context, FileItem param, boolean success) {
        if (success) {
            DocumentSource file = (DocumentSource) param.getFile();
            StorageSettings.getInstance().addPathUri(file.getPath(), file.getDocumentUri());
        }
    }
}
