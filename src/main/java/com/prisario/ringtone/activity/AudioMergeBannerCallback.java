/*
 * Moves the merge activity's bottom layout in response to a popup: dismissing resets its bottom
 * margin to zero, and a selection sets the margin from the reported value. The layout params are
 * cast to LinearLayout.LayoutParams, so the bottom layout must sit inside a LinearLayout.
 */
package com.prisario.ringtone.activity;

import android.content.Context;
import android.widget.LinearLayout;

import com.lb.library.ViewUtil;

import app.ringtone.action.AppHelper;
import app.ringtone.action.PopupCallback;

import tool.audio.cutter.ringtonemaker.R;

class AudioMergeBannerCallback implements PopupCallback {
    final AudioMergeActivity activity;

    AudioMergeBannerCallback(AudioMergeActivity activity) {
        this.activity = activity;
    }

    public void onDismiss() {
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) this.activity.bottomLayout.getLayoutParams();
        param.bottomMargin = 0;
        this.activity.bottomLayout.setLayoutParams(param);
    }

    public void onSelected(int resultCode) {
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) this.activity.bottomLayout.getLayoutParams();
        // The status bar, navigation bar and banner heights are subtracted from resultCode. For
        // example, 900 - 60 - 120 - 150 gives a bottom margin of 570.
        param.bottomMargin = resultCode - ViewUtil.getStatusBarHeight(this.activity) - AppHelper.getNavigationBarHeight((Context) this.activity) - this.activity.findViewById(R.id.main_adv_banner_layout).getHeight();
        this.activity.bottomLayout.setLayoutParams(param);
    }
}
