/*
 * Runnable the converter posts to the UI handler to tell each listener, in order, that one audio
 * is done; the audio may be null, as when a batch stops at a failure.
 */
package app.audio.player;

import com.prisario.ringtone.entity.Audio;

import java.util.Iterator;

class AudioReadyTask implements Runnable {
    final RingtoneConverter converter;
    final Audio audio;

    AudioReadyTask(RingtoneConverter converter, Audio audio) {
        this.converter = converter;
        this.audio = audio;
    }

    @Override
    public void run() {
        Iterator iterator = this.converter.listeners.iterator();

        while(iterator.hasNext()) {
            ConvertListener listener = (ConvertListener)iterator.next();
            listener.onAudioDone(this.converter, this.audio);
        }

    }
}
