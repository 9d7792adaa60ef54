/*
 * Turns audio MediaStore change notifications into debounced scan requests posted to a main-thread
 * handler.
 */
package app.media.scan;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

public class MediaObserver extends ContentObserver {
    /**
     * ScanHandler sets this when a request fires; onChange reads it to work out the delay.
     */
    long lastChangeTime;
    private Handler handler = new ScanHandler(this, Looper.getMainLooper());

    public MediaObserver() {
        super(null);
    }

    @Override
    public void onChange(boolean selfChange) {
        if (!selfChange) {
            // Dropping a pending request collapses bursts into one. For example, a request that
            // fired 2000 ms ago gives a 4000 ms delay, and one that fired 10000 ms ago gives 0.
            this.handler.removeMessages(1);
            if (!MediaScanner.getInstance().isScanning()) {
                // Waits at least 6 seconds after the last scan before scanning again
                long delay = 6000 - (System.currentTimeMillis() - this.lastChangeTime);
                if (delay < 0) {
                    delay = 0;
                }
                this.handler.sendEmptyMessageDelayed(1, delay);
            }
        }
    }
}
