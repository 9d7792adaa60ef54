package com.prisario.ringtone.model.soundclip;

/**
 * Callbacks of AudioWaveView to the screen that owns it: zoom, play head, marker moves and taps.
 */
public interface WaveController {

    void onZoomChanged();

    int getPlayPosition();

    void onStartChanged(int position, boolean fromUser);

    void onEndChanged(int position, boolean fromUser);

    void onMarkerReleased(boolean start);

    void onSeek(int position);

    void onMarkerDragging(boolean start);
}
