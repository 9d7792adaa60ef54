/*
 * On a background thread, checks whether the row's file passes AudioUtils.checkForSupport with
 * 44100 and 2. A pass posts SelectRunnable to the UI thread. A failure selects nothing and shows
 * the mix tip in mode 3, or the merge tip in any other mode.
 */
package app.ringtone.audiolist;

import com.prisario.audio.AudioUtils;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.lb.library.ViewUtil;

import tool.audio.cutter.ringtonemaker.R;

class SupportCheckRunnable implements Runnable {
    final AudioViewHolder holder;

    SupportCheckRunnable(AudioViewHolder audioViewHolder) {
        this.holder = audioViewHolder;
    }

    @Override
    public void run() {
        if (AudioUtils.checkForSupport(this.holder.audio.getData(), 44100, 2)) {
            this.holder.activity.runOnUiThread(new SelectRunnable(this));
        } else {
            BaseActivity baseActivity;
            int messageRes;
            if (this.holder.mode == 3) {
                baseActivity = this.holder.activity;
                messageRes = R.string.error_mix_text_tip;
            } else {
                baseActivity = this.holder.activity;
                messageRes = R.string.error_merger_text_tip;
            }
            ViewUtil.showToast(baseActivity, messageRes);
        }
    }
}
