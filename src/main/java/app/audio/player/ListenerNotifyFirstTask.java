/*
 * When run, calls onLoadRetry on each listener in the given WaveLoader's list, iterating that list
 * directly on the running thread.
 */
package app.audio.player;

import java.util.List;

// 第一类通知任务
class ListenerNotifyFirstTask implements Runnable {
    final WaveLoader loader;

    ListenerNotifyFirstTask(WaveLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        List<LoaderListener> list = loader.listeners;
        for (LoaderListener item : list) {
            item.onLoadRetry(loader);
        }
    }
}
