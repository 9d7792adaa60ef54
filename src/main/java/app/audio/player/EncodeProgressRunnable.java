/*
 * Delivers a progress step: run calls onAudioProgress with the converter, audio and stored
 * progress on each listener registered with the converter when it runs.
 */
package app.audio.player;

import com.prisario.ringtone.entity.Audio;

import java.util.List;

class EncodeProgressRunnable implements Runnable {
	final RingtoneConverter processor;
	final Audio audio;
	final int progress;

	EncodeProgressRunnable(RingtoneConverter processor, Audio audio, int progress) {
		this.processor = processor;
		this.audio = audio;
		this.progress = progress;
	}

	@Override
	public void run() {
		for (ConvertListener listener : (List<ConvertListener>) processor.listeners) {
			listener.onAudioProgress(this.processor, audio, progress);
		}
	}
}
