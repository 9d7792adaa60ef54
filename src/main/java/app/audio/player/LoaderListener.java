/*
 * Callbacks for the stages of a WaveLoader run: start, progress, finish with the loaded
 * AudioReader, cancel, transcoding and its progress, and ready, update, complete and retry events.
 * Listeners join through WaveLoader.addListener and are reached by runnables that iterate
 * WaveLoader.listeners.
 */
package app.audio.player;

import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.model.soundclip.AudioReader;

public interface LoaderListener {
    // 加载开始的回调
    void onLoadStarted(WaveLoader waveLoader);

    // 加载过程中的进度更新回调
    void onLoadProgress(WaveLoader waveLoader, int progress);

    // 加载完成后的回调，携带波形数据
    void onLoadFinished(WaveLoader waveLoader, Audio audio, AudioReader waveData);

    // 加载被取消的回调
    void onLoadCancelled(WaveLoader waveLoader);

    // 转码开始的回调（音频无法直接读取时）
    void onTranscodeStarted(WaveLoader waveLoader);

    // 转码进度的回调
    void onTranscodeProgress(WaveLoader waveLoader, int progress);

    // 波形数据准备完成的回调
    void onWaveReady(WaveLoader waveLoader);

    // 波形数据更新回调
    void onWaveUpdated(WaveLoader waveLoader);

    // 加载完成的回调
    void onLoadComplete(WaveLoader waveLoader);

    // 加载重试的回调
    void onLoadRetry(WaveLoader waveLoader);
}
