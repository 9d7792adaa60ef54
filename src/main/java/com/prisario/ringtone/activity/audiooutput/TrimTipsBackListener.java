/*
 * Click listener for the navigation icon in the tips toolbar; a tap closes the TrimTipsFragment
 * given to the constructor.
 */
package com.prisario.ringtone.activity.audiooutput;

import android.view.View;

class TrimTipsBackListener implements View.OnClickListener {
    final TrimTipsFragment fragment;

    TrimTipsBackListener(TrimTipsFragment trimTipsFragment) {
        this.fragment = trimTipsFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.closeFragment();
    }
}
