/*
 * Finishes a rename once the media scanner reports on a file. Only the callback for the owner's
 * new path is acted on, and a null URI shows a failure toast. When the URI's id is positive and
 * differs from the old audio's id, the new id is stored on newAudio and in the table. The preview
 * screen or AudioSelection is then refreshed.
 */
package app.ringtone.action;

import android.content.ContentUris;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.prisario.ringtone.activity.AudioPreviewActivity;

import app.audio.player.AudioSelection;
import app.database.dao.AudioUpdateDao;

import com.lb.library.ViewUtil;

import app.ringtone.util.RingtoneUtil;

import tool.audio.cutter.ringtonemaker.R;

/**
 * 媒体扫描完成回调
 *
 */
class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    ScanCompletedListener(RenameResultCallback owner) {
        this.owner = owner;
    }

    final RenameResultCallback owner;

    public void onScanCompleted(String path, Uri uri) {
        if (RingtoneUtil.equalsSafe(owner.newPath, path)) {
            if (uri == null) {
                ViewUtil.showToast(owner.activity, R.string.failed);
            } else {
                long newId = ContentUris.parseId(uri);
                // An id of 0 or below, or the same id as the old audio, leaves the row, the table
                // and the screens untouched.
                if (newId > 0 && newId != owner.oldAudio.getId()) {
                    owner.newAudio.setId((int) newId);
                    AudioUpdateDao.getInstance().updateId(owner.oldAudio.getId(), owner.newAudio.getId());

                    if (owner.activity instanceof AudioPreviewActivity) {
                        ((AudioPreviewActivity) owner.activity).renameAudio(owner.newPath);
                        return;
                    } else {
                        AudioSelection.getInstance().notifyRefresh();
                    }
                }
            }

        }
    }
}
