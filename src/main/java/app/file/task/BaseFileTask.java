/*
 * Base for a file item whose prepare call performs the operation itself and maps the outcome to a
 * status code. It tries routes in turn. Subclasses supply hasDirectAccess, tried first, and
 * hasStorageAccess, tried only for paths on the removable volume once a document URI has been
 * stored. On Android R and later without all-files access, checkMediaAccess replaces both.
 */
package app.file.task;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.storage.model.FileLocation;
import app.storage.util.StorageUtil;
import app.storage.util.UriPreferences;

import java.util.List;

public abstract class BaseFileTask implements FileItem {
    protected FileLocation file;

    BaseFileTask(FileLocation file) {
        this.file = file;
    }

    // Returns 0 on success, 1 on failure, 2 when storage access has to be granted first.
    @Override
    public int prepare(Context context, boolean accreditPending, FileOperationTask task) {
        if (TextUtils.isEmpty(getPath2())) return 1;
        // On R and later without all-files access, the media route decides alone; the default
        // checkMediaAccess returns false, so a subclass that doesn't override it always gets 1
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !StorageUtil.isAllFilesAccess()) return checkMediaAccess(context, task) ? 0 : 1;

        if (hasDirectAccess(context, task)) {
            return 0;
        }

        List<String> paths = StorageUtil.getVolumePaths(context);
        // With fewer than two volume paths a failed direct attempt is final.
        if (paths.isEmpty() || paths.size() < 2) return 1;

        if (!isUnderPath(StorageUtil.getRemovableRoot(context))) return 1;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) return 1;

        String documentUri = UriPreferences.getInstance().getDocumentUri();
        // With no stored document URI yet, 2 lets the caller ask the user to grant one.
        if (TextUtils.isEmpty(documentUri)) return 2;

        boolean success = hasStorageAccess(context, task);

        // Example: the first attempt with accreditPending true fails and gives 2, which prompts
        // the user; the retry passes false, so the same failure gives 1.
        if (!success && accreditPending) return 2;

        return success ? 0 : 1;
    }

    @Override
    public FileLocation getFile() {
        return this.file;
    }

    protected abstract boolean hasStorageAccess(Context context, FileOperationTask task);

    protected boolean isUnderPath(String rootPath) {
        return getPath2().startsWith(rootPath);
    }

    @Override
    public String getPath2() {
        return file.getPath();
    }

    protected abstract boolean hasDirectAccess(Context context, FileOperationTask task);

    protected boolean checkMediaAccess(Context context, FileOperationTask task) {
        return false;
    }
}
