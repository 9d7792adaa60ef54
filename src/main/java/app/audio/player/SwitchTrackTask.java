package app.audio.player;

import com.prisario.ringtone.entity.Audio;

/**
 * Defers notifyAudioChanged with the audio pair fixed at construction.
 */
class SwitchTrackTask implements Runnable {
    final Audio audio;
    final Audio audio2;
    final DualMediaPlayer dualPlayer;

    SwitchTrackTask(DualMediaPlayer dualMediaPlayer, Audio audio, Audio audio2) {
        this.dualPlayer = dualMediaPlayer;
        this.audio = audio;
        this.audio2 = audio2;
    }

    @Override
    public void run() {
        this.dualPlayer.notifyAudioChanged(this.audio, this.audio2);
    }

}
