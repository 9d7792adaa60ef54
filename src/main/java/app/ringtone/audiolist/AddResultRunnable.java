package app.ringtone.audiolist;

import android.app.Activity;

import app.audio.player.AudioSelection;

class AddResultRunnable implements Runnable {
    final SupportAddRunnable addRunnable;

    AddResultRunnable(SupportAddRunnable addRunnable) {
        this.addRunnable = addRunnable;
    }

    @Override
    public void run() {
        // Only an audio not yet selected replaces the selection and returns RESULT_OK.
        // Tapping the selected one does nothing.
        if (!AudioSelection.getInstance().isSelected(this.addRunnable.holder.audio)) {
            AudioSelection.getInstance().replaceSelected(this.addRunnable.holder.audio);
            this.addRunnable.holder.activity.setResult(Activity.RESULT_OK);
            this.addRunnable.holder.activity.finish();
        }
    }
}
