/*
 * Resolves the system default ringtone to a file path, and writes per-contact ringtone URIs
 * through the content resolver. getDefaultRingtonePath chooses a route by the scheme of the
 * default URI. For a file URI it measures the file's size and duration and then finds a MediaStore
 * audio row that matches the name, size and duration. For other URIs it queries the URI itself: it
 * reads _data, or else matches _display_name and _size against the external audio table and then
 * the video table. A failed lookup gives null or an empty string depending on the route, so
 * callers should treat both as no path.
 */
package app.media;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import app.ringtone.util.RingtoneUtil;
import app.util.Helpers;

import java.io.File;
import java.io.FileInputStream;

public class DefaultRingtoneHelper {

    public static final Uri EXTERNAL_AUDIO_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    public static final Uri CONTACTS_URI = ContactsContract.Contacts.CONTENT_URI;

    /**
     * 找到外部音频的默认铃声路径
     */
    public static String getDefaultRingtonePath(Context context) {
        // On the file route this stays empty if nothing matches; the content-URI route yields null
        // instead.
        String pathUri = "";
        Uri defaultUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
        // No default ringtone set: no path, as for a default that can't be found.
        if (defaultUri == null) {
            return null;
        }
        if ("file".equals(defaultUri.getScheme())) {
            pathUri = defaultUri.getPath();

            File file = new File(pathUri);
            long fileSize = 0;
            FileInputStream fi = null;
            // A missing file leaves the size at 0.
            if (file.exists()) {
                try {
                    fi = new FileInputStream(file);
                    // available() gives the bytes readable without blocking, used here as the file
                    // size for the MediaStore match.
                    fileSize = fi.available();
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    RingtoneUtil.closeQuietly(fi);
                }

            }
            // The duration in milliseconds comes from preparing a player on the file; the player
            // is released in finally whether or not prepare succeeds.
            MediaPlayer mp = new MediaPlayer();
            long duration = 0;
            try {
                mp.setDataSource(file.getPath());
                mp.prepare();
                duration = mp.getDuration();
                // Name, size and duration must all match, so any indexed file with the same name
                // and attributes can be returned.
                pathUri = findAudioPath(context, file.getName(), fileSize, duration);
            } catch (Exception ex) {
                ex.printStackTrace();
                pathUri = "";
            } finally {
                mp.release();
            }
        } else {
            Cursor cursor = null;
            try {
                if ("file".equals(defaultUri.getScheme())) {
                    return defaultUri.getPath();
                }
                cursor = context.getContentResolver().query(defaultUri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {//if存在默认音频
                    // When the provider exposes _data, that column holds the path directly.
                    int idIndex = cursor.getColumnIndex("_data");
                    if (idIndex != -1) {
                        pathUri = cursor.getString(idIndex);
                    } else {
                        // Without _data, the row is looked up again by display name plus size,
                        // first among audio and then among video.
                        int nameIndex = cursor.getColumnIndex("_display_name");
                        int sizeIndex = cursor.getColumnIndex("_size");

                        if (nameIndex != -1 && sizeIndex != -1) {
                            String name = cursor.getString(nameIndex);
                            long size = cursor.getLong(sizeIndex);
                            pathUri = queryPathByName(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, name, size);
                            if (pathUri == null)
                                pathUri = queryPathByName(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, name, size);
                        } else {
                            pathUri = null;
                        }
                    }
                } else {//设置为空
                    pathUri = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                pathUri = null;
            } finally {
                RingtoneUtil.closeCursor(cursor);
            }
        }

        return pathUri;
    }

    public static String getDefaultRingtoneTitle(Context context) {
        // A null Ringtone gives an empty title.
        Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));

        return ringtone == null ? "" : ringtone.getTitle(context);
    }

    private static String queryPathByName(Context context, Uri uri, String name, long size) {
        Cursor cursor = null;
        try {
            // Both the display name and the size must match, and only the first row's path is
            // returned.
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, "_display_name=? and _size = ?", new String[]{name, String.valueOf(size)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            RingtoneUtil.closeCursor(cursor);
        }
        return null;
    }

    public static String findAudioPath(Context context, String name, long fileSize, long duration) {
        String path = "";
        // The LIKE pattern on _data combines '%' with the file name, so the file's directory
        // doesn't matter, while duration and size must be equal exactly.
        String[] args = {Helpers.concatPair("%", name), String.valueOf(duration), String.valueOf(fileSize)};
        Cursor audioCursor = context.getContentResolver().query(EXTERNAL_AUDIO_URI,
                new String[]{"_data"}, "_data like ? and duration=? and _size=?", args, null);
        // Returns an empty string when no row matches or no cursor comes back.
        if (audioCursor != null) {
            if (audioCursor.moveToFirst()) {
                path = audioCursor.getString(0);
            }
            audioCursor.close();
        }
        return path;
    }


    /**
     * 设置联系人的自定义铃声文件
     *
     * @param contactId 联系人id
     * @param uri       铃声文件的Uri
     * @return 是否设置成功
     */
    public static boolean setContactRingtone(Context context, long contactId, Uri uri) {

        ContentValues values = new ContentValues();
        // A null uri stores null in CUSTOM_RINGTONE, which clears the contact's own ringtone.
        String uriString = uri == null ? null : uri.toString();
        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uriString);

        // The contact is addressed twice: by the id appended to the contacts URI and by an _ID
        // selection.
        Uri dataUri = Uri.withAppendedPath(CONTACTS_URI, String.valueOf(contactId));
        String where = ContactsContract.Contacts._ID + "=?";
        // Success means at least one row was updated; an unknown contact id gives false.
        boolean setStatus = context.getContentResolver().update(dataUri, values, where, new String[]{String.valueOf(contactId)}) > 0;
        return setStatus;
    }
}
