/*
 * Callbacks through which ContactRingtonePresenter reports contact details, list reordering, and
 * the results of setting and clearing a ringtone.
 */
package app.media;

import java.util.List;

public interface RingtoneCallback {


    void onRingtoneCleared(long contactId, String contactName);

    void onRingtoneClearFailed();

    void onContactInfoLoaded(String name, String ringtoneName);

    void onAudioListUpdated(List audioList);

    void onRingtoneChanged(long contactId, String contactName, String ringtoneUri);

    void onRingtoneSetFailed();
}
