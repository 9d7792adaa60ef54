/*
 * Click handler that sends the media loader's full date list and date map, labelled with the "all"
 * string, to the directory fragment's activity callback, and does nothing when that callback is
 * null.
 */
package com.prisario.ringtone.activity.audiooutput;

import android.view.View;

import app.media.MediaLoader;
import tool.audio.cutter.ringtonemaker.R;

class AllClickListener implements View.OnClickListener {

    final DirectoryFragment fragment;

    AllClickListener(DirectoryFragment directoryFragment) {
        this.fragment = directoryFragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.activityCallback != null) {
            fragment.activityCallback.onDataLoaded(MediaLoader.getInstance().getDates(), MediaLoader.getInstance().getDateMap(), this.fragment.getResources().getString(R.string.all));
        }
    }
}
