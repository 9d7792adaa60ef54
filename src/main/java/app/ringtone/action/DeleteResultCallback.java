/*
 * Handles the result of an audio delete. When at least one item was processed, it removes the
 * given audios from the app's table, asks AudioSelection to refresh, refreshes the output screen's
 * fragment when that screen is the host, and shows a success toast. Otherwise it only shows a
 * failure toast.
 */
package app.ringtone.action;

import com.prisario.ringtone.activity.AudioOutputActivity;
import com.prisario.ringtone.activity.base.BaseActivity;

import app.audio.player.AudioSelection;
import app.database.dao.AudioDeleteDao;
import app.file.task.ResultListener;

import com.lb.library.ViewUtil;

import java.util.List;

import tool.audio.cutter.ringtonemaker.R;

/**
 * 删除音频接口
 *
 */
class DeleteResultCallback extends ResultListener {
    DeleteResultCallback(List audios, BaseActivity activity) {
        super();
        this.audios = audios;
        this.activity = activity;
    }

    /**
     * Audios removed from the table on success; the items passed to onItemsReady are not used for
     * that.
     */
    final List audios;
    final BaseActivity activity;

    public void onItemsReady(java.util.List items, int count) {
        if (count > 0) {
            AudioDeleteDao.getInstance().deleteAudios(audios);
            AudioSelection.getInstance().notifyRefresh();
            if (activity instanceof AudioOutputActivity) {
                ((AudioOutputActivity) activity).refreshFragment();
            }
            ViewUtil.showToast(activity, R.string.delete_success);
        } else ViewUtil.showToast(activity, R.string.delete_failed);
    }
}
