package app.media;

import java.io.File;
import java.util.List;

/**
 * The two file callbacks take the same arguments in a different order.
 */
public interface ScanCallback {
    void onItemsChanged(List items, int type);
    void onBusyChanged(boolean busy);
    void onEmptyChanged(boolean empty);
    void onFileChecked(boolean state, File file, boolean flag);
    void onFileScanned(boolean state, boolean flag, File file);
}
