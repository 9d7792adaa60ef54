/*
 * Runnable for the main screen that calls init on the AppManager singleton when it is run.
 */
package com.prisario.ringtone.activity;

import com.lb.library.AppManager;

class MainInitTask implements Runnable {
    final MainActivity activity;

    MainInitTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        AppManager.getInstance().init();
    }
}
