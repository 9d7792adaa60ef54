/*
 * Runnable that gives the listener's view a gray ripple background sized from half the view's
 * current width. The size is only meaningful once layout has measured the view.
 */
package com.prisario.ringtone.activity;

import android.view.View;

import app.ringtone.action.AppHelper;

import tool.audio.cutter.ringtonemaker.R;

class ButtonBackgroundTask implements Runnable {
    final ViewBackgroundClickListener holder;

    @Override
    public void run() {
        View view = holder.view;
        view.setBackground(AppHelper.createRippleDrawable(view.getWidth() / 2, 0, holder.activity.getResources().getColor(R.color.gray)));
    }

    ButtonBackgroundTask(ViewBackgroundClickListener holder) {
        this.holder = holder;
    }
}
