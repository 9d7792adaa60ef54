/*
 * Runnable that hands a loaded audio and its AudioReader clip to every listener of the WaveLoader
 * through onLoadFinished. The audio and clip are fixed at construction, so each listener receives
 * the same pair whenever the task runs.
 */
package app.audio.player;

import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.model.soundclip.AudioReader;

import java.util.Iterator;

class NotifyTrackTask implements Runnable {
    final Audio audio;
    final AudioReader clip;
    final WaveLoader waveLoader;

    NotifyTrackTask(WaveLoader waveLoader, Audio audio, AudioReader clip) {
        this.waveLoader = waveLoader;
        this.audio = audio;
        this.clip = clip;
    }

    @Override
    public void run() {
        Iterator iterator = this.waveLoader.listeners.iterator();
        while (iterator.hasNext()) {
            ((LoaderListener) iterator.next())
                    .onLoadFinished(this.waveLoader, this.audio, this.clip);
        }
    }

}
