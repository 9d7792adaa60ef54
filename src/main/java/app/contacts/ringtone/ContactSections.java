/*
 * Holds the loaded contact list; the constructor ignores its helper argument.
 */
package app.contacts.ringtone;

import java.util.List;

public class ContactSections {

    public List items;

    public ContactSections(ContactRingtoneHelper contactRingtoneHelper) {
    }
}
