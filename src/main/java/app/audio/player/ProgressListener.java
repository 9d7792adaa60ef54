/*
 * Receives clip progress, completion and error codes; AudioClipper runnables iterate its listeners
 * to call it.
 */
package app.audio.player;

import com.prisario.ringtone.entity.Audio;

public interface ProgressListener {
    // 音频进度更新时的回调
    void onAudioProgress(Audio audio, int progress);

    // 操作完成时的回调
    void onFinished();

    // 发生错误时的回调
    void onError2(int errorCode);
}
