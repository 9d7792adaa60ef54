/*
 * Callbacks that AudioPlayer delivers on the UI thread for state changes, completed preparation
 * and progress ticks.
 */
package com.prisario.ringtone.download;

import com.prisario.ringtone.entity.Audio;

public interface PlayerListener {
    void onStateChanged(int id, String path, int state);
    void onAudioPrepared(Audio audio);
    void onProgress(int duration, int position);
}
