/*
 * Lets RenderQueue re-post a prepare event for one audio to the UI handler, replaying onPrepare on
 * the main thread.
 */
package app.ringtone.render.task;

import com.prisario.ringtone.entity.Audio;

class PrepareRunnable implements Runnable {
    final RenderQueue queue;
    final Audio audio;

    PrepareRunnable(RenderQueue renderQueue, Audio audio) {
        this.queue = renderQueue;
        this.audio = audio;
    }

    @Override
    public void run() {
        this.queue.onPrepare(this.audio);
    }
}
