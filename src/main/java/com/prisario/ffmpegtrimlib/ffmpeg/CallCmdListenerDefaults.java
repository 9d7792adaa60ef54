package com.prisario.ffmpegtrimlib.ffmpeg;

/**
 * Default implementations for CallCmdListener interface methods.
 */
public final class CallCmdListenerDefaults {

    public static void onStart(CallCmdListener callCmdListener) {
        // do nothing
    }

    public static void onNext(CallCmdListener callCmdListener) {
        // do nothing
    }

    public static void onStop(CallCmdListener callCmdListener, int result) {
        // do nothing
    }

    public static void onInnerFinish(CallCmdListener callCmdListener) {
        // do nothing
    }
}
