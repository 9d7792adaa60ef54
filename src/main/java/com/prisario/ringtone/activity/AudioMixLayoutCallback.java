/*
 * Moves a panel up so that content of a given height fits. onSelected compares the free room
 * between the anchor view and the top view with the room needed, and onDismiss puts the panel
 * back.
 */
package com.prisario.ringtone.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.lb.library.ViewUtil;

import app.ringtone.action.AppHelper;
import app.ringtone.action.PopupCallback;

class AudioMixLayoutCallback implements PopupCallback {
    final AudioMixActivity activity;
    final View topView;
    final View anchorView;
    final View panelView;

    AudioMixLayoutCallback(AudioMixActivity audioMixActivity, View topView, View anchorView, View panelView) {
        this.activity = audioMixActivity;
        this.topView = topView;
        this.anchorView = anchorView;
        this.panelView = panelView;
    }

    @Override
    public void onSelected(int height) {
        int[] topLocation = new int[2];
        int[] anchorLocation = new int[2];
        this.topView.getLocationOnScreen(topLocation);
        this.anchorView.getLocationOnScreen(anchorLocation);
        // Room between the anchor's bottom edge and the top view's top edge, in screen pixels.
        int space = (topLocation[1] - anchorLocation[1]) - this.anchorView.getHeight();
        int required = height - ViewUtil.getStatusBarHeight(this.activity) - AppHelper.getNavigationBarHeight(this.activity) - this.topView.getHeight();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.panelView.getLayoutParams();
        // Shift the panel up by the missing room
        if (required > space) {
            // Example: height 1000 with a 60 px status bar, 120 px navigation bar and 200 px top
            // view needs 620; with 580 px of space the margin becomes -40. When the room suffices,
            // the margin is left as it is, and onDismiss sets it to 0.
            layoutParams.topMargin = -(required - space);
        }
        this.panelView.setLayoutParams(layoutParams);
    }

    @Override
    public void onDismiss() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.panelView.getLayoutParams();
        layoutParams.topMargin = 0;
        this.panelView.setLayoutParams(layoutParams);
    }
}
