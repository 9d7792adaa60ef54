/*
 * Shared fields of clip jobs: the source reader, a millisecond range and a split point.
 */
package app.audio.player;

import com.prisario.ringtone.model.soundclip.AudioReader;

// 音频剪辑任务的抽象基类
abstract class ClipTask {
    public int startMs;
    public int endMs;
    public int splitPoint;
    public AudioReader clip;
}
