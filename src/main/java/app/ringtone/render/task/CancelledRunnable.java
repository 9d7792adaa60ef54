/*
 * Lets RenderQueue re-post a cancellation for one audio to the UI handler, replaying onCancelled
 * on the main thread.
 */
package app.ringtone.render.task;

import com.prisario.ringtone.entity.Audio;

class CancelledRunnable implements Runnable {
    final RenderQueue queue;
    final Audio audio;

    CancelledRunnable(RenderQueue renderQueue, Audio audio) {
        this.queue = renderQueue;
        this.audio = audio;
    }

    @Override
    public void run() {
        this.queue.onCancelled(this.audio);
    }
}
