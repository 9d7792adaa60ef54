/*
 * When run, replaces the sliding menu's activity content with a new LibraryFragment, passing false
 * to replaceFragment.
 */
package com.prisario.ringtone.activity.audiooutput;

import com.prisario.ringtone.activity.base.BaseActivity;

class OpenLibraryRunnable implements Runnable {
    final SlidingMenuFragment outer;

    OpenLibraryRunnable(SlidingMenuFragment outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        ((BaseActivity) this.outer.activity).replaceFragment(new LibraryFragment(), false);
    }
}
