/*
 * Converts batches of audios into files the player can open. convert claims the converting flag
 * and runs a batch on a ThreadUtil executor. convertAll then probes each working copy with one
 * shared MediaPlayer, and either reuses a cached wav or has AudioConverter write a 44100 Hz one.
 * Listeners are notified by tasks posted to the UI handler. isCancelled and onProgress serve the
 * convert package's listener interface passed to AudioConverter, and cancel sets the flag the loop
 * checks between steps.
 */
package app.audio.player;

import android.media.MediaPlayer;

import app.audio.convert.AudioConverter;
import app.audio.convert.AudioFormat;
import app.audio.convert.ConvertCancelledException;
import app.ringtone.util.RingtoneUtil;
import app.util.Helpers;

import com.prisario.ringtone.entity.Audio;
import com.lb.library.FileUtil;
import com.lb.library.UiHandler;
import com.lb.library.thread.ThreadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class RingtoneConverter implements app.audio.convert.ConvertListener {
    List listeners = new ArrayList();
    /**
     * Only the convert call that finds this false starts a batch.
     */
    AtomicBoolean converting = new AtomicBoolean(false);
    boolean cancelled;

    // Works on copies: keeps an audio MediaPlayer can open, reuses a cached wav,
    // or transcodes it to wav; stops at the first failure unless skipFailed is set.
    static void convertAll(RingtoneConverter converter, List audios, boolean skipFailed) {
        ArrayList copies = new ArrayList(audios.size());
        for (Object item : audios) {
            copies.add(((Audio) item).copy());
        }
        MediaPlayer player = new MediaPlayer();
        try {
            for (Object item : copies) {
                Audio audio = (Audio) item;
                // Cancelling throws out of the loop, so no ConvertDoneTask is posted; the finally
                // still releases the player.
                if (converter.cancelled) {
                    throw new IllegalStateException();
                }
                FileUtil.prepareFile(audio.getData(), false);
                // A wma file always goes on to the cache or transcode steps. Any other file
                // MediaPlayer can prepare is kept, with its duration filled in.
                if (!audio.getData().endsWith("wma") && converter.probeDuration(player, audio.getData(), audio)) {
                    continue;
                }
                if (converter.cancelled) {
                    throw new IllegalStateException();
                }
                String path = outputPath(audio);
                File file = new File(path);
                if (file.exists() && converter.probeDuration(player, file.getAbsolutePath(), audio)) {
                    // Keeps the source path as original data while data points at the wav.
                    audio.setOriginalData(audio.getData());
                    audio.setData(file.getAbsolutePath());
                    continue;
                }
                if (converter.cancelled) {
                    throw new IllegalStateException();
                }
                try {
                    UiHandler.getInstance().post(new AudioStartTask(converter, audio));
                    new AudioConverter().convert(audio, file, new AudioFormat(44100, -1), converter);
                    audio.setOriginalData(audio.getData());
                    audio.setData(file.getAbsolutePath());
                    continue;
                } catch (ConvertCancelledException e) {
                    if (converter.cancelled) {
                        throw e;
                    }
                    converter.notifyConverted(audio);
                    if (skipFailed) {
                        continue;
                    }
                    converter.notifyConverted((Audio) null);
                }
                break;
            }
            // Posted after a failure break too, with every copy, converted or not.
            UiHandler.getInstance().post(new ConvertDoneTask(converter, copies));
        } finally {
            try {
                player.reset();
                player.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The same source path always gives the same cache name: the transcode directory, the md5 hex
     * of the path and .wav. The directory is created if missing.
     */
    public static String outputPath(Audio audio) {
        String name = RingtoneUtil.md5Hex(audio.getData());
        String directory = RingtoneUtil.getTranscodeDirectory();
        File folder = new File(directory);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        return Helpers.concatThree(directory, name, ".wav");
    }

    public void notifyConverted(Audio audio) {
        UiHandler.getInstance().post(new AudioReadyTask(this, audio));
    }

    public void addListener(ConvertListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

    }

    /**
     * Empty lists and calls made during a batch are ignored. cancelled is cleared first so an
     * earlier cancel does not stop the new batch.
     */
    public void convert(List audios, boolean skipFailed) {
        if (!audios.isEmpty() && !this.converting.getAndSet(true)) {
            this.cancelled = false;
            ThreadUtil.getExecutor().execute(new ClipRunnable(this, audios, skipFailed));
        }
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }

    public void cancel() {
        this.cancelled = true;
    }

    @Override
    public void onProgress(Object audio, int progress) {
        Audio conv = (Audio) audio;
        UiHandler.getInstance().post(new EncodeProgressRunnable(this, conv, progress));
    }

    /**
     * Sets the audio's duration as a side effect and resets the player on both paths so it can
     * take the next source; any exception returns false.
     */
    final boolean probeDuration(MediaPlayer player, String path, Audio audio) {
        try {
            player.setDataSource(path);
            player.prepare();
            if (audio != null) {
                audio.setDuration(player.getDuration());
            }

            player.reset();
            return true;
        } catch (Exception e) {
            player.reset();
            return false;
        }
    }

    public void removeListener(ConvertListener listener) {
        this.listeners.remove(listener);
    }

    public boolean isConverting() {
        return this.converting.get();
    }
}
