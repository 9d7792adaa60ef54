/*
 * Touch listener that returns true for every event, so the view it is set on never gets to handle
 * any touch itself.
 */
package com.prisario.ringtone.activity;

import android.view.MotionEvent;
import android.view.View;

class MainTouchBlocker implements View.OnTouchListener {
    final MainActivity activity;

    MainTouchBlocker(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
