package app.audio.player;

import java.util.List;

class NotifyErrorRunnable implements Runnable {

    /**
     * The errorCode is passed unchanged, together with the loader, to every listener.
     */
    final WaveLoader notifier;
    final int errorCode;

    NotifyErrorRunnable(WaveLoader wFormLoader, int errorCode) {
        this.notifier = wFormLoader;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        for (LoaderListener listener : (List<LoaderListener>) notifier.listeners) {
            listener.onLoadError(notifier, errorCode);
        }
    }
}
