/*
 * Receives item updates, ringtone-set results, seek positions and ringtone failures.
 */
package app.contacts.ringtone;

public interface RingtoneCallback {

    void onItemUpdated(int pos);

    void onRingtoneSet(boolean success, String name);

    void onSeek(int pos);

    void onRingtoneFailed();
}
