/*
 * Carries one progress tick from PlayerHandler to the UI thread. It passes the MediaPlayer
 * duration and position, both in milliseconds, to each non-null listener.
 */
package com.prisario.ringtone.download;

class NotifyProgressRunnable implements Runnable {
    final AudioPlayer player;
    final int duration;
    final int position;

    NotifyProgressRunnable(AudioPlayer player, int duration, int position) {
        this.player = player;
        this.duration = duration;
        this.position = position;
    }

    @Override
    public void run() {
        for (PlayerListener listener : player.listeners) {
            if (null != listener) {
                listener.onProgress(duration, position);
            }
        }
    }
}
