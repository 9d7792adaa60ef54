/*
 * Spins a scan indicator. Each message turns the view's angle by 2 degrees modulo 360, redraws,
 * and reposts the message after 15 ms.
 */
package com.prisario.ringtone.view;

import android.os.Handler;
import android.os.Message;

class MusicScanHandler extends Handler {
    final  MusicScanProgressView progressView;

    MusicScanHandler(MusicScanProgressView view) {
        this.progressView  =view;
    }

    @Override
    public void handleMessage(Message msg) {
            this.progressView.angle = (this.progressView.angle + 2.0f) % 360.0f;
            this.progressView.invalidate();
            // When stopping is set, the loop keeps turning until the angle equals exactly 270. It
            // then clears the flag and posts nothing more.
            if (!this.progressView.stopping || (this.progressView.stopping && this.progressView.angle != 270.0f)) {
                this.progressView.handler.sendEmptyMessageDelayed(0, 15);
                return;
            }
            this.progressView.stopping = false;
    }
}
