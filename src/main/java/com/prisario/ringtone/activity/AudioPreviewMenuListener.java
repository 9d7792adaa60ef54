/*
 * Handles every toolbar menu item on the preview screen the same way: it opens MainActivity, ends
 * the preview activity and reports the click as consumed.
 */
package com.prisario.ringtone.activity;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.lb.library.AndroidUtil;

class AudioPreviewMenuListener implements Toolbar.OnMenuItemClickListener {
    final AudioPreviewActivity activity;

    AudioPreviewMenuListener(AudioPreviewActivity audioPreviewActivity) {
        this.activity = audioPreviewActivity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        AndroidUtil.start(this.activity, MainActivity.class);
        AndroidUtil.end(this.activity);
        return true;
    }
}
