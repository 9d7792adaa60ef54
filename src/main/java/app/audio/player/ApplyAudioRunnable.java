/*
 * Holds a controller and an Audio so that AudioRecordController.dispatchRecordFinished runs for
 * them later, on whichever thread executes this.
 */
package app.audio.player;

import com.prisario.ringtone.entity.Audio;

class ApplyAudioRunnable implements Runnable {
    final AudioRecordController recorder;
    final Audio audio;

    ApplyAudioRunnable(AudioRecordController controller, Audio item) {
        recorder = controller;
        audio = item;
    }

    @Override
    public void run() {
        AudioRecordController.dispatchRecordFinished(recorder, audio);
    }
}
