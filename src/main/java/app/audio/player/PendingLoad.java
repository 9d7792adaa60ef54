/*
 * Holds the single load request that WaveLoader.load queued while busy; finishLoading replays it.
 */
package app.audio.player;

import com.prisario.ringtone.entity.Audio;

class PendingLoad {
    public Audio audio;
    public boolean reload;
    // 构造函数，用于创建待处理的加载任务
    public PendingLoad(WaveLoader loader, Audio item, boolean fromStart) {
        audio = item;
        reload = fromStart;
    }
}
