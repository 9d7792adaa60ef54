/*
 * Binds one audio row of a RecyclerView and turns its taps into playback, selection or navigation,
 * with the behaviour fixed by mode. Mode 1 shows a more button and opens the trim screen, modes 2
 * and 3 show a checkbox for picking up to 10 or 2 audios, and any other mode picks a single audio
 * and closes the screen. Row state comes from the shared RingtonePlayer and AudioSelection
 * singletons. bind must run before any tap or updatePlayState call, as both read audio. Selection
 * work runs through SupportCheckRunnable or SupportAddRunnable on a background executor.
 */
package app.ringtone.audiolist;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.audio.player.AudioSelection;
import app.audio.player.RingtonePlayer;
import app.dialog.ItemMoreDialog;
import app.ringtone.util.RingtoneUtil;

import com.prisario.ringtone.activity.AudioSelectActivity;
import com.prisario.ringtone.activity.AudioTrimActivity;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.view.SimplePlayImage;
import app.ringtone.action.TimeFormatter;
import com.lb.library.ViewUtil;
import com.lb.library.thread.ThreadUtil;

import tool.audio.cutter.ringtonemaker.R;

public class AudioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Set by bind. This field, activity, mode and checkBox are package-private because the support
     * and result runnables read them through the holder.
     */
    Audio audio;
    BaseActivity activity;
    int mode;
    private ImageView coverImage;
    private TextView currentTimeView;
    private TextView durationView;
    private LinearLayout layoutPlay;
    private TextView maxTimeView;
    private ImageView moreButton;
    private SimplePlayImage playStateView;
    private SeekBar seekBar;
    private TextView subtitleView;
    private TextView titleView;
    ImageView checkBox;

    public AudioViewHolder(View view, BaseActivity baseActivity, int mode) {
        super(view);
        this.activity = baseActivity;
        this.mode = mode;
        this.coverImage = (ImageView) view.findViewById(R.id.item_image);
        this.moreButton = (ImageView) view.findViewById(R.id.item_more);
        this.checkBox = (ImageView) view.findViewById(R.id.item_checkbox);
        this.titleView = (TextView) view.findViewById(R.id.item_title);
        this.subtitleView = (TextView) view.findViewById(R.id.item_subtitle);
        this.durationView = (TextView) view.findViewById(R.id.item_duration);
        this.playStateView = (SimplePlayImage) view.findViewById(R.id.item_state);
        this.layoutPlay = (LinearLayout) view.findViewById(R.id.play_layout);
        this.seekBar = (SeekBar) view.findViewById(R.id.skProgress);
        this.currentTimeView = (TextView) view.findViewById(R.id.current_time);
        this.maxTimeView = (TextView) view.findViewById(R.id.max_time);
        this.seekBar.setOnSeekBarChangeListener(this);
        // Mode 1 shows only the more button, modes 2 and 3 only the checkbox, and any other mode
        // shows neither.
        if (this.mode == 1) {
            this.moreButton.setVisibility(View.VISIBLE);
            this.checkBox.setVisibility(View.GONE);
            // Only mode 1 registers the more button, so onClick reaches its dialog branch only in
            // that mode.
            this.moreButton.setOnClickListener(this);
        } else if (this.mode == 3 || this.mode == 2) {
            this.moreButton.setVisibility(View.GONE);
            this.checkBox.setVisibility(View.VISIBLE);
        } else {
            this.moreButton.setVisibility(View.GONE);
            this.checkBox.setVisibility(View.GONE);
        }
        this.coverImage.setOnClickListener(this);
        // Cover and row share this listener. onClick tells them apart by view identity, and a row
        // tap falls through to the mode branches.
        view.setOnClickListener(this);
    }

    /**
     * duration and position use the same unit as audio.getDuration, since bind sets that as the
     * seek bar max.
     */
    public void updateProgress(int duration, int position) {
        this.seekBar.setProgress(position);
        this.currentTimeView.setText(TimeFormatter.formatDuration(position));
        this.maxTimeView.setText(TimeFormatter.formatDuration(duration));
    }

    /**
     * keyword is the search keyword to highlight, or null for the plain name. highlightColor is
     * passed to highlightKeyword unchanged.
     */
    public void bind(Audio audio, String keyword, int highlightColor) {
        this.audio = audio;
        if (keyword != null) {
            this.titleView.setText(RingtoneUtil.highlightKeyword(audio.getFileName(), keyword, highlightColor));
        } else {
            this.titleView.setText(audio.getFileName());
        }
        this.subtitleView.setText(RingtoneUtil.getAudioSubtitle(this.activity, audio));
        this.durationView.setText(TimeFormatter.formatDuration(audio.getDuration()));
        // The tick is copied from AudioSelection, so a recycled row does not keep the previous
        // audio's state.
        if (!(this.mode == 1 || this.mode == 4)) {
            this.checkBox.setSelected(AudioSelection.getInstance().isSelected(audio));
        }
        // Max is set before updatePlayState, so its setProgress call is measured against this
        // audio's length.
        this.seekBar.setMax(audio.getDuration());
        RingtonePlayer instance = RingtonePlayer.getInstance();
        // Recomputed on every bind because the holder may have shown another audio before.
        updatePlayState(audio.equals(instance.getCurrentAudio()), instance.isStopped(), instance.isPlaying());
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public void onClick(View view) {
        if (this.activity instanceof AudioSelectActivity) {
            ((AudioSelectActivity) this.activity).clearSearchFocus();
        }
        if (view == this.coverImage) {
            // Tapping the cover of the audio already loaded in the player toggles it. Any other
            // audio replaces it and starts.
            if (this.audio.equals(RingtonePlayer.getInstance().getCurrentAudio())) {
                RingtonePlayer.getInstance().togglePlay();
            } else {
                RingtonePlayer.getInstance().play(this.audio);
            }
        } else if (view == this.moreButton) {
            ItemMoreDialog.newInstance(this.audio).show(this.activity.getSupportFragmentManager(), null);
        } else if (this.mode == 1) {
            if (ViewUtil.isClickAllowed()) {
                // Playback is paused before the trim screen opens, so it does not keep playing
                // behind it.
                if (RingtonePlayer.getInstance().isPlaying()) {
                    RingtonePlayer.getInstance().pause();
                }
                AudioTrimActivity.start(this.activity, this.audio);
            }
        } else if (this.mode == 3 || this.mode == 2) {
            // A ticked box is cleared at once on this thread, with no limit or support check.
            if (this.checkBox.isSelected()) {
                this.checkBox.setSelected(false);
                AudioSelection.getInstance().setSelected(this.audio, false);
                return;
            }
            // Limits are checked against the count before adding: mode 3 stops at 2 and mode 2 at
            // 10. With 2 already picked in mode 3, a third tap shows the limit toast with 2 and
            // returns.
            if (this.mode == 3) {
                if (AudioSelection.getInstance().getCount() >= 2) {
                    ViewUtil.showToast(this.activity, Toast.LENGTH_SHORT, this.activity.getString(R.string.data_limit, new Object[]{Integer.valueOf(2)}));
                    return;
                }
            } else if (this.mode == 2 && AudioSelection.getInstance().getCount() >= 10) {
                ViewUtil.showToast(this.activity, Toast.LENGTH_SHORT, this.activity.getString(R.string.data_limit, new Object[]{Integer.valueOf(10)}));
                return;
            }
            // The file check runs off the UI thread. SelectRunnable ticks the box only if it
            // passes.
            ThreadUtil.getExecutor().execute(new SupportCheckRunnable(this));
        } else {
            // Single-pick modes also check the file first. AddResultRunnable then sets the result
            // and finishes the activity.
            ThreadUtil.getExecutor().execute(new SupportAddRunnable(this));
        }
    }

    /**
     * isCurrent tells whether this row's audio is current, isStopped is the player's stopped flag
     * and isPlaying its playing flag, as passed from bind.
     */
    public void updatePlayState(boolean isCurrent, boolean isStopped, boolean isPlaying) {
        // The idle look is shown unless this audio is current and isStopped is false.
        if (!isCurrent || isStopped) {
            // Idle look: type icon on the cover, duration shown, animation and progress panel
            // hidden.
            this.coverImage.setImageResource(RingtoneUtil.getAudioIconRes(this.audio));
            this.durationView.setVisibility(View.VISIBLE);
            this.playStateView.stopPlayAnimation();
            this.playStateView.setVisibility(View.GONE);
            this.layoutPlay.setVisibility(View.GONE);
            return;
        }
        // From here the audio is current and not stopped, so the state icon replaces the duration
        // label whether it is playing or paused.
        this.durationView.setVisibility(View.GONE);
        this.playStateView.setVisibility(View.VISIBLE);
        if (isPlaying) {
            this.coverImage.setImageResource(R.drawable.vector_main_pause);
            this.playStateView.startPlayAnimation();
            this.layoutPlay.setVisibility(View.VISIBLE);
            // Progress and both times are read fresh from the player instead of waiting for the
            // next updateProgress.
            RingtonePlayer instance = RingtonePlayer.getInstance();
            this.seekBar.setProgress(instance.getPosition());
            this.currentTimeView.setText(TimeFormatter.formatDuration(instance.getPosition()));
            this.maxTimeView.setText(TimeFormatter.formatDuration(instance.getDuration()));
            return;
        }
        // Paused look: the cover returns to the type icon and the panel hides, but the duration
        // label stays hidden.
        this.coverImage.setImageResource(RingtoneUtil.getAudioIconRes(this.audio));
        this.playStateView.stopPlayAnimation();
        this.layoutPlay.setVisibility(View.GONE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek. setProgress calls from code also fire this callback, but with
        // fromUser false.
        if (fromUser) {
            // progress is in seek bar units, which bind set to match audio.getDuration.
            RingtonePlayer.getInstance().seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
