/*
 * Loads an Audio into an AudioPlayer's MediaPlayer and reports the outcome. On success, it records
 * the duration, sets the progress interval, notifies listeners and either starts playback or posts
 * a paused state. On failure, it stops the player and reports an error. All of this runs under the
 * player's lock.
 */
package app.audio.player;

import app.ringtone.util.RingtoneUtil;

import com.prisario.ringtone.entity.Audio;

class PrepareRunnable implements Runnable {

    final AudioPlayer player;
    final Audio audio;
    final boolean autoStart;
    final Runnable callback;

    @Override
    public void run() {
        synchronized (player.lock) {
            player.stopPlayback(false);
            try {
                player.mediaPlayer.setDataSource(audio.getData());
                // prepare is synchronous and keeps the lock until the source is ready, so other
                // code synchronized on player.lock waits.
                player.mediaPlayer.prepare();
                // The duration is stored in player.position and written back into the Audio.
                player.position = player.mediaPlayer.getDuration();
                audio.setDuration(player.position);
                player.updateIntervalMs = RingtoneUtil.getWaveformStep(player.position);
                player.started = true;
                player.completed = false;
                player.notifyAudioChanged(audio);
                if (autoStart) {
                    player.start();
                } else {
                    // Without autoStart, play state false is posted so listeners still refresh for
                    // the new audio.
                    player.handler.obtainMessage(1, false).sendToTarget();
                }
                // The callback runs only after a successful prepare, still under the lock.
                if (callback != null) {
                    callback.run();
                }
            } catch (Exception e) {
                player.stop();
                // Any exception stops the player and reports a fixed error code through onError,
                // with no MediaPlayer passed.
                player.onError(null, 1879048193, 0);
            }
        }
    }

    PrepareRunnable(AudioPlayer audioPlayer, Audio audio, boolean autoStart, Runnable callback) {
        this.player = audioPlayer;
        this.audio = audio;
        this.autoStart = autoStart;
        this.callback = callback;
    }
}
