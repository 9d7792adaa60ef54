/*
 * When run, shows a new FolderFragment in the sliding menu's activity, with a "currentType"
 * argument of 0 in its bundle. The activity is cast to BaseActivity and used through its BActivity
 * type.
 */
package com.prisario.ringtone.activity.audiooutput;

import android.os.Bundle;

import com.prisario.base.activity.BActivity;
import com.prisario.ringtone.activity.base.BaseActivity;

class OpenVideoFileRunnable implements Runnable {
    final SlidingMenuFragment outer;

    OpenVideoFileRunnable(SlidingMenuFragment outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        BActivity baseActivity = (BaseActivity) this.outer.getActivity();
        FolderFragment baseFragment = new FolderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("currentType", 0);
        baseFragment.setArguments(bundle);
        baseActivity.replaceFragment(baseFragment, false);
    }
}
