/*
 * When playback reaches the end, sets the player's state to 3, notifies listeners with the current
 * audio, and queues a stop. The queued release then reports state 0 as well.
 */
package com.prisario.ringtone.download;

import android.media.MediaPlayer;

import com.lb.library.LogUtil;

class CompletionListener implements MediaPlayer.OnCompletionListener {
    final AudioPlayer player;

    CompletionListener(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (LogUtil.DEBUG) LogUtil.log(AudioPlayer.TAG, "播放结束");
        player.state = 3;
        player.dispatchState(player.currentAudio.getId(), player.currentAudio.getAlbumArtPath(), player.state);
        player.stop();
    }
}
