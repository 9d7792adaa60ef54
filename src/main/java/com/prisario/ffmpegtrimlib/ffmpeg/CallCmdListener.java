package com.prisario.ffmpegtrimlib.ffmpeg;

/**
 * Steps of a command run: start, next command, inner finish and stop with the result code. Every
 * step is optional.
 */
public interface CallCmdListener {

    default void onStart() {
        CallCmdListenerDefaults.onStart(this);
    }

    default void onNext() {
        CallCmdListenerDefaults.onNext(this);
    }

    default void onStop(int result) {
        CallCmdListenerDefaults.onStop(this, result);
    }

    default void onInnerFinish() {
        CallCmdListenerDefaults.onInnerFinish(this);
    }
}
