/*
 * Runs once asynchronous preparation has finished. It marks the player prepared, starts playback,
 * stores the duration on the Audio it was built with, announces preparation on the UI thread and
 * starts the progress chain. The null check skips this work if a release already cleared the
 * player.
 */
package com.prisario.ringtone.download;

import android.media.MediaPlayer;

import com.prisario.ringtone.entity.Audio;
import com.lb.library.UiHandler;

class PreparedListener implements MediaPlayer.OnPreparedListener {
    final AudioPlayer player;
    final Audio audio;

    PreparedListener(AudioPlayer player, Audio audio) {
        this.player = player;
        this.audio = audio;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        player.prepared = true;
        if (player.mediaPlayer != null) {
            player.mediaPlayer.start();
            audio.setDuration(player.mediaPlayer.getDuration());
            UiHandler.getInstance().post(new NotifyPreparedRunnable(player, player.currentAudio));
            player.scheduleProgress();
        }
    }
}
