/*
 * Receives RenderQueue's render events on the main thread, without the onTaskFinished signal used
 * for scheduling.
 */
package app.ringtone.render.task;

import com.prisario.ringtone.entity.Audio;

public interface RenderListener {
    void onPrepare(Audio audio);

    void onProgress(Audio audio, int progress);

    void onError(Audio audio, int errorCode);

    void onCancelled(Audio audio);

    void onComplete(Audio audio);
}
