/*
 * Wraps one Android MediaPlayer for playback and reports state to the UI through the inherited
 * handler: message 1 carries playing true or false, 2 carries progress, 3 completion and 4 an
 * error. The flags prepared and started are read together under lock through
 * scheduleProgressUpdate. That check gates start, pause, seek, position and isPlaying, so they do
 * nothing until both flags are true. completed decides whether the next start rewinds to 0.
 * onCompletion, pausePlayback and stopPlayback set it, and start and seekTo clear it. Volumes
 * above 1 are routed to a LoudnessEnhancer instead of the player.
 */
package app.audio.player;

import android.media.MediaPlayer;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Build;
import android.os.Message;

import com.prisario.ringtone.entity.Audio;
import com.lb.library.UiHandler;
import com.lb.library.thread.ThreadUtil;

import java.util.List;

public class AudioPlayer extends BasePlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Guards mediaPlayer and the state flags. Methods that call each other while holding it, such
     * as isPlaying inside start, rely on Java monitors being reentrant.
     */
    protected final Object lock = new Object();
    /**
     * Starts true and only release in this class clears it; once it is false, every guarded method
     * skips the released player.
     */
    protected boolean prepared = true;
    /**
     * Only stopPlayback in this class writes it, setting it false; playback controls need it to be
     * true.
     */
    protected boolean started = false;
    /**
     * When true, the next start seeks to 0 before playing.
     */
    protected boolean completed = true;

    protected MediaPlayer mediaPlayer;

    /**
     * Fade lengths in whole milliseconds, converted from seconds by setFadeDurations.
     */
    protected int fadeInMs;
    protected int fadeOutMs;

    /**
     * The last requested volume, stored unclamped, so a value such as 1.5 is kept here even though
     * the player itself receives at most 1.
     */
    protected float volume;
    /**
     * stopPlayback resets it to 0; getDuration returns it, and seekTo sends it as arg1 of message
     * 2.
     */
    protected int position;
    protected LoudnessEnhancer loudnessEnhancer;

    @Override
    public boolean isPlaying() {
        synchronized (lock) {
            // Checks readiness first, so mediaPlayer.isPlaying is not queried while prepared or
            // started is false.
            return scheduleProgressUpdate() && mediaPlayer.isPlaying();
        }
    }

    public AudioPlayer() {
        super();
        volume = 1.0f;

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        // The enhancer is created only above API 19 and shares the player's audio session;
        // setVolume applies the same bound before touching it.
        if (Build.VERSION.SDK_INT > 19) {
            loudnessEnhancer = new LoudnessEnhancer(mediaPlayer.getAudioSessionId());
        }
    }

    // 消息类型：1 播放状态切换，2 进度，3 播放完成，4 错误
    @Override
    public void start() {
        synchronized (lock) {
            // Returns early when the player is not ready or is already playing, so repeated starts
            // post no duplicate state messages.
            if (!scheduleProgressUpdate() || isPlaying()) {
                return;
            }
            // A completed or stopped track restarts from 0; after seekTo, completed is false and
            // playback continues from the sought position.
            if (completed) {
                completed = false;
                mediaPlayer.seekTo(0);
            }
            mediaPlayer.start();
            // Queued progress messages are dropped before state 1 = playing is posted.
            handler.removeMessages(2);
            handler.obtainMessage(1, Boolean.valueOf(true)).sendToTarget();
        }
    }


    public boolean scheduleProgressUpdate() {
        synchronized (lock) {
            return prepared && started;
        }
    }


    public void release() {
        synchronized (lock) {
            // Only a player that has not been released is touched, so a second release call does
            // nothing.
            if (prepared) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
                // From here on, scheduleProgressUpdate returns false and every guarded method
                // skips the released MediaPlayer.
                prepared = false;
                handler.removeMessages(2);
                handler.obtainMessage(1, Boolean.valueOf(false)).sendToTarget();
            }
        }

    }

    @Override
    public int getDuration() {
        return scheduleProgressUpdate() ? position : 0;
    }

    @Override
    public int getPosition() {
        synchronized (lock) {
            if (scheduleProgressUpdate()) {
                return mediaPlayer.getCurrentPosition();
            }
            return 0;
        }
    }

    public void prepareAsync(Audio audio, boolean autoPlay, Runnable runnable) {
        // Preparation runs on ThreadUtil's executor rather than on the caller's thread; autoPlay
        // and runnable are handed to PrepareRunnable.
        ThreadUtil.getExecutor().execute(new PrepareRunnable(this, audio, autoPlay, runnable));
    }


    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        // 忽略 -38 错误
        if (what == -38) {
            return true;
        }
        handler.removeMessages(2);
        // Message 4 carries what in arg1 and extra in arg2.
        handler.sendMessage(Message.obtain(handler, 4, what, extra));
        // Returning true marks the error as handled, which under the MediaPlayer contract keeps
        // onCompletion from being called for it as well.
        return true;
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        // Marking completion makes the next start rewind to 0.
        completed = true;
        handler.removeMessages(2);
        handler.sendEmptyMessage(3);
    }

    public void setVolume(final float value) {
        // The player's gain is capped at 1. For example, 1.5 gives the player 1 and the enhancer a
        // target gain of (1.5 - 1) * 300 = 150 millibels.
        setPlayerVolume(value > 1 ? 1 : value);
        volume = value;
        if (value > 1) {
            // On API 19 and below the enhancer was never created, so the method stops once the
            // player volume is set.
            if (Build.VERSION.SDK_INT <= 19) {
                return;
            }
            loudnessEnhancer.setTargetGain(
                    (int) ((value - 1) * 300)
            );
            loudnessEnhancer.setEnabled(true);
        } else {
            if (Build.VERSION.SDK_INT <= 19) {
                return;
            }
            // At or below 1 the enhancer is switched off, so an earlier boost does not remain.
            loudnessEnhancer.setEnabled(false);
        }
    }

    public void setFadeDurations(final float durationIn, final float durationOut) {
        // Seconds become whole milliseconds by truncation: 1.25 s gives 1250, and 0.0005 s gives
        // 0.
        fadeInMs = (int) (durationIn * 1000);
        fadeOutMs = (int) (durationOut * 1000);
    }

    public void setPlayerVolume(final float value) {
        synchronized (lock) {
            // Checks only prepared, not started, so the volume can be set before playback begins.
            if (prepared) {
                mediaPlayer.setVolume(value, value);
            }
        }
    }

    public void seekTo(final int value) {
        synchronized (lock) {
            if (scheduleProgressUpdate()) {
                // Clearing completed keeps the next start from rewinding past this seek.
                completed = false;
                mediaPlayer.seekTo(value);
                handler.removeMessages(2);
                // Message 2 carries the stored position as arg1 and the seek target as arg2.
                handler.obtainMessage(2, position, value).sendToTarget();
            }
        }
    }

    @Override
    public void pause() {
        synchronized (lock) {
            // Guarded so that pausing while idle posts no state change.
            if (scheduleProgressUpdate() && isPlaying()) {
                mediaPlayer.pause();
                handler.removeMessages(2);
                handler.obtainMessage(1, Boolean.valueOf(false)).sendToTarget();
            }
        }
    }


    protected void stopPlayback(final boolean dosave) {
        synchronized (lock) {
            try {
                if (!scheduleProgressUpdate()) {
                    return;
                }
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                // reset returns the MediaPlayer to idle. Clearing started makes every guarded
                // method do nothing until started is set again.
                mediaPlayer.reset();
                position = 0;
                completed = true;
                started = false;
                handler.removeMessages(2);
                // dosave decides whether listeners hear the stopped state; stop passes true.
                if (dosave) {
                    handler.obtainMessage(1, Boolean.valueOf(false)).sendToTarget();
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void pausePlayback() {
        synchronized (lock) {
            if (scheduleProgressUpdate()) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                handler.removeMessages(2);
                handler.obtainMessage(1, Boolean.valueOf(false)).sendToTarget();
                // Unlike pause, this posts the paused state even when nothing was playing, and it
                // sets completed, so the next start plays from 0.
                completed = true;
            }
        }
    }

    public void stop() {
        stopPlayback(true);
    }

    /**
     * A completed player starts again from 0.
     */
    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void notifyAudioChanged(Audio audio) {
        // On the main thread listeners are called directly; from other threads the work is posted
        // to UiHandler as a LoadAudioRunnable.
        if (ThreadUtil.isMainThread()) {
            // Each listener is cast to AudioListener as the loop runs, so a registered listener of
            // another type throws ClassCastException here.
            for (AudioListener player : (List<AudioListener>) listeners) {
                player.onAudioChanged(audio);
            }
        } else {
            UiHandler.getInstance().post(new LoadAudioRunnable(this, audio));
        }
    }
}
