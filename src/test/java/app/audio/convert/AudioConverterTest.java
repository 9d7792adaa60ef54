/*
 * Converts 2-second 440 Hz tones in MP3, AAC and WAV through AudioConverter to 44100 Hz WAV, then
 * checks the output's rate, its exact size and its length in milliseconds. A second test feeds
 * text saved under an .mp3 name and expects ConvertCancelledException with no output file left
 * behind. Each test first resets the app through LibraryFixture.setUp.
 */
package app.audio.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import app.audio.ToneFiles;
import app.database.LibraryFixture;

import com.prisario.ringtone.entity.Audio;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AudioConverterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        LibraryFixture.setUp();
    }

    @Test
    public void decodesMp3AacAndWavToWavOf44100HzAndTheSameLength() throws Exception {
        // The WAV source is 22050 Hz mono, so converting it to 44100 Hz means the rate has to
        // change.
        File[] sources = {
                ToneFiles.mp3(folder.newFile("tone.mp3"), 2000, 440),
                ToneFiles.aac(folder.newFile("tone.aac"), 2000, 440),
                ToneFiles.wav(folder.newFile("tone.wav"), 2000, 440, 22050, 1)};
        for (File source : sources) {
            Audio audio = new Audio();
            audio.setData(source.getAbsolutePath());
            audio.setDuration(2000);
            File output = new File(folder.getRoot(), source.getName() + ".out.wav");
            // The channel count is not fixed here: the checks below read it back from info[1].
            new AudioConverter().convert(audio, output, new AudioFormat(44100, -1), null);

            // As the checks use it, info[0] is the sample rate, info[1] the channel count and
            // info[2] the data size in bytes.
            int[] info = ToneFiles.wavInfo(output);
            assertEquals(source.getName(), 44100, info[0]);
            // The file must be exactly a 44-byte header plus the data bytes, so any extra chunk or
            // trailing bytes would fail this check.
            assertEquals(source.getName(), 44 + info[2], output.length());
            // Bytes divided by the byte rate of 16-bit samples gives the length. For example,
            // stereo gives 44100*2*2 = 176400 bytes/s, and 352800 bytes / 176400 = 2000 ms. The 80
            // ms margin allows for codec padding.
            long ms = info[2] * 1000L / (44100L * 2 * info[1]);
            assertEquals(source.getName(), 2000, ms, 80);
        }
    }

    @Test
    public void fileThatIsNotAudioFailsAndLeavesNoOutput() throws Exception {
        File source = folder.newFile("notes.mp3");
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write("not an audio file".getBytes());
        }
        Audio audio = new Audio();
        audio.setData(source.getAbsolutePath());
        File output = new File(folder.getRoot(), "notes.wav");

        assertThrows(ConvertCancelledException.class,
                () -> new AudioConverter().convert(audio, output, new AudioFormat(44100, -1), null));
        // The converter must delete whatever it wrote before it threw.
        assertFalse(output.exists());
    }
}
