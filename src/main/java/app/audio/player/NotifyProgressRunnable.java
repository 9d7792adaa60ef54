/*
 * Runnable that delivers a captured load position to every LoaderListener registered on a
 * WaveLoader, reading the listener list when it runs rather than when it is created.
 */
package app.audio.player;

import java.util.List;

class NotifyProgressRunnable implements Runnable {

    final WaveLoader notifier;
    final int position;

    NotifyProgressRunnable(WaveLoader wFormLoader, int position) {
        this.notifier = wFormLoader;
        this.position = position;
    }

    @Override
    public void run() {
        for (LoaderListener listener : (List<LoaderListener>) notifier.listeners) {
            listener.onLoadProgress(notifier, position);
        }
    }
}
