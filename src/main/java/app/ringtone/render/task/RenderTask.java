/*
 * A render job the queue can run, which also listens to its audio processor's state events.
 */
package app.ringtone.render.task;

import com.prisario.audio.AudioProcessor;
import com.prisario.ringtone.entity.Audio;

public interface RenderTask extends AudioProcessor.OnStateListener {
    void process();

    boolean startRender();

    Audio getAudio();

    void cancel();

    void release();
}
