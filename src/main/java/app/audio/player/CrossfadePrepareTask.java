/*
 * Prepares two audio tracks for joint playback on a DualMediaPlayer. Under the owner's lock it
 * releases the owner's current players, synchronously prepares a new MediaPlayer for each audio
 * and records their durations. The longer track goes in the primary slot, and the owner is
 * notified with the primary and secondary audio. On any exception it releases the new players and
 * reports an error through the owner's onError. In every case the owner becomes the completion and
 * error listener of whichever player slots are set.
 */
package app.audio.player;

import android.media.MediaPlayer;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Build;

import com.prisario.ringtone.entity.Audio;

import app.ringtone.util.RingtoneUtil;

class CrossfadePrepareTask implements Runnable {
    final Audio first;
    final Audio second;
    final DualMediaPlayer owner;

    CrossfadePrepareTask(DualMediaPlayer dualMediaPlayer, Audio firstAudio, Audio secondAudio) {
        this.owner = dualMediaPlayer;
        this.first = firstAudio;
        this.second = secondAudio;
    }

    @Override
    public void run() {
        MediaPlayer mediaPlayer1;
        MediaPlayer mediaPlayer2;
        // Holding the owner's lock makes the release of the old players and the filling of the
        // player and enhancer fields one step for other code that locks the same object.
        synchronized (this.owner.lock) {
            mediaPlayer1 = null;
            mediaPlayer2 = null;
            try {
                this.owner.release();
                mediaPlayer1 = new MediaPlayer();
                mediaPlayer2 = new MediaPlayer();
                mediaPlayer1.setDataSource(this.first.getData());
                mediaPlayer2.setDataSource(this.second.getData());
                // prepare blocks until each source is ready, so the getDuration calls below return
                // the lengths in milliseconds.
                mediaPlayer1.prepare();
                mediaPlayer2.prepare();
                int firstDuration = mediaPlayer1.getDuration();
                int secondDuration = mediaPlayer2.getDuration();
                this.first.setDuration(firstDuration);
                this.second.setDuration(secondDuration);
                Audio primaryAudio;
                Audio secondaryAudio;
                // The longer track becomes the primary one
                if (firstDuration < secondDuration) {
                    primaryAudio = this.second;
                    secondaryAudio = this.first;
                    this.owner.primaryPlayer = mediaPlayer2;
                    this.owner.secondaryPlayer = mediaPlayer1;
                    // The refresh interval comes from the shorter track. For example, durations
                    // 3000 and 5000 make the second track primary and use 3000 here; equal
                    // durations keep the first track as primary.
                    this.owner.updateIntervalMs = RingtoneUtil.getWaveformStep(firstDuration);
                } else {
                    primaryAudio = this.first;
                    secondaryAudio = this.second;
                    this.owner.primaryPlayer = mediaPlayer1;
                    this.owner.secondaryPlayer = mediaPlayer2;
                    this.owner.updateIntervalMs = RingtoneUtil.getWaveformStep(secondDuration);
                }
                if (Build.VERSION.SDK_INT > 19) {
                    this.owner.primaryEnhancer = new LoudnessEnhancer(this.owner.primaryPlayer.getAudioSessionId());
                    this.owner.secondaryEnhancer = new LoudnessEnhancer(this.owner.secondaryPlayer.getAudioSessionId());
                }
                this.owner.notifyAudioChanged(primaryAudio, secondaryAudio);
            } catch (Exception e) {
                // Either local may still be null if the failure came before that player was
                // created.
                this.owner.releasePlayer(mediaPlayer1);
                this.owner.releasePlayer(mediaPlayer2);
                this.owner.onError(null, 1879048193, 0);
            } finally {
                // Listeners are attached whether or not preparing succeeded
                if (this.owner.primaryPlayer != null) {
                    this.owner.primaryPlayer.setOnCompletionListener(this.owner);
                    this.owner.primaryPlayer.setOnErrorListener(this.owner);
                }
                if (this.owner.secondaryPlayer != null) {
                    this.owner.secondaryPlayer.setOnCompletionListener(this.owner);
                    this.owner.secondaryPlayer.setOnErrorListener(this.owner);
                }
            }
        }
    }

}
