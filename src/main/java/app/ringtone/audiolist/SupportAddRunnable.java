/*
 * On a background thread, checks the row's file with AudioUtils.checkForSupport at 44100 and 2,
 * then posts AddResultRunnable to the UI thread. A failed check does nothing.
 */
package app.ringtone.audiolist;

import com.prisario.audio.AudioUtils;

class SupportAddRunnable implements Runnable {
    final AudioViewHolder holder;

    SupportAddRunnable(AudioViewHolder audioViewHolder) {
        this.holder = audioViewHolder;
    }

    @Override
    public void run() {
        if (AudioUtils.checkForSupport(this.holder.audio.getData(), 44100, 2)) {
            this.holder.activity.runOnUiThread(new AddResultRunnable(this));
        }
    }
}
