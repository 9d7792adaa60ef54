package com.prisario.ringtone.activity;

import android.view.View;

import com.lb.library.task.DelayTaskManager;

/**
 * Posted for each loading tick. It hides the loading view and schedules the same fragment refresh
 * as RefreshVideoDataTask, 200 ms later under the shared "RefreshVideoData" key.
 */
class SelectVideoRefreshTask implements Runnable {
    final SelectVideoCallback callback;

    SelectVideoRefreshTask(SelectVideoCallback selectVideoCallback) {
        this.callback = selectVideoCallback;
    }

    @Override
    public void run() {
        SelectVideoActivity selectVideoActivity = this.callback.activity;
        selectVideoActivity.loadingView.setVisibility(View.GONE);
        DelayTaskManager.schedule("RefreshVideoData", new SelectVideoFragmentsRefresh(selectVideoActivity), 200);
    }
}
