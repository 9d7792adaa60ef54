/*
 * Runs AudioPlayer's work on its background looper. Message 0 releases the player, 1 prepares the
 * Audio carried in obj, 2 pauses, and 5 forwards a progress tick and schedules the next one. Other
 * codes are ignored. Messages run one at a time in the order they were sent.
 */
package com.prisario.ringtone.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prisario.ringtone.entity.Audio;
import com.lb.library.UiHandler;

class PlayerHandler extends Handler {

    final AudioPlayer player;

    PlayerHandler(AudioPlayer player, Looper looper) {
        super(looper);
        this.player = player;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                player.release();
                break;
            case 1:
                player.prepare((Audio) msg.obj);
                break;
            case 2:
                player.pause();
                break;
            case 5:
                // arg1 is the duration and arg2 the position, as packed by scheduleProgress and
                // dispatchState.
                UiHandler.getInstance().post(new NotifyProgressRunnable(player, msg.arg1, msg.arg2));
                player.scheduleProgress();
                break;
        }
    }
}
