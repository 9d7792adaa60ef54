/*
 * Checks that RenderQueue runs one merge at a time and discards a cancelled task that is still
 * waiting. Two MergeRenderTasks are built over generated tones, started and enqueued, and a
 * listener on the queue collects each completed output. After cancelling the waiting task, the
 * test pumps until the first finishes and the queue is idle. It then checks the merged output's
 * library row and decoded length, and that the cancelled output left neither a row nor a file. The
 * listener is removed in finally so the shared queue keeps no reference after the test.
 */
package app.ringtone.render.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.audio.ToneFiles;
import app.database.LibraryFixture;
import app.database.dao.AudioQueryDao;
import app.ringtone.util.RingtoneUtil;

import com.prisario.ringtone.entity.Audio;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RenderQueueTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void runsOneMergeAtATimeAndDropsACancelledWaitingOne() throws Exception {
        Application app = LibraryFixture.setUp();
        // The two sources are expected to add up to the 5000 ms checked at the end: 2000 for this
        // WAV plus 3000 for the MP3.
        String first = ToneFiles.wav(folder.newFile("a.wav"), 2000, 440, 44100, 2).getAbsolutePath();
        String second = ToneFiles.mp3(folder.newFile("b.mp3"), 3000, 1000).getAbsolutePath();
        Audio merged = output("merged");
        Audio waiting = output("waiting");
        MergeRenderTask mergeTask = new MergeRenderTask(app, merged);
        mergeTask.addSource(first, 0, -1, 1f);
        mergeTask.addSource(second, 0, -1, 1f);
        MergeRenderTask waitingTask = new MergeRenderTask(app, waiting);
        waitingTask.addSource(first, 0, -1, 1f);
        List<Audio> completed = new ArrayList<>();
        RenderQueue queue = RenderQueue.getInstance();
        RenderListener listener = new RenderListener() {
            public void onPrepare(Audio audio) {
            }

            public void onProgress(Audio audio, int progress) {
            }

            public void onError(Audio audio, int code) {
            }

            public void onCancelled(Audio audio) {
            }

            public void onComplete(Audio audio) {
                completed.add(audio);
            }
        };
        queue.addListener(listener);
        try {
            // Both tasks are started before they are enqueued, and each call is expected to return
            // true.
            assertTrue(mergeTask.startRender());
            assertTrue(waitingTask.startRender());
            queue.enqueue(mergeTask);
            queue.enqueue(waitingTask);
            // The first enqueued task is taken straight into running, so only the second counts as
            // pending.
            assertEquals(1, queue.getPendingCount());
            queue.cancelTask(waiting);
            // Cancelling by the output audio removes the waiting task, leaving nothing pending.
            assertEquals(0, queue.getPendingCount());

            // Waits until a completion arrives and the queue is no longer busy, with a 30000
            // limit.
            LibraryFixture.idleUntil(() -> !completed.isEmpty() && !queue.isBusy(), 30000);
        } finally {
            queue.removeListener(listener);
        }

        assertEquals(merged, completed.get(0));
        // The stored row has state 0, against the 1 the output was built with.
        assertEquals(0, AudioQueryDao.getInstance().findByPath(merged.getData()).getState());
        // The decoded array length is turned into ms at 44100 per second, with a 100 tolerance:
        // e.g. 220500 gives 220500 * 1000 / 44100 = 5000.
        assertEquals(5000, ToneFiles.decode(new File(merged.getData())).length * 1000L / 44100, 100);
        assertNull(AudioQueryDao.getInstance().findByPath(waiting.getData()));
        assertFalse(new File(waiting.getData()).exists());
    }

    /**
     * Builds an unsaved output audio (id -1) at name.mp3 in the merge directory, with the display
     * name upper-cased.
     */
    private static Audio output(String name) {
        Audio audio = new Audio();
        audio.setId(-1);
        audio.setTitle(name);
        audio.setDisplayName(name.toUpperCase());
        audio.setData(RingtoneUtil.getMergeDirectory() + name + ".mp3");
        audio.setExtension("mp3");
        audio.setMimeType(new File(audio.getData()).getParent());
        audio.setCategory(2);
        audio.setAudioType(1);
        audio.setState(1);
        return audio;
    }
}
