/*
 * Media scanner client that, once a converted mp3 has been scanned, builds an Audio record from
 * the file and stores it through AudioInsertDao. It then opens the preview screen on that record.
 * Connection events are ignored.
 */
package com.prisario.ringtone.activity;

import android.content.ContentUris;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.prisario.ringtone.entity.Audio;

import app.database.dao.AudioInsertDao;
import app.ringtone.util.RingtoneUtil;

import java.io.File;
import java.util.Date;

class RingtoneScanListener implements MediaScannerConnection.MediaScannerConnectionClient {

	final VideoToMp3ActivityEx videoActivity;
	/** Length of the converted range in ms. */
	final long duration;

	RingtoneScanListener(VideoToMp3ActivityEx activity, long duration) {
		videoActivity = activity;
		this.duration = duration;
	}

	@Override
	public void onMediaScannerConnected() {
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		Audio audio = new Audio();
		// With a null Uri no record is stored and no preview opens.
		if (uri != null) {
			// The numeric id at the end of the media store Uri becomes the Audio id; the int cast
			// keeps only its low 32 bits.
			audio.setId((int) ContentUris.parseId(uri));

			audio.setTitle(com.lb.library.FileUtil.getNameWithoutExtension(path));
			audio.setData(path);
			File file = new File(path);
			audio.setSize(file.length());
			// Duration comes from the constructor, not from the file. The int cast keeps values up
			// to Integer.MAX_VALUE ms, about 24.8 days, exact.
			audio.setDuration((int) duration);

			audio.setDisplayName(RingtoneUtil.toUpperCaseSpelled(audio.getTitle()));
			audio.setExtension("mp3");
			audio.setMimeType(file.getParent());
			audio.setArtist("RingtoneMakerTab");
			audio.setAlbum("RingtoneMakerTab");
			audio.setAudioType(1);
			audio.setCategory(5);
			audio.setState(0);
			audio.setPlayPosition(new Date().getTime());
			AudioInsertDao.getInstance().insert(audio);
			// The preview receives the same Audio object that was just inserted.
			AudioPreviewActivity.start(videoActivity, audio);
		}
	}
}
