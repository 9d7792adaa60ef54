/*
 * Callback for an audio item being selected or deselected, and for changes to an audio item.
 */
package com.prisario.ringtone.view;

import com.prisario.ringtone.entity.Audio;

public interface AudioSelectListener {
    void onSelectionChanged(boolean selected, Audio audio, boolean selectOne);

    void onAudioUpdate(Audio audio);
}
