/*
 * Runnable that passes a fixed pair of Audio entries to DualMediaPlayer.notifyAudioChanged when
 * run, so the notice can be queued and delivered later.
 */
package app.audio.player;

import com.prisario.ringtone.entity.Audio;

class SwitchTrackTask implements Runnable {
    final Audio currentAudio;
    final Audio nextAudio;
    final DualMediaPlayer dualPlayer;

    SwitchTrackTask(DualMediaPlayer dualMediaPlayer, Audio currentAudio, Audio nextAudio) {
        this.dualPlayer = dualMediaPlayer;
        this.currentAudio = currentAudio;
        this.nextAudio = nextAudio;
    }

    @Override
    public void run() {
        this.dualPlayer.notifyAudioChanged(this.currentAudio, this.nextAudio);
    }

}
