/*
 * Runnable that sets a gray ripple background on the given view, sized from half the view's width.
 * That size is only meaningful after the view has been laid out.
 */
package com.prisario.ringtone.activity;

import android.view.View;

import app.ringtone.action.AppHelper;

import tool.audio.cutter.ringtonemaker.R;

class RoundBackgroundTask implements Runnable {
    final AudioSelectActivity activity;
    final View view;

    @Override
    public void run() {
        view.setBackground(AppHelper.createRippleDrawable(view.getWidth() / 2, 0, activity.getResources().getColor(R.color.gray)));
    }

    RoundBackgroundTask(AudioSelectActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }
}
