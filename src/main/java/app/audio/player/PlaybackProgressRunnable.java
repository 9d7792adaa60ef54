/*
 * Matches a stored duration to the playback engine's. When the engine reports a positive duration
 * that differs, the audio, its database row and the audio selection are updated and refreshed.
 */
package app.audio.player;

import com.prisario.ringtone.entity.Audio;

import app.database.dao.AudioUpdateDao;

class PlaybackProgressRunnable implements Runnable {
	final RingtonePlayer processor;
	final Audio audio;

	PlaybackProgressRunnable(RingtonePlayer processor, Audio audio) {
		this.processor = processor;
		this.audio = audio;
	}

	@Override
	public void run() {
		int engineDuration = this.processor.engine.getDuration();
		if (engineDuration > 0 && engineDuration != audio.getDuration()) {
			audio.setDuration(engineDuration);
			AudioUpdateDao.getInstance().updateDuration(audio, engineDuration);
			AudioSelection.getInstance().notifyRefresh();
		}
	}
}
