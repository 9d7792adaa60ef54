/*
 * A context menu for one downloaded Audio passed as "downloadAudio". Its entries play or pause the
 * audio, open the trimmer, show details, set it as alarm, notification or ringtone, or assign it
 * to a contact. The play entry's label follows whether RingtonePlayer is currently playing this
 * same audio. The sound entries go through exportAudio. When no file with the audio's title exists
 * in the Local/ folder, exportAudio first copies the source there through an OutputTarget. It then
 * either looks up the media id by path and calls RingtoneSetter, or launches ContactsActivity with
 * the copy.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.ringtone.activity.AudioTrimActivity;
import com.prisario.ringtone.activity.ContactsActivity;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.activity.base.ThemedDialogBase;
import com.prisario.ringtone.entity.Audio;
import com.lb.library.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.Date;

import app.media.output.OutputTarget;
import app.audio.player.RingtonePlayer;
import app.ringtone.util2.RingtoneSetter;
import app.ringtone.util.RingtoneUtil;
import tool.audio.cutter.ringtonemaker.R;

public class DownloadItemMoreDialog extends ThemedDialogBase implements View.OnClickListener {
    private Audio audio;

    public DownloadItemMoreDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.audio = (Audio) arguments.getParcelable("downloadAudio");
        }
        View inflate = inflater.inflate(R.layout.dialog_download_item_more, viewGroup, false);
        inflate.findViewById(R.id.menu_item_edit).setOnClickListener(this);
        inflate.findViewById(R.id.menu_item_info).setOnClickListener(this);
        inflate.findViewById(R.id.menu_item_set_ringtone).setOnClickListener(this);
        inflate.findViewById(R.id.menu_item_set_notifaction).setOnClickListener(this);
        inflate.findViewById(R.id.menu_item_set_alarm).setOnClickListener(this);
        inflate.findViewById(R.id.menu_item_assign_to_contact).setOnClickListener(this);
        TextView playView = (TextView) inflate.findViewById(R.id.menu_item_play);
        playView.setOnClickListener(this);
        // The label reads Pause only when the player's current audio equals this one and playback
        // is running; otherwise it reads Play. getCurrentAudio() is dereferenced directly, so the
        // player must have a current audio.
        playView.setText((RingtonePlayer.getInstance().getCurrentAudio().equals(this.audio) && RingtonePlayer.getInstance().isPlaying()) ? R.string.main_audio_list_pause : R.string.main_audio_list_play);
        TextView titleView = (TextView) inflate.findViewById(R.id.title);
        Audio audio = this.audio;
        if (audio != null) {
            titleView.setText(audio.getTitle());
        }
        return inflate;
    }

    @Override
    public void onClick(View view) {
        // The menu closes before any action runs, including the ones that open another screen or
        // dialog.
        dismiss();
        int category;
        switch (view.getId()) {
            case R.id.menu_item_play:
                if (this.audio != null) {
                    // This uses the same test as the label, so a tap does what the label showed.
                    if (RingtonePlayer.getInstance().getCurrentAudio().equals(this.audio) && RingtonePlayer.getInstance().isPlaying()) {
                        RingtonePlayer.getInstance().pause();
                        return;
                    } else {
                        RingtonePlayer.getInstance().play(this.audio);
                        return;
                    }
                } else {
                    return;
                }
            case R.id.menu_item_edit:
                // Playback is paused before the trimmer opens.
                if (RingtonePlayer.getInstance().isPlaying()) {
                    RingtonePlayer.getInstance().pause();
                }
                AudioTrimActivity.start(activity, this.audio);
                return;
            case R.id.menu_item_info:
                dismiss();
                showMusicDetail(this.audio);
                return;
            // The first argument is passed on to RingtoneSetter: 2 for alarm, 4 for notification
            // and 8 for ringtone. The second argument is 0 to set the sound and 1 to go to the
            // contact picker.
            case R.id.menu_item_set_alarm:
                category = 2;
                exportAudio(category, 0);
                return;
            case R.id.menu_item_set_notifaction:
                category = 4;
                exportAudio(category, 0);
                return;
            case R.id.menu_item_set_ringtone:
                exportAudio(8, 0);
                return;
            case R.id.menu_item_assign_to_contact:
                exportAudio(8, 1);
                return;
            default:
                return;
        }
    }

    /**
     * Opens OnlineMusicInfoDialog with the audio under the "audio" key on the activity's support
     * fragment manager, with no tag.
     */
    private void showMusicDetail(Audio audio) {
        OnlineMusicInfoDialog onlineMusicInfoDialog = new OnlineMusicInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("audio", audio);
        onlineMusicInfoDialog.setArguments(bundle);
        onlineMusicInfoDialog.show(((BaseActivity) activity).getSupportFragmentManager(), (String) null);
    }

    // Copies the audio into the "Local/" folder if needed, then sets it as ringtone or assigns it to a contact
    private void exportAudio(int ringtoneFlags, int action) {
        String dataPath;
        Context context;
        int audioIdByPath;
        // An empty title is replaced on this.audio itself by the file name without extension, so
        // the target name below is never built from a blank title.
        if (RingtoneUtil.isEmptyString(this.audio.getTitle())) {
            Audio audio = this.audio;
            audio.setTitle(FileUtil.getNameWithoutExtension(audio.getData()));
        }
        String localDir = RingtoneUtil.getBaseDirectory() + "Local/";
        // The target always ends in .mp3 whatever the source extension. For example, a base
        // directory plus "Local/" plus the title "Bell" gives <base>Local/Bell.mp3.
        String targetPath = localDir + this.audio.getTitle() + ".mp3";
        File file = new File(targetPath);
        boolean copied = true;
        // The export works on copy(), with its id set to -1.
        Audio copy = this.audio.copy();
        copy.setId(-1);
        // An existing target file skips the whole copy and is reused as is.
        if (!file.exists()) {
            File sourceFile = new File(copy.getData());
            copy.setData(targetPath);
            copy.setDisplayName(RingtoneUtil.toUpperCaseSpelled(copy.getTitle()));
            copy.setExtension(FileUtil.getExtension(targetPath, false));
            copy.setMimeType(new File(targetPath).getParent());
            copy.setArtist("RingtoneMakerTab");
            copy.setAlbum("RingtoneMakerTab");
            copy.setAudioType(1);
            copy.setCategory(1);
            copy.setState(0);
            copy.setPlayPosition(new Date().getTime());
            OutputTarget outputTarget = RingtoneUtil.createMediaSaver(copy, null);
            // A missing source file ends the export without setting any sound or opening contacts.
            if (!sourceFile.exists()) {
                return;
            }
            // copied records whether the copy succeeded. The finally block always passes it to finish,
            // so the saver is finalized on failure as well.
            try {
                try {
                    FileInputStream fileInputStream = new FileInputStream(sourceFile);
                    OutputStream outputStream = outputTarget.openStream(this.activity);
                    // The file is copied in 4096-byte chunks until read returns -1 at end of file,
                    // or 0.
                    byte[] buffer = new byte[4096];
                    while (true) {
                        int read = fileInputStream.read(buffer);
                        if (read <= 0) {
                            break;
                        }
                        outputStream.write(buffer, 0, read);
                    }
                    outputStream.flush();
                } catch (Exception e2) {
                    // Any exception during opening, reading or writing marks the copy as failed.
                    e2.printStackTrace();
                    copied = false;
                }
            } finally {
                outputTarget.finish(this.activity, null, copied);
            }
            // After a failed copy nothing is set and the contact picker is not opened.
            if (!copied) {
                return;
            }
            // With action == 0 the media id is looked up by the new path and the sound is set. Any
            // other action falls through to the contact picker.
            if (action == 0) {
                context = getContext();
                dataPath = copy.getData();
                audioIdByPath = RingtoneUtil.getAudioIdByPath(context, dataPath);
                RingtoneSetter.setRingtone(activity, audioIdByPath, ringtoneFlags, true);
                return;
            }
        } else if (action == 0) {
            context = getContext();
            audioIdByPath = RingtoneUtil.getAudioIdByPath(context, targetPath);
            RingtoneSetter.setRingtone(activity, audioIdByPath, ringtoneFlags, true);
            return;
        }
        // This is reached for any action other than 0 from both branches. When the file already
        // existed, the copy still carries the source's data path and unchanged fields.
        ContactsActivity.launch(activity, copy);
    }

    @Override
    protected float getDimAmount() {
        // The window behind the menu is dimmed by half.
        return 0.5f;
    }

    @Override
    protected Drawable createBackground() {
        // The base background must be a ColorDrawable for this cast. Its color is kept and redrawn
        // with corners rounded by 5 dp converted to pixels.
        int color = ((ColorDrawable) super.createBackground()).getColor();
        return RingtoneUtil.createRoundRectDrawable((float) RingtoneUtil.dipToPx(activity, 5.0f), color);
    }
}
