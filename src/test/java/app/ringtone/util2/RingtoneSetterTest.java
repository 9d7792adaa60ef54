package app.ringtone.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

import android_host.HostStandIns;

import app.database.LibraryFixture;
import app.database.dao.AudioQueryDao;
import app.media.scan.MediaScanner;

import com.prisario.ringtone.entity.Audio;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/**
 * Setting an audio as the call ringtone: the write-settings permission is asked first, then the
 * set goes on when the app comes back with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RingtoneSetterTest {

    @After
    public void tearDown() {
        LibraryFixture.tearDown();
    }

    @Test
    public void setsTheDefaultRingtoneOnceWritingSettingsIsAllowed() throws Exception {
        Application app = LibraryFixture.setUp();
        File song = LibraryFixture.writeWav(new File(LibraryFixture.storageDir("Music"), "Song.wav"), 2000);
        // Keeps the media store uri that the default ringtone is expected to point to.
        Uri uri = HostStandIns.addMedia(song, 0);
        MediaScanner.getInstance().scan();
        Audio audio = AudioQueryDao.getInstance().findByPath(song.getAbsolutePath());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // MODE_ERRORED refuses the write-settings op for this app's uid and package.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);

        // Type 8 is also the audio type the library row must hold afterwards.
        RingtoneSetter.setRingtone(activity, audio.getId(), 8, true);

        // The shadow records the request for the settings screen instead of opening it, so nothing
        // has been set yet.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.intent.getAction());
        // The screen is started for a result with code 19263.
        assertEquals(19263, request.requestCode);
        // No default ringtone is written while the op is refused.
        assertEquals(null, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Runs the pending set again now that the op is allowed; the same activity stands for the
        // app coming back.
        RingtoneSetter.resumePending(activity);
        // Pumps until the default ringtone uri equals the song's media uri, with a 10000 limit.
        LibraryFixture.idleUntil(() -> uri.equals(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE)), 10000);

        assertEquals(8, AudioQueryDao.getInstance().findByPath(song.getAbsolutePath()).getAudioType());
        // Only the ringtone default changes; the notification default stays unset.
        assertEquals(null, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION));
        // Reads the row's is_ringtone, is_notification and is_alarm columns, and only is_ringtone
        // is expected to be 1.
        try (Cursor row = app.getContentResolver().query(uri, new String[]{"is_ringtone", "is_notification", "is_alarm"}, null, null, null)) {
            assertNotNull(row);
            row.moveToFirst();
            assertEquals(1, row.getInt(0));
            assertEquals(0, row.getInt(1));
            assertEquals(0, row.getInt(2));
        }
    }
}
