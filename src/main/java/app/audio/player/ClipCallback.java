/*
 * Callback contract with three hooks: a clip list becoming ready along with an embedding result
 * and a start index, play state changes, and audio readiness.
 */
package app.audio.player;

import com.prisario.ringtone.entity.Audio;

import java.util.LinkedList;

public interface ClipCallback {
    // 片段列表就绪时的回调
    void onClipsReady(LinkedList clipList, int embeddingResult, int startIndex);

    // 音频状态变化时的回调
    void onStateChanged(boolean isPlaying);

    /**
     * 音频就绪时的回调
     *
     * @param audio 就绪的音频
     */
    void onAudioReady(Audio audio);
}
