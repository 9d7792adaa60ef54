/*
 * Walks the per-contact ringtone flow from MainActivity's contacts tile through ContactsActivity
 * to the RingtoneListActivity picker. The setup has two contacts and two scanned WAV files. pick()
 * taps a contact row and takes the picker intent recorded for a result. It builds the picker, lets
 * the caller act on it, then hands the picker's result code and intent back to the contacts screen
 * by hand. Robolectric only records started activities, so nothing else would deliver that result.
 * Each change is checked both in the contacts provider's CUSTOM_RINGTONE column and in the text of
 * the contact row.
 */
package com.prisario.ringtone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import android_host.HostStandIns;

import app.database.LibraryFixture;
import app.media.scan.MediaScanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.function.Consumer;

import tool.audio.cutter.ringtonemaker.R;

/**
 * A ringtone for one contact: the library's contacts tile, a contact, an audio from the picker;
 * then the picker's "restore default"; and a search that finds no one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class ContactRingtoneJobTest {
    private Application app;
    /**
     * Contact ids returned by the provider, used to read each contact's CUSTOM_RINGTONE.
     */
    private long anna;
    private long bob;
    /**
     * The MediaStore URI that Anna's custom ringtone must equal once it is set.
     */
    private Uri bell;

    @Before
    public void setUp() throws Exception {
        EditorFixture.setUp();
        app = RuntimeEnvironment.getApplication();
        anna = HostStandIns.addContact("Anna");
        bob = HostStandIns.addContact("Bob");
        // A second file gives the picker two entries, so choosing "Bell Tone" is a real choice.
        HostStandIns.addMedia(LibraryFixture.writeWav(new File(LibraryFixture.storageDir("Music"), "Alarm Tone.wav"), 1000), 0);
        bell = HostStandIns.addMedia(LibraryFixture.writeWav(new File(LibraryFixture.storageDir("Music"), "Bell Tone.wav"), 1000), 0);
        // The scan puts both files in the app's library, where the picker lists them.
        MediaScanner.getInstance().scan();
    }

    /**
     * Returns null while the contact has no custom ringtone; the assertNull checks depend on that.
     */
    private String customRingtone(long contactId) {
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactId));
        try (Cursor cursor = app.getContentResolver().query(uri, new String[]{ContactsContract.Contacts.CUSTOM_RINGTONE}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    private static View row(RecyclerView list, int position) {
        // An exact 720 by 1280 measure and layout makes the RecyclerView bind its rows;
        // findViewHolderForAdapterPosition finds only rows that are laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String ringtoneShown(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.contact_item_music)).getText().toString();
    }

    /**
     * Scans every row for a matching name and fails with the title when none matches.
     */
    private static View audioRow(RingtoneListActivity picker, String title) {
        RecyclerView list = picker.findViewById(R.id.recyclerview);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (title.equals(((TextView) row.findViewById(R.id.ringtone_list_item_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError(title);
    }

    /** Taps the contact at the position and runs the picker it opens; the picker's result goes back. */
    private void pick(ContactsActivity contacts, int position, Consumer<RingtoneListActivity> action) throws Exception {
        row(contacts.findViewById(R.id.recyclerview), position).performClick();
        // The contact row starts the picker for a result; Robolectric records that request instead
        // of running it.
        ShadowActivity.IntentForResult request = shadowOf(contacts).getNextStartedActivityForResult();
        assertEquals(RingtoneListActivity.class.getName(), request.intent.getComponent().getClassName());
        ActivityController<RingtoneListActivity> controller = Robolectric.buildActivity(RingtoneListActivity.class, request.intent).setup();
        RingtoneListActivity picker = controller.get();
        RecyclerView audios = picker.findViewById(R.id.recyclerview);
        // Both scanned files must be listed before the caller acts.
        EditorFixture.idleUntil(() -> audios.getAdapter().getItemCount() == 2, 10000);
        action.accept(picker);
        // Every action passed in must close the picker, or no result is set.
        assertTrue(picker.isFinishing());
        // Feeds the picker's result to the contacts screen as onActivityResult.
        shadowOf(contacts).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Destroyed so the next pick builds a fresh picker.
        controller.destroy();
    }

    @Test
    public void settingOneContactsRingtoneThenRestoringTheDefault() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.contact_view).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactsActivity.class.getName(), open.getComponent().getClassName());
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, open).setup().get();
        // The screen asks for the contacts permissions; the user allows them.
        EditorFixture.grantAsked(contacts);
        RecyclerView list = contacts.findViewById(R.id.recyclerview);
        // Both contacts must be loaded after the permissions are granted.
        EditorFixture.idleUntil(() -> list.getAdapter().getItemCount() == 2, 10000);
        String defaultRingtone = app.getString(R.string.default_ringtone);
        // Before any change, a row shows the default ringtone label.
        assertEquals(defaultRingtone, ringtoneShown(list, 0));

        // Anna gets the "Bell Tone".
        pick(contacts, 0, picker -> audioRow(picker, "Bell Tone").performClick());
        assertEquals(bell.toString(), customRingtone(anna));
        // Setting Anna's ringtone leaves Bob's column untouched.
        assertNull(customRingtone(bob));
        assertEquals("Bell Tone", ringtoneShown(list, 0));
        assertEquals(defaultRingtone, ringtoneShown(list, 1));

        // The picker's "restore default" gives her the default back.
        pick(contacts, 0, picker -> {
            // The picker shows the contact's current ringtone before anything is chosen.
            assertEquals("Bell Tone", ((TextView) picker.findViewById(R.id.current_contact_ringtone)).getText().toString());
            Toolbar toolbar = picker.findViewById(R.id.toolbar);
            toolbar.getMenu().performIdentifierAction(R.id.screens_restore_default, 0);
        });
        // Restoring clears the column to null rather than writing a default URI.
        assertNull(customRingtone(anna));
        assertEquals(defaultRingtone, ringtoneShown(list, 0));

        // A search that matches no one shows the empty view.
        SearchView search = (SearchView) ((Toolbar) contacts.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search).getActionView();
        // Expanding the search view first lets the query reach it; "zz" matches neither Anna nor
        // Bob.
        search.setIconified(false);
        search.setQuery("zz", false);
        // With no match, the list is hidden and the empty text takes its place.
        assertFalse(list.isShown());
        assertTrue(contacts.findViewById(R.id.empty_text).isShown());
    }
}
