package com.prisario.ringtone.activity.audiooutput;

import android.view.View;

import com.prisario.ringtone.activity.MainActivity;

/**
 * In MainActivity the button toggles the menu. In any other host it acts as
 * the back key, which the host routes through the fragment.
 */
class BackClickListener implements View.OnClickListener {

    final FolderFragment activity;

    BackClickListener(FolderFragment folderFragment) {
        this.activity = folderFragment;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.activity instanceof MainActivity) {
            ((MainActivity) this.activity.activity).toggleMenu();
        } else {
            this.activity.activity.onBackPressed();
        }
    }
}
