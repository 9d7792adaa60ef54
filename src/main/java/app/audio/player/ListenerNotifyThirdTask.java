/*
 * When run, calls onLoadComplete on each listener in the given WaveLoader's list, iterating that
 * list directly on the running thread.
 */
package app.audio.player;

import java.util.List;

// 第三类通知任务
class ListenerNotifyThirdTask implements Runnable {
    final WaveLoader loader;

    ListenerNotifyThirdTask(WaveLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        List<LoaderListener> list = loader.listeners;
        for (LoaderListener item : list) {
            item.onLoadComplete(loader);
        }
    }
}
