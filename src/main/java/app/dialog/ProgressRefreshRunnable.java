/*
 * Redraws the download dialog's list row every 100 ms until the download status for its path reads
 * 0. The dialog's listener must be an AudioListAdapter, since it is cast to one.
 */
package app.dialog;

import app.ringtone.audiolist.AudioListAdapter;

import com.prisario.ringtone.download.DownloadHelper;
import com.lb.library.UiHandler;

class ProgressRefreshRunnable implements Runnable {
    final SingleDownloadDialog dialog;
    
    ProgressRefreshRunnable(final SingleDownloadDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void run() {
        ((AudioListAdapter) this.dialog.downloadListener).notifyItemChanged(this.dialog.position);
        if (DownloadHelper.queryStatus(this.dialog.path) != 0) {
            UiHandler.getInstance().postDelayed(this, 100L);
        }
    }
}
