/*
 * Delivers one error code to onError2 of every ProgressListener in the clipper's list, iterating
 * it on whichever thread runs this runnable.
 */
package app.audio.player;

import java.util.List;

class ProgressNotifyRunnable implements Runnable {
    final AudioClipper clipper;
    final int code;

    ProgressNotifyRunnable(AudioClipper audioClipper, int errCode) {
        clipper = audioClipper;
        code = errCode;
    }

    @Override
    public void run() {
        List<ProgressListener> list = clipper.listeners;
        for (ProgressListener listener : list) {
            listener.onError2(code);
        }
    }
}
