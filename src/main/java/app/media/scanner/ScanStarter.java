package app.media.scanner;

import android.content.Context;
import android.os.Handler;

import app.media.scan.MediaScanner;
import app.media.scan.ScanResult;

/**
 * Runs the MediaScanner scan on its own thread and posts the result as message 4.
 */
public class ScanStarter extends Thread {
    private Handler handler;

    private ScanStarter(Context context, Handler handler) {
        this.handler = handler;
        context.getApplicationContext();
    }

    public static void startScan(Context context, Handler handler) {
        new ScanStarter(context, handler).start();
    }

    @Override
    public void run() {
        // A scan already running (the media observer's, set off by the files just handed to the
        // system scanner) would turn this one away with empty counts: wait for it to end.
        try {
            while (MediaScanner.getInstance().isScanning()) {
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            return;
        }
        ScanResult result = MediaScanner.getInstance().scan();
        if (this.handler != null) {
            this.handler.obtainMessage(4, result).sendToTarget();
        }
        // Drops the handler reference once the result has been posted.
        this.handler = null;
    }

}
