/*
 * Works out the top inset for the record screen and hands it to
 * RecordActivity.applyStatusBarHeight. The value is the status bar height, replaced by a display
 * cutout's safe top inset when that is clearly taller. It is 0 below API 19 or when the view is
 * null or has no parent.
 */
package com.prisario.ringtone.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.lb.library.ViewUtil;

import app.ringtone.util.RingtoneUtil;

class RecordStatusBarTask implements Runnable {
    final RecordActivity activity;
    final View view;

    RecordStatusBarTask(RecordActivity recordActivity, View view) {
        this.activity = recordActivity;
        this.view = view;
    }

    @Override
    public void run() {
        int height;
        if (Build.VERSION.SDK_INT >= 19 && this.view != null && this.view.getParent() != null) {
            Context context = this.view.getContext();
            height = ViewUtil.getStatusBarHeight(context);
            // A display cutout taller than the status bar takes its place
            if (Build.VERSION.SDK_INT >= 28 && context instanceof Activity) {
                WindowInsets rootWindowInsets = this.view.getRootWindowInsets();
                if (rootWindowInsets != null) {
                    DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                    if (displayCutout != null) {
                        int safeInsetTop = displayCutout.getSafeInsetTop();
                        // The cutout wins only when it exceeds the bar by more than 3 dp. Example:
                        // a 72 px bar at density 3 sets the limit at 81 px, so an inset of 96 px
                        // replaces the bar and one of 80 px does not.
                        if (safeInsetTop > RingtoneUtil.dipToPx(context, 3.0f) + height) {
                            height = safeInsetTop;
                        }
                    }
                }
            }
        } else {
            height = 0;
        }
        RecordActivity.applyStatusBarHeight(this.activity, height);
    }
}
