/*
 * Handles the result of a rename. On success it asks the media scanner to index the new path and
 * passes itself to ScanCompletedListener, which reads these fields to pick up the new MediaStore
 * id. It then updates the preview screen or notifies AudioSelection, and shows a toast unless the
 * new name contains '?'. On failure it writes the old title and path back to the table and
 * refreshes.
 */
package app.ringtone.action;

import android.media.MediaScannerConnection;

import com.prisario.ringtone.activity.AudioPreviewActivity;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;

import app.audio.player.AudioSelection;
import app.database.dao.AudioUpdateDao;
import app.file.task.ResultListener;

import com.lb.library.ViewUtil;

import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

/**
 * 重命名音频回调
 *
 */
 class RenameResultCallback extends ResultListener {
    RenameResultCallback(BaseActivity activity, String newPath, Audio oldAudio, Audio newAudio, String name) {
        super();
        this.activity = activity;
        this.newPath = newPath;
        this.oldAudio = oldAudio;
        this.newAudio = newAudio;
        this.name = name;
    }

    /**
     * These fields are package-private so that ScanCompletedListener can read them through its
     * owner reference.
     */
    final BaseActivity activity;
    final String newPath;
    final Audio oldAudio;
    final Audio newAudio;
    final String name;

    public void onItemsReady(List items, int count) {
        if (count > 0) {
            MediaScannerConnection.scanFile(activity, new String[]{newPath}, null, new ScanCompletedListener(this));
            // 通知刷新音频对象
            if (activity instanceof AudioPreviewActivity) {
                ((AudioPreviewActivity) activity).renameAudio(newPath);
            } else {
                AudioSelection.getInstance().notifyRefresh();
            }
            if (!name.contains("?")) {
                ViewUtil.showToast(activity, R.string.rename_success);
            }
        } else {
            AudioUpdateDao.getInstance().updateTitleAndPath(oldAudio, oldAudio.getTitle(), oldAudio.getData());
            AudioSelection.getInstance().notifyRefresh();
            ViewUtil.showToast(activity, R.string.failed);
        }
    }
}
