/*
 * Sets one contact's ringtone from a library song and another's from an audio the app made, then
 * clears and resets them. Anna and Bob are added as contacts, and Song.wav is added to MediaStore
 * and scanned so the DAO can find it by path. "Made" is a WAV given id -1. ContactRingtoneHelper
 * sets each ringtone, and the result is checked both in the raw CUSTOM_RINGTONE column and through
 * loadContacts. ContactRingtonePresenter then clears Anna's ringtone using contact data from a
 * Bundle. The song is then deleted from MediaStore to check the fallback to the default title.
 * tearDown clears the app's singletons after the test.
 */
package app.contacts.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import android_host.HostStandIns;

import app.database.LibraryFixture;
import app.database.dao.AudioQueryDao;
import app.media.ContactRingtonePresenter;
import app.media.scan.MediaScanner;

import com.prisario.ringtone.entity.Audio;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

/**
 * A ringtone for one contact: set from the library or from an audio the app made, then cleared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactRingtoneHelperTest {

    @After
    public void tearDown() {
        // Clears the singletons and dialogs, so the next test doesn't get this test's database or
        // preferences.
        LibraryFixture.tearDown();
    }

    /**
     * Reads the contact's CUSTOM_RINGTONE column straight from the contacts provider by id, which
     * is null once cleared. try-with-resources closes the cursor.
     */
    private static String customRingtone(Application app, long contactId) {
        Uri uri = ContactsContract.Contacts.CONTENT_URI.buildUpon().appendPath(String.valueOf(contactId)).build();
        try (Cursor cursor = app.getContentResolver().query(uri, new String[]{ContactsContract.Contacts.CUSTOM_RINGTONE}, null, null, null)) {
            // Assumes the contact's row exists and reads column 0 of it.
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    /**
     * A linear search by display name that throws an AssertionError naming the missing contact,
     * instead of returning null.
     */
    private static ContactRingtone find(List<ContactRingtone> contacts, String name) {
        for (ContactRingtone contact : contacts) {
            if (contact.getDisplayName().equals(name)) {
                return contact;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void setsOneContactsRingtoneThenClearsIt() throws Exception {
        // Set up inside the test and not in a @Before, since the application returned here is
        // needed below.
        Application app = LibraryFixture.setUp();
        long anna = HostStandIns.addContact("Anna");
        long bob = HostStandIns.addContact("Bob");
        File song = LibraryFixture.writeWav(new File(LibraryFixture.storageDir("Music"), "Song.wav"), 1000);
        // The content Uri returned here is the value the contact is expected to store for a
        // library song.
        Uri songUri = HostStandIns.addMedia(song, 0);
        // Without the scan, findByPath would not find the song.
        MediaScanner.getInstance().scan();
        Audio fromLibrary = AudioQueryDao.getInstance().findByPath(song.getAbsolutePath());
        // Made by the app and not in MediaStore: its id is -1.
        Audio made = new Audio();
        made.setId(-1);
        made.setTitle("Made");
        made.setData(LibraryFixture.writeWav(new File(LibraryFixture.storageDir("Music/RingtoneMakerTab/Local"), "Made.wav"), 1000).getAbsolutePath());
        List<Object> events = new ArrayList<>();
        ContactRingtoneHelper helper = new ContactRingtoneHelper(app);
        // Logs "name:success" for each set and "failed" on failure, so the order of the results
        // can be checked as one string.
        helper.setListener(new RingtoneCallback() {
            public void onItemUpdated(int pos) {
            }

            public void onRingtoneSet(boolean success, String name) {
                events.add(name + ":" + success);
            }

            public void onSeek(int pos) {
            }

            public void onRingtoneFailed() {
                events.add("failed");
            }
        });

        List<ContactRingtone> contacts = helper.loadContacts().items;
        // Before any ringtone is set, the title shows the default-ringtone string.
        assertEquals(app.getString(R.string.default_ringtone), find(contacts, "Anna").getRingtoneTitle());
        helper.setRingtone(find(contacts, "Anna"), fromLibrary);
        helper.setRingtone(find(contacts, "Bob"), made);

        // The library song is stored as its MediaStore content Uri, while the made audio, which
        // has no MediaStore id, is stored as a file Uri.
        assertEquals(songUri.toString(), customRingtone(app, anna));
        assertEquals(Uri.fromFile(new File(made.getData())).toString(), customRingtone(app, bob));
        assertEquals("[Anna:true, Bob:true]", events.toString());
        contacts = helper.loadContacts().items;
        assertEquals("Song", find(contacts, "Anna").getRingtoneTitle());
        assertEquals(made.getData(), find(contacts, "Bob").getRingtonePath());

        // The ringtone list screen clears Anna's ringtone.
        ContactRingtonePresenter presenter = new ContactRingtonePresenter(app);
        Bundle bundle = new Bundle();
        bundle.putLong("key_contact_id", anna);
        bundle.putString("key_contact_name", "Anna");
        // The presenter takes the contact id and name from the keys "key_contact_id" and
        // "key_contact_name".
        presenter.restoreState(bundle);
        presenter.clearContactRingtone();

        // Only Anna's column becomes null; Bob's file Uri stays the same.
        assertNull(customRingtone(app, anna));
        assertEquals(Uri.fromFile(new File(made.getData())).toString(), customRingtone(app, bob));
        contacts = helper.loadContacts().items;
        assertEquals(app.getString(R.string.default_ringtone), find(contacts, "Anna").getRingtoneTitle());
        // Checked with startsWith, so anything after "Made" in the title still passes.
        assertTrue(find(contacts, "Bob").getRingtoneTitle().startsWith("Made"));

        // Anna's ringtone is set again, then its audio leaves MediaStore: she shows the default.
        helper.setRingtone(find(contacts, "Anna"), fromLibrary);
        // Once the song's row is gone from MediaStore, the stored Uri no longer resolves to a
        // title, so Anna shows the default again.
        app.getContentResolver().delete(songUri, null, null);
        contacts = helper.loadContacts().items;
        assertEquals(app.getString(R.string.default_ringtone), find(contacts, "Anna").getRingtoneTitle());
    }
}
