/*
 * Reads the device contacts into a list sorted by section, with resolved ringtone names. It also
 * writes a chosen audio as a contact's custom ringtone and applies ringtone changes returned
 * through an intent. ContactNameLoader resolves each contact's ringtone. Results go to the
 * RingtoneCallback from setListener, and every callback is skipped while none is set. release
 * drops the context, so the query methods must not run after it.
 */
package app.contacts.ringtone;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.prisario.ringtone.entity.Audio;
import com.lb.library.LogUtil;

import app.ringtone.util.RingtoneUtil;
import app.sort.EntryComparator;
import app.ringtone.module.sort.spell.SpellConverter;
import app.sort.StringComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactRingtoneHelper {

    private Context context;

    private RingtoneCallback listener;

    /**
     * Points the contact at the audio: the URI, title and path are stored on the contact object,
     * then the URI is written to the contact row, and the listener hears whether any row changed.
     */
    public void setRingtone(ContactRingtone contactRingtone, Audio audio) {
        int trackId = audio.getId();
        // 来自手机本地的音频
        Uri fileUri = null;
        String path = audio.getData();
        File file = new File(path);
        // An audio without a MediaStore row (id 0, or -1 for one the app made) but with an
        // existing file gives a file URI. Otherwise the MediaStore audio row with that id is used.
        if (trackId <= 0 && file.exists()) {
            fileUri = Uri.fromFile(file);
        } else {
            fileUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, trackId);
        }
        if (fileUri == null) {
            if (listener != null) {
                listener.onRingtoneFailed();
            }
            return;
        }
        contactRingtone.setRingtoneUri(fileUri.toString());
        // 设置铃声名和路径
        contactRingtone.setRingtoneTitle(audio.getTitle());
        contactRingtone.setRingtonePath(audio.getData());
        boolean success = false;
        try {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, contactRingtone.getRingtoneUri());
            // Success means at least one contact row was updated; an exception leaves it false.
            if (context.getContentResolver().update(contactRingtone.getContactUri(), values, null, null) > 0) {
                success = true;
            }
        } catch (Exception e) {
            LogUtil.error("ContactHelper", e);
        }
        if (listener != null) {
            listener.onRingtoneSet(success, contactRingtone.getDisplayName());
        }
    }

    public ContactRingtoneHelper(Context context) {
        this.context = context;
    }

    /**
     * Queries every contact ordered by display name and builds a ContactRingtone for each, with a
     * letter section and ringtone info. Failures are logged, and whatever was read so far is still
     * sorted and returned.
     */
    public ContactSections loadContacts() {
        ContactSections sections = new ContactSections(this);
        Cursor cursor = null;
        List<ContactRingtone> contactList = new ArrayList<>();
        List<ContactRingtone> sharpList = null;
        List<ContactRingtone> realList = new ArrayList<>();
        List<String> sectionList = new ArrayList<>();
        try {
            cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.CUSTOM_RINGTONE}, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
            ContactNameLoader nameLoader = null;
            if (cursor != null) {
                // One loader for the whole pass, so contacts sharing a ringtone are resolved once.
                nameLoader = new ContactNameLoader(context);
                // beat is the wait before the next partial snapshot. The first comes after 1 s and
                // the next after 2 s. After that one comes every 3 s, since beat grows by 1000
                // only while it is under 3000.
                long start = SystemClock.elapsedRealtime(), beat = 1000;
                while (cursor.moveToNext()) {
                    ContactRingtone contactRingtone = new ContactRingtone();
                    contactRingtone.setContactId(cursor.getInt(0));
                    contactRingtone.setDisplayName(cursor.getString(1));
                    contactRingtone.setRingtoneUri(cursor.getString(2));
                    // The section is the upper-cased first letter of the converted name if that
                    // letter is A to Z, and # otherwise, including for an empty result. A
                    // converted name starting with b gives B.
                    String sort = SpellConverter.convert(contactRingtone.getDisplayName());
                    if (!RingtoneUtil.isEmptyString(sort)) {
                        char c = sort.toUpperCase().charAt(0);
                        if (c >= 'A' && c <= 'Z') {
                            contactRingtone.setSection(String.valueOf(c));
                        } else {
                            contactRingtone.setSection("#");
                        }
                    } else {
                        contactRingtone.setSection("#");
                    }
                    nameLoader.fillRingtoneInfo(context, contactRingtone);
                    if (!sectionList.contains(contactRingtone.getSection())) {
                        sectionList.add(contactRingtone.getSection());
                    }
                    // Contacts in # are held apart so they can be appended after all lettered
                    // contacts.
                    if ("#".equals(contactRingtone.getSection())) {
                        if (sharpList == null) {
                            sharpList = new ArrayList<>();
                        }
                        sharpList.add(contactRingtone);
                    } else {
                        contactList.add(contactRingtone);
                    }
                    // 定时返回部分数据刷新效果
                    long now = SystemClock.elapsedRealtime();
                    if (now - start > beat) {
                        // realList is one reused list, rebuilt on each snapshot as the sorted
                        // lettered contacts followed by the # ones.
                        realList.clear();
                        if (beat < 3000) {
                            beat += 1000;
                        }
                        start = SystemClock.elapsedRealtime();
                        Collections.sort(contactList, new EntryComparator());
                        realList.addAll(contactList);
                        if (sharpList != null && sharpList.size() > 0) {
                            realList.addAll(sharpList);
                        }
                        Collections.sort(sectionList, new StringComparator());
                        sections.items = realList;
                    }
                }
                nameLoader.clearCache();
            }
        } catch (Exception e) {
            LogUtil.error("ContactHelper", e);
        } finally {
            RingtoneUtil.closeCursor(cursor);
        }
        // Final result: lettered contacts sorted by EntryComparator, then the # group in the order
        // it was read.
        Collections.sort(contactList, new EntryComparator());
        if (sharpList != null && sharpList.size() > 0) {
            contactList.addAll(sharpList);
        }
        Collections.sort(sectionList, new StringComparator());
        sections.items = contactList;
        return sections;
    }

    /**
     * Maps a position counted from one end of a list of count items to the same item counted from
     * the other end, and reports it through onSeek. Example: count 5 and value 1 give 3; value 7
     * gives -3, which is clamped to 0. A negative value, or a count of 0, reports nothing.
     */
    public void seekReversed(int value, int count) {
        if (value >= 0) {
            value = count - 1 - value;
            if (value < 0 || value >= count) {
                value = 0;
            }
            if (count > 0 && listener != null) {
                listener.onSeek(value);
            }
        }

    }

    public void setListener(RingtoneCallback listener) {
        this.listener = listener;
    }

    /**
     * Applies a ringtone chosen elsewhere, carried as contact id, URI, name and path extras. The
     * entry is found by id alone, updated, and re-resolved with a fresh loader, so a missing title
     * or path is looked up again.
     */
    public void updateRingtoneFromIntent(List<ContactRingtone> sectionContacts, List<ContactRingtone> contacts, Intent data) {
        long id = data.getLongExtra("contacts_id", 0);
        String ringtoneUri = data.getStringExtra("ringtone_uri");
        String ringtoneTitle = data.getStringExtra("ringtone_name");
        String ringtonePath = data.getStringExtra("ringtone_path");
        ContactRingtone contactRingtone = new ContactRingtone();
        contactRingtone.setContactId(id);
        int sectionIndex = sectionContacts.indexOf(contactRingtone);
        if (sectionIndex != -1) {
            contactRingtone = sectionContacts.get(sectionIndex);
            contactRingtone.setRingtoneUri(ringtoneUri);
            contactRingtone.setRingtoneTitle(ringtoneTitle);
            contactRingtone.setRingtonePath(ringtonePath);
            ContactNameLoader nameLoader = new ContactNameLoader(context);
            nameLoader.fillRingtoneInfo(context, contactRingtone);
        }
        // The entry is searched in the second list by id too. Its index is reported only when it
        // is also below the size of the first list.
        int searchingIndex = contacts.indexOf(contactRingtone);
        if (searchingIndex != -1) {
            if (searchingIndex < sectionContacts.size() && listener != null) {
                listener.onItemUpdated(searchingIndex);
            }
        }
    }

    /**
     * Drops the context and listener so neither is held after the caller is done.
     */
    public void release() {
        context = null;
        listener = null;
    }
}
