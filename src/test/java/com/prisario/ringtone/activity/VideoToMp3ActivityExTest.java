package com.prisario.ringtone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.ffmpegtrimlib.VideoFixtures;
import com.prisario.ffmpegtrimlib.view.VideoTrimView;
import com.prisario.ringtone.entity.Audio;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private VideoToMp3ActivityEx open(File video, File out) {
        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        VideoToMp3ActivityEx.openVideoToMp3(picker, video.getAbsolutePath(), out.getAbsolutePath(), 3000);
        Intent intent = shadowOf(picker).getNextStartedActivity();
        return Robolectric.buildActivity(VideoToMp3ActivityEx.class, intent).setup().get();
    }

    private static void draw(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * Saves once the thumbnails are in (the range is known only after the timeline is drawn) and
     * waits for the preview screen; returns the audio it was opened with.
     */
    private Audio save(VideoToMp3ActivityEx activity) throws Exception {
        View save = activity.findViewById(R.id.rl_exprot);
        VideoTrimView trimView = activity.findViewById(R.id.video_trim_view);
        VideoFixtures.idleUntil(() -> {
            draw(trimView);
            save.performClick();
            return !save.isEnabled();
        }, 20000);
        Intent started = EditorFixture.nextStarted(activity, 60000);
        assertEquals(AudioPreviewActivity.class.getName(), started.getComponent().getClassName());
        return started.getParcelableExtra("audio");
    }

    @Test
    public void convertsTheWholeVideoAndADraggedRange() throws Exception {
        Application app = LibraryFixture.setUp();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoFixtures.bindFfmpegService(app);
        File video = VideoFixtures.makeVideo(tmp.getRoot(), "tone.mp4", 3);
        VideoFixtures.showToDevice(video);

        File whole = new File(tmp.getRoot(), "whole.mp3");
        Audio audio = save(open(video, whole));
        assertEquals(whole.getAbsolutePath(), audio.getData());
        assertEquals(3000, VideoFixtures.durationMs(whole), 100);
        Audio row = AudioQueryDao.getInstance().findByPath(whole.getAbsolutePath());
        assertNotNull(row);
        assertEquals(5, row.getCategory());
        assertEquals(3000, row.getDuration(), 100);

        // Drag the left handle a third of the way along the track.
        File part = new File(tmp.getRoot(), "part.mp3");
        VideoToMp3ActivityEx activity = open(video, part);
        VideoTrimView trimView = activity.findViewById(R.id.video_trim_view);
        VideoFixtures.idleUntil(() -> {
            draw(trimView);
            return trimView.getMaxRange() > 0;
        }, 20000);
        int padding = Math.round(30 * activity.getResources().getDisplayMetrics().density);
        float x = padding - 2;
        float y = trimView.getHeight() / 2f;
        float to = x + (trimView.getWidth() - 2 * padding) / 3f;
        long t = SystemClock.uptimeMillis();
        trimView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        trimView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, y, 0));
        trimView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, y, 0));
        draw(trimView);
        long range = trimView.getMaxRange() - trimView.getMinRange();
        assertEquals(2000, range, 100);

        audio = save(activity);
        assertEquals(range, VideoFixtures.durationMs(part), 100);
        assertEquals(range, AudioQueryDao.getInstance().findByPath(part.getAbsolutePath()).getDuration(), 10);
        assertEquals(part.getAbsolutePath(), audio.getData());
    }
}
