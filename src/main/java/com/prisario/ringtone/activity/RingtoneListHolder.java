/*
 * One row of the contact ringtone picker. It shows the title with the keyword highlighted, the
 * artist and the duration, marks whether this audio is the chosen ringtone, and drives the play
 * button. Selection comes from the activity's presenter. While no ringtone path is set, the row
 * whose data equals the default path is marked and shows the maker label, and the activity's
 * needsRefresh flag then stops any further marking. Once a path is set, the row whose data equals
 * that path is marked. A tap on the play button plays or toggles through RingtonePlayer; a tap
 * elsewhere sets the contact ringtone and closes the activity.
 */
package com.prisario.ringtone.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.view.recycle.RecycleViewHolder;
import com.lb.library.AndroidUtil;
import app.ringtone.action.TimeFormatter;

import app.theme.ThemeManager;
import app.audio.player.RingtonePlayer;
import app.ringtone.util.RingtoneUtil;

import tool.audio.cutter.ringtonemaker.R;

class RingtoneListHolder extends RecycleViewHolder implements View.OnClickListener {
    final RingtoneListActivity activity;
    private TextView nameView;
    private TextView artistView;
    private TextView makerView;
    private TextView durationView;
    private AppCompatImageView playButton;
    private AppCompatImageView selectorView;
    /**
     * Audio from the last bind, which onClick plays or assigns.
     */
    private Audio audio;

    RingtoneListHolder(RingtoneListActivity activity, View view) {
        super(view);
        this.activity = activity;
        playButton = view.findViewById(R.id.contact_select_ringtone_play);
        selectorView = view.findViewById(R.id.contact_ringtone_selector);
        nameView = view.findViewById(R.id.ringtone_list_item_name);
        artistView = view.findViewById(R.id.ringtone_list_item_artist);
        makerView = view.findViewById(R.id.contact_ringtone_maker);
        durationView = view.findViewById(R.id.ringtone_list_item_duration);
        playButton.setOnClickListener(this);
        // The same listener serves the play button and the whole row; onClick tells them apart by
        // the view.
        this.itemView.setOnClickListener(this);
    }

    private void showSelected() {
        selectorView.setImageResource(R.drawable.vector_ringtone_selected);
        selectorView.setColorFilter(activity.getResources().getColor(R.color.theme_color));
    }

    private void showUnselected() {
        selectorView.setImageResource(R.drawable.vector_ringtone_unselect);
        selectorView.setColorFilter(activity.getResources().getColor(R.color.text_default_small_color));
    }

    public void bind(Audio audio, String keyword) {
        this.audio = audio;
        // A null keyword shows the plain title without highlighting.
        if (keyword != null) {
            nameView.setText(RingtoneUtil.highlightKeyword(audio.getTitle(), keyword, ThemeManager.getInstance().getStyle().getHighlightColor()));
        } else {
            nameView.setText(audio.getTitle());
        }
        artistView.setText(audio.getArtist());
        durationView.setText(TimeFormatter.formatDuration(audio.getDuration()));
        boolean isSelect = false;

        //initialize，do not have any selection
        if (TextUtils.isEmpty(activity.presenter.getRingtonePath())) {
            //system method setting, do not change any thing
            if (!TextUtils.isEmpty(activity.presenter.getDefaultPath()) && audio.getData().equals(activity.presenter.getDefaultPath()) && !activity.needsRefresh) {
                // This also requires needsRefresh to be false. Once one row has been marked here,
                // no later bind marks another until setAudios clears the flag.
                isSelect = true;
            }

            //Set the selected ringtone for system default ringtone
            if (isSelect) {
                makerView.setVisibility(View.VISIBLE);
                showSelected();
                // Setting the flag limits the default mark to the first row bound with the default
                // path.
                activity.needsRefresh = true;
            } else { //cancel system ringtone default selection
                makerView.setVisibility(View.GONE);
                showUnselected();
            }
        } else { //after initialize, do have selected audio
            // Plain string equality between the audio's data and the chosen path, so getData must
            // not return null.
            if (audio.getData().equals(activity.presenter.getRingtonePath())) {
                showSelected();
            } else {
                showUnselected();
            }
        }
        // Update play state
        RingtonePlayer player = RingtonePlayer.getInstance();
        // The row counts as current only when its audio equals the player's current audio, so a
        // recycled row gets the right icon on every full bind.
        updatePlayButton(audio.equals(player.getCurrentAudio()), player.isStopped(), player.isPlaying());
    }

    @Override
    public void onClick(View v) {
        if (v == playButton) {
            // Tapping the current audio again toggles playback
            if (!audio.equals(RingtonePlayer.getInstance().getCurrentAudio())) {
                RingtonePlayer.getInstance().play(audio);
            } else {
                RingtonePlayer.getInstance().togglePlay();
            }
        } else {
            // Any other tap assigns this audio to the contact and finishes the activity at once.
            activity.presenter.setContactRingtone(audio);
            AndroidUtil.end(activity);
        }

    }

    /**
     * Only a row that is current, not stopped and playing gets the play drawable; every other
     * combination shows the pause drawable. For example, (true, false, false), current but paused,
     * shows pause.
     */
    public void updatePlayButton(boolean isCurrent, boolean isStopped, boolean isPlaying) {
        if (isCurrent) {
            if (!isStopped) {
                if (isPlaying) {
                    playButton.setImageResource(R.drawable.vector_select_ringtone_play);
                } else {
                    playButton.setImageResource(R.drawable.vector_select_ringtone_pause);
                }
            } else {
                playButton.setImageResource(R.drawable.vector_select_ringtone_pause);
            }
        } else {
            playButton.setImageResource(R.drawable.vector_select_ringtone_pause);
        }
    }
}
