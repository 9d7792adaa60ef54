/*
 * Resolves a contact's ringtone URI into a title, a file path and a flag marking the system
 * default ringtone. The constructor reads the default URI once. fillRingtoneInfo then tries, in
 * order, a file URI's own path, the URI's content row, a MediaStore match by name and size, and
 * the ringtone manager's title. After that it falls back to the file name or a default label.
 * Results are cached per URI until clearCache.
 */
package app.contacts.ringtone;

import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.lb.library.FileUtil;
import com.lb.library.LogUtil;

import java.util.HashMap;

import tool.audio.cutter.ringtonemaker.R;

import app.ringtone.util.RingtoneUtil;

/**
 * 负责切换铃声路径为名字
 */
public class ContactNameLoader {

    /**
     * Maps a URI string to the first ContactRingtone filled for it; the cached value is that
     * contact object itself.
     */
    private final HashMap cache = new HashMap();

    /**
     * Default ringtone URI as a string, or empty when the system reports none.
     */
    private String defaultRingtoneUri;

    public void fillRingtoneInfo(Context context, ContactRingtone contactRingtone) {
        // A contact with no ringtone of its own plays the default, so it takes the default URI and
        // counts as selected.
        if (RingtoneUtil.isEmptyString(contactRingtone.getRingtoneUri()))
            contactRingtone.setRingtoneUri(defaultRingtoneUri);
        // Cache hit: another contact with this URI was already resolved, so its values are copied
        // without querying.
        ContactRingtone other = (ContactRingtone) cache.get(contactRingtone.getRingtoneUri());
        if (other != null) {
            contactRingtone.setSelected(other.isSelected());
            contactRingtone.setRingtoneTitle(other.getRingtoneTitle());
            contactRingtone.setRingtonePath(other.getRingtonePath());
            return;
        }
        contactRingtone.setSelected(RingtoneUtil.equalsSafe(defaultRingtoneUri, contactRingtone.getRingtoneUri()));

        // Lookup runs only while title or path is missing and a URI exists; values already set are
        // kept.
        if ((RingtoneUtil.isEmptyString(contactRingtone.getRingtoneTitle()) ||
                RingtoneUtil.isEmptyString(contactRingtone.getRingtonePath()))
                && !RingtoneUtil.isEmptyString(contactRingtone.getRingtoneUri())) {
            Uri uri = null;
            try {
                uri = Uri.parse(contactRingtone.getRingtoneUri());
            } catch (Exception e) {
                LogUtil.error("ContactNameLoader", e);
            }

            if (uri != null) {
                // The title is left to the file-name fallback at the end.
                if ("file".equals(uri.getScheme())) {// 文件类铃声
                    contactRingtone.setRingtonePath(uri.getPath());
                } else {
                    Cursor cursor = null;
                    // 数据库已给出路径时不再向铃声管理器取名
                    boolean resolved = false;
                    try {
                        cursor = context.getContentResolver().query(uri, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int index = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                            // No data column: the row is matched against external MediaStore audio
                            // by display name plus size.
                            if (index == -1) {
                                index = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
                                int sizeIndex = cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
                                if (index != -1 && sizeIndex != -1) {
                                    String displayName = cursor.getString(index);
                                    long size = cursor.getLong(sizeIndex);
                                    queryAudioInfo(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, displayName, size, contactRingtone);
                                }
                            } else {
                                contactRingtone.setRingtonePath(cursor.getString(index));
                                index = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                                if (index != -1) {
                                    contactRingtone.setRingtoneTitle(cursor.getString(index));
                                }
                                resolved = true;
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.error("ContactNameLoader", e);
                    } finally {
                        RingtoneUtil.closeCursor(cursor);
                    }

                    // Asked only when neither the row nor the MediaStore match gave a title.
                    if (!resolved && RingtoneUtil.isEmptyString(contactRingtone.getRingtoneTitle())) {
                        Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
                        if (ringtone != null) {
                            contactRingtone.setRingtoneTitle(ringtone.getTitle(context)); // 取不到名字则从铃声管理器取
                        }
                    }
                }
            }
        }
        // 如果名字还是没取到，从路径里取名字
        if (RingtoneUtil.isEmptyString(contactRingtone.getRingtoneTitle())) {
            contactRingtone.setRingtoneTitle(!RingtoneUtil.isEmptyString(contactRingtone.getRingtonePath()) ? RingtoneUtil.getFileName(contactRingtone.getRingtonePath()) : context.getString(R.string.default_ringtone));
        }
        // Cached even when every lookup failed, so an unresolvable URI is not queried again for
        // other contacts.
        cache.put(contactRingtone.getRingtoneUri(), contactRingtone);
    }

    public ContactNameLoader(Context context) {
        Uri defaultUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
        defaultRingtoneUri = defaultUri != null ? defaultUri.toString() : "";
    }

    /**
     * Copies path and title from the first row whose display name and size both match; with no
     * match nothing changes.
     */
    private void queryAudioInfo(Context context, Uri uri, String displayName, long size, ContactRingtone contactRingtone) {
        Cursor query = null;
        try {
            // The projection puts the path in column 0 and the title in column 1; size is bound as
            // a decimal string.
            query = context.getContentResolver().query(uri, new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE}, MediaStore.Audio.Media.DISPLAY_NAME + "=? and " + MediaStore.Audio.Media.SIZE + " = ?", new String[]{displayName, String.valueOf(size)}, null);
            if (query != null && query.moveToFirst()) {
                contactRingtone.setRingtonePath(query.getString(0));
                contactRingtone.setRingtoneTitle(query.getString(1));
            }
        } catch (Exception e) {
            LogUtil.error("ContactNameLoader", e);
        } finally {
            RingtoneUtil.closeCursor(query);
        }
    }

    public void clearCache() {
        cache.clear();
    }
}
