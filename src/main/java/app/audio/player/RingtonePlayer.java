/*
 * Process-wide front for an AudioPlayer engine. It registers itself as the engine's listener and
 * relays engine events to AudioEditCallback listeners: position as onRangeChanged, play state as
 * onEnabledChanged and a new audio as onAudioSelected. Playback commands go straight to the
 * engine. The current audio is stored before preparing, and an unknown placeholder stands in
 * whenever none is set.
 */
package app.audio.player;

import android.content.Context;
import android.util.Log;

import com.prisario.ringtone.activity.base.AudioEditCallback;
import com.prisario.ringtone.entity.Audio;
import com.lb.library.AppContextHolder;
import com.lb.library.UiHandler;
import com.lb.library.ViewUtil;
import com.lb.library.thread.ThreadUtil;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

public final class RingtonePlayer implements AudioListener {

    private static RingtonePlayer instance;
    private final List listeners = new LinkedList();
    AudioPlayer engine;
    private Audio currentAudio;
    /**
     * Application context, used for the error toast.
     */
    private Context context = AppContextHolder.getInstance().getContext();

    private RingtonePlayer() {
        this.engine = new AudioPlayer();
        if (!this.engine.listeners.contains(this)) {
            this.engine.listeners.add(this);
        }
    }

    public static RingtonePlayer getInstance() {
        if (instance == null) {
            synchronized (RingtonePlayer.class) {
                if (instance == null) {
                    instance = new RingtonePlayer();
                }
            }
        }
        return instance;
    }

    /**
     * Never returns null: creates and keeps an unknown placeholder when nothing is set, including
     * after reset.
     */
    public final Audio getCurrentAudio() {
        if (this.currentAudio == null) {
            this.currentAudio = Audio.createUnknown();
        }
        return this.currentAudio;
    }

    public boolean isStopped() {
        return this.engine.completed;
    }

    public void seekTo(int position) {
        this.engine.seekTo(position);
    }

    @Override
    public void onPositionChanged(int duration, int position) {
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            ((AudioEditCallback) iterator.next()).onRangeChanged(duration, position);
        }

    }

    public void addListener(AudioEditCallback listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

    }

    public void play(Audio audio) {
        this.currentAudio = audio;
        // currentAudio is set first, so callbacks during preparation already see the new audio.
        this.engine.prepareAsync(audio, true, new PlaybackProgressRunnable(this, audio));
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        Log.v("myout", "isPlaying = [" + playing + "]");
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            ((AudioEditCallback) iterator.next()).onEnabledChanged(playing);
        }

    }

    public int getDuration() {
        return this.engine.getDuration();
    }

    public void removeListener(AudioEditCallback listener) {
        this.listeners.remove(listener);
    }

    public int getPosition() {
        return this.engine.getPosition();
    }

    public boolean isPlaying() {
        return this.engine.isPlaying();
    }

    @Override
    public void onAudioChanged(Audio audio) {
        Log.v("myout", "onAudioPrepared-audio = [" + audio + "]");
        Iterator iterator = this.listeners.iterator();

        // Reports getCurrentAudio rather than the audio argument.
        while (iterator.hasNext()) {
            ((AudioEditCallback) iterator.next()).onAudioSelected(this.getCurrentAudio());
        }

    }

    protected void notifyPrepared() {
        // Off the main thread it posts a PlayerNotifyTask, which calls back here on the UI
        // handler.
        if (ThreadUtil.isMainThread()) {
            Iterator iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                AudioEditCallback listener = (AudioEditCallback) iterator.next();
                listener.onAudioSelected(this.getCurrentAudio());
            }
        } else {
            UiHandler.getInstance().post(new PlayerNotifyTask(this));
        }
    }

    @Override
    public void onError(int error) {
        Log.v("myout", "error = [" + error + "]");

        // Every engine error shows the invalid ringtone toast; the error code is only logged.
        ViewUtil.showToast(this.context, R.string.invalid_ringtone);
    }

    public void pause() {
        this.engine.pause();
    }

    @Override
    public void onCompleted() {
    }

    public void reset() {
        // Does nothing unless the engine has started. Otherwise it stops the engine, drops the
        // current audio and notifies listeners, who then receive the placeholder.
        if (this.engine.started) {
            this.engine.stop();
            this.currentAudio = null;
            this.notifyPrepared();
        }

    }

    public void resume() {
        this.engine.start();
    }

    public void stop() {
        // Goes through pausePlayback instead of stopping the engine, and the current audio is
        // kept.
        this.engine.pausePlayback();
    }

    public void togglePlay() {
        // Chooses by the engine's current state: playing pauses, anything else starts.
        if (this.isPlaying()) {
            this.engine.pause();
        } else {
            this.engine.start();
        }

    }
}
