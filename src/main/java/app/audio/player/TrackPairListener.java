/*
 * Player listener that also receives the new and old Audio when tracks switch.
 */
package app.audio.player;

import com.prisario.ringtone.entity.Audio;

public interface TrackPairListener extends PlayerListener {

    void onTracksSwitched(Audio newAudio, Audio oldAudio);
}
