package com.prisario.ringtone.activity.base;

import com.prisario.ringtone.entity.Audio;

public interface AudioEditCallback {

	void onRangeChanged(int min, int max);

	void onEnabledChanged(boolean enable);

	void onAudioSelected(Audio audio);
}
