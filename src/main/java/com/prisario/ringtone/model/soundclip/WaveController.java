package com.prisario.ringtone.model.soundclip;

/**
 * Playback, marker, selection and zoom controls for a waveform view.
 */
public interface WaveController {

    void setLooping(boolean looping);

    void setMarker(int position, boolean force);

    void setPlaying(boolean playing);

    void setSelection(int startPosition, boolean animated);

    void setZoomLevel(int zoomLevel);

    void reset();

    int getCurrentPosition();
}
