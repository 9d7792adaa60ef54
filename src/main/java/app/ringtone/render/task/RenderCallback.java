/*
 * Receives a render task's events; the task calls onTaskFinished after each final onComplete,
 * onError or onCancelled.
 */
package app.ringtone.render.task;

import com.prisario.ringtone.entity.Audio;

public interface RenderCallback {
    void onProgress(Audio audio, int progress);

    void onComplete(Audio audio);

    void onError(Audio audio, int errorCode);

    void onTaskFinished();

    void onCancelled(Audio audio);

    void onPrepare(Audio audio);
}
