/*
 * Renders by joining audio sources through an AudioMerger into the base task's output stream. The
 * two-argument constructor reports to the shared RenderQueue, the other to any callback. Sources
 * must be added with addSource before process runs.
 */
package app.ringtone.render.task;

import android.content.Context;

import com.prisario.audio.AudioMerger;
import com.prisario.ringtone.entity.Audio;

public class MergeRenderTask extends BaseRenderTask {
    public MergeRenderTask(Context context, Audio audio) {
        super(context, RenderQueue.getInstance(), new AudioMerger(null), audio);
    }

    public MergeRenderTask(Context context, RenderCallback listener, Audio audio) {
        super(context, listener, new AudioMerger(null), audio);
    }

    @Override
    public void process() {
        ((AudioMerger) this.processor).process(this.output);
    }

    public void addSource(String path, int startPos, int duration, float gain) {
        ((AudioMerger) this.processor).addAudioSource(path, startPos, duration, gain);
    }
}
