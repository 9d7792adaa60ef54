/*
 * Runnable that calls AudioSelection.notifyProgress again on the UI handler with the same
 * argument.
 */
package app.audio.player;

class ListenerDispatchTask implements Runnable {
    final AudioSelection target;
    final Object arg;

    ListenerDispatchTask(AudioSelection target, Object arg) {
        this.target = target;
        this.arg = arg;
    }

    @Override
    public void run() {
        this.target.notifyProgress(this.arg);
    }
}
