/*
 * Refreshes the two fragments of the video picker: the file list in the main container and the
 * directory list in the menu container.
 */
package com.prisario.ringtone.activity;

import androidx.fragment.app.Fragment;

import tool.audio.cutter.ringtonemaker.R;

import com.prisario.ringtone.activity.audiooutput.DirectoryFragment;
import com.prisario.ringtone.activity.audiooutput.VideoFileFragment;

class SelectVideoFragmentsRefresh implements Runnable {
    final SelectVideoActivity activity;

    SelectVideoFragmentsRefresh(SelectVideoActivity selectVideoActivity) {
        this.activity = selectVideoActivity;
    }

    @Override
    public void run() {
        Fragment fragment = this.activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // The instanceof checks mean nothing is called when a container is empty or holds another
        // fragment type.
        if (fragment instanceof VideoFileFragment) {
            ((VideoFileFragment) fragment).refreshData();
        }
        fragment = this.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_menu);
        if (fragment instanceof DirectoryFragment) {
            ((DirectoryFragment) fragment).refresh();
        }
    }
}
