package app.audio.player;

import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.model.soundclip.WaveData;

/**
 * WaveLoader keeps each listener at most once, since addListener ignores duplicates. Every method
 * must be implemented, even for events a listener does not use.
 */
public interface LoaderListener {
    // 加载开始的回调
    void onLoadStarted(WaveLoader waveLoader);

    // 加载过程中的进度更新回调
    void onLoadProgress(WaveLoader waveLoader, int progress);

    // 加载完成后的回调，携带波形数据
    void onLoadFinished(WaveLoader waveLoader, Audio audio, WaveData waveData);

    // 加载被取消的回调
    void onLoadCancelled(WaveLoader waveLoader);

    // 加载过程中发生错误的回调
    void onLoadError(WaveLoader waveLoader, int errorCode);

    // 波形数据准备完成的回调
    void onWaveReady(WaveLoader waveLoader);

    // 波形数据更新回调
    void onWaveUpdated(WaveLoader waveLoader);

    // 加载完成的回调
    void onLoadComplete(WaveLoader waveLoader);

    // 加载重试的回调
    void onLoadRetry(WaveLoader waveLoader);
}
