/*
 * Delivers a state change on the UI thread to each non-null listener: the audio id, its path and
 * the state code. The values are captured when the runnable is posted, so listeners see the state
 * as it was at dispatch time.
 */
package com.prisario.ringtone.download;

class NotifyStateRunnable implements Runnable {
    final AudioPlayer player;
    final int id;
    final String path;
    final int state;

    NotifyStateRunnable(AudioPlayer player, int id, String path, int state) {
        this.player = player;
        this.id = id;
        this.path = path;
        this.state = state;
    }

    @Override
    public void run() {
        for (PlayerListener listener : player.listeners) {
            if (null != listener) {
                listener.onStateChanged(id, path, state);
            }
        }
    }
}
