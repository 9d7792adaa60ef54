/*
 * Pairs a list of audio items with the one item marked as selected, so both travel as a single
 * value.
 */
package com.prisario.ringtone.activity;

import com.prisario.ringtone.entity.Audio;

import java.util.List;

class AudioListWithSelection {
    List<Audio> audios;
    Audio selected;

    public AudioListWithSelection(List<Audio> audios, Audio selected) {
        this.audios = audios;
        this.selected = selected;
    }
}
