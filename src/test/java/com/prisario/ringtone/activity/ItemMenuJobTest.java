/*
 * Walks each entry of an audio row's menu through the real screens. setUp writes two WAV tones
 * into the music folder, registers them with the media store and scans them into the library, so
 * openList can wait for exactly two rows. Every test then taps through menu, which opens a row's
 * menu and waits for it to close, and checks the state the app changes outside its views: media
 * store flags, system default tone URIs, the library's stored audio type, a contact's ringtone and
 * files on disk. The app does this work in its workers, so each check waits on the main looper
 * through EditorFixture.idleUntil.
 */
package com.prisario.ringtone.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import android_host.HostStandIns;

import app.audio.player.RingtonePlayer;
import app.database.LibraryFixture;
import app.database.dao.AudioQueryDao;
import app.dialog.DeleteDialog;
import app.dialog.DetailsDialog;
import app.dialog.ItemMoreDialog;
import app.dialog.RenameDialog;
import app.dialog.SeniorDialog;
import app.media.scan.MediaScanner;
import app.ringtone.action.AppHelper;
import app.ringtone.action.TimeFormatter;

import com.prisario.ringtone.entity.Audio;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import tool.audio.cutter.ringtonemaker.R;

/**
 * An audio's menu, from the more button of its row in the audio list (the library's cutter tile):
 * the set-as actions, play, edit, share, a contact's ringtone, details, rename and delete.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class ItemMenuJobTest {
    /**
     * Used to read the media store and system settings that the menu actions write.
     */
    private Application app;
    /**
     * Bell is written 2000 ms long and Chime 1000 ms; the details test checks the 2000 ms through
     * TimeFormatter.
     */
    private File bell;
    private File chime;
    /**
     * The media store rows addMedia returned; ringtone defaults, flags and a contact's ringtone
     * are all compared against these URIs.
     */
    private Uri bellUri;
    private Uri chimeUri;

    @Before
    public void setUp() throws Exception {
        // Must run before any activity is built, so the app skips its welcome screen and
        // MediaPlayer durations come from the WAV headers.
        EditorFixture.setUp();
        app = RuntimeEnvironment.getApplication();
        File music = LibraryFixture.storageDir("Music");
        bell = LibraryFixture.writeWav(new File(music, "Bell.wav"), 2000);
        chime = LibraryFixture.writeWav(new File(music, "Chime.wav"), 1000);
        bellUri = HostStandIns.addMedia(bell, 0);
        chimeUri = HostStandIns.addMedia(chime, 0);
        // Reads the registered media store rows into the library; without it the list would stay
        // empty and openList would never see two rows.
        MediaScanner.getInstance().scan();
    }

    /** The library screen's cutter tile opens the audio list; waits for its rows. */
    private ActivityController<AudioSelectActivity> openList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.cutter_view).performClick();
        // The tile starts the list instead of showing it in place, so the started intent is caught
        // and built as its own activity, keeping the extras the app put on it.
        Intent intent = EditorFixture.nextStarted(main, 10000);
        assertEquals(AudioSelectActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<AudioSelectActivity> controller = Robolectric.buildActivity(AudioSelectActivity.class, intent).setup();
        // The list fills from a worker; two rows means both scanned tones have arrived.
        EditorFixture.idleUntil(() -> list(controller.get()).getAdapter().getItemCount() == 2, 10000);
        return controller;
    }

    private static RecyclerView list(AudioSelectActivity select) {
        // Searched under the container so the list now shown there is the one returned.
        return select.findViewById(R.id.container).findViewById(R.id.recyclerview);
    }

    /** The row titled so, laid out. */
    private static View row(AudioSelectActivity select, String title) {
        RecyclerView list = list(select);
        // Measures and lays the list out at its own size so view holders are bound; before that
        // findViewHolderForAdapterPosition can return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // Reads every adapter position, which needs every row to be on screen; with two rows on a
        // 640dp screen they are.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (title.equals(((TextView) row.findViewById(R.id.item_title)).getText().toString())) {
                return row;
            }
        }
        // A missing title fails the test, with the title as the message.
        throw new AssertionError(title);
    }

    /** Opens the row's menu with its more button and taps the item. */
    private static void menu(AudioSelectActivity select, String title, int item) throws Exception {
        row(select, title).findViewById(R.id.item_more).performClick();
        ItemMoreDialog dialog = EditorFixture.dialog(select, ItemMoreDialog.class);
        // The dialog's title is the audio's name, which shows the menu belongs to the row tapped.
        assertEquals(title, ((TextView) dialog.getView().findViewById(R.id.title)).getText().toString());
        dialog.getView().findViewById(item).performClick();
        // Waits for the menu to close so the next call to dialog finds the next menu, not this one
        // still attached.
        EditorFixture.idleUntil(() -> !dialog.isAdded(), 5000);
    }

    private int[] flags(Uri uri) {
        // Reads the three flag columns in the order ringtone, notification, alarm; a call ringtone
        // reads {1, 0, 0}.
        try (Cursor cursor = app.getContentResolver().query(uri, new String[]{"is_ringtone", "is_notification", "is_alarm"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            return new int[]{cursor.getInt(0), cursor.getInt(1), cursor.getInt(2)};
        }
    }

    private static int typeOf(File file) {
        // Throws if the library holds no row for the path.
        return AudioQueryDao.getInstance().findByPath(file.getAbsolutePath()).getAudioType();
    }

    private Uri defaultOf(int type) {
        // Null until something writes that default; the first test relies on this to show nothing
        // was set before the permission.
        return RingtoneManager.getActualDefaultRingtoneUri(app, type);
    }

    @Test
    public void setsAsRingtoneNotificationAlarmAndSeniorMarksOnly() throws Exception {
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // Denying write-settings through app ops makes the ringtone action ask for the permission
        // before writing anything.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        ActivityController<AudioSelectActivity> controller = openList();
        AudioSelectActivity select = controller.get();

        // The call ringtone waits for the write-settings permission, then goes on as the list comes back.
        menu(select, "Bell.wav", R.id.menu_item_set_ringtone);
        ShadowActivity.IntentForResult request = shadowOf(select).getNextStartedActivityForResult();
        // The settings screen is started for a result with this request code, and the default is
        // still unset at this point.
        assertEquals(19263, request.requestCode);
        assertNull(defaultOf(RingtoneManager.TYPE_RINGTONE));
        // The mode must change before the restart below, as the activity goes on with the action
        // when it comes back.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        controller.pause().stop().restart().resume();
        EditorFixture.idleUntil(() -> bellUri.equals(defaultOf(RingtoneManager.TYPE_RINGTONE)), 10000);
        // The alarm step below shows that a set-as action replaces rather than adds: Bell goes
        // from type 8 and {1, 0, 0} to type 2 and {0, 0, 1}.
        assertEquals(8, typeOf(bell));
        assertArrayEquals(new int[]{1, 0, 0}, flags(bellUri));

        menu(select, "Chime.wav", R.id.menu_item_set_notifaction);
        EditorFixture.idleUntil(() -> chimeUri.equals(defaultOf(RingtoneManager.TYPE_NOTIFICATION)), 10000);
        assertEquals(4, typeOf(chime));
        assertArrayEquals(new int[]{0, 1, 0}, flags(chimeUri));

        menu(select, "Bell.wav", R.id.menu_item_set_alarm);
        EditorFixture.idleUntil(() -> bellUri.equals(defaultOf(RingtoneManager.TYPE_ALARM)), 10000);
        assertEquals(2, typeOf(bell));
        assertArrayEquals(new int[]{0, 0, 1}, flags(bellUri));

        // Senior: Chime, shown as a notification, is marked as an alarm; the alarm stays Bell.
        menu(select, "Chime.wav", R.id.menu_item_senior);
        SeniorDialog senior = EditorFixture.dialog(select, SeniorDialog.class);
        RecyclerView types = senior.getView().findViewById(R.id.recyclerview);
        // The dialog's list is not laid out on its own; AT_MOST lets it take only the height its
        // rows need, and layout uses that measured height.
        types.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        types.layout(0, 0, 720, types.getMeasuredHeight());
        // Position 1 is ticked because Chime was just set as the notification; position 2 is the
        // row tapped next.
        assertTrue(types.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checkbox).isSelected());
        types.findViewHolderForAdapterPosition(2).itemView.performClick();
        senior.getView().findViewById(R.id.dialog_button_ok).performClick();
        // The notification flag is cleared as the alarm flag is set, so the row ends as alarm
        // only.
        EditorFixture.idleUntil(() -> Arrays.equals(new int[]{0, 0, 1}, flags(chimeUri)), 10000);
        assertEquals(2, typeOf(chime));
        // Neither system default moves: the senior dialog changes only the marks.
        assertEquals(bellUri, defaultOf(RingtoneManager.TYPE_ALARM));
        assertEquals(chimeUri, defaultOf(RingtoneManager.TYPE_NOTIFICATION));
    }

    @Test
    public void playsEditsSharesAndSetsForAContact() throws Exception {
        // Added before the list opens, so the contacts screen later finds exactly one contact.
        long anna = HostStandIns.addContact("Anna");
        AudioSelectActivity select = openList().get();

        // Play, then the same menu reads "pause" and pauses.
        menu(select, "Bell.wav", R.id.menu_item_play);
        EditorFixture.idleUntil(() -> RingtonePlayer.getInstance().isPlaying(), 10000);
        assertEquals(bell.getAbsolutePath(), RingtonePlayer.getInstance().getCurrentAudio().getData());
        // The menu is opened by hand here because menu taps an item at once, and the play label
        // must be read first.
        row(select, "Bell.wav").findViewById(R.id.item_more).performClick();
        TextView play = EditorFixture.dialog(select, ItemMoreDialog.class).getView().findViewById(R.id.menu_item_play);
        assertEquals(select.getString(R.string.main_audio_list_pause), play.getText().toString());
        play.performClick();
        EditorFixture.idleUntil(() -> !RingtonePlayer.getInstance().isPlaying(), 10000);

        menu(select, "Bell.wav", R.id.menu_item_edit);
        // No wait is needed: menu already idled until the dialog closed, by which time the start
        // has happened.
        Intent trim = shadowOf(select).getNextStartedActivity();
        assertEquals(AudioTrimActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals(bell.getAbsolutePath(), ((Audio) trim.getParcelableExtra("audio")).getData());

        menu(select, "Bell.wav", R.id.menu_item_share);
        // Share starts a chooser; the send intent the user would pick from is carried in its
        // EXTRA_INTENT.
        Intent send = shadowOf(select).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file goes out as a content URI under the app's file provider authority, ending in
        // the file's name.
        assertEquals("content", stream.getScheme());
        assertEquals(select.getString(R.string.file_provider_name), stream.getAuthority());
        assertEquals(bell.getName(), stream.getLastPathSegment());

        // For a contact: the contacts screen takes the audio and sets it on the contact tapped.
        menu(select, "Chime.wav", R.id.menu_item_assign_to_contact);
        Intent open = shadowOf(select).getNextStartedActivity();
        assertEquals(ContactsActivity.class.getName(), open.getComponent().getClassName());
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, open).setup().get();
        // The contacts screen asks for its permission during setup, so this answers the request it
        // made last; it must come after setup.
        EditorFixture.grantAsked(contacts);
        RecyclerView people = contacts.findViewById(R.id.recyclerview);
        EditorFixture.idleUntil(() -> people.getAdapter().getItemCount() == 1, 10000);
        people.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        people.layout(0, 0, 720, 1280);
        people.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a contact sets the tone and finishes the screen, so the toast and contact row
        // are read only after it finishes.
        EditorFixture.idleUntil(contacts::isFinishing, 10000);
        assertEquals(contacts.getString(R.string.success_contact_ringtone, "Anna"), ShadowToast.getTextOfLatestToast());
        Uri person = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(anna));
        try (Cursor cursor = app.getContentResolver().query(person, new String[]{ContactsContract.Contacts.CUSTOM_RINGTONE}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // The contact's custom ringtone holds Chime's media store URI as a string.
            assertEquals(chimeUri.toString(), cursor.getString(0));
        }
    }

    @Test
    public void showsDetailsRenamesAndDeletes() throws Exception {
        AudioSelectActivity select = openList().get();

        menu(select, "Bell.wav", R.id.menu_item_details);
        View details = EditorFixture.dialog(select, DetailsDialog.class).getView();
        assertEquals("Bell.wav", detail(details, R.id.item_title));
        assertEquals("wav", detail(details, R.id.item_format));
        // Formatted through the app's own helpers, so the check follows whatever format they
        // produce.
        assertEquals(AppHelper.formatFileSize(select, bell.length()), detail(details, R.id.item_size));
        assertEquals(TimeFormatter.formatDuration(2000), detail(details, R.id.item_time));
        assertEquals(bell.getAbsolutePath(), detail(details, R.id.item_path));
        details.findViewById(R.id.dialog_button_ok).performClick();

        menu(select, "Bell.wav", R.id.menu_item_rename);
        RenameDialog rename = EditorFixture.dialog(select, RenameDialog.class);
        // Only the base name is typed; the file becomes Gong.wav, keeping its extension and
        // folder.
        EditorFixture.type(rename.getView(), R.id.edittext, "Gong");
        rename.getView().findViewById(R.id.dialog_button_ok).performClick();
        File gong = new File(bell.getParentFile(), "Gong.wav");
        // The file is renamed first and the library row after, so the two are waited for
        // separately.
        EditorFixture.idleUntil(gong::exists, 10000);
        assertFalse(bell.exists());
        EditorFixture.idleUntil(() -> AudioQueryDao.getInstance().findByPath(gong.getAbsolutePath()) != null, 10000);
        assertNull(AudioQueryDao.getInstance().findByPath(bell.getAbsolutePath()));

        menu(select, "Chime.wav", R.id.menu_item_delete);
        DeleteDialog delete = EditorFixture.dialog(select, DeleteDialog.class);
        assertEquals(select.getString(R.string.confirm_delete, "Chime.wav"),
                ((TextView) delete.getView().findViewById(R.id.message)).getText().toString());
        delete.getView().findViewById(R.id.dialog_button_ok).performClick();
        // Deleting under scoped storage first opens the consent screen; answering allow lets the
        // delete go on.
        EditorFixture.answerDelete(select, true);
        // Once the library row is gone, the toast, the file and the media store row are checked as
        // already settled.
        EditorFixture.idleUntil(() -> AudioQueryDao.getInstance().findByPath(chime.getAbsolutePath()) == null, 10000);
        assertEquals(select.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        assertFalse(chime.exists());
        try (Cursor cursor = app.getContentResolver().query(chimeUri, new String[]{"_id"}, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
        // The list shows what is left: the renamed audio.
        EditorFixture.idleUntil(() -> list(select).getAdapter().getItemCount() == 1, 10000);
        assertNotNull(row(select, "Gong.wav"));
    }

    private static String detail(View details, int row) {
        // Each details row is a layout holding a content text view, so the row is found by its id
        // and then its content.
        return ((TextView) details.findViewById(row).findViewById(R.id.content)).getText().toString();
    }
}
