/*
 * Shows the action menu for one track and sends each tapped entry to the player, trim screen,
 * contact picker, ringtone setter or a follow-up dialog. Callers build it with newInstance, which
 * stores the Audio under the "audio" key. onCreateView reads that Audio back, falls back to
 * Audio.createUnknown when it is absent, and wires every menu row to onClick. onClick dismisses
 * first and then dispatches on the view id, so the menu closes after any choice.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.audio.player.RingtonePlayer;
import app.ringtone.action.AppHelper;
import app.ringtone.util2.RingtoneSetter;

import com.prisario.ringtone.activity.AudioTrimActivity;
import com.prisario.ringtone.activity.ContactsActivity;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.activity.base.ThemedDialogBase;
import com.prisario.ringtone.entity.Audio;

import tool.audio.cutter.ringtonemaker.R;

public class ItemMoreDialog extends ThemedDialogBase implements View.OnClickListener {
    private Audio audio;

    @Override
    public void onClick(View v) {
        // Dismissed up front, so every branch below closes the menu, and so does any id without a
        // case.
        dismiss();
        switch (v.getId()) {
            case R.id.menu_item_share:
                AppHelper.shareAudio(activity, audio);
                break;
            case R.id.menu_item_edit:
                // Only a running playback is paused before the trim screen opens.
                if (RingtonePlayer.getInstance().isPlaying()) {
                    RingtonePlayer.getInstance().pause();
                }
                AudioTrimActivity.start(activity, audio);
                break;
            case R.id.menu_item_play:
                // A different track starts fresh playback. Tapping the track that is already
                // current toggles it between playing and paused, which matches the Play/Pause
                // label chosen in onCreateView.
                if (!audio.equals(RingtonePlayer.getInstance().getCurrentAudio())) {
                    RingtonePlayer.getInstance().play(audio);
                    break;
                }
                RingtonePlayer.getInstance().togglePlay();
                break;
            case R.id.menu_item_set_ringtone:
                // SeniorDialog maps its first three list rows to these same type codes 8, 4 and 2.
                // The final true argument differs from SeniorDialog, which passes false.
                RingtoneSetter.setRingtone(this.activity, audio.getId(), 8, true);
                break;
            case R.id.menu_item_set_notifaction:
                RingtoneSetter.setRingtone(this.activity, audio.getId(), 4, true);
                break;
            case R.id.menu_item_set_alarm:
                RingtoneSetter.setRingtone(this.activity, audio.getId(), 2, true);
                break;
            case R.id.menu_item_assign_to_contact:
                ContactsActivity.launch(activity, audio);
                break;
            case R.id.menu_item_delete:
                // The cast assumes the host is a BaseActivity, which supplies the support fragment
                // manager. Every follow-up dialog below makes the same cast.
                DeleteDialog.newInstance(this.audio).show(((BaseActivity) activity).getSupportFragmentManager(), null);
                break;
            case R.id.menu_item_senior: {
                SeniorDialog seniorDialog = new SeniorDialog();
                Bundle args = new Bundle();
                // The follow-up dialogs read the track back from this same "audio" key in their
                // own onCreateView.
                args.putParcelable("audio", audio);
                seniorDialog.setArguments(args);
                seniorDialog.show(((BaseActivity) activity).getSupportFragmentManager(), null);
                break;
            }
            case R.id.menu_item_rename: {
                RenameDialog renameDialog = new RenameDialog();
                Bundle args = new Bundle();
                args.putParcelable("audio", audio);
                renameDialog.setArguments(args);
                renameDialog.show(((BaseActivity) activity).getSupportFragmentManager(), null);
                break;
            }
            case R.id.menu_item_details: {
                DetailsDialog detailsDialog = new DetailsDialog();
                Bundle args = new Bundle();
                args.putParcelable("audio", audio);
                detailsDialog.setArguments(args);
                detailsDialog.show(((BaseActivity) activity).getSupportFragmentManager(), null);
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the arguments are missing, the unknown Audio keeps the later calls on audio from
        // running on null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            audio = bundle.getParcelable("audio");
        }
        if (audio == null) {
            audio = Audio.createUnknown();
        }
        View view = inflater.inflate(R.layout.dialog_item_more, container, false);
        view.findViewById(R.id.menu_item_edit).setOnClickListener(this);
        view.findViewById(R.id.menu_item_set_ringtone).setOnClickListener(this);
        view.findViewById(R.id.menu_item_set_notifaction).setOnClickListener(this);
        view.findViewById(R.id.menu_item_set_alarm).setOnClickListener(this);
        view.findViewById(R.id.menu_item_assign_to_contact).setOnClickListener(this);
        view.findViewById(R.id.menu_item_delete).setOnClickListener(this);
        view.findViewById(R.id.menu_item_senior).setOnClickListener(this);
        view.findViewById(R.id.menu_item_rename).setOnClickListener(this);
        view.findViewById(R.id.menu_item_details).setOnClickListener(this);
        view.findViewById(R.id.menu_item_share).setOnClickListener(this);
        view.findViewById(R.id.menu_item_edit).setOnClickListener(this);
        TextView playTextView = (TextView) view.findViewById(R.id.menu_item_play);
        playTextView.setOnClickListener(this);
        // The label reads Pause only when the player is playing this very track. If another track
        // is playing, or nothing plays, it reads Play, which fits onClick starting this track.
        playTextView.setText(RingtonePlayer.getInstance().isPlaying() && audio.equals(RingtonePlayer.getInstance().getCurrentAudio()) ? R.string.main_audio_list_pause : R.string.main_audio_list_play);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        if (audio != null) {
            titleView.setText(audio.getFileName());
        }
        return view;
    }

    /**
     * Factory that puts the track into the arguments Bundle, which the fragment keeps across
     * re-creation.
     */
    public static ItemMoreDialog newInstance(Audio audio) {
        ItemMoreDialog moreDialog = new ItemMoreDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("audio", audio);
        moreDialog.setArguments(bundle);
        return moreDialog;
    }
}
