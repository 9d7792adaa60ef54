package com.prisario.ringtone.view;

import com.prisario.ringtone.model.soundclip.TimeEditText;

/**
 * Receives time changes from an AudioEditTimeView; fromUser tells user input apart from set
 * values.
 */
public interface AudioEditTimeListener {
    void onTimeChanged(AudioEditTimeView timeView, int item, boolean fromUser);

    void onTimeChangeEnd(AudioEditTimeView timeView, int item, boolean start);

    void onEditTextChanged(TimeEditText timeEditText);
}
