/*
 * Runs on the UI thread after category parsing. It replaces the manager's audioList with the
 * parsed list, which is null when the downloaded file was missing, and then notifies
 * AudioSelection with a GroupListEvent carrying that list.
 */
package com.prisario.ringtone.download;

import app.event.GroupListEvent;
import app.audio.player.AudioSelection;

import java.util.List;

class CategoryListUpdateTask implements Runnable {
    final OnlineMusicManager manager;
    final List list;

    CategoryListUpdateTask(OnlineMusicManager manager, List list) {
        this.manager = manager;
        this.list = list;
    }

    @Override
    public void run() {
        manager.audioList = list;
        AudioSelection.getInstance().notifyProgress(new GroupListEvent(manager.audioList));
    }
}
