/*
 * Renders audio through AudioMerger into a temporary folder and decodes the result to measure the
 * tone's loudness. The fade test checks that the fades act on the whole merged output. The other
 * test checks that AudioUtils.checkForSupport tells a real AAC file from text that only carries an
 * audio name. render sets the fades, registers a listener and starts processing. It then blocks on
 * a latch until completion, cancel or error, and fails on a timeout or a reported error code.
 */
package com.prisario.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.audio.ToneFiles;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AudioMergeMixTest {
    /**
     * Samples per second of the fixture tones; all the window positions below are counted in these
     * samples.
     */
    private static final int RATE = ToneFiles.RATE;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fadesRunOverTheStartAndEndOfTheWholeResult() throws Exception {
        // A 2000 ms tone appended twice gives a 4 s result, which the end window's 4 * RATE relies
        // on.
        String tone = ToneFiles.wav(folder.newFile("tone.wav"), 2000, 440, RATE, 2).getAbsolutePath();
        AudioMerger merger = new AudioMerger(null);
        merger.addAudioSource(tone, 0, -1, 1f);
        merger.addAudioSource(tone, 0, -1, 1f);

        short[] result = ToneFiles.decode(render(merger, "faded.mp3", 1, 1));

        int quarter = RATE / 4;
        // The window runs from 1.5 s to 2.5 s, clear of both 1 s fades and across the join of the
        // two copies.
        double middle = ToneFiles.level(result, 3 * RATE / 2, RATE, 440);
        assertTrue(middle > 6000);
        assertTrue(ToneFiles.level(result, 0, quarter, 440) < middle / 4);
        // The last window covers 3.75 s to 4 s, so the fade-out must sit at the end of the merged
        // result, not at the end of each source.
        assertTrue(ToneFiles.level(result, 4 * RATE - quarter, quarter, 440) < middle / 4);
    }

    @Test
    public void checkForSupportTellsAudioFromOtherFiles() throws Exception {
        File tone = ToneFiles.aac(folder.newFile("tone.aac"), 1000, 440);
        // The .mp3 name ensures the check must look at the content, not the extension.
        File text = folder.newFile("text.mp3");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("plain text, not audio".getBytes());
        }

        assertTrue(AudioUtils.checkForSupport(tone.getAbsolutePath(), 44100, 2));
        assertFalse(AudioUtils.checkForSupport(text.getAbsolutePath(), 44100, 2));
    }

    private File render(AudioProcessor processor, String name, float fadeIn, float fadeOut) throws Exception {
        processor.setFadeIn(fadeIn);
        processor.setFadeOut(fadeOut);
        File output = new File(folder.getRoot(), name);
        CountDownLatch done = new CountDownLatch(1);
        // A one-element array lets the anonymous listener write the code; it stays 0 unless
        // onError runs.
        int[] error = {0};
        processor.addOnStateListener(new AudioProcessor.OnStateListener() {
            @Override
            public void onPrepare(AudioProcessor p) {
            }

            @Override
            public void onUpdateProgress(AudioProcessor p, int progress) {
            }

            @Override
            public void onCompletion(AudioProcessor p) {
                done.countDown();
            }

            @Override
            public void onCancelled(AudioProcessor p) {
                done.countDown();
            }

            @Override
            public void onError(AudioProcessor p, int code) {
                error[0] = code;
                done.countDown();
            }
        });
        processor.process(output.getAbsolutePath());
        // await returns false on timeout, so a render that never reports fails here instead of
        // hanging the run.
        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertEquals(0, error[0]);
        return output;
    }
}
