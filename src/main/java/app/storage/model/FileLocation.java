/*
 * A file's path, plus a Uri produced for an integer mode.
 */
package app.storage.model;

import android.net.Uri;

/**
 * 文件位置
 */
public interface FileLocation {
    public String getPath();

    public Uri getUri(int mode);
}
