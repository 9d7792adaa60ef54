/*
 * Callback through which an audio edit view reports range, enabled state and the chosen Audio.
 */
package com.prisario.ringtone.activity.base;

import com.prisario.ringtone.entity.Audio;

public interface AudioEditCallback {

	void onRangeChanged(int duration, int progress);

	void onEnabledChanged(boolean playing);

	void onAudioSelected(Audio audio);
}
