/*
 * Toolbar menu handler for a folder fragment. The search item launches SearchActivity from the
 * fragment's host activity with argument 1, and every click is reported as handled, whatever item
 * it was.
 */
package com.prisario.ringtone.activity.audiooutput;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.prisario.ringtone.activity.SearchActivity;

import tool.audio.cutter.ringtonemaker.R;

class SearchMenuListener implements Toolbar.OnMenuItemClickListener {

    final FolderFragment activity;

    SearchMenuListener(FolderFragment folderFragment) {
        this.activity = folderFragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_search) {
            SearchActivity.launch(this.activity.activity, 1);
        }
        return true;
    }
}
