/*
 * Runnable that leaves the welcome screen for the main screen; it is passed to the ad manager as
 * its completion callback.
 */
package com.prisario.ringtone.activity;

class GoToMainTask implements Runnable {
    final WelcomeActivity activity;

    @Override
    public void run() {
        WelcomeActivity.startMainActivity(activity);
    }

    GoToMainTask(WelcomeActivity activity) {
        this.activity = activity;
    }
}
