/*
 * Loads MP3, AAC, WAV, M4A and AMR files through a WaveLoader built on a RangeAudioPlayer, with a
 * Recorder listener that logs which callbacks fire and keeps the AudioReader. For each file, the
 * reader's duration is compared with the file's decoded length, and only the M4A is expected to go
 * through a transcode. load starts the loader and then pumps the main looper every 20 ms until
 * isLoading turns false or 30 s pass. A final idle then delivers callbacks posted at the end. A
 * text file under an .mp3 name must end with no reader and a waveReady call.
 */
package app.audio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.audio.ToneFiles;
import app.database.LibraryFixture;

import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.model.soundclip.AudioReader;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WaveLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        LibraryFixture.setUp();
        // The player that follows the waveform prepares any file as 2 s long.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @Test
    public void loadsOneWaveformPointPerFrameReadingOrTranscodingTheFile() throws Exception {
        // This WAV is also the source that the M4A is built from.
        File wav = ToneFiles.wav(folder.newFile("tone.wav"), 2000, 440, 44100, 2);
        File[] files = {ToneFiles.mp3(folder.newFile("tone.mp3"), 2000, 440),
                ToneFiles.aac(folder.newFile("tone.aac"), 2000, 440), wav,
                ToneFiles.m4a(new File(folder.getRoot(), "tone.m4a"), wav), amr(new File(folder.getRoot(), "tone.amr"))};
        // One point per frame: MP3 frames hold 1152 samples, AMR frames 20 ms, the others 1024
        // (the M4A is read as its WAV transcode), so the points span the decoded length to within
        // one frame.
        int[] samplesPerFrame = {1152, 1024, 1024, 1024, 882};
        for (int i = 0; i < files.length; i++) {
            Recorder events = load(files[i]);
            assertNotNull(files[i].getName() + " " + events.calls, events.reader);
            // The expected length in ms is decoded samples * 1000 / 44100. For example, 88200
            // samples gives 2000 ms.
            long decodedMs = ToneFiles.decode(files[i]).length * 1000L / 44100;
            // One frame of margin: 1152 samples is about 26.1 ms, 1024 is about 23.2 ms, and 882
            // is 20 ms.
            float frameMs = samplesPerFrame[i] * 1000f / 44100;
            assertEquals(files[i].getName(), decodedMs, events.reader.getDurationMs(), frameMs);
            // Index 3 is the M4A, and no other file may trigger onTranscodeStarted.
            assertEquals(files[i].getName(), i == 3, events.calls.contains("transcode"));
        }
    }

    @Test
    public void fileThatIsNotAudioEndsInTheFailedTranscodeCallback() throws Exception {
        File text = folder.newFile("notes.mp3");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not an audio file".getBytes());
        }

        Recorder events = load(text);

        // onLoadFinished never handed over a reader for this file.
        assertNull(events.reader);
        assertTrue(events.calls.toString(), events.calls.contains("waveReady"));
    }

    /**
     * 10 s of AMR-NB at 12.2 kbit/s: the magic, then 500 frames of a header byte and 31 bytes, so
     * that frames cross the reader's 8 KB buffer.
     */
    private static File amr(File file) throws IOException {
        // The file is 6 magic bytes plus 500 × 32 = 16000 bytes, 16006 in all. The 8192-byte
        // boundary falls inside frame 255 (6 + 255 × 32 = 8166), so that frame is split across two
        // reads.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("#!AMR\n".getBytes());
            for (int i = 0; i < 500; i++) {
                out.write(0x3C);
                // The 31 payload bytes are zeros, so the audio is silent; only the frame count and
                // duration matter.
                out.write(new byte[31]);
            }
        }
        return file;
    }

    /**
     * Uses a new loader and listener for each file, so no events from an earlier load mix into the
     * result.
     */
    private Recorder load(File file) {
        Audio audio = new Audio();
        audio.setData(file.getAbsolutePath());
        audio.setDuration(2000);
        WaveLoader loader = new WaveLoader(new RangeAudioPlayer());
        Recorder events = new Recorder();
        loader.addListener(events);
        loader.load(audio, true);
        long end = System.currentTimeMillis() + 30000;
        // A do-while, so the main looper is pumped at least once even if loading ends at once.
        do {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        } while (loader.isLoading() && System.currentTimeMillis() < end);
        // Delivers callbacks posted in the same pass that ended the load.
        ShadowLooper.idleMainLooper();
        return events;
    }

    /**
     * Records callback names in the order they arrive, and keeps the reader from onLoadFinished. A
     * failed load leaves the reader null.
     */
    static class Recorder implements LoaderListener {
        final List<String> calls = new ArrayList<>();
        AudioReader reader;

        public void onLoadStarted(WaveLoader loader) {
            calls.add("started");
        }

        public void onLoadProgress(WaveLoader loader, int progress) {
        }

        public void onLoadFinished(WaveLoader loader, Audio audio, AudioReader waveData) {
            calls.add("finished");
            reader = waveData;
        }

        public void onLoadCancelled(WaveLoader loader) {
            calls.add("cancelled");
        }

        public void onTranscodeStarted(WaveLoader loader) {
            calls.add("transcode");
        }

        public void onTranscodeProgress(WaveLoader loader, int progress) {
        }

        public void onWaveReady(WaveLoader loader) {
            calls.add("waveReady");
        }

        public void onWaveUpdated(WaveLoader loader) {
            calls.add("waveUpdated");
        }

        public void onLoadComplete(WaveLoader loader) {
            calls.add("loadComplete");
        }

        public void onLoadRetry(WaveLoader loader) {
            calls.add("loadRetry");
        }
    }
}
