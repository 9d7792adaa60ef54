/*
 * Runs on an executor thread and calls loadCategoryList with the chosen source type, which keeps
 * XML parsing off the calling thread.
 */
package com.prisario.ringtone.download;

class CategoryLoadTask implements Runnable {
    final OnlineMusicManager manager;
    final int loadType;

    CategoryLoadTask(OnlineMusicManager manager, int loadType) {
        this.manager = manager;
        this.loadType = loadType;
    }

    @Override
    public void run() {
        this.manager.loadCategoryList(loadType);
    }
}
