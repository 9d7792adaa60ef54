/*
 * Records a 440 Hz tone through the singleton AudioRecordController, using Robolectric's
 * ShadowAudioRecord as the microphone, and captures the saved Audio through the Result listener's
 * onAudioReady. Each recording follows the same order: startRecording, resumeRecording, pump the
 * main looper until getDuration reaches the target, then stop. One test loops over the three
 * recording formats and decodes each file; the other pauses for a second and checks that the
 * paused time is not in the file. The listener and the microphone source are reset in tearDown,
 * because the controller instance outlives each test.
 */
package app.audio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.AudioRecord;

import app.audio.ToneFiles;
import app.database.LibraryFixture;
import app.ringtone.action.Preferences;

import com.prisario.ringtone.entity.Audio;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.util.LinkedList;

/**
 * Records fed microphone samples (a 440 Hz tone) through AudioRecordController and the BASS
 * stand-in, and reads the saved files back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AudioRecordControllerTest {
    private Application app;
    private final Result result = new Result();
    private AudioRecordController controller;

    @Before
    public void setUp() {
        app = LibraryFixture.setUp();
        // This is the same instance in every test, so the listener added here has to be removed in
        // tearDown or it would pile up.
        controller = AudioRecordController.getInstance();
        controller.addListener(result);
    }

    @After
    public void tearDown() {
        controller.removeListener(result);
        // Leaves no microphone data for the next test.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordsTwoSecondsToMp3AacAndWav() throws Exception {
        String[] extensions = {"mp3", "aac", "wav"};
        for (int format = 0; format < extensions.length; format++) {
            // Index 0, 1 and 2 select mp3, aac and wav, as the extension check below confirms.
            // commit() writes synchronously, so the value is in place before recording starts.
            Preferences.getInstance().getPreferences().edit().putInt("recording_format", format).commit();
            ToneFiles.feedMicrophone(ToneFiles.pcm(2000, 440, 44100, 2));
            // Cleared so that an Audio left over from the previous format can't satisfy the
            // checks.
            result.audio = null;

            assertTrue(controller.startRecording(app));
            controller.resumeRecording();
            // Fails with "timed out" if 2000 ms of recording is not reached within 10 s.
            LibraryFixture.idleUntil(() -> controller.getDuration() >= 2000, 10000);
            controller.stop(app);

            Audio audio = result.audio;
            assertNotNull(extensions[format], audio);
            assertTrue(audio.getData(), audio.getData().endsWith("." + extensions[format]));
            short[] samples = ToneFiles.decode(new File(audio.getData()));
            // The decoded length in ms is samples * 1000 / 44100. For example, 88200 samples gives
            // 2000 ms, and the margin is 150 ms.
            assertEquals(extensions[format], 2000, samples.length * 1000L / 44100, 150);
            // ToneFiles.level with 22050, 44100 and 440 must exceed 4000, so the file carries the
            // tone rather than silence.
            assertTrue(extensions[format], ToneFiles.level(samples, 22050, 44100, 440) > 4000);
        }
    }

    @Test
    public void pausedTimeIsLeftOut() throws Exception {
        Preferences.getInstance().getPreferences().edit().putInt("recording_format", 2).commit();
        // A microphone that never runs dry.
        byte[] tone = ToneFiles.pcm(1000, 440, 44100, 2);
        // A looping source: position wraps modulo tone.length and every call returns the full size
        // asked for, so a read never comes up short.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int position;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    data[offset + i] = tone[position];
                    position = (position + 1) % tone.length;
                }
                return size;
            }
        });

        assertTrue(controller.startRecording(app));
        controller.resumeRecording();
        LibraryFixture.idleUntil(() -> controller.getDuration() >= 1000, 10000);
        controller.pauseRecording();
        assertFalse(controller.isPlaying());
        // The duration while paused must not move by more than 50 ms over the one-second sleep.
        int atPause = controller.getDuration();
        Thread.sleep(1000);
        assertEquals(atPause, controller.getDuration(), 50);
        controller.resumeRecording();
        LibraryFixture.idleUntil(() -> controller.getDuration() >= 2000, 10000);
        controller.stop(app);
        File kept = new File(result.audio.getData());
        // About 1 s before the pause plus 1 s after it gives roughly 2000 ms, not the 3000 ms of
        // wall time, within 200 ms.
        assertEquals(2000, ToneFiles.decode(kept).length * 1000L / 44100, 200);
    }

    /**
     * Keeps only the last Audio delivered; the clip and state callbacks are ignored.
     */
    static class Result implements ClipCallback {
        Audio audio;

        @Override
        public void onClipsReady(LinkedList clipList, int embeddingResult, int startIndex) {
        }

        @Override
        public void onStateChanged(boolean isPlaying) {
        }

        @Override
        public void onAudioReady(Audio audio) {
            this.audio = audio;
        }
    }
}
