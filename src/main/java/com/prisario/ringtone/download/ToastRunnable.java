/*
 * Shows a long toast using the context stored by the player's latest play(). AudioPlayer.showToast
 * posts it to the UI thread because prepare and error handling run off the main thread.
 */
package com.prisario.ringtone.download;

import android.widget.Toast;

import com.lb.library.ViewUtil;

class ToastRunnable implements Runnable {
    final AudioPlayer player;
    final String message;

    ToastRunnable(AudioPlayer player, String message) {
        this.player = player;
        this.message = message;
    }

    @Override
    public void run() {
        ViewUtil.showToast(player.context, Toast.LENGTH_LONG, message);
    }
}
