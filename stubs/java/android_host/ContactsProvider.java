package android_host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Android's contacts provider (authority "com.android.contacts"), part of the host
 * and missing from Robolectric: one SQLite table of contacts with the columns this app reads and
 * writes (_id, display_name, custom_ringtone) under content://com.android.contacts/contacts[/ID].
 * Registered by the tests and the start run (see HostStandIns in src/test/java), which add their
 * contacts with addContact.
 */
public class ContactsProvider extends ContentProvider {
    public static final String AUTHORITY = "com.android.contacts";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table contacts (_id integer primary key autoincrement, display_name text, custom_ringtone text)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    public static long addContact(Context context, String name) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        // Inserts straight into Contacts.CONTENT_URI, which this stub accepts; Android's contacts
        // provider refuses inserts there with UnsupportedOperationException and builds contacts
        // from raw contacts.
        return ContentUris.parseId(context.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, values));
    }

    private static String where(Uri uri, String selection) {
        List<String> segments = uri.getPathSegments();
        String where = selection;
        if (segments.size() > 1) {
            String byId = "_id = ?";
            where = selection == null || selection.isEmpty() ? byId : byId + " and (" + selection + ")";
        }
        return where;
    }

    /**
     * The values of where's terms: the URI's row id, then the caller's.
     */
    private static String[] args(Uri uri, String[] selectionArgs) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() <= 1) {
            return selectionArgs;
        }
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(Long.parseLong(segments.get(1))));
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        return args.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query("contacts", projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert("contacts", null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return id < 0 ? null : ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update("contacts", values, where(uri, selection), args(uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Unlike Android's contacts provider, a delete here notifies no observers.
        return helper.getWritableDatabase().delete("contacts", where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI, unlike Android's contacts provider, which answers contact MIME
        // types such as vnd.android.cursor.dir/contact.
        return null;
    }
}
