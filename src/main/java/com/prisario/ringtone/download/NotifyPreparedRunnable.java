/*
 * Posted to the UI thread by PreparedListener. It tells each non-null listener in the player's
 * list that the given audio has finished preparing.
 */
package com.prisario.ringtone.download;

import com.prisario.ringtone.entity.Audio;

class NotifyPreparedRunnable implements Runnable {
    final AudioPlayer player;
    final Audio audio;

    NotifyPreparedRunnable(AudioPlayer player, Audio audio) {
        this.player = player;
        this.audio = audio;
    }

    @Override
    public void run() {
        for (PlayerListener listener : player.listeners) {
            if (listener != null) {
                listener.onAudioPrepared(audio);
            }
        }
    }
}
