/*
 * Click handler for the welcome screen's skip text. It goes straight to the main screen, which
 * also clears any pending welcome handler messages.
 */
package com.prisario.ringtone.activity;

import android.view.View;

class SkipClickListener implements View.OnClickListener {
    final WelcomeActivity activity;

    SkipClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WelcomeActivity.startMainActivity(activity);
    }
}
