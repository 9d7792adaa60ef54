/*
 * Plays two MediaPlayers in lockstep: start, pause and seek act on both, while only the primary
 * player supplies position, duration and playing state. secondaryActive chooses whose duration
 * bounds seeks and whose completion ends playback. Preparation runs on a background executor
 * through CrossfadePrepareTask, and the methods that touch the players hold lock around the player
 * references. Fades and gain below 1 are applied as volume changes each time getPosition is
 * called, which BasePlayer's progress ticks do.
 */
package app.audio.player;

import android.media.MediaPlayer;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Build;
import android.os.Message;
import android.util.Log;

import com.prisario.ringtone.entity.Audio;
import com.lb.library.UiHandler;
import com.lb.library.thread.ThreadUtil;

import java.util.List;

public class DualMediaPlayer extends BasePlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Guards primaryPlayer and secondaryPlayer; isPrepared is true only when both are non-null.
     */
    final Object lock;
    MediaPlayer primaryPlayer;
    MediaPlayer secondaryPlayer;
    LoudnessEnhancer primaryEnhancer;
    LoudnessEnhancer secondaryEnhancer;
    /**
     * true: the secondary player's duration and completion drive playback; false: the primary player's
     */
    private boolean secondaryActive = true;
    /**
     * Position to apply on the next start, or -1 when none is pending.
     */
    private int pendingSeek = -1;
    /**
     * Base volumes that applyFade scales; both start at 1.
     */
    private float primaryVolume;
    private float secondaryVolume;
    /**
     * Fade lengths in milliseconds; 0 means no fade.
     */
    private int fadeInMs;
    private int fadeOutMs;
    /**
     * Gain last passed to setGain; below 1 it scales volumes, above 1 it drives the
     * LoudnessEnhancers.
     */
    private float gain = 1;

    public DualMediaPlayer() {
        lock = new Object();
        primaryVolume = 1;
        secondaryVolume = 1;
    }

    public void prepareAudio(Audio preAudio, Audio nextAudio) {
        // Both audios go to a CrossfadePrepareTask on the shared executor, so this returns before
        // the players are ready; start and the other controls do nothing until isPrepared is true.
        ThreadUtil.getExecutor().execute(new CrossfadePrepareTask(this, preAudio, nextAudio));
    }

    @Override
    public void start() {
        synchronized (lock) {
            if (!isPrepared()) {
                return;
            }
            if (!isPlaying()) {
                // 如果记录pendingSeek则执行该seek位置播放
                if (pendingSeek != -1) {
                    // When the secondary drives playback, a pending position at or past the
                    // secondary's end restarts both players from 0. For example, a secondary of
                    // 30000 ms and a pendingSeek of 31000 give 0; otherwise both players go to
                    // pendingSeek.
                    if (secondaryActive) {
                        int realPendingSeek = pendingSeek >= secondaryPlayer.getDuration() ? 0 : pendingSeek;
                        primaryPlayer.seekTo(realPendingSeek);
                        secondaryPlayer.seekTo(realPendingSeek);
                    } else {
                        // When the primary drives playback and the position is within the
                        // primary's length, the secondary is clamped to its own end; for example,
                        // a 20000 ms secondary with a pendingSeek of 25000 is parked at 20000. At
                        // or past the primary's end, both players restart at 0.
                        if (pendingSeek < primaryPlayer.getDuration()) {
                            secondaryPlayer.seekTo(pendingSeek > secondaryPlayer.getDuration() ? secondaryPlayer.getDuration() : pendingSeek);
                            primaryPlayer.seekTo(pendingSeek);
                        }
                        if (pendingSeek >= primaryPlayer.getDuration()) {
                            secondaryPlayer.seekTo(0);
                            primaryPlayer.seekTo(0);
                        }
                    }
                    pendingSeek = -1;
                }
                primaryPlayer.start();
                secondaryPlayer.start();
                // Drops any queued progress tick before posting play state true, whose handling in
                // BasePlayer starts a fresh tick loop, so two loops never run at once.
                handler.removeMessages(2);
                handler.obtainMessage(1, true).sendToTarget();
            }
        }
    }

    @Override
    public void pause() {
        synchronized (lock) {
            if (!isPrepared()) {
                return;
            }
            if (isPlaying()) {
                primaryPlayer.pause();
                secondaryPlayer.pause();
                // Removing queued ticks stops the progress loop while paused.
                handler.removeMessages(2);
                handler.obtainMessage(1, false).sendToTarget();
            }
        }

    }

    @Override
    public int getPosition() {
        // Returns the primary's position, or 0 when not prepared. As a side effect, it updates
        // both volumes for the fade at that position.
        synchronized (lock) {
            int duration = 0;
            if (isPrepared()) {
                duration = primaryPlayer.getCurrentPosition();
                applyFade(duration);
            }
            return duration;
        }

    }

    public void applyPrimaryVolume(float volume) {
        synchronized (lock) {
            if (primaryPlayer != null) {
                primaryPlayer.setVolume(volume, volume);
            }
        }
    }

    public void setFadeSeconds(float inSeconds, float outSeconds) {
        // Seconds become whole milliseconds by truncation: 1.25 gives 1250, and 0.0005 gives 0.
        fadeInMs = (int) (inSeconds * 1000);
        fadeOutMs = (int) (outSeconds * 1000);
    }

    public void setGain(float secondaryGain, float secondaryVolume, float primaryVolume) {
        // Below 1, the gain scales the given volumes; for example, a gain of 0.5 with a
        // primaryVolume of 0.8 sets 0.4. At or above 1, the volumes are applied unchanged. These
        // parameters are not stored in the fields that applyFade later uses.
        applyPrimaryVolume(secondaryGain >= 1.0f ? primaryVolume : primaryVolume * secondaryGain);
        applySecondaryVolume(secondaryGain >= 1.0f ? secondaryVolume : secondaryVolume * secondaryGain);

        // gain is stored before the SDK check, so applyFade still uses it on API 19 and below,
        // where the enhancers are left untouched.
        gain = secondaryGain;
        if (gain > 1.0f) {
            if (Build.VERSION.SDK_INT <= 19) {
                return;
            }
            // Gain above 1 maps to the LoudnessEnhancer target in millibels at 300 per unit; for
            // example, a gain of 1.5 gives 150.
            primaryEnhancer.setTargetGain((int) ((gain - 1.0f) * 300));
            primaryEnhancer.setEnabled(true);
            secondaryEnhancer.setTargetGain((int) ((gain - 1.0f) * 300));
            secondaryEnhancer.setEnabled(true);
        } else {
            if (Build.VERSION.SDK_INT <= 19) {
                return;
            }
            primaryEnhancer.setEnabled(false);
            secondaryEnhancer.setEnabled(false);
        }

    }

    public void seekTo(int msec) {
        synchronized (lock) {
            if (isPrepared()) {
                // Both players seek even while paused. If the primary is playing, a secondary that
                // had stopped, for example after reaching its end, is restarted.
                primaryPlayer.seekTo(msec);
                secondaryPlayer.seekTo(msec);
                if (primaryPlayer.isPlaying()) {
                    if (!secondaryPlayer.isPlaying()) {
                        secondaryPlayer.start();
                    }
                } else {
                    // While paused, the position is remembered for start, and out-of-range targets
                    // are adjusted now. When the secondary drives, a target past the secondary's
                    // end rewinds both players to 0. When the primary drives, a target past the
                    // secondary's end parks the secondary at its end, and a target past the
                    // primary's end rewinds both.
                    pendingSeek = msec;
                    if (secondaryActive && msec >= secondaryPlayer.getDuration()) {
                        secondaryPlayer.seekTo(0);
                        primaryPlayer.seekTo(0);
                    } else {
                        if (!secondaryActive) {
                            if (msec >= secondaryPlayer.getDuration()) {
                                secondaryPlayer.seekTo(secondaryPlayer.getDuration());
                            }
                            if (msec >= primaryPlayer.getDuration()) {
                                secondaryPlayer.seekTo(0);
                                primaryPlayer.seekTo(0);
                            }
                        }
                    }
                }
                // Posts one tick at once carrying the requested msec, so listeners see the new
                // position without waiting for the next interval.
                handler.removeMessages(2);
                handler.obtainMessage(2, getDuration(), msec).sendToTarget();
            }
        }
    }

    /**
     * Every registered listener is cast to TrackPairListener here, so all listeners of this player
     * must implement it. Off the main thread, the call is posted to UiHandler as a
     * SwitchTrackTask.
     */
    public void notifyAudioChanged(Audio currentAudio, Audio nextAudio) {
        if (ThreadUtil.isMainThread()) {
            for (TrackPairListener listener : (List<TrackPairListener>) listeners) {
                listener.onTracksSwitched(currentAudio, nextAudio);
            }
        } else {
            UiHandler.getInstance().post(new SwitchTrackTask(this, currentAudio, nextAudio));
        }
    }

    @Override
    public int getDuration() {
        synchronized (lock) {
            if (isPrepared()) {
                return primaryPlayer.getDuration();
            }
            return 0;
        }
    }

    public void setPrimaryVolume(float primaryVolume) {
        this.primaryVolume = primaryVolume;
    }

    public void applySecondaryVolume(float volume) {
        synchronized (lock) {
            if (secondaryPlayer != null) {
                secondaryPlayer.setVolume(volume, volume);
            }
        }

    }

    /**
     * Switching to secondary-driven playback while the position is already past the secondary's
     * end pauses and seeks to that end. A pending seek past that end is reapplied through seekTo
     * so the clamping there takes effect.
     */
    public void setSecondaryActive(boolean secondaryActive) {
        this.secondaryActive = secondaryActive;
        synchronized (lock) {
            if (isPrepared() && secondaryActive) {
                if (getPosition() > secondaryPlayer.getDuration()) {
                    pause();
                    seekTo(secondaryPlayer.getDuration());
                } else {
                    if (pendingSeek > secondaryPlayer.getDuration()) {
                        seekTo(pendingSeek);
                    }
                }
            }
        }
    }

    @Override
    public boolean isPlaying() {
        synchronized (lock) {
            if (isPrepared()) {
                return primaryPlayer.isPlaying();
            }
            return false;
        }
    }

    public void setSecondaryVolume(float secondaryVolume) {
        this.secondaryVolume = secondaryVolume;
    }

    public boolean isSecondaryActive() {
        return secondaryActive;
    }

    /**
     * Computes the fade envelope over the driving player's duration and sets both volumes from it.
     */
    private void applyFade(int pos) {
        int posFadeIn;
        int posFadeOut;
        float fadeVol;
        float volumeScale;
        int duration = secondaryPlayer.getDuration();
        if (!secondaryActive) {
            duration = primaryPlayer.getDuration();
        }

        Log.d("TAG", "executePlayAnalysis1: " + fadeInMs + "," + fadeOutMs);
        // With both fades at 0, the volumes are left as last set.
        if (fadeInMs > 0 || fadeOutMs > 0) {
            // Fades that fit within the duration are used as they are; otherwise they are shrunk
            // in proportion to fill it. For example, a fadeIn of 3000, a fadeOut of 1000 and a
            // duration of 2000 give 1500 and 500.
            if (fadeInMs + fadeOutMs < duration) {
                posFadeIn = fadeInMs;
                posFadeOut = fadeOutMs;
            } else {
                posFadeIn = (int) (((double) (fadeInMs * 1)) / (((double) (fadeInMs + fadeOutMs)) * 1.0d) * ((double) duration));
                posFadeOut = duration - posFadeIn;
            }
            int posFadeOutBegin = duration - posFadeOut;
            // The fade-in rises linearly from 0 at pos 0 to full volume at posFadeIn.
            if (posFadeIn <= 0 || pos < 0 || pos >= posFadeIn) {
                fadeVol = 1.0f;
            } else {
                fadeVol = (float) ((((double) pos) * 1.0d) / ((double) posFadeIn));
            }
            volumeScale = fadeVol;
            // The fade-out overrides the fade-in and falls linearly to 0 at the end; for example,
            // a duration of 10000, a fadeOut of 2000 and a pos of 9000 give 0.5.
            if (posFadeOut > 0 && pos >= posFadeOutBegin) {
                volumeScale = 1.0f - ((float) ((((double) (pos - posFadeOutBegin)) * 1.0d) / ((double) posFadeOut)));
            }
            // Gain above 1 is left to the enhancers. For example, fadeIn 2000 at pos 500 gives volumeScale
            // 0.25, and with volume 0.8 the player is set to 0.2.
            if (gain < 1) {
                volumeScale *= gain;
            }
            applySecondaryVolume(secondaryVolume * volumeScale);
            applyPrimaryVolume(primaryVolume * volumeScale);
        }
    }

    public boolean isPrepared() {
        synchronized (lock) {
            return (primaryPlayer == null || secondaryPlayer == null) ? false : true;
        }

    }

    /**
     * Stops the player if it is playing, then resets and releases it. Any exception is printed and
     * reported as false, so release can carry on with the other player.
     */
    boolean releasePlayer(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Both references are cleared even if a release failed; play state false is posted only when
     * both players were released.
     */
    public void release() {
        synchronized (lock) {
            int playerCount = 0;
            if (releasePlayer(primaryPlayer)) {
                playerCount = 1;
            }
            if (releasePlayer(secondaryPlayer)) {
                playerCount++;
            }
            primaryPlayer = null;
            secondaryPlayer = null;
            handler.removeMessages(2);
            if (playerCount == 2) {
                handler.obtainMessage(1, Boolean.valueOf(false)).sendToTarget();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Only the completion of the driving player counts; setting pendingSeek to 0 makes the
        // next start rewind both players.
        if ((secondaryActive && mediaPlayer == secondaryPlayer) || (!secondaryActive && mediaPlayer == primaryPlayer)) {
            pendingSeek = 0;

            // When the secondary drives playback, the primary is paused so it does not play on
            // past the secondary's end.
            if (secondaryActive && primaryPlayer.isPlaying()) {
                primaryPlayer.pause();
            }

            handler.removeMessages(2);
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // An error what of -38 returns true without notifying listeners. Both paths return true
        // and so mark the error handled, which stops MediaPlayer from also calling onCompletion.
        if (what == -38) {
            return true;
        }
        handler.removeMessages(2);
        // what and extra go to BasePlayer as message 4, which reports play state false and the
        // what code to each listener.
        handler.sendMessage(Message.obtain(handler, 4, what, extra));
        return true;
    }
}
