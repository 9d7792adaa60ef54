/*
 * Runnable that reruns AudioSelection.notifyRefresh on the UI handler.
 */
package app.audio.player;

class NotifyChangeTask implements Runnable {
    final AudioSelection selection;

    NotifyChangeTask(AudioSelection selection) {
        this.selection = selection;
    }

    @Override
    public void run() {
        this.selection.notifyRefresh();
    }
}
