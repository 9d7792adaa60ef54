/*
 * Shared playback base that turns player events into listener callbacks on the main thread.
 * Subclasses post messages to a Handler bound to the main Looper: 1 carries the new play state, 2
 * a progress tick with duration and position, 3 completion, and 4 an error code. While playing
 * with progress enabled, each tick schedules the next one, so a single message loop reports the
 * position until playback stops.
 */
package app.audio.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;
import java.util.List;

public abstract class BasePlayer implements Handler.Callback {

    /**
     * Registered listeners; addListener keeps them unique by equals.
     */
    protected final List listeners;
    /**
     * Delay between progress ticks in milliseconds; values below 100 fall back to 1000.
     */
    protected int updateIntervalMs = 1000;
    /**
     * When true, completion does not report a stopped play state.
     */
    private boolean keepPlaying = false;
    private boolean progressEnabled = true;
    protected Handler handler;

    public void addListener(PlayerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setKeepPlaying(boolean keepPlaying) {
        this.keepPlaying = keepPlaying;
    }

    public abstract int getDuration();

    public abstract int getPosition();

    public abstract boolean isPlaying();

    public abstract void pause();

    public void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    public void setProgressEnabled(boolean progressEnabled) {
        this.progressEnabled = progressEnabled;
    }

    public abstract void start();

    public BasePlayer() {
        this.handler = new Handler(Looper.getMainLooper(), this);
        this.listeners = new LinkedList();
    }

    public void togglePlayback() {
        if (isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    /**
     * Duration and position are captured now and delivered after the delay, so a listener sees
     * values up to one interval old. For example, an updateIntervalMs of 50 gives a 1000 ms delay,
     * while 250 stays 250.
     */
    private void scheduleProgressUpdate() {
        if (progressEnabled && isPlaying()) {
            int interval = updateIntervalMs < 100 ? 1000 : updateIntervalMs;
            Message message = handler.obtainMessage(2, getDuration(), getPosition());
            handler.sendMessageDelayed(message, (long) interval);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Starting playback kicks off the tick loop; DualMediaPlayer removes any pending
                // ticks before posting this, so only one loop runs.
                boolean playing = (boolean) msg.obj;
                for (PlayerListener listener : (List<PlayerListener>) listeners) {
                    listener.onPlayStateChanged(playing);
                }
                if (playing) {
                    scheduleProgressUpdate();
                }
                return true;
            case 2:
                if (progressEnabled) {
                    for (PlayerListener listener : (List<PlayerListener>) listeners) {
                        listener.onPositionChanged(msg.arg1, msg.arg2);
                    }
                }
                // Reschedules even when progress is disabled; scheduleProgressUpdate then
                // declines, which ends the loop.
                scheduleProgressUpdate();
                return true;
            case 3:
                int duration = getDuration();
                for (PlayerListener listener : (List<PlayerListener>) listeners) {
                    // The position is set to the full duration first, so a listener's display
                    // reaches the end before completion is reported.
                    listener.onPositionChanged(duration, duration);
                    if (!keepPlaying) {
                        listener.onPlayStateChanged(false);
                    }
                    listener.onCompleted();
                }
                return true;
            case 4:
                for (PlayerListener listener : (List<PlayerListener>) listeners) {
                    listener.onPlayStateChanged(false);
                    listener.onError(msg.arg1);
                }
                return true;
            default:
                return false;
        }
    }
}
