/*
 * Opens SettingActivity for the settings menu item when ViewUtil.isClickAllowed permits it. That
 * item is reported as handled even when the click is refused, and other items return false.
 */
package com.prisario.ringtone.activity.audiooutput;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.prisario.ringtone.activity.SettingActivity;
import com.lb.library.AndroidUtil;
import com.lb.library.ViewUtil;

import tool.audio.cutter.ringtonemaker.R;

class SettingsMenuListener implements Toolbar.OnMenuItemClickListener {
    final LibraryFragment owner;

    SettingsMenuListener(LibraryFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_settings) {
            if (ViewUtil.isClickAllowed()) {
                AndroidUtil.start(this.owner.activity, SettingActivity.class);
            }
            return true;
        }
        return false;
    }
}
