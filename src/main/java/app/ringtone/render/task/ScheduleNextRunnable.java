/*
 * Starts the next pending render from the UI handler, taking the queue's lock that startNext
 * requires.
 */
package app.ringtone.render.task;

class ScheduleNextRunnable implements Runnable {
    final RenderQueue queue;

    ScheduleNextRunnable(RenderQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        synchronized (this.queue.lock) {
            this.queue.startNext();
        }
    }
}
