/*
 * Toggles MainActivity's menu on click; the cast requires the owning LibraryFragment's activity to
 * be a MainActivity.
 */
package com.prisario.ringtone.activity.audiooutput;

import android.view.View;

import com.prisario.ringtone.activity.MainActivity;

class MainMenuClickListener implements View.OnClickListener {
    final LibraryFragment owner;

    MainMenuClickListener(LibraryFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        ((MainActivity) this.owner.activity).toggleMenu();
    }
}
