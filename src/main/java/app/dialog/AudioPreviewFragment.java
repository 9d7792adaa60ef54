/*
 * Shows a dialog that plays one audio passed in its arguments, with a play/pause button, elapsed
 * and total time, and a seek bar. The fragment creates its own AudioPlayer and listens to it for
 * duration, position, state and errors. It releases the player when the view is destroyed. The
 * seek bar drives the player while the user drags it and follows the player otherwise.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prisario.ringtone.activity.base.ThemedDialogBase;
import com.prisario.ringtone.entity.Audio;
import app.ringtone.action.TimeFormatter;
import com.lb.library.ViewUtil;

import app.audio.player.AudioListener;
import app.audio.player.AudioPlayer;

import tool.audio.cutter.ringtonemaker.R;

public class AudioPreviewFragment extends ThemedDialogBase implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, AudioListener {

    private ImageView playPauseView;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private SeekBar progressBar;
    private AudioPlayer player;
    private Audio audio;
    /**
     * True while a finger is on the seek bar, so position updates do not move the thumb under it.
     */
    private boolean seeking = false;

    @Override
    public void onAudioChanged(Audio audio) {
        // The seek bar range becomes the audio duration, matching the position values the player
        // reports.
        progressBar.setMax(audio.getDuration());
        totalTimeView.setText(TimeFormatter.formatDuration(audio.getDuration()));
        boolean playing = player.isPlaying();
        playPauseView.setSelected(playing);
        onPositionChanged(player.getDuration(), player.getPosition());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            audio = bundle.getParcelable("audio");
        }
        View view = inflater.inflate(R.layout.dialog_audio_preview, container, false);
        currentTimeView = view.findViewById(R.id.current_time);
        totalTimeView = view.findViewById(R.id.total_time);
        playPauseView = view.findViewById(R.id.play_pause);
        playPauseView.setOnClickListener(this);
        progressBar = view.findViewById(R.id.progress);
        progressBar.setOnSeekBarChangeListener(this);
        // Placeholder range until onAudioChanged sets the real duration.
        progressBar.setMax(100);
        progressBar.setProgress(0);
        player = new AudioPlayer();
        player.addListener(this);
        // Playback preparation starts as soon as the view exists.
        player.prepareAsync(audio, false, null);
        return view;
    }

    @Override
    public void onPositionChanged(int max, int position) {
        currentTimeView.setText(TimeFormatter.formatDuration(position));
        if (!seeking) {
            progressBar.setProgress(position);
        }
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        playPauseView.setSelected(playing);
    }

    @Override
    public void onError(int error) {
        // One specific error code shows the invalid-file message; every other code shows the
        // generic error.
        ViewUtil.showToast(activity, error == 0x70000001 ? R.string.invalid_file : R.string.unknown_error);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onClick(View v) {
        player.togglePlayback();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is removed before release, so later player callbacks do not touch views of
        // the destroyed layout.
        player.removeListener(this);
        player.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback pauses whenever the dialog leaves the foreground.
        player.pause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; progress set from onPositionChanged also fires this callback and
        // must not seek back.
        if (fromUser) {
            player.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seeking = false;
    }
}
