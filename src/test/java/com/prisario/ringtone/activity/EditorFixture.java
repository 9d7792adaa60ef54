package com.prisario.ringtone.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import android_host.HostStandIns;
import app.audio.ToneFiles;
import app.database.LibraryFixture;
import app.ringtone.action.Preferences;

import com.lb.library.AppState;
import com.lb.library.ViewUtil;
import com.prisario.file.dialog.ActivityScopeAccredit;
import com.prisario.ffmpegtrimlib.VideoFixtures;
import com.prisario.ringtone.entity.Audio;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The editor screens' tests share this: a launched app (no detour through the welcome screen),
 * MediaPlayer durations read from the WAV files the tests write, tone files in the device's
 * music folder, and waiting on the main looper while the app's workers run.
 */
final class EditorFixture {
    private EditorFixture() {
    }

    static void setUp() {
        LibraryFixture.setUp();
        AppState.getInstance().setInitialized(true);
        // The trim screen's first-use tips would cover the screen.
        Preferences.getInstance().putBoolean("first_from_edit_audio", false);
        // The click throttle's last click is static and outlives the previous test's clock.
        try {
            Field last = ViewUtil.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, -100000L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durationOf(pathOf(source)), 0));
    }

    /** The file a MediaPlayer was given (DataSource keeps it private). */
    private static String pathOf(DataSource source) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return (String) field.get(source);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A WAV's length from its header; other files play as 1 s. */
    static int durationOf(String path) {
        try {
            int[] info = ToneFiles.wavInfo(new File(path));
            return (int) ((long) info[2] * 1000 / (info[0] * 2L * info[1]));
        } catch (IOException e) {
            return 1000;
        }
    }

    /** A stereo 44.1 kHz sine tone of freq Hz in the music folder, as the audio row the app lists. */
    static Audio tone(String name, int ms, int freq) throws IOException {
        File file = ToneFiles.wav(new File(LibraryFixture.storageDir("Music"), name + ".wav"), ms, freq, ToneFiles.RATE, 2);
        Audio audio = new Audio();
        audio.setId(name.hashCode() & 0xFFFF);
        audio.setTitle(name);
        audio.setDisplayName(name);
        audio.setData(file.getAbsolutePath());
        audio.setDuration(ms);
        audio.setSize(file.length());
        audio.setExtension("wav");
        // The app keeps the folder in the MIME type field.
        audio.setMimeType(file.getParent());
        return audio;
    }

    /** Runs the main looper until the condition holds. */
    static void idleUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        VideoFixtures.idleUntil(done, timeoutMs);
    }

    /** Waits for the next activity the given one starts. */
    static Intent nextStarted(Activity activity, long timeoutMs) throws InterruptedException {
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, timeoutMs);
        return started[0];
    }

    /**
     * A delete under scoped storage: the consent request that the activity opened, answered as
     * the user does in the system's screen.
     */
    static void answerDelete(Activity activity, boolean allow) throws InterruptedException {
        Intent request = nextStarted(activity, 10000);
        assertEquals(ActivityScopeAccredit.class.getName(), request.getComponent().getClassName());
        HostStandIns.answerConsent(Robolectric.buildActivity(ActivityScopeAccredit.class, request).setup().get(), allow);
    }

    /** The dialog of the given class the activity shows, once it is there. */
    static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> type) throws InterruptedException {
        Object[] found = new Object[1];
        idleUntil(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null) {
                    found[0] = fragment;
                    return true;
                }
            }
            return false;
        }, 10000);
        return type.cast(found[0]);
    }

    /** The user allows the permissions the activity asked for last. */
    static void grantAsked(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    static void type(View root, int editId, String text) {
        ((EditText) root.findViewById(editId)).setText(text);
    }
}
