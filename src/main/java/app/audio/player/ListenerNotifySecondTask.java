/*
 * When run, calls onWaveReady on each listener in the given WaveLoader's list, iterating that list
 * directly on the running thread.
 */
package app.audio.player;

import java.util.List;

// 第二类通知任务
class ListenerNotifySecondTask implements Runnable {
    final WaveLoader loader;

    ListenerNotifySecondTask(WaveLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        List<LoaderListener> list = loader.listeners;
        for (LoaderListener item : list) {
            item.onWaveReady(loader);
        }
    }
}
