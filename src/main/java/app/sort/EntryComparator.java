/*
 * Orders ContactRingtone entries by section, then by contact id, so entries group by section in
 * ascending id order inside each group.
 */
package app.sort;

import app.contacts.ringtone.ContactRingtone;

import java.util.Comparator;

public class EntryComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        ContactRingtone contact1 = (ContactRingtone) o1;
        ContactRingtone contact2 = (ContactRingtone) o2;
        int ret = contact1.getSection().compareTo(contact2.getSection());
        if (ret == 0) {
            // Ties fall back to the id difference: ids 7 and 3 give 4, so id 7 sorts after id 3.
            ret = (int) (contact1.getContactId() - contact2.getContactId());
        }
        return ret;
    }
}
