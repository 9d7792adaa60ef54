/*
 * AudioPlayer.notifyAudioChanged calls this player listener when the current Audio changes.
 */
package app.audio.player;

import com.prisario.ringtone.entity.Audio;

public interface AudioListener extends PlayerListener {
    // 当前音频发生变更时的回调
    void onAudioChanged(Audio music);
}
