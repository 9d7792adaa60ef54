/*
 * Closes the sliding menu by casting the fragment's activity to MainActivity. SlidingMenuFragment
 * posts this task 200 ms after it starts SettingActivity.
 */
package com.prisario.ringtone.activity.audiooutput;

import com.prisario.ringtone.activity.MainActivity;

class SettingsMenuCloseTask implements Runnable {
    final SlidingMenuFragment fragment;

    SettingsMenuCloseTask(SlidingMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ((MainActivity) this.fragment.activity).closeMenu();
    }
}
