/*
 * Loads an Audio's waveform on a background executor, one load at a time, and reports each stage
 * to LoaderListeners through runnables posted to UiHandler. load starts work when idle. While a
 * load runs, load keeps only the newest request in pendingLoad and raises pending, which loadWave
 * and isCancelled read as the cancel signal. finishLoading clears loading and posts the queued
 * request, if there is one. A wave that cannot be read is converted to a 44100 Hz file, which is
 * then read instead.
 */
package app.audio.player;

import app.audio.convert.AudioConverter;
import app.audio.convert.AudioFormat;
import app.audio.convert.ConvertListener;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.model.soundclip.AudioReader;
import com.lb.library.UiHandler;
import com.lb.library.thread.ThreadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WaveLoader implements ConvertListener {

    /**
     * loadWave hands the loaded Audio to this player; a false return from setAudio cancels the
     * load.
     */
    final RangeAudioPlayer waveCache;
    final List listeners;
    private final Object lock = new Object();

    private PendingLoad pendingLoad;

    private boolean loading;

    /**
     * Set by load while busy or by markPending, and cleared only when load starts a new run;
     * loadWave aborts while it is true.
     */
    boolean pending;

    // 读取波形数据，读取失败时先将音频转换成新文件再读取
    static void loadWave(WaveLoader loader, Audio audio, boolean convertIfNeeded) {
        Audio target = audio.copy();
        AudioReader waveData = AudioReader.load(audio.getData(), loader);
        if (waveData == null && convertIfNeeded) {
            File file = new File(RingtoneConverter.outputPath(audio));
            // A file left by an earlier conversion is reused if it reads; the target then points
            // at that file and keeps its old data as originalData.
            if (file.exists()) {
                waveData = AudioReader.load(file.getAbsolutePath(), loader);
                if (waveData != null) {
                    target.setOriginalData(target.getData());
                    target.setData(file.getAbsolutePath());
                }
            }
            if (waveData == null) {
                UiHandler.getInstance().post(new ConvertStartRunnable(loader));
                // Conversion runs on this thread with this loader as the ConvertListener, so its
                // progress posts go through onProgress.
                new AudioConverter().convert(target, file, new AudioFormat(44100, -1), loader);
                target.setOriginalData(target.getData());
                target.setData(file.getAbsolutePath());
                // The transcoded file is read now: listeners get onLoadStarted again.
                UiHandler.getInstance().post(new NotifyStartedTask(loader));
                waveData = AudioReader.load(target.getData(), loader);
            }
        }
        // Either a newer request arrived or no wave could be read; both cases end this run with an
        // exception.
        if (loader.pending || waveData == null) {
            throw new IllegalStateException("Failed to load the wave data.");
        }
        // pending is checked again because a new request can arrive while setAudio prepares.
        if (!loader.waveCache.setAudio(target) || loader.pending) {
            throw new LoadCancelledException();
        }
        UiHandler.getInstance().post(new NotifyTrackTask(loader, target, waveData));
    }

    public WaveLoader(RangeAudioPlayer player) {
        listeners = new ArrayList();
        loading = false;
        waveCache = player;
    }

    public void load(Audio item, boolean reloadIfLoading) {
        synchronized (lock) {
            // Only the latest request waits, and each call while busy replaces the one waiting.
            // For example, if load(A) is running and load(B) then load(C) arrive, finishLoading
            // replays C.
            if (loading) {
                pending = true;
                pendingLoad = new PendingLoad(this, item, reloadIfLoading);
            } else {
                loading = true;
                pending = false;
                // The waiting request is dropped when a new run starts, so this run's
                // finishLoading has nothing older to replay.
                pendingLoad = null;

                ThreadUtil.getExecutor().execute(
                        new PlayTrackSafelyTask(this, item, reloadIfLoading)
                );
            }
        }
    }

    @Override
    public void onProgress(Object item, int progress) {
        UiHandler.getInstance().post(new NotifyTranscodeProgressRunnable(this, progress));
    }

    public void markPending() {
        pending = true;
    }

    final void finishLoading() {
        synchronized (lock) {
            loading = false;
            if (pendingLoad != null) {
                // The queued request is posted to the UI thread rather than run here, and pending
                // is not cleared at this point.
                PendingLoad pending = pendingLoad;
                pendingLoad = null;
                Audio nextItem = pending.audio;
                boolean nextReload = pending.reload;
                UiHandler.getInstance().post(new PlayTrackTask(this, nextItem, nextReload));
            }
        }
    }

    public boolean hasPending() {
        return pending;
    }

    public void addListener(LoaderListener listener) {
        // Duplicates are ignored, so a listener added twice is still called once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LoaderListener listener) {
        listeners.remove(listener);
    }

    public void publishProgress(int progress) {
        UiHandler.getInstance().post(new NotifyProgressRunnable(this, progress));
    }

    @Override
    public boolean isCancelled() {
        // For ConvertListener callers, the cancel flag is the pending flag itself.
        return pending;
    }

    public boolean isLoading() {
        return loading;
    }
}
