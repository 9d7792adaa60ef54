/*
 * Runnable that tells every listener in the WaveLoader's collection that loading has begun;
 * PlayTrackSafelyTask posts it before each load.
 */
package app.audio.player;

import java.util.Iterator;

class NotifyStartedTask implements Runnable {
    final WaveLoader waveLoader;

    NotifyStartedTask(WaveLoader waveLoader) {
        this.waveLoader = waveLoader;
    }

    @Override
    public void run() {
        Iterator iterator = waveLoader.listeners.iterator();
        while (iterator.hasNext()) {
            ((LoaderListener) iterator.next()).onLoadStarted(waveLoader);
        }
    }
}
