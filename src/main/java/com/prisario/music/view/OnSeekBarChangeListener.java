package com.prisario.music.view;

/**
 * Hears a SeekBar: each progress change, the seek the user asks for when releasing the thumb, and
 * the end of the drag.
 */
public interface OnSeekBarChangeListener {
    void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

    void seekTo(SeekBar seekBar);

    void onStopTracking(SeekBar seekBar);
}
