/*
 * Pairs an audio entity with its integer position in one mutable holder.
 */
package app.event;

import com.prisario.ringtone.entity.Audio;

public class AudioItemEvent {
    public Audio audio;
    public int position;

    public AudioItemEvent(Audio audio, int position) {
        this.audio = audio;
        this.position = position;
    }
}
