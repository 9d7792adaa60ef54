/*
 * Renders one row of a list of output audio files and routes its taps to the shared RingtonePlayer
 * singleton and to dialogs. bindAudio must run before any click or visibility call, since they
 * read the audio and selectMode it stores. It picks either a status view while the audio's state
 * is non-zero, fed by setLoadingProgress, or a control view with play button, type label and seek
 * bar. updatePlayState and setTimeProgress are driven from outside as the player changes. The
 * AudioSelectListener from setListener hears selection toggles and switches of the playing audio.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;
import app.ringtone.action.TimeFormatter;
import com.lb.library.ViewUtil;

import app.dialog.CancelTaskDialog;
import app.dialog.ItemMoreDialog;
import app.ringtone.action.AppHelper;
import app.audio.player.RingtonePlayer;
import app.ringtone.render.task.RenderQueue;
import app.database.dao.AudioUpdateDao;
import app.ringtone.util.RingtoneUtil;
import tool.audio.cutter.ringtonemaker.R;

public class AudioOutputItemView extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private LinearLayout itemLayout;
    private ImageView playButton;

    /**
     * May stay null; every call to it is null-checked.
     */
    private AudioSelectListener listener;

    private ImageView checkBox;

    private AppCompatImageView moreButton;
    private AppCompatImageView closeButton;

    private TextView nameText, sizeText;

    private TextView waitText;

    private ProgressBar loadingBar;

    private TextView progressText;

    private TextView timeText;

    private SeekBar progressSeekBar;

    private TextView timeProgressText;

    private Context context;

    /**
     * Set by bindAudio; when true the row shows a checkbox instead of the more button, and a tap
     * toggles selection instead of playing.
     */
    private boolean selectMode;
    /**
     * The row's audio from the last bindAudio; its playCount doubles as the selection flag, 1
     * meaning selected.
     */
    private Audio audio;

    private LinearLayout contentLayout;

    private LinearLayout playLayout;

    private LinearLayout seekLayout;

    private FrameLayout listLayout;

    public AudioOutputItemView(Context context) {
        this(context, null);
    }

    public AudioOutputItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioOutputItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with attachToRoot true adds the layout as this FrameLayout's child and returns
        // this, so every lookup below searches the inflated tree.
        View view = LayoutInflater.from(context).inflate(R.layout.view_audio_output, this, true);
        itemLayout = (LinearLayout) view.findViewById(R.id.music_item);
        playButton = (ImageView) view.findViewById(R.id.ivPLay);
        nameText = (TextView) view.findViewById(R.id.list_item_text_name);
        waitText = (TextView) view.findViewById(R.id.waitText);
        contentLayout = (LinearLayout) view.findViewById(R.id.layout);
        seekLayout = (LinearLayout) view.findViewById(R.id.seekLayout);
        timeText = (TextView) view.findViewById(R.id.list_item_time);
        sizeText = (TextView) view.findViewById(R.id.list_item_text_size);
        loadingBar = (ProgressBar) view.findViewById(R.id.seekBar);
        progressText = (TextView) view.findViewById(R.id.progressText);
        listLayout = (FrameLayout) view.findViewById(R.id.list_layout);
        moreButton = (AppCompatImageView) view.findViewById(R.id.list_item_more);
        closeButton = (AppCompatImageView) view.findViewById(R.id.list_item_close);
        checkBox = (ImageView) view.findViewById(R.id.list_item_checkbox);
        playLayout = (LinearLayout) view.findViewById(R.id.play_layout);
        progressSeekBar = (SeekBar) view.findViewById(R.id.skProgress);
        timeProgressText = (TextView) view.findViewById(R.id.tvTime);
    }

    public void bindAudio(Audio audio, boolean selectMode) {
        this.audio = audio;
        this.selectMode = selectMode;
        nameText.setText(audio.getFileName());
        // Status mode is taken unless the state is 0, or is 2 while RenderQueue's current audio is
        // another one: state 1 goes to status, state 2 for the queue's current audio goes to
        // status, state 2 for any other audio falls to the else branch. setControlsVisible runs
        // first because its hide branch turns listLayout off, which setStatusVisible then turns
        // back on.
        if (audio.getState() != 0 && (audio.getState() != 2 || RenderQueue.getInstance().getCurrentAudio().equals(this.audio))) {
            setControlsVisible(false);
            setStatusVisible(true);
        } else {
            setControlsVisible(true);
            setStatusVisible(false);
            playButton.setOnClickListener(this);
            // A stored duration under 3000 is re-read from the file at audio.getData() before it
            // is shown and used as the seek bar's max.
            if (audio.getDuration() < 3000) {
                audio.setDuration((int) AppHelper.getAudioDuration(audio.getData()));
            }
            // State 2 for an audio RenderQueue no longer holds is written back through
            // AudioUpdateDao with a freshly read duration and state 0, and the in-memory object is
            // set to 0 too, so the next bind takes the plain state-0 path.
            if (audio.getState() == 2 && !RenderQueue.getInstance().getCurrentAudio().equals(this.audio)) {
                audio.setDuration((int) AppHelper.getAudioDuration(audio.getData()));
                AudioUpdateDao.getInstance().updateDuration(this.audio, audio.getDuration());
                AudioUpdateDao.getInstance().updateState(this.audio, 0);
                this.audio.setState(0);
            }
            timeText.setText(TimeFormatter.formatDuration(audio.getDuration()));
            int audioType = audio.getAudioType();
            // Type 8 shows ring_type_0, 4 shows ring_type_1, 2 shows ring_type_2, and any other
            // value shows ring_type_3.
            sizeText.setText(context.getString(audioType == 8 ? R.string.ring_type_0 : audioType == 4 ? R.string.ring_type_1 : audioType == 2 ? R.string.ring_type_2 : R.string.ring_type_3));
            progressSeekBar.setMax(audio.getDuration());
            progressSeekBar.setOnSeekBarChangeListener(this);
            RingtonePlayer player = RingtonePlayer.getInstance();
            // Draws the icon and progress from the player's current state, so a rebound row
            // matches what is playing.
            updatePlayState(audio.equals(player.getCurrentAudio()), player.isStopped(), player.isPlaying());
        }
    }

    /**
     * In select mode the checkbox starts checked when playCount is 1; otherwise it is cleared and
     * hidden and the more button gets this as listener. Hiding removes the row click listener, so
     * a row in status mode ignores taps on itemLayout.
     */
    private void setControlsVisible(boolean visible) {
        if (visible) {
            contentLayout.setVisibility(VISIBLE);
            if (selectMode) {
                checkBox.setVisibility(VISIBLE);
                checkBox.setSelected(audio.getPlayCount() == 1);
                listLayout.setVisibility(GONE);
                moreButton.setVisibility(GONE);
            } else {
                checkBox.setVisibility(GONE);
                checkBox.setSelected(false);
                listLayout.setVisibility(VISIBLE);
                moreButton.setVisibility(VISIBLE);
                moreButton.setOnClickListener(this);
            }
            itemLayout.setOnClickListener(this);
        } else {
            checkBox.setVisibility(GONE);
            checkBox.setSelected(false);
            listLayout.setVisibility(GONE);
            contentLayout.setVisibility(GONE);
            moreButton.setVisibility(GONE);
            itemLayout.setOnClickListener(null);
        }
    }

    private void setStatusVisible(boolean visible) {
        if (visible) {
            // State 1 shows only the wait text; any other state that reaches here gets the seek
            // layout with the loading bar and percentage. Both variants show the close button,
            // whose click opens CancelTaskDialog.
            if (audio.getState() == 1) {
                waitText.setVisibility(VISIBLE);
                seekLayout.setVisibility(GONE);
            } else {
                seekLayout.setVisibility(VISIBLE);
                waitText.setVisibility(GONE);
                loadingBar.setVisibility(VISIBLE);
                progressText.setVisibility(VISIBLE);
            }
            listLayout.setVisibility(VISIBLE);
            closeButton.setVisibility(VISIBLE);
            closeButton.setOnClickListener(this);
        } else {
            seekLayout.setVisibility(GONE);
            waitText.setVisibility(GONE);
            loadingBar.setVisibility(GONE);
            progressText.setVisibility(GONE);
            closeButton.setVisibility(GONE);
        }
    }

    /**
     * Moves the loading bar and writes the value followed by " %"; for 45 the text is "45 %".
     */
    public void setLoadingProgress(int progress) {
        loadingBar.setProgress(progress);
        progressText.setText(progress + " %");
    }

    /**
     * Both values go through TimeFormatter and are joined as progress/duration; the seek bar's max
     * was set from the audio's duration in bindAudio.
     */
    public void setTimeProgress(int duration, int progress) {
        progressSeekBar.setProgress(progress);
        timeProgressText.setText(TimeFormatter.formatDuration(progress) + "/" + TimeFormatter.formatDuration(duration));
    }

    public void setListener(AudioSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Cases that break fall through to togglePlay at the end; cases that return never reach
        // it.
        switch (v.getId()) {
            case R.id.ivPLay:
                // Tapping play on an audio other than the player's current one starts it; on the
                // current one it pauses or resumes.
                if (!audio.equals(RingtonePlayer.getInstance().getCurrentAudio())) {
                    RingtonePlayer.getInstance().play(audio);
                    return;
                }
                break;
            case R.id.list_item_close:
                // The dialog gets the audio under the key "audio"; the view's context must be a
                // BaseActivity, since the cast supplies the fragment manager, and the same holds
                // for the more dialog below.
                Audio item = audio;
                CancelTaskDialog dialog = new CancelTaskDialog();
                Bundle bundle = new Bundle();
                bundle.putParcelable("audio", item);
                dialog.setArguments(bundle);
                dialog.show(((BaseActivity) context).getSupportFragmentManager(), null);
                return;
            case R.id.list_item_more:
                // A tap rejected by ViewUtil.isClickAllowed() opens nothing.
                if (!ViewUtil.isClickAllowed()) {
                    return;
                }
                ItemMoreDialog.newInstance(audio).show(((BaseActivity) context).getSupportFragmentManager(), null);
                return;
            case R.id.music_item:
                // The tap flips playCount between 1 and 0 along with the checkbox and tells the
                // listener the new state; nothing is played.
                if (this.selectMode) {
                    checkBox.setSelected(this.audio.getPlayCount() != 1);
                    this.audio.setPlayCount(checkBox.isSelected() ? 1 : 0);
                    if (listener != null) {
                        listener.onSelectionChanged(checkBox.isSelected(), audio, true);
                    }
                    return;
                }
                // Outside select mode the listener first hears about the audio that was current
                // before the switch, which may be null, and then this row's audio is played;
                // tapping the current audio toggles it instead.
                Audio currentAudio = RingtonePlayer.getInstance().getCurrentAudio();
                if (!audio.equals(currentAudio)) {
                    if (listener != null) {
                        listener.onAudioUpdate(currentAudio);
                    }
                    RingtonePlayer.getInstance().play(audio);
                    return;
                }
                break;
            default:
                return;
        }
        RingtonePlayer.getInstance().togglePlay();
    }

    public void updatePlayState(boolean isCurrentAudio, boolean isStopped, boolean isPlaying) {
        // The progress layout is shown only for the current audio while the player reports not
        // stopped. In all other cases the row shows the static icon.
        if (isCurrentAudio && !isStopped) {
            // Playing shows the pause icon; paused keeps the audio's own icon while the progress
            // layout stays visible.
            playButton.setImageResource(isPlaying ? R.drawable.vector_main_pause : RingtoneUtil.getAudioIconRes(audio));
            playLayout.setVisibility(VISIBLE);
            RingtonePlayer player = RingtonePlayer.getInstance();
            // Position and duration come from the player, not from the Audio, so the seek bar
            // follows live playback.
            progressSeekBar.setProgress(player.getPosition());
            timeProgressText.setText(TimeFormatter.formatDuration(player.getPosition()) + "/" + TimeFormatter.formatDuration(player.getDuration()));
        } else {
            playButton.setImageResource(RingtoneUtil.getAudioIconRes(audio));
            playLayout.setVisibility(GONE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek; the setProgress calls in updatePlayState and
        // setTimeProgress report fromUser false, so they don't feed back into the player. The seek
        // targets the player's current audio, the only one whose row shows the seek bar.
        if (fromUser) {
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
