/*
 * Runnable that calls onWaveUpdated on every listener in the WaveLoader's listener collection;
 * PlayTrackSafelyTask posts it to the UI handler.
 */
package app.audio.player;

import java.util.Iterator;

class NotifyListenersTask implements Runnable {
    NotifyListenersTask(WaveLoader waveLoader) {
        this.waveLoader = waveLoader;
    }

    final WaveLoader waveLoader;

    @Override
    public void run() {
        Iterator iterator = waveLoader.listeners.iterator();
        while (iterator.hasNext()) {
            ((LoaderListener) iterator.next()).onWaveUpdated(waveLoader);
        }
    }
}
