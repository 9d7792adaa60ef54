/*
 * Relays player callbacks to the merge screen. Completion marks the merger as completed, and
 * play-state changes select or deselect the play/pause button. Position updates are mapped by the
 * merger into the value shown on the seek bar and the time labels, against the merger's total
 * duration. The audio-change and error callbacks do nothing.
 */
package com.prisario.ringtone.activity;

import com.prisario.ringtone.entity.Audio;
import app.ringtone.action.TimeFormatter;

import app.audio.player.AudioListener;

class AudioMergeEditorListener implements AudioListener {
    final AudioMergeActivity activity;

    AudioMergeEditorListener(AudioMergeActivity activity) {
        this.activity = activity;
    }

    public void onAudioChanged(Audio audio) {
    }

    public void onCompleted() {
        this.activity.merger.setCompleted(true);
    }

    public void onError(int i) {
    }

    public void onPlayStateChanged(boolean isPlaying) {
        this.activity.playPauseButton.setSelected(isPlaying);
    }

    public void onPositionChanged(int duration, int position) {
        int completeDuration = this.activity.merger.getTotalDuration();
        // The reported position goes through the merger's toGlobalPosition before anything is
        // displayed.
        int time = this.activity.merger.toGlobalPosition(position);
        // While the user holds the seek bar, the bar is left alone so a drag isn't overridden. The
        // two time labels still update.
        if (!this.activity.mergeSeekBar.isPressed()) {
            this.activity.mergeSeekBar.setCurrentPosition(time);
        }

        this.activity.currentTimeText.setText(TimeFormatter.formatDuration(time));
        this.activity.durationText.setText(TimeFormatter.formatDuration(completeDuration));
    }
}
