/*
 * Timer job that forwards a tick to the owning scan's current listener on every run.
 */
package app.media;

import java.util.TimerTask;

class ScanTickTask extends TimerTask {

    final VideoScanTask owner;

    ScanTickTask(VideoScanTask owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        // Reads the field once, so the null check and the call see the same listener even if it is
        // cleared meanwhile.
        LoadListener listener = owner.listener;
        if (listener != null) {
            listener.onTick();
        }
    }
}
