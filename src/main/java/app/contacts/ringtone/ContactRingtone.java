/*
 * Holds one contact's id, name and list section, together with its ringtone URI, path, title and
 * default-ringtone flag. Identity rests on the contact id alone, so a list lookup with a probe
 * object carrying only an id finds the full entry.
 */
package app.contacts.ringtone;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactRingtone {

    private long contactId;// 联系人id

    private String displayName;// 名字

    private String ringtoneUri;// 铃声uri

    private String ringtonePath;

    private String ringtoneTitle;

    private String section;// 组名

    private boolean selected;// 是否为当前选中

    /**
     * Builds the contact's row URI by appending the id to the contacts content URI; this is the
     * row whose custom ringtone gets updated.
     */
    public Uri getContactUri() {
        return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getContactId() {
        return contactId;
    }

    public void setRingtoneTitle(String ringtoneTitle) {
        this.ringtoneTitle = ringtoneTitle;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setRingtonePath(String ringtonePath) {
        this.ringtonePath = ringtonePath;
    }

    public String getRingtoneTitle() {
        return ringtoneTitle;
    }

    public void setRingtoneUri(String ringtoneUri) {
        this.ringtoneUri = ringtoneUri;
    }

    public String getRingtonePath() {
        return ringtonePath;
    }

    public void setSection(String section) {
        this.section = section;
    }

    /**
     * Equal when both are exactly this class and share a contact id; name and ringtone fields are
     * ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ContactRingtone.class != o.getClass()) return false;

        ContactRingtone that = (ContactRingtone) o;

        return contactId == that.contactId;
    }

    /**
     * Folds the 64-bit id into an int by XOR of its two halves, consistent with equals.
     */
    @Override
    public int hashCode() {
        return (int) (contactId ^ (contactId >>> 32));
    }

    public String getRingtoneUri() {
        return ringtoneUri;
    }

    public String getSection() {
        return section;
    }

    public boolean isSelected() {
        return selected;
    }
}
