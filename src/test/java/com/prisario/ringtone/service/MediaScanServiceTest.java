/*
 * Runs the scan service once over seeded storage: one WAV already registered with the media store,
 * one WAV only on disk, and a text file that is registered but is not audio. The service is polled
 * until its state reaches 4. The result, the library rows and the states the listener saw are then
 * checked.
 */
package com.prisario.ringtone.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import android_host.HostStandIns;

import app.database.LibraryFixture;
import app.database.dao.AudioQueryDao;
import app.media.scan.ScanResult;

import com.prisario.ringtone.entity.Audio;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The drawer's "scan library": the storage walk, the media scanner and the library database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaScanServiceTest {
    private final List<Integer> states = new ArrayList<>();
    /**
     * addListener is static, so tearDown removes this same lambda to keep it from outliving the
     * test.
     */
    private final MediaScanListener listener = (state, data) -> states.add(state);

    @After
    public void tearDown() {
        MediaScanService.removeListener(listener);
        LibraryFixture.tearDown();
    }

    @Test
    public void scanPutsTheDevicesAudioInTheLibrary() throws Exception {
        Application app = LibraryFixture.setUp();
        File known = LibraryFixture.writeWav(new File(LibraryFixture.storageDir("Music"), "Known.wav"), 2000);
        HostStandIns.addMedia(known, 0);
        // Not in MediaStore yet: the walk finds it and hands it to the media scanner.
        File fresh = LibraryFixture.writeWav(new File(LibraryFixture.storageDir("Download/New"), "Fresh.wav"), 3000);
        // In MediaStore, but not a kind of audio the app takes.
        File notes = new File(LibraryFixture.storageDir("Music"), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notes)) {
            out.write(new byte[4000]);
        }
        HostStandIns.addMedia(notes, 5000);

        MediaScanService.addListener(listener);
        Robolectric.buildService(MediaScanService.class).create().startCommand(0, 1);
        LibraryFixture.idleUntil(() -> MediaScanService.getScanState() == 4, 20000);

        ScanResult result = (ScanResult) MediaScanService.getScanData();
        // Both WAVs count and are added; the text file counts toward neither.
        assertEquals(2, result.totalCount);
        assertEquals(2, result.addCount);
        List<String> paths = new ArrayList<>();
        for (Audio audio : AudioQueryDao.getInstance().findAll()) {
            paths.add(audio.getData());
        }
        // Natural order makes the check independent of row order: the Download/New path sorts
        // before the Music one since D comes before M.
        paths.sort(null);
        assertEquals(Arrays.asList(fresh.getAbsolutePath(), known.getAbsolutePath()), paths);
        assertEquals(3000, AudioQueryDao.getInstance().findByPath(fresh.getAbsolutePath()).getDuration());
        // containsAll only checks that each of states 1 to 4 was seen, not their order or repeats.
        assertTrue(states.containsAll(Arrays.asList(1, 2, 3, 4)));

        // Stopping is expected to return the state to 0.
        MediaScanService.stop(app);
        assertEquals(0, MediaScanService.getScanState());
    }
}
