/*
 * Main-thread handler that, on any message, submits a background scan and stamps the owning
 * observer's time for its debounce.
 */
package app.media.scan;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ScanHandler extends Handler {
    final MediaObserver owner;

    ScanHandler(MediaObserver mediaObserver, Looper mainLooper) {
        super(mainLooper);
        this.owner = mediaObserver;
    }

    @Override
    public void handleMessage(Message message) {
        MediaScanner.getInstance().scheduleScan();
        this.owner.lastChangeTime = System.currentTimeMillis();
    }
}
