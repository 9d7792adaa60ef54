package com.prisario.ringtone.activity;

import app.media.LoadListener;

import com.lb.library.UiHandler;

/**
 * Load listener for the video picker that posts its work to the UI handler. Each tick posts a
 * SelectVideoRefreshTask, the finish posts a RefreshVideoDataTask, and start is ignored.
 */
class SelectVideoCallback implements LoadListener {
    final SelectVideoActivity activity;

    SelectVideoCallback(SelectVideoActivity selectVideoActivity) {
        this.activity = selectVideoActivity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onTick() {
        UiHandler.getInstance().post(new SelectVideoRefreshTask(this));
    }

    @Override
    public void onFinish() {
        UiHandler.getInstance().post(new RefreshVideoDataTask(this));
    }
}
