package app.media;

import java.io.File;
import java.util.List;

/**
 * The two file callbacks take a folder and two flags, in a different order.
 */
public interface ScanCallback {
    void onItemsChanged(List items, int scrollPosition);
    void onBusyChanged(boolean atStorageRoot);
    void onEmptyChanged(boolean atStorageRoot);
    void onFileChecked(boolean exists, File file, boolean goingBack);
    void onFileScanned(boolean isRoot, boolean goingBack, File file);
}
