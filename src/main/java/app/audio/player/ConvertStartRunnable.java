package app.audio.player;

import java.util.List;

/**
 * Tells the loader's listeners that the file could not be read and is being transcoded first.
 */
class ConvertStartRunnable implements Runnable {
    final WaveLoader loader;

    ConvertStartRunnable(WaveLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        for (LoaderListener listener : (List<LoaderListener>) loader.listeners) {
            listener.onTranscodeStarted(loader);
        }
    }
}
