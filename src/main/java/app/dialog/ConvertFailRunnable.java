/*
 * Closes the fade dialog, even after its state is saved, then shows the convert-failure toast on
 * its activity.
 */
package app.dialog;

import tool.audio.cutter.ringtonemaker.R;

import com.lb.library.ViewUtil;

class ConvertFailRunnable implements Runnable {
    final FadeRenderDialog owner;
    
    ConvertFailRunnable(final FadeRenderDialog owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        this.owner.dismissAllowingStateLoss();
        ViewUtil.showToast(this.owner.activity, R.string.convert_fail);
    }
}
