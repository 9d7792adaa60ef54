/*
 * Events a RingtoneConverter batch reports: start, start and progress of each audio, each finished
 * audio, and the end of the batch with its copies.
 */
package app.audio.player;

import com.prisario.ringtone.entity.Audio;

import java.util.List;

public interface ConvertListener {
    void onStart(RingtoneConverter converter);

    void onAudioStart(RingtoneConverter converter, Audio audio);

    void onAudioProgress(RingtoneConverter converter, Audio audio, int progress);

    void onFinish(RingtoneConverter converter, List audios);

    void onAudioDone(RingtoneConverter converter, Audio audio);
}
