/*
 * Closes the sliding menu by casting the fragment's activity to MainActivity. SlidingMenuFragment
 * posts this task 200 ms after it starts ScanActivity.
 */
package com.prisario.ringtone.activity.audiooutput;

import com.prisario.ringtone.activity.MainActivity;

class ScanMenuCloseTask implements Runnable {
    final SlidingMenuFragment fragment;

    ScanMenuCloseTask(SlidingMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ((MainActivity) this.fragment.activity).closeMenu();
    }
}
