/*
 * Captures an audio item and a progress value. When run, it passes them to onAudioProgress of
 * every ProgressListener in the given AudioClipper's list, in list order.
 */
package app.audio.player;

import com.prisario.ringtone.entity.Audio;

import java.util.List;

class AudioProgressRunnable implements Runnable {
    final AudioClipper clipper;
    final Audio audio;
    final int progress;

    AudioProgressRunnable(AudioClipper audioClipper, Audio item, int prog) {
        clipper = audioClipper;
        audio = item;
        progress = prog;
    }

    @Override
    public void run() {
        List<ProgressListener> list = clipper.listeners;
        for (ProgressListener listener : list) {
            listener.onAudioProgress(audio, progress);
        }
    }
}
