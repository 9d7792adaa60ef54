/*
 * Drives the record screen end to end: opening it from the library tile or the drawer entry, the
 * microphone permission flow, and recording from samples fed to Robolectric's AudioRecord shadow.
 * It also covers pause and resume, keeping or discarding the recording, and the saved file's
 * preview. `RecordService` is started by the controller through intents that Robolectric only
 * queues. `runService` delivers them to a single service instance in order, so the notification
 * text and the stop request can be checked at each step. `setUp` and `tearDown` reset the
 * singleton controller, the service and the fed source, so no state crosses between tests.
 */
package com.prisario.ringtone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import app.audio.ToneFiles;
import app.audio.player.AudioRecordController;
import app.database.dao.AudioQueryDao;
import app.dialog.RenameDialog;
import app.ringtone.util.RingtoneUtil;

import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.model.soundclip.RecordWaveView;
import com.prisario.ringtone.service.RecordService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.LinkedList;

import tool.audio.cutter.ringtonemaker.R;

/**
 * Recording, from the screen: the library's record tile (or the drawer's entry) opens the record
 * screen, which asks for the microphone, records fed samples (the engine's own paths, each format
 * and the paused time, are AudioRecordControllerTest's), keeps or discards, and opens the saved
 * file's preview.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class RecordJobTest {
    /**
     * The single permission requested; `answer` and the shadow's grant and rationale calls all use
     * it.
     */
    private static final String[] MIC = {Manifest.permission.RECORD_AUDIO};
    private Application app;
    private File records;
    /**
     * Built lazily by `runService` from the first service intent and destroyed in `tearDown`.
     */
    private ServiceController<RecordService> service;

    @Before
    public void setUp() throws Exception {
        EditorFixture.setUp();
        app = RuntimeEnvironment.getApplication();
        // The controller is a singleton holding the context of the test that made it.
        Field instance = AudioRecordController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The folder where recordings are written, used to check where the saved file lands and
        // that discarding leaves it empty.
        records = new File(RingtoneUtil.getRecordDirectory());
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        // Cancels any recording a failed test left running. Clearing the shadow's source stops fed
        // samples from reaching the next test.
        AudioRecordController.getInstance().cancelRecording(app);
        ShadowAudioRecord.clearSource();
    }

    /** The library screen's record tile, or the drawer's record entry, opens the record screen. */
    private RecordActivity open(int entry) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(entry).performClick();
        Intent intent = EditorFixture.nextStarted(main, 10000);
        assertEquals(RecordActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
    }

    private void answer(RecordActivity record, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(record).getLastRequestedPermission();
        // The request must use this code and ask for the microphone; the same code reappears for
        // the settings screen in the denied test.
        assertEquals(12306, request.requestCode);
        assertEquals(MIC[0], request.requestedPermissions[0]);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granting in the shadow application first means later permission checks by the screen
            // see the new state.
            shadowOf(app).grantPermissions(MIC);
        }
        // Robolectric does not deliver the result itself, so the activity's callback is called
        // directly with the chosen answer.
        record.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
    }

    private static AlertDialog dialog(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // Finds the latest AlertDialog, requires it to be showing, and matches its message text.
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs the work the button posts, such as a new permission request
        // or a settings intent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Hands the service the actions the controller has sent it since the last call, as the
     * system does, and returns the last one.
     */
    private String runService() {
        String action = null;
        // Drains every queued service start in order. The service is created only for the first
        // one, and each intent is then run as a start command.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            assertEquals(RecordService.class.getName(), intent.getComponent().getClassName());
            if (service == null) {
                service = Robolectric.buildService(RecordService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, 1);
            action = intent.getAction();
        }
        // Null when nothing was queued since the last call.
        return action;
    }

    private String notificationText() {
        // The controller's most recent request must be a notification update. The text is read
        // from the service's last foreground notification.
        assertEquals("ACTION_UPDATE_NOTIFICATION", runService());
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void recordsPausesAndKeepsTheFileThenOpensItsPreview() throws Exception {
        RecordActivity record = open(R.id.record_view);
        View start = record.findViewById(R.id.record_start_pause);
        View pause = record.findViewById(R.id.record_stop);
        TextView timer = record.findViewById(R.id.record_duration);
        AudioRecordController controller = AudioRecordController.getInstance();

        // The first tap asks for the microphone; once allowed, the next tap records.
        start.performClick();
        // The first tap only asks for the microphone, so nothing is recording yet.
        assertFalse(controller.isRecording());
        answer(record, PackageManager.PERMISSION_GRANTED);
        // 2000 ms of a 440 Hz tone is fed before the second tap, so the recording has data to
        // read.
        ToneFiles.feedMicrophone(ToneFiles.pcm(2000, 440, 44100, 2));
        start.performClick();
        assertTrue(controller.isPlaying());
        assertTrue(start.isSelected());
        assertTrue(pause.isEnabled());
        // After one second of recorded time, the timer's text begins with "00:01:" and the stop
        // button is selected.
        EditorFixture.idleUntil(() -> controller.getDuration() >= 1000, 10000);
        assertTrue(pause.isSelected());
        assertTrue(timer.getText().toString(), timer.getText().toString().startsWith("00:01:"));
        assertEquals(app.getString(R.string.start_record), notificationText());

        // Pause and resume.
        pause.performClick();
        // Pausing is awaited because the button's state changes after the click is handled.
        EditorFixture.idleUntil(() -> !pause.isSelected(), 2000);
        assertFalse(controller.isPlaying());
        assertEquals(app.getString(R.string.stop_record), notificationText());
        pause.performClick();
        // Resuming continues until the duration reaches the fed 2000 ms; 1000 ms of that were
        // recorded before the pause.
        EditorFixture.idleUntil(() -> controller.getDuration() >= 2000, 10000);
        assertTrue(controller.isPlaying());

        // The waveform shows the points of the tone.
        RecordWaveView wave = record.findViewById(R.id.soundWaveView);
        // Reads the view's private point list through reflection. Drawing onto an ARGB_8888 bitmap
        // of the view's size then runs its drawing code over those points.
        Field data = RecordWaveView.class.getDeclaredField("waveData");
        data.setAccessible(true);
        assertTrue(((LinkedList<?>) data.get(wave)).size() > 10);
        wave.draw(new Canvas(Bitmap.createBitmap(wave.getWidth(), wave.getHeight(), Bitmap.Config.ARGB_8888)));

        // The record button's second tap keeps the recording.
        start.performClick();
        assertFalse(controller.isRecording());
        assertFalse(start.isSelected());
        // Keeping the recording opens the preview screen. The `Audio` extra points to the saved
        // MP3 in the record folder, whose name ends in `_Audioer.mp3`.
        Intent preview = EditorFixture.nextStarted(record, 5000);
        assertEquals(AudioPreviewActivity.class.getName(), preview.getComponent().getClassName());
        Audio audio = preview.getParcelableExtra("audio");
        File file = new File(audio.getData());
        assertEquals(records, file.getParentFile());
        assertTrue(file.getName().endsWith("_Audioer.mp3"));
        // All of it: MP3 adds no more than the encoder's delay and the last frame's padding.
        long decoded = ToneFiles.decode(file).length * 1000L / 44100;
        assertTrue(decoded + " ms", decoded >= 2000 && decoded < 2000 + 2 * 1152 * 1000 / 44100);
        assertNotNull(AudioQueryDao.getInstance().findByPath(file.getPath()));
        // The MediaStore audio row for the file must exist, and its size column must match the
        // bytes on disk.
        try (Cursor row = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_size"}, "_data=?", new String[]{file.getPath()}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(file.length(), row.getLong(0));
        }
        // The service is told to end.
        assertEquals("ACTION_COMPlETE_NOTIFICATION", runService());
        // The final request is the completion action, after which the service has stopped itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        AudioPreviewActivity opened = Robolectric.buildActivity(AudioPreviewActivity.class, preview).setup().get();
        assertFalse(opened.isFinishing());

        // A recording's preview offers open-with and rename, and no trim.
        assertEquals(View.GONE, opened.findViewById(R.id.trim_layout).getVisibility());
        assertEquals(View.VISIBLE, opened.findViewById(R.id.open_with_layout).getVisibility());
        opened.findViewById(R.id.open_with_image).performClick();
        // "Open with" starts a chooser, which wraps an `ACTION_VIEW` intent for the file.
        Intent view = shadowOf(opened).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(View.VISIBLE, opened.findViewById(R.id.rename_layout).getVisibility());
        opened.findViewById(R.id.rename_image).performClick();
        RenameDialog rename = EditorFixture.dialog(opened, RenameDialog.class);
        EditorFixture.type(rename.getView(), R.id.edittext, "kept");
        rename.getView().findViewById(R.id.dialog_button_ok).performClick();
        // Renaming to "kept" keeps the `.mp3` extension and the folder. The library entry moves to
        // the new path and the old file is gone.
        File renamed = new File(records, "kept.mp3");
        EditorFixture.idleUntil(() -> AudioQueryDao.getInstance().findByPath(renamed.getPath()) != null, 10000);
        assertTrue(renamed.exists());
        assertFalse(file.exists());
    }

    @Test
    public void aDeniedMicrophoneAsksAgainThenSendsToTheSettings() throws Exception {
        // This test opens the screen from the drawer's entry instead of the library tile.
        RecordActivity record = open(R.id.sliding_menu_record);
        record.findViewById(R.id.record_start_pause).performClick();

        // Turned down once: the screen says why and asks again.
        shadowOf(record.getPackageManager()).setShouldShowRequestPermissionRationale(MIC[0], true);
        answer(record, PackageManager.PERMISSION_DENIED);
        ShadowActivity.PermissionsRequest first = shadowOf(record).getLastRequestedPermission();
        AlertDialog why = dialog(record.getString(R.string.permissions_record_ask));
        click(why, AlertDialog.BUTTON_POSITIVE);
        assertFalse(why.isShowing());
        assertNotSame(first, shadowOf(record).getLastRequestedPermission());

        // Turned down for good: only the app's settings can allow it.
        shadowOf(record.getPackageManager()).setShouldShowRequestPermissionRationale(MIC[0], false);
        answer(record, PackageManager.PERMISSION_DENIED);
        AlertDialog settings = dialog(record.getString(R.string.permissions_record_ask_again));
        click(settings, AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult opened = shadowOf(record).getNextStartedActivityForResult();
        assertEquals(12306, opened.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.intent.getAction());
        assertFalse(AudioRecordController.getInstance().isRecording());
    }

    @Test
    public void discardAndBackAskFirstAndLeaveNoFile() throws Exception {
        // The permission is granted up front, so the first tap records at once.
        shadowOf(app).grantPermissions(MIC);
        RecordActivity record = open(R.id.record_view);
        View start = record.findViewById(R.id.record_start_pause);
        TextView timer = record.findViewById(R.id.record_duration);
        AudioRecordController controller = AudioRecordController.getInstance();
        // Half a second of sound: the recording stays under a second.
        ToneFiles.feedMicrophone(ToneFiles.pcm(500, 440, 44100, 2));
        start.performClick();
        // About 300 ms in, the recording is still under a second. A tap on the record button then
        // shows the error toast and recording goes on.
        EditorFixture.idleUntil(() -> controller.getDuration() >= 300, 10000);
        // Under a second the record button can't finish yet.
        start.performClick();
        assertEquals(record.getString(R.string.record_error_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(controller.isPlaying());

        // Discard pauses and asks; "no" goes on recording.
        record.findViewById(R.id.record_discard).performClick();
        assertFalse(controller.isPlaying());
        String ask = record.getString(R.string.recording_discard);
        click(dialog(ask), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(controller.isPlaying());
        String path = recordingPath();
        assertTrue(new File(path).exists());

        // "Yes" drops it and the screen is ready for a new one.
        record.findViewById(R.id.record_discard).performClick();
        // "Yes" stops the recording, deletes its file, deselects the button and resets the timer
        // to zero.
        click(dialog(ask), AlertDialog.BUTTON_POSITIVE);
        assertFalse(controller.isRecording());
        assertFalse(new File(path).exists());
        assertFalse(start.isSelected());
        assertEquals("00:00.0", timer.getText().toString());

        // Back while recording asks too; "yes" drops it and leaves.
        ToneFiles.feedMicrophone(ToneFiles.pcm(2000, 440, 44100, 2));
        start.performClick();
        EditorFixture.idleUntil(() -> controller.getDuration() >= 300, 10000);
        path = recordingPath();
        // Back does not leave while the dialog is open; only "yes" finishes the activity and drops
        // the file.
        record.onBackPressed();
        assertFalse(record.isFinishing());
        click(dialog(ask), AlertDialog.BUTTON_POSITIVE);
        assertTrue(record.isFinishing());
        assertFalse(controller.isRecording());
        assertFalse(new File(path).exists());

        // `list()` returns null when the folder doesn't exist, so either null or empty is
        // accepted. No library entry and no preview may remain.
        String[] left = records.list();
        assertTrue(left == null || left.length == 0);
        assertTrue(AudioQueryDao.getInstance().findAll().isEmpty());
        assertNull(shadowOf(record).getNextStartedActivity());
    }

    /** The file the running recording writes, the only one in the record folder. */
    private String recordingPath() {
        // Asserts exactly one file in the folder, which holds only while a single recording is in
        // progress.
        File[] files = records.listFiles();
        assertEquals(1, files.length);
        return files[0].getPath();
    }
}
