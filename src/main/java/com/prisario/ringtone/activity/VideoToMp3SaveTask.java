/*
 * Closes the merge popup on the video-to-MP3 screen and then shows the save-success toast there.
 */
package com.prisario.ringtone.activity;

import com.lb.library.ViewUtil;

import tool.audio.cutter.ringtonemaker.R;

class VideoToMp3SaveTask implements Runnable {
    final VideoToMp3ActivityEx activity;

    VideoToMp3SaveTask(VideoToMp3ActivityEx videoToMp3ActivityEx) {
        this.activity = videoToMp3ActivityEx;
    }

    @Override
    public void run() {
        this.activity.dismissMergePopWindow();
        ViewUtil.showToast(this.activity, R.string.save_success);
    }
}
