/*
 * Sends mp3-extraction tasks through FfmpegServiceWrapper to a bound FfmpegService that runs real
 * ffmpeg. Every progress, finish and error callback is recorded as a string in events, so the
 * tests can assert on order. setUp binds a fresh service for each test. Each test queues tasks and
 * pumps the main looper until a terminal event appears, then inspects the output files with
 * ffprobe.
 */
package com.prisario.ffmpegtrimlib.ffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lb.library.AndroidUtil;
import com.prisario.ffmpegtrimlib.VideoFixtures;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The wrapper's queue through the bound service, with ffmpeg doing the work.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FfmpegServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> events = new ArrayList<>();
    /**
     * One callback serves every task in a test, so the events of queued tasks land in a single
     * list in arrival order.
     */
    private final FfmpegServiceWrapper.CutCallback callback = new FfmpegServiceWrapper.CutCallback() {
        @Override
        public void progress(int progress) {
            events.add("progress " + progress);
        }

        @Override
        public void finish() {
            events.add("finish");
        }

        @Override
        public void error() {
            events.add("error");
        }
    };

    /**
     * Kept so a test can destroy the service while the wrapper still holds its binding.
     */
    private FfmpegService service;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AndroidUtil.init(app, 0);
        // Clears any wrapper left by an earlier test and connects before the first task is queued.
        service = VideoFixtures.bindFfmpegService(app);
    }

    /**
     * start and end are milliseconds into the source; every task here is a COMMON_TASK.
     */
    private BackgroundTask mp3Task(File src, File dst, long start, long end) {
        return new BackgroundTask(VideoEditManager.extractAudioMp3(src.getAbsolutePath(), dst.getAbsolutePath(),
                start, end, false, null), FfmpegTaskType.COMMON_TASK);
    }

    @Test
    public void extractsWholeAndTrimmedMp3() throws Exception {
        File video = VideoFixtures.makeVideo(tmp.getRoot(), "tone.mp4", 3);
        File whole = new File(tmp.getRoot(), "whole.mp3");
        File part = new File(tmp.getRoot(), "part.mp3");

        FfmpegServiceWrapper wrapper = FfmpegServiceWrapper.get();
        // The two tasks queue behind each other; the second cuts 1000 to 2500 ms, which is 1500
        // ms.
        wrapper.exeCuteTask(mp3Task(video, whole, 0, 3000), 3000, callback);
        wrapper.exeCuteTask(mp3Task(video, part, 1000, 2500), 1500, callback);
        VideoFixtures.idleUntil(() -> events.contains("finish") || events.contains("error"), 60000);

        assertEquals("finish", events.get(events.size() - 1));
        assertFalse(events.contains("error"));
        // Needs at least one progress value above 0, which shows progress was reported during the
        // run and not only at the start.
        assertTrue(events.toString(), events.stream().anyMatch(e -> e.startsWith("progress ") && !e.equals("progress 0")));
        // ffprobe prints codec_name,codec_type per stream: one mp3 audio stream and no video
        // stream.
        assertEquals("mp3,audio", VideoFixtures.streams(whole));
        // Allows 100 ms either way for encoder padding in the measured length.
        assertEquals(3000, VideoFixtures.durationMs(whole), 100);
        assertEquals(1500, VideoFixtures.durationMs(part), 100);
    }

    @Test
    public void notAVideoFailsAndTheQueueGoesOn() throws Exception {
        File text = tmp.newFile("notes.mp4");
        Files.write(text.toPath(), "not a video".getBytes());
        File video = VideoFixtures.makeVideo(tmp.getRoot(), "tone.mp4", 2);
        File bad = new File(tmp.getRoot(), "bad.mp3");
        File good = new File(tmp.getRoot(), "good.mp3");

        FfmpegServiceWrapper wrapper = FfmpegServiceWrapper.get();
        // The bad task is queued first, so the good task's finish proves the queue continued past
        // the failure.
        wrapper.exeCuteTask(mp3Task(text, bad, 0, 2000), 2000, callback);
        wrapper.exeCuteTask(mp3Task(video, good, 0, 2000), 2000, callback);
        // Only the good task can finish, so this waits for the whole queue.
        VideoFixtures.idleUntil(() -> events.contains("finish"), 60000);

        assertTrue(events.toString(), events.contains("error"));
        assertEquals("finish", events.get(events.size() - 1));
        // A failed task leaves no output file behind.
        assertFalse(bad.exists());
        assertEquals(2000, VideoFixtures.durationMs(good), 100);
    }

    @Test
    public void aRequestThatReachesADestroyedServiceFails() throws Exception {
        File video = VideoFixtures.makeVideo(tmp.getRoot(), "tone.mp4", 1);
        File mp3 = new File(tmp.getRoot(), "late.mp3");
        // The service is destroyed directly, so the request below reaches a service that has
        // already shut down.
        service.onDestroy();

        FfmpegServiceWrapper.get().exeCuteTask(mp3Task(video, mp3, 0, 1000), 1000, callback);
        VideoFixtures.idleUntil(() -> events.contains("error"), 10000);
        assertFalse(mp3.exists());
    }
}
