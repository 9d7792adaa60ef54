/*
 * Handles taps in the selected-video list. A tap on a row's delete icon removes that entry from
 * the activity, then tells the video file fragment in the container and the directory fragment in
 * the menu to refresh. Long clicks do nothing.
 */
package com.prisario.ringtone.activity;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ringtone.audiolist.ItemClickListener;
import com.prisario.ringtone.activity.audiooutput.DirectoryFragment;
import com.prisario.ringtone.activity.audiooutput.VideoFileFragment;

import tool.audio.cutter.ringtonemaker.R;

class SelectVideoItemListener implements ItemClickListener {
    final SelectVideoActivity activity;

    SelectVideoItemListener(SelectVideoActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(View view, int position) {
        // Only the delete icon counts; taps on other parts of the row do nothing.
        if (view.getId() == R.id.delete_img) {
            this.activity.removeAt(position);
            FragmentManager manager = this.activity.getSupportFragmentManager();
            Fragment fragment = manager.findFragmentById(R.id.container);
            // The instanceof check also skips the call when the container holds no fragment.
            if (fragment instanceof VideoFileFragment) {
                ((VideoFileFragment) fragment).notifyAdapterChanged();
            }
            // The menu fragment is looked up on its own and refreshed the same way.
            fragment = manager.findFragmentById(R.id.fragment_menu);
            if (fragment instanceof DirectoryFragment) {
                ((DirectoryFragment) fragment).notifyChanged();
            }
        }
    }

    public void onItemLongClick(View view, int position) {
    }
}
