/*
 * Delivers a finished conversion: run calls onAudioDone with the converter and the audio on each
 * listener registered with the converter when it runs.
 */
package app.audio.player;

import com.prisario.ringtone.entity.Audio;

import java.util.List;

class AudioSavedRunnable implements Runnable {
	final RingtoneConverter processor;
	final Audio audio;

	AudioSavedRunnable(RingtoneConverter processor, Audio audio) {
		this.processor = processor;
		this.audio = audio;
	}

	@Override
	public void run() {
		for (ConvertListener listener : (List<ConvertListener>) processor.listeners) {
			listener.onAudioDone(processor, audio);
		}
	}
}
