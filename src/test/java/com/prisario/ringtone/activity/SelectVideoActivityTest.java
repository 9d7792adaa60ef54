/*
 * Checks the video picker opened for the video-to-MP3 tile. Two videos are created in different
 * folders, each dated to noon on a different day, and registered with MediaStore and the device's
 * media. The picker then lists them by day with a header per day, and by folder from the toolbar
 * menu. Tapping a video in a folder's list starts `VideoToMp3ActivityEx` with that video's path
 * and an MP3 result path.
 */
package com.prisario.ringtone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import android_host.HostStandIns;

import com.prisario.ffmpegtrimlib.VideoFixtures;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

import app.database.LibraryFixture;
import app.media.MediaLoader;
import tool.audio.cutter.ringtonemaker.R;

/**
 * The video picker of the library's video to MP3 tile: the device's videos by day and by folder,
 * and a tap on one opens the converter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class SelectVideoActivityTest {

    private static File video(String folder, String name, String day) throws Exception {
        // The file's modified time is set to noon of the given day using a US-locale parser, so
        // the day it is grouped under does not depend on the host's locale. It is then registered
        // with its measured duration.
        File file = VideoFixtures.makeVideo(LibraryFixture.storageDir(folder), name, 1);
        file.setLastModified(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(day + " 12:00").getTime());
        HostStandIns.addMedia(file, VideoFixtures.durationMs(file));
        VideoFixtures.showToDevice(file);
        return file;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsByDayAndFolderAndOpensTheConverter() throws Exception {
        EditorFixture.setUp();
        File camera = video("DCIM/Camera", "beach.mp4", "2024-03-01");
        File movies = video("Movies", "party.mp4", "2024-03-02");

        Activity library = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare Activity stands in for the library screen; the picker's start intent is captured
        // from it and launched.
        SelectVideoActivity.start(library, "video_to_mp3");
        SelectVideoActivity activity = Robolectric.buildActivity(SelectVideoActivity.class,
                shadowOf(library).getNextStartedActivity()).setup().get();
        RecyclerView days = activity.findViewById(R.id.media_recycler);
        RecyclerView folders = activity.findViewById(R.id.fragment_recycler);
        // Four rows mean two day headers and two videos; two folder rows mean one per video
        // folder. Loading is awaited for up to 20000 ms.
        VideoFixtures.idleUntil(() -> MediaLoader.getInstance().isLoaded() && days.getAdapter().getItemCount() == 4
                && folders.getAdapter().getItemCount() == 2, 20000);

        // By day, newest first: a header, then that day's videos.
        assertEquals("2024-03-02", text(days, 0, R.id.time_header));
        assertEquals("2024-03-01", text(days, 2, R.id.time_header));
        // By folder, from the toolbar's menu.
        activity.findViewById(R.id.menu).performClick();
        VideoFixtures.idleUntil(() -> folders.findViewHolderForAdapterPosition(1) != null, 5000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_menu).getVisibility());
        // Folders are listed by the last segment of their path.
        assertEquals(Arrays.asList("Camera", "Movies"),
                Arrays.asList(text(folders, 0, R.id.name_txt), text(folders, 1, R.id.name_txt)));
        folders.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The folder's videos come in a new list.
        VideoFixtures.idleUntil(() -> {
            RecyclerView list = activity.findViewById(R.id.media_recycler);
            // Opening a folder puts a new list under the same view id. The check compares
            // references so the old list isn't mistaken for it.
            return list != days && list.findViewHolderForAdapterPosition(1) != null;
        }, 5000);
        RecyclerView folderDays = activity.findViewById(R.id.media_recycler);
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_menu).getVisibility());
        // Two rows: the camera folder's one day header and its single video.
        assertEquals(2, folderDays.getAdapter().getItemCount());
        assertEquals("2024-03-01", text(folderDays, 0, R.id.time_header));

        // One tap on a video opens the converter with it.
        folderDays.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.media_img).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoToMp3ActivityEx.class.getName(), started.getComponent().getClassName());
        // Only the tapped camera video is passed on. The result path ends in `.mp3`, and the other
        // video is left untouched.
        assertEquals(Arrays.asList(camera.getAbsolutePath()), started.getStringArrayListExtra("origin_path_list"));
        assertTrue(started.getStringExtra("result_path").endsWith(".mp3"));
        assertTrue(movies.exists());
    }
}
