/*
 * Click listener that forwards each click on the settings back control to the activity's
 * onBackPressed.
 */
package com.prisario.ringtone.activity;

import android.view.View;

class SettingBackListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingBackListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
