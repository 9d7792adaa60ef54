/*
 * Holds one contact's ringtone state and writes changes to the contact through
 * DefaultRingtoneHelper, reporting each outcome to a RingtoneCallback. restoreState loads the
 * contact id, name and current ringtone path from a Bundle. updateAudioList refreshes the system
 * default ringtone details and moves the contact's ringtone, or else the default, to the front of
 * the list. setContactRingtone and clearContactRingtone update the contact row. Set the listener
 * before these calls, or their results go unreported; release drops the context and listener.
 */
package app.media;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.prisario.ringtone.entity.Audio;

import java.util.ArrayList;
import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

public class ContactRingtonePresenter {

    private String ringtoneName;
    private String ringtonePath;

    /**
     * Working copy of the audios shown to the user, kept between calls so that a null or empty
     * argument to updateAudioList reuses the previous list.
     */
    private List audioList = new ArrayList();


    private Uri systemRingtoneUri;

    private long contactId;
    private String contactName;

    private Uri pendingUri;
    private String defaultRingtonePath;
    private RingtoneCallback listener;

    public ContactRingtonePresenter(Context main) {
        context = main;

    }

    public void updateAudioList(List audios) {
        ringtoneName = DefaultRingtoneHelper.getDefaultRingtoneTitle(context);
        defaultRingtonePath = DefaultRingtoneHelper.getDefaultRingtonePath(context);
        systemRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
        // A null or empty argument leaves the previous list in place instead of clearing it.
        if (audios != null && !audios.isEmpty()) {
            audioList.clear();
            audioList.addAll(audios);
        }
        // The matching audio is moved to the front. It matches if its path equals the contact's
        // ringtone path, or, when the contact has no path, if it sits at the default path and does
        // not already head the list. For example, [A, B, D] with D at the default path becomes [D,
        // A, B].
        for (int i = 0; i < audioList.size(); i++) {
            Audio audio = (Audio) audioList.get(i);
            if (audio.getData().equals(ringtonePath) || (TextUtils.isEmpty(ringtonePath) && !TextUtils.isEmpty(defaultRingtonePath) && defaultRingtonePath.equals(audio.getData())
                    && !defaultRingtonePath.equals(((Audio) audioList.get(0)).getData()))) {
                audioList.remove(i);
                audioList.add(0, audio);
            }
        }
        if (listener != null) {
            listener.onAudioListUpdated(audioList);
        }
    }

    private Context context;

    public void setContactRingtone(Audio audio) {
        // A contact without its own path already plays the default, so picking the audio at the
        // default path writes nothing.
        if (ringtonePath == null && audio.getData().equals(defaultRingtonePath)) {
            return;
        }
        if (audio.getData().equals(ringtonePath)) {
            return;
        }
        // The contact stores a MediaStore audio URI built from the audio id, or the file's URI for
        // an audio without a MediaStore row (id 0 or -1).
        pendingUri = audio.getId() > 0 ? Uri.withAppendedPath(DefaultRingtoneHelper.EXTERNAL_AUDIO_URI, audio.getId() + "") : Uri.fromFile(new java.io.File(audio.getData()));

        // Only a successful update changes ringtonePath; on failure the previous path stays.
        boolean updateStatus = DefaultRingtoneHelper.setContactRingtone(context, contactId, pendingUri);
        if (updateStatus) {
            ringtonePath = audio.getData();
            if (listener != null) {
                listener.onRingtoneChanged(contactId, contactName, pendingUri.toString());
            }
        } else {
            if (listener != null) {
                listener.onRingtoneSetFailed();
            }
        }
    }

    public String getRingtonePath() {
        return ringtonePath;
    }

    public void restoreState(Bundle bundle) {

        // A missing contact id reads as 0 from the Bundle.
        contactId = bundle.getLong("key_contact_id");
        contactName = bundle.getString("key_contact_name");
        ringtoneName = bundle.getString("key_contact_ringtone_name");
        ringtonePath = bundle.getString("key_contact_ringtone");
        // A missing name falls back to the localized default-ringtone label.
        if (ringtoneName == null) {
            ringtoneName = context.getString(R.string.default_ringtone);
        }
        if (listener != null)
            listener.onContactInfoLoaded(contactName, ringtoneName);
    }

    public void setListener(RingtoneCallback ringtonecallback) {
        listener = ringtonecallback;
    }

    public String getDefaultPath() {
        return defaultRingtonePath;
    }

    public void release() {
        context = null;
        listener = null;
    }

    public void clearContactRingtone() {
        // A null URI clears the contact's custom ringtone column.
        boolean updateStatus = DefaultRingtoneHelper.setContactRingtone(context, contactId, null);
        if (updateStatus) {
            ringtonePath = null;
            // The callback receives an empty string in the contact-name slot.
            if (listener != null)
                listener.onRingtoneCleared(contactId, "");
        } else {
            if (listener != null)
                listener.onRingtoneClearFailed();
        }
    }

}
