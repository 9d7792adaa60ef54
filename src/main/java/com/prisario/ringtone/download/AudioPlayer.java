/*
 * Process-wide singleton around one MediaPlayer that plays an Audio located by its getAlbumArtPath
 * value. Prepare, pause, release and progress ticks run as messages on PlayerHandler's own
 * HandlerThread. Listener callbacks and toasts are posted to the UI thread as runnables through
 * UiHandler. state holds 0 for released, 1 for playing, 2 for paused and 3 for completed. prepared
 * becomes true in PreparedListener and false in stop() and release(). play() stores the Context
 * that prepare() and the listeners later use for strings and toasts.
 */
package com.prisario.ringtone.download;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.audio.player.AudioFocusHelper;
import app.download.DownloadTask;
import app.ringtone.util.RingtoneUtil;

import com.prisario.ringtone.entity.Audio;
import com.lb.library.LogUtil;
import com.lb.library.UiHandler;

import java.util.ArrayList;
import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

public class AudioPlayer {

    public static final String TAG = "JohnDoe_" + AudioPlayer.class.getSimpleName();

    private HandlerThread handlerThread;
    /**
     * Handles messages one at a time, in the order they were sent, on handlerThread.
     */
    Handler handler;
    MediaPlayer mediaPlayer;
    Audio currentAudio;
    int state;
    /**
     * Plain list that the Notify runnables iterate on the UI thread.
     */
    List<PlayerListener> listeners;
    Context context;
    boolean prepared;

    private static AudioPlayer instance;

    /**
     * Creates the player, and with it the handler thread, on first use; every later call returns
     * that same object.
     */
    public static AudioPlayer getInstance() {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer();
                }
            }
        }
        return instance;
    }

    private AudioPlayer() {
        mediaPlayer = null;
        currentAudio = null;
        state = 0;
        listeners = new ArrayList<>();
        if (handlerThread == null) {
            handlerThread = new HandlerThread("playHandlerThread");
            handlerThread.start();
        }
        if (null == handler) {
            handler = new PlayerHandler(this, handlerThread.getLooper());
        }

    }

    // Posts the next progress tick while playback continues
    void scheduleProgress() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // arg1 carries the duration and arg2 the position. The delay comes from
            // RingtoneUtil.getWaveformStep of the duration. PlayerHandler case 5 forwards the
            // values and calls this method again, so the chain ends on the first tick after
            // playback stops.
            handler.sendMessageDelayed(handler.obtainMessage(5, mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition()), RingtoneUtil.getWaveformStep(mediaPlayer.getDuration()));
        }
    }

    public void addListener(PlayerListener listener) {
        // A listener that is already registered is not added twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public Audio getCurrentAudio() {
        return currentAudio;
    }

    public int getState() {
        return state;
    }

    public void removeListener(PlayerListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }


    /**
     * Gated by prepared so that a player that is still preparing or already released is never
     * queried; in those cases it returns 0.
     */
    public synchronized int getCurrentPosition() {
        if (mediaPlayer != null && prepared) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }


    public synchronized boolean isPlaying() {
        if (mediaPlayer != null && prepared) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    public boolean isPrepared() {
        return prepared;
    }

    /**
     * A path equal to the current one toggles playback. If state is 1, a pause is queued;
     * otherwise playback resumes directly on the caller's thread with state 1. Any other audio
     * queues a release (message 0) when a player exists, then a prepare (message 1). Because the
     * handler runs messages in order, the old player is released before the new one is built.
     */
    public void play(Context ctx, Audio audio) {
        context = ctx;
        //相同资源
        if (mediaPlayer != null && audio != null && currentAudio != null && audio.getAlbumArtPath() != null && audio.getAlbumArtPath().equals(currentAudio.getAlbumArtPath())) {
            if (state == 1) {
                this.requestPause();
            } else {
                if (LogUtil.DEBUG) LogUtil.log(TAG, "播放");
                AudioFocusHelper.getInstance().requestFocus();
                mediaPlayer.start();
                state = 1;
                dispatchState(currentAudio.getId(), currentAudio.getAlbumArtPath(), state);
            }
        } else {
            if (mediaPlayer != null) {
                this.stop();
            }
            Message msg = new Message();
            msg.obj = audio;
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }

    public void requestPause() {
        handler.sendEmptyMessage(2);
    }

    public synchronized void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            state = 2;
            if (currentAudio != null) {
                dispatchState(currentAudio.getId(), currentAudio.getAlbumArtPath(), state);
            }
        }
    }

    public void stop() {
        prepared = false;
        // prepared is cleared right away so that the getters return defaults at once, while the
        // actual release waits its turn on the handler thread.
        handler.sendEmptyMessage(0);
    }


    /**
     * State 1 starts a tick chain only if the player is already playing. Right after prepareAsync
     * it is not, so PreparedListener starts the chain instead. Any other state drops pending
     * ticks. Listeners are then notified on the UI thread.
     */
    public void dispatchState(int id, String albumArtPath, int state) {
        if (1 == state) {
            if (mediaPlayer.isPlaying()) {
                handler.sendMessageDelayed(handler.obtainMessage(5, mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition()), RingtoneUtil.getWaveformStep(mediaPlayer.getDuration()));
            }
        } else {
            handler.removeMessages(5);
        }
        UiHandler.getInstance().post(new NotifyStateRunnable(this, id, albumArtPath, state));
    }

    public synchronized void release() {
        prepared = false;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            state = 0;
            if (currentAudio != null) {
                // Listeners receive state 0 with the outgoing audio's id and path before
                // currentAudio is cleared.
                dispatchState(currentAudio.getId(), currentAudio.getAlbumArtPath(), state);
                currentAudio = null;
            }
        }
    }

    public void showToast(String message) {
        UiHandler.getInstance().post(new ToastRunnable(this, message));
    }

    /**
     * Runs on the handler thread through message 1. With a null audio, a MediaPlayer is still
     * created and a toast is shown, but state is left unchanged. State 1 is announced before
     * preparation completes. Any exception in this setup shows play_fail and queues a stop.
     */
    public void prepare(Audio audio) {
        this.currentAudio = audio;
        if (null == mediaPlayer) {
            mediaPlayer = new MediaPlayer();
        }
        if (currentAudio == null) {
            showToast(context.getString(R.string.music_file_not_valid));
            return;
        }
        try {
            AudioFocusHelper.getInstance().requestFocus();
            // The stored path is turned into a playable source by DownloadTask.resolveUrl.
            mediaPlayer.setDataSource(DownloadTask.resolveUrl(currentAudio.getAlbumArtPath()));
            mediaPlayer.setOnPreparedListener(new PreparedListener(this, audio));
            state = 1;
            dispatchState(currentAudio.getId(), currentAudio.getAlbumArtPath(), state);
            mediaPlayer.setOnCompletionListener(new CompletionListener(this));
            mediaPlayer.setOnErrorListener(new ErrorListener(this));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            showToast(context.getString(R.string.play_fail));
            stop();
            e.printStackTrace();
        }
    }
}
