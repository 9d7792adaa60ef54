/*
 * Runnable that calls WaveLoader.load with the audio and loop flag fixed at construction, on
 * whatever thread runs the task.
 */
package app.audio.player;

import com.prisario.ringtone.entity.Audio;

class PlayTrackTask implements Runnable {
    PlayTrackTask(WaveLoader waveLoader, Audio audio, boolean loop) {
        this.waveLoader = waveLoader;
        this.audio = audio;
        this.loop = loop;
    }

    final Audio audio;
    final boolean loop;
    final WaveLoader waveLoader;

    @Override
    public void run() {
        waveLoader.load(audio, loop);
    }
}
