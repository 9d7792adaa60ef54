/*
 * Runnable that calls player.notifyAudioChanged with the audio it captured, so the call can be
 * posted to a thread or handler.
 */
package app.audio.player;

import com.prisario.ringtone.entity.Audio;

class LoadAudioRunnable implements Runnable {

    final AudioPlayer player;
    final Audio audio;

    LoadAudioRunnable(AudioPlayer audioPlayer, Audio audio) {
        this.player = audioPlayer;
        this.audio = audio;
    }

    @Override
    public void run() {
        player.notifyAudioChanged(audio);
    }
}
