/*
 * Converts generated videos to MP3 through the screen opened by openVideoToMp3, with the
 * FfmpegService bound through VideoFixtures. save() redraws the timeline and presses export until
 * the button is disabled, then waits for the preview intent and returns its audio. Each output is
 * checked for its decoded duration, its AudioQueryDao row and a MediaStore row for its path. The
 * single test converts a 3 s video whole and checks the preview's trim handoff. It then tears the
 * screen and service down and converts a 5 s video, first whole and then by a dragged range; the
 * second service must be served before the next screen binds.
 */
package com.prisario.ringtone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.lb.library.AppState;
import com.prisario.ffmpegtrimlib.VideoFixtures;
import com.prisario.ffmpegtrimlib.ffmpeg.FfmpegService;
import com.prisario.ffmpegtrimlib.view.VideoTrimView;
import com.prisario.ringtone.entity.Audio;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

import app.database.LibraryFixture;
import app.database.dao.AudioQueryDao;
import tool.audio.cutter.ringtonemaker.R;

/**
 * The video to MP3 screen: the whole video and a range dragged on the timeline become MP3 files,
 * scanned into MediaStore and the app's database and opened in the preview screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoToMp3ActivityExTest {

    /**
     * Holds the generated videos and the MP3 outputs, deleted after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ActivityController<VideoToMp3ActivityEx> open(File video, File out, int durationMs) {
        // A plain activity stands as the caller, so the intent openVideoToMp3 starts can be
        // captured and handed to the screen.
        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        VideoToMp3ActivityEx.openVideoToMp3(picker, video.getAbsolutePath(), out.getAbsolutePath(), durationMs);
        Intent intent = shadowOf(picker).getNextStartedActivity();
        return Robolectric.buildActivity(VideoToMp3ActivityEx.class, intent).setup();
    }

    private static void assertListed(File mp3, long durationMs) throws Exception {
        // The file's decoded duration and the database row must each match within 100 ms.
        assertEquals(durationMs, VideoFixtures.durationMs(mp3), 100);
        assertEquals(durationMs, AudioQueryDao.getInstance().findByPath(mp3.getAbsolutePath()).getDuration(), 100);
        // Queries MediaStore by the file's _data path; moveToFirst fails the test if the scan
        // added no row.
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[]{mp3.getAbsolutePath()}, null)) {
            assertTrue(row.moveToFirst());
        }
    }

    private static void draw(View view) {
        // Draws into a bitmap of the view's current size, running its drawing code as the screen
        // would.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * Saves once the thumbnails are in (the range is known only after the timeline is drawn) and
     * waits for the preview screen; returns the audio it was opened with.
     */
    private Audio save(VideoToMp3ActivityEx activity) throws Exception {
        View save = activity.findViewById(R.id.rl_exprot);
        VideoTrimView trimView = activity.findViewById(R.id.video_trim_view);
        // Each poll draws the timeline and presses export; the loop ends once the button is
        // disabled, within 20000 ms.
        VideoFixtures.idleUntil(() -> {
            draw(trimView);
            save.performClick();
            return !save.isEnabled();
        }, 20000);
        // Conversion runs in the service, so the preview intent is awaited for up to 60000 ms.
        Intent started = EditorFixture.nextStarted(activity, 60000);
        assertEquals(AudioPreviewActivity.class.getName(), started.getComponent().getClassName());
        return started.getParcelableExtra("audio");
    }

    @Test
    public void convertsTheWholeVideoAndADraggedRange() throws Exception {
        Application app = LibraryFixture.setUp();
        // The app has been launched: its screens open without the detour through the welcome.
        AppState.getInstance().setInitialized(true);
        // The converter writes its MP3 to external storage, so this permission is granted first.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FfmpegService service = VideoFixtures.bindFfmpegService(app);
        File video = VideoFixtures.makeVideo(tmp.getRoot(), "tone.mp4", 3);
        VideoFixtures.showToDevice(video);

        File whole = new File(tmp.getRoot(), "whole.mp3");
        ActivityController<VideoToMp3ActivityEx> converter = open(video, whole, 3000);
        Audio audio = save(converter.get());
        assertEquals(whole.getAbsolutePath(), audio.getData());
        assertListed(whole, 3000);
        // A converted video's row is saved with category 5.
        assertEquals(5, AudioQueryDao.getInstance().findByPath(whole.getAbsolutePath()).getCategory());

        // A converted video's preview offers rename, open-with and trim; trim edits the MP3.
        AudioPreviewActivity preview = Robolectric.buildActivity(AudioPreviewActivity.class,
                new Intent(app, AudioPreviewActivity.class).putExtra("audio", audio)).setup().get();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.rename_layout).getVisibility());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.open_with_layout).getVisibility());
        preview.findViewById(R.id.trim_layout).performClick();
        Intent trim = shadowOf(preview).getNextStartedActivity();
        assertEquals(AudioTrimActivity.class.getName(), trim.getComponent().getClassName());
        // Trim opens the editor on the MP3 just written, not on the video.
        assertEquals(whole.getAbsolutePath(), ((Audio) trim.getParcelableExtra("audio")).getData());

        // Leaving the converter unbinds the service, and Android then destroys it; the next
        // conversion binds a new one.
        converter.pause().stop().destroy();
        service.onDestroy();
        // A service is served again, so the next screen's bind finds one after the first was
        // destroyed.
        VideoFixtures.serveFfmpeg(app);
        File longer = VideoFixtures.makeVideo(tmp.getRoot(), "longer.mp4", 5);
        VideoFixtures.showToDevice(longer);
        File second = new File(tmp.getRoot(), "second.mp3");
        save(open(longer, second, 5000).get());
        assertListed(second, 5000);

        // Drag the left handle a third of the way along the track.
        File part = new File(tmp.getRoot(), "part.mp3");
        VideoToMp3ActivityEx activity = open(longer, part, 5000).get();
        VideoTrimView trimView = activity.findViewById(R.id.video_trim_view);
        VideoFixtures.idleUntil(() -> {
            draw(trimView);
            return trimView.getMaxRange() > 0;
        }, 20000);
        // The track is inset 30 dp on each side; at density 1 that is 30 px, so the touch starts
        // at 28 px, on the left handle.
        int padding = Math.round(30 * activity.getResources().getDisplayMetrics().density);
        float x = padding - 2;
        float y = trimView.getHeight() / 2f;
        // to moves one third of the track's inner width, the view width less both insets.
        float to = x + (trimView.getWidth() - 2 * padding) / 3f;
        long t = SystemClock.uptimeMillis();
        // Down, move and up 50 ms apart make a single drag of the left handle.
        trimView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        trimView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, y, 0));
        trimView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, y, 0));
        // A tap on the handle where it stopped leaves it there.
        draw(trimView);
        trimView.dispatchTouchEvent(MotionEvent.obtain(t + 200, t + 200, MotionEvent.ACTION_DOWN, to, y, 0));
        trimView.dispatchTouchEvent(MotionEvent.obtain(t + 200, t + 250, MotionEvent.ACTION_UP, to, y, 0));
        draw(trimView);
        // A third of 5000 ms cut from the start leaves about 3333 ms, within 150.
        long range = trimView.getMaxRange() - trimView.getMinRange();
        assertEquals(3333, range, 150);

        audio = save(activity);
        // The saved file is checked against the measured range, not against the nominal 3333.
        assertListed(part, range);
        assertEquals(part.getAbsolutePath(), audio.getData());
    }
}
