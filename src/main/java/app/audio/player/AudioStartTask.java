package app.audio.player;

import com.prisario.ringtone.entity.Audio;

import java.util.List;

/**
 * Tells every converter listener that one audio is about to be transcoded.
 */
class AudioStartTask implements Runnable {
    final RingtoneConverter converter;
    final Audio audio;

    AudioStartTask(RingtoneConverter converter, Audio audio) {
        this.converter = converter;
        this.audio = audio;
    }

    @Override
    public void run() {
        for (ConvertListener listener : (List<ConvertListener>) converter.listeners) {
            listener.onAudioStart(converter, audio);
        }
    }
}
