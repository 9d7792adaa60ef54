/*
 * Holds a controller and a pause flag so that AudioRecordController.dispatchPauseState can be
 * called later, on whichever thread runs it.
 */
package app.audio.player;

class ApplyPlayRunnable implements Runnable {
    final AudioRecordController recorder;
    final boolean paused;

    ApplyPlayRunnable(AudioRecordController controller, boolean flag) {
        recorder = controller;
        paused = flag;
    }

    @Override
    public void run() {
        AudioRecordController.dispatchPauseState(recorder, paused);
    }
}
