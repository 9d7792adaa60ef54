/*
 * Runnable that tells every LoaderListener registered on a WaveLoader, as the list stands when it
 * runs, that the load was cancelled.
 */
package app.audio.player;

import java.util.List;

class NotifyStateRunnable implements Runnable {

    final WaveLoader notifier;

    NotifyStateRunnable(WaveLoader wFormLoader) {
        this.notifier = wFormLoader;
    }

    @Override
    public void run() {
        for (LoaderListener listener : (List<LoaderListener>) notifier.listeners) {
            listener.onLoadCancelled(notifier);
        }
    }
}
