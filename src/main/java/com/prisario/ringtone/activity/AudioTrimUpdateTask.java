/*
 * Runnable that hides the soft keyboard for the trim screen, passing no particular view to the
 * helper.
 */
package com.prisario.ringtone.activity;

import com.lb.library.ViewUtil;

class AudioTrimUpdateTask implements Runnable {
    final AudioTrimActivity activity;

    AudioTrimUpdateTask(AudioTrimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ViewUtil.hideKeyboard(null, activity);
    }
}
