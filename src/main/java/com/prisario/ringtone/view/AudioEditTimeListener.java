/*
 * Callback contract for a time-edit view: start and end time changes, each flagged as user-made or
 * not, plus rejected input.
 */
package com.prisario.ringtone.view;

import com.prisario.ringtone.model.soundclip.TimeEditText;

public interface AudioEditTimeListener {
    void onEndTimeChanged(AudioEditTimeView timeView, int item, boolean fromUser);

    void onStartTimeChanged(AudioEditTimeView timeView, int item, boolean fromUser);

    void onInputError(TimeEditText timeEditText);
}
