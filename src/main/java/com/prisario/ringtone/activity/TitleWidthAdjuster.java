/*
 * Caps the main title's width at the screen width minus the title's left offset, 80 dp and another
 * 70 dp. At 3 px per dp on a 1080 px screen with left offset 100, that is 1080 - 100 - 240 - 210 =
 * 530 px. A zero left offset or a non-positive result leaves the width unchanged.
 */
package com.prisario.ringtone.activity;

import com.lb.library.ViewUtil;

import app.ringtone.util.RingtoneUtil;

class TitleWidthAdjuster implements Runnable {
    final AudioSelectActivity activity;

    @Override
    public void run() {
        int titleLeft = activity.titleLayout.getLeft();
        if (titleLeft > 0) {
            int reserved = RingtoneUtil.dipToPx(activity, 40.0f) * 2;
            int screenWidth = ViewUtil.getScreenWidth(activity) - titleLeft - reserved;
            if (screenWidth - RingtoneUtil.dipToPx(activity, 70.0f) > 0) {
                activity.mainTitle.setMaxWidth(screenWidth - RingtoneUtil.dipToPx(activity, 70.0f));
            }
        }
    }

    TitleWidthAdjuster(AudioSelectActivity activity) {
        this.activity = activity;
    }
}
