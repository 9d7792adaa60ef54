/*
 * On a MediaPlayer error, shows the invalid-file toast and queues a stop. Returning false lets
 * MediaPlayer go on to call the completion listener as well.
 */
package com.prisario.ringtone.download;

import android.media.MediaPlayer;

import tool.audio.cutter.ringtonemaker.R;

class ErrorListener implements MediaPlayer.OnErrorListener {
    final AudioPlayer player;

    ErrorListener(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        player.showToast(player.context.getString(R.string.music_file_not_valid));
        player.stop();
        return false;
    }
}
