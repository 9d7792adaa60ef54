package app.audio.player;

import java.util.List;

/**
 * Posted when transcoding has ended: the transcoded file is now read, so listeners get
 * onLoadStarted again.
 */
class ConvertEndRunnable implements Runnable {
    final WaveLoader loader;

    ConvertEndRunnable(WaveLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        for (LoaderListener listener : (List<LoaderListener>) loader.listeners) {
            listener.onLoadStarted(loader);
        }
    }
}
