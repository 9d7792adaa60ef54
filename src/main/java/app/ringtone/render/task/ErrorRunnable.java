/*
 * Lets RenderQueue re-post an error for one audio, with its error code, to the UI handler,
 * replaying onError on the main thread.
 */
package app.ringtone.render.task;

import com.prisario.ringtone.entity.Audio;

class ErrorRunnable implements Runnable {
    final RenderQueue queue;
    final Audio audio;
    final int errorCode;

    ErrorRunnable(RenderQueue renderQueue, Audio audio, int errorCode) {
        this.queue = renderQueue;
        this.audio = audio;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        this.queue.onError(this.audio, this.errorCode);
    }
}
