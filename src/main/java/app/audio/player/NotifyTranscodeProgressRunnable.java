package app.audio.player;

import java.util.List;

class NotifyTranscodeProgressRunnable implements Runnable {

    /**
     * The progress is passed unchanged, together with the loader, to every listener.
     */
    final WaveLoader notifier;
    final int progress;

    NotifyTranscodeProgressRunnable(WaveLoader loader, int progress) {
        this.notifier = loader;
        this.progress = progress;
    }

    @Override
    public void run() {
        for (LoaderListener listener : (List<LoaderListener>) notifier.listeners) {
            listener.onTranscodeProgress(notifier, progress);
        }
    }
}
