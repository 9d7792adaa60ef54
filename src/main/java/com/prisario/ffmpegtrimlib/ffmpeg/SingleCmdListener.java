/*
 * Adapts CallCmdListener for callers that handle a single command: subclasses implement next(),
 * which onNext forwards to. error and onProgress are empty hooks, and the other callbacks keep the
 * interface defaults.
 */
package com.prisario.ffmpegtrimlib.ffmpeg;

public abstract class SingleCmdListener implements CallCmdListener {
    public abstract void next();

    public void error(String msg) {
        // do nothing
    }

    public void onProgress(int progress) {
        // do nothing
    }

    @Override
    public void onStart() {
        CallCmdListener.super.onStart();
    }

    @Override
    public void onNext() {
        next();
    }

    @Override
    public void onInnerFinish() {
        CallCmdListener.super.onInnerFinish();
    }

    @Override
    public void onStop(int result) {
        CallCmdListener.super.onStop(result);
    }
}
