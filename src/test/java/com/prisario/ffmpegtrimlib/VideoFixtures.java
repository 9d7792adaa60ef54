package com.prisario.ffmpegtrimlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.prisario.ffmpegtrimlib.ffmpeg.FfmpegService;
import com.prisario.ffmpegtrimlib.ffmpeg.FfmpegServiceWrapper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Test media made and measured with Debian's ffmpeg and ffprobe, and the host's part of binding
 * FfmpegService (Robolectric starts no service on bindService).
 */
public final class VideoFixtures {

    private VideoFixtures() {
    }

    /**
     * A small video (moving test picture) with a 440 Hz tone, seconds long.
     */
    public static File makeVideo(File dir, String name, int seconds) throws Exception {
        File out = new File(dir, name);
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10",
                "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100", "-t", String.valueOf(seconds),
                "-c:v", "mpeg4", "-c:a", "aac", "-shortest", out.getAbsolutePath());
        return out;
    }

    /**
     * Duration in ms, as ffprobe reads it.
     */
    public static long durationMs(File file) throws Exception {
        String out = run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                file.getAbsolutePath());
        return Math.round(Double.parseDouble(out.trim()) * 1000);
    }

    public static String streams(File file) throws Exception {
        return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,codec_name", "-of", "csv=p=0",
                file.getAbsolutePath()).trim();
    }

    private static String run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        p.getOutputStream().close();
        String out = new String(p.getInputStream().readAllBytes());
        if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
            throw new IOException(String.join(" ", cmd) + ": " + out);
        }
        return out;
    }

    /**
     * What the device's media framework would read from the file: its tracks, its length and a
     * frame each second (Robolectric's media classes answer only what they are told).
     */
    public static void showToDevice(File video) throws Exception {
        String path = video.getAbsolutePath();
        long duration = durationMs(video);
        DataSource source = DataSource.toDataSource(path);
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/mp4v-es", 160, 120), new byte[0]);
        ShadowMediaExtractor.addTrack(source, MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), new byte[0]);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
        for (long s = 0; s * 1000 < duration; s++) {
            ShadowMediaMetadataRetriever.addFrame(path, s * 1000000, Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888));
        }
        // Playback never gets ready: TrimActivity's progress refresh reposts itself at once while
        // playing, which would keep the looper busy for good under Robolectric's idle().
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo((int) duration, -1));
    }

    /**
     * Lets bindService reach a real FfmpegService, and drops the wrapper left by an earlier test.
     */
    public static FfmpegService bindFfmpegService(Application app) throws Exception {
        Field instance = FfmpegServiceWrapper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        FfmpegService service = serveFfmpeg(app);
        // Android tells a client of a lost service only when the service dies, not for its own
        // unbind.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // Connect before the first task: a task sent while a bind is pending would be sent again
        // by each connection callback.
        FfmpegServiceWrapper.get();
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /**
     * The next bind reaches a new FfmpegService, as Android creates one for a bind once the last
     * was destroyed.
     */
    public static FfmpegService serveFfmpeg(Application app) {
        FfmpegService service = Robolectric.setupService(FfmpegService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FfmpegService.class),
                service.onBind(new Intent(app, FfmpegService.class)));
        return service;
    }

    /**
     * Runs the main looper, 20 ms of its time a step, until the condition holds (replies and
     * results come from the app's worker threads).
     */
    public static void idleUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
