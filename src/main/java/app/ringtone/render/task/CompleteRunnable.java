/*
 * Lets RenderQueue re-post a completion for one audio to the UI handler, replaying onComplete on
 * the main thread.
 */
package app.ringtone.render.task;

import com.prisario.ringtone.entity.Audio;

class CompleteRunnable implements Runnable {
    final RenderQueue queue;
    final Audio audio;

    CompleteRunnable(RenderQueue renderQueue, Audio audio) {
        this.queue = renderQueue;
        this.audio = audio;
    }

    @Override
    public void run() {
        this.queue.onComplete(this.audio);
    }
}
