/*
 * Lets RenderQueue re-post a progress value for one audio to the UI handler, replaying onProgress
 * on the main thread.
 */
package app.ringtone.render.task;

import com.prisario.ringtone.entity.Audio;

class ProgressRunnable implements Runnable {
    final RenderQueue queue;
    final Audio audio;
    final int progress;

    ProgressRunnable(RenderQueue renderQueue, Audio audio, int progress) {
        this.queue = renderQueue;
        this.audio = audio;
        this.progress = progress;
    }

    @Override
    public void run() {
        this.queue.onProgress(this.audio, this.progress);
    }
}
