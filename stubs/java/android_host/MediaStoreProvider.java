package android_host;

import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Android's media provider (authority "media"), which is part of the host and which
 * Robolectric does not have. One SQLite table of files with the columns this app reads and writes,
 * under the URIs it uses: content://media/VOLUME/audio/media[/ID], .../video/media[/ID] and
 * .../file[/ID]. Like the real provider it renames the file when _display_name changes, deletes
 * the file with its row, writes new files through openFile, answers the delete and write requests
 * with the consent screen's PendingIntent, fills _data from relative_path and _display_name, fills
 * on insert the columns it derives from the file (title, size, dates, folder bucket, and through
 * Debian's ffprobe the duration and the artist and album tags, "<unknown>" where a tag is
 * missing), and notifies observers of each change. The start run and the tests
 * register it with Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY)
 * (HostStandIns in src/test/java does it) and add a row for each file they make (addFile).
 */
public class MediaStoreProvider extends ContentProvider {
    public static final String AUTHORITY = "media";
    public static final String DELETE_REQUEST = "create_delete_request";
    public static final String WRITE_REQUEST = "create_write_request";
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_VIDEO = 3;
    private static final String TABLE = "files";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table files (_id integer primary key autoincrement, _data text unique,"
                        + " _display_name text, relative_path text, title text, mime_type text, media_type integer default 0,"
                        + " _size integer default 0, duration integer default 0, artist text, album text, album_id integer default 0,"
                        + " is_ringtone integer default 0, is_notification integer default 0, is_alarm integer default 0,"
                        + " is_music integer default 0, is_pending integer default 0, date_added integer default 0,"
                        + " date_modified integer default 0, datetaken integer default 0, bucket_id integer default 0,"
                        + " bucket_display_name text, width integer default 0, height integer default 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * Adds the row the system media scanner would make for a file on disk and returns its URI:
     * title from the file name, size from the file, duration given (or read from the file when 0),
     * type by extension.
     */
    public static Uri addFile(Context context, File file, long durationMs) {
        ContentValues values = describe(file);
        probe(file, values);
        if (durationMs > 0) {
            values.put("duration", durationMs);
        }
        int type = values.getAsInteger("media_type");
        return context.getContentResolver().insert(type == TYPE_VIDEO ? videoUri() : audioUri(), values);
    }

    /**
     * What the media scanner reads from a file's name and attributes: the columns of its row but
     * those that probe reads from its content.
     */
    public static ContentValues describe(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
        boolean video = extension.equals("mp4") || extension.equals("3gp") || extension.equals("mkv") || extension.equals("webm");
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", name);
        values.put("title", dot < 0 ? name : name.substring(0, dot));
        values.put("mime_type", (video ? "video/" : "audio/") + (extension.equals("mp3") ? "mpeg" : extension));
        values.put("media_type", video ? TYPE_VIDEO : TYPE_AUDIO);
        values.put("_size", file.length());
        values.put("is_music", video ? 0 : 1);
        values.put("date_added", file.lastModified() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        values.put("datetaken", file.lastModified());
        File parent = file.getParentFile();
        values.put("bucket_id", parent == null ? 0 : parent.getAbsolutePath().toLowerCase().hashCode());
        values.put("bucket_display_name", parent == null ? "" : parent.getName());
        return values;
    }

    /**
     * What the system media scanner does for one path: the file's row is added or brought up to
     * date (its ringtone, notification, alarm and music flags kept), or removed when the file is
     * gone. Returns the row's URI, null for a file that is gone.
     */
    public static Uri scanFile(Context context, String path) {
        File file = new File(path);
        android.content.ContentResolver resolver = context.getContentResolver();
        Uri files = Uri.parse("content://media/external/file");
        if (!file.isFile()) {
            resolver.delete(files, "_data = ?", new String[]{path});
            return null;
        }
        ContentValues values = describe(file);
        probe(file, values);
        values.remove("is_music");
        int type = values.getAsInteger("media_type");
        Uri table = type == TYPE_VIDEO ? videoUri() : audioUri();
        try (Cursor cursor = resolver.query(files, new String[]{"_id"}, "_data = ?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                Uri row = ContentUris.withAppendedId(table, cursor.getLong(0));
                resolver.update(row, values, null, null);
                return row;
            }
        }
        return resolver.insert(table, values);
    }

    public static Uri audioUri() {
        return Uri.parse("content://media/external/audio/media");
    }

    public static Uri videoUri() {
        return Uri.parse("content://media/external/video/media");
    }

    /**
     * What the media scanner reads from the file's content, through Debian's ffprobe: the duration
     * in ms (0 when unreadable) and the artist and album tags (MediaStore.UNKNOWN_STRING when
     * missing).
     */
    private static void probe(File file, ContentValues values) {
        values.put("duration", 0L);
        values.put("artist", MediaStore.UNKNOWN_STRING);
        values.put("album", MediaStore.UNKNOWN_STRING);
        try {
            Process process = new ProcessBuilder("/usr/bin/ffprobe", "-v", "quiet", "-show_entries",
                    "format=duration:format_tags=artist,album", "-of", "default=nw=1", file.getAbsolutePath()).start();
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            for (String line; (line = out.readLine()) != null; ) {
                String[] pair = line.split("=", 2);
                if (pair[0].equals("duration") && !pair[1].equals("N/A")) {
                    values.put("duration", Math.round(Double.parseDouble(pair[1]) * 1000));
                } else if (pair[0].startsWith("TAG:") && !pair[1].isEmpty()) {
                    values.put(pair[0].substring(4).toLowerCase(), pair[1]);
                }
            }
            process.waitFor();
        } catch (IOException e) {
            // No ffprobe: the columns stay as a file with nothing to read gives them.
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The media type a URI stands for (0 for all files) and the row id it names (-1 for none).
     */
    private static long[] parse(Uri uri) {
        List<String> segments = uri.getPathSegments();
        int type = 0;
        long id = -1;
        int idIndex = 2;
        if (segments.size() >= 3 && segments.get(1).equals("audio")) {
            type = TYPE_AUDIO;
            idIndex = 3;
        } else if (segments.size() >= 3 && segments.get(1).equals("video")) {
            type = TYPE_VIDEO;
            idIndex = 3;
        }
        if (segments.size() > idIndex) {
            id = Long.parseLong(segments.get(idIndex));
        }
        return new long[]{type, id};
    }

    private static String where(long[] target, String selection) {
        StringBuilder where = new StringBuilder();
        if (target[0] != 0) {
            where.append("media_type = ?");
        }
        if (target[1] >= 0) {
            where.append(where.length() > 0 ? " and " : "").append("_id = ?");
        }
        if (selection != null && !selection.isEmpty()) {
            where.append(where.length() > 0 ? " and " : "").append('(').append(selection).append(')');
        }
        return where.length() == 0 ? null : where.toString();
    }

    /**
     * The values of where's terms: the URI's media type and row id, then the caller's.
     */
    private static String[] args(long[] target, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        if (target[0] != 0) {
            args.add(String.valueOf(target[0]));
        }
        if (target[1] >= 0) {
            args.add(String.valueOf(target[1]));
        }
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        return args.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        long[] target = parse(uri);
        Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, where(target, selection), args(target, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long[] target = parse(uri);
        ContentValues row = new ContentValues(values);
        if (target[0] != 0 && !row.containsKey("media_type")) {
            row.put("media_type", target[0]);
        }
        if (!row.containsKey("_data") && row.containsKey("_display_name")) {
            String relative = row.getAsString("relative_path");
            File dir = relative == null ? Environment.getExternalStorageDirectory() : new File(Environment.getExternalStorageDirectory(), relative);
            row.put("_data", new File(dir, row.getAsString("_display_name")).getAbsolutePath());
        }
        if (row.containsKey("_data")) {
            // The columns the media provider reads from the file itself, unless given; its
            // content is read only for a column that is missing.
            File file = new File(row.getAsString("_data"));
            ContentValues derived = describe(file);
            if (!row.containsKey("duration") || !row.containsKey("artist") || !row.containsKey("album")) {
                probe(file, derived);
            }
            for (String key : derived.keySet()) {
                if (!row.containsKey(key)) {
                    row.put(key, derived.getAsString(key));
                }
            }
        }
        long id = helper.getWritableDatabase().insert(TABLE, null, row);
        if (id < 0) {
            return null;
        }
        Uri result = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(uri, null);
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        long[] target = parse(uri);
        String where = where(target, selection);
        String[] args = args(target, selectionArgs);
        ContentValues row = new ContentValues(values);
        // A new display name renames the file in its folder, as the media provider does.
        if (row.containsKey("_display_name") && !row.containsKey("_data")) {
            try (Cursor cursor = db.query(TABLE, new String[]{"_data"}, where, args, null, null, null)) {
                if (cursor.getCount() != 1 || !cursor.moveToFirst()) {
                    return 0;
                }
                File file = new File(cursor.getString(0));
                File renamed = new File(file.getParentFile(), row.getAsString("_display_name"));
                if (!file.renameTo(renamed)) {
                    return 0;
                }
                row.put("_data", renamed.getAbsolutePath());
            }
        }
        int count = db.update(TABLE, row, where, args);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        long[] target = parse(uri);
        String where = where(target, selection);
        String[] args = args(target, selectionArgs);
        // The media provider deletes the files along with their rows.
        try (Cursor cursor = db.query(TABLE, new String[]{"_data"}, where, args, null, null, null)) {
            while (cursor.moveToNext()) {
                if (cursor.getString(0) != null) {
                    new File(cursor.getString(0)).delete();
                }
            }
        }
        int count = db.delete(TABLE, where, args);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!cursor.moveToFirst() || cursor.getString(0) == null) {
                throw new FileNotFoundException(uri.toString());
            }
            File file = new File(cursor.getString(0));
            if (mode.contains("w")) {
                file.getParentFile().mkdirs();
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }

    /**
     * MediaStore.createDeleteRequest and createWriteRequest: the answer's "result" is a
     * PendingIntent for the system's consent screen, its action the request and its extras the
     * request's, the URIs among them ("clip_data"). The host answers it (HostStandIns.answerConsent
     * on the test side).
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!DELETE_REQUEST.equals(method) && !WRITE_REQUEST.equals(method)) {
            return super.call(method, arg, extras);
        }
        Intent consent = new Intent(method).putExtras(extras);
        Bundle answer = new Bundle();
        answer.putParcelable("result", PendingIntent.getActivity(getContext(), 0, consent, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    @Override
    public String getType(Uri uri) {
        long[] target = parse(uri);
        String kind = target[0] == TYPE_VIDEO ? "video" : target[0] == TYPE_AUDIO ? "audio" : "file";
        return (target[1] >= 0 ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/") + kind;
    }
}
