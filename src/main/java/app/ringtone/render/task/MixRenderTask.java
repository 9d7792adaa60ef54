/*
 * Renders by mixing audio sources through an AudioMixer into the base task's output, reporting to
 * the shared RenderQueue; addSource must be called before process.
 */
package app.ringtone.render.task;

import android.content.Context;

import com.prisario.audio.AudioMixer;
import com.prisario.ringtone.entity.Audio;

public class MixRenderTask extends BaseRenderTask {
    public MixRenderTask(Context context, Audio audio) {
        super(context, RenderQueue.getInstance(), new AudioMixer(null), audio);
    }

    @Override
    public void process() {
        ((AudioMixer) this.processor).process(this.output);
    }

    public void addSource(String path, int startPos, int duration, float gain) {
        ((AudioMixer) this.processor).addAudioSource(path, startPos, duration, gain);
    }
}
