/*
 * Runs on the UI thread after a passed support check: it ticks the row's checkbox and adds its
 * audio to the shared selection unless it is already there.
 */
package app.ringtone.audiolist;

import app.audio.player.AudioSelection;

class SelectRunnable implements Runnable {
    final SupportCheckRunnable checkRunnable;

    SelectRunnable(SupportCheckRunnable checkRunnable) {
        this.checkRunnable = checkRunnable;
    }

    @Override
    public void run() {
        this.checkRunnable.holder.checkBox.setSelected(true);
        if (!AudioSelection.getInstance().isSelected(this.checkRunnable.holder.audio)) {
            AudioSelection.getInstance().setSelected(this.checkRunnable.holder.audio, true);
        }
    }
}
