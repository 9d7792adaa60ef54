package com.prisario.ffmpegtrimlib.ffmpeg;

import com.prisario.ffmpegtrimlib.ffmpeg.FfmpegServiceWrapper.CutCallback;

/**
 * Default implementations for CutCallback interface methods.
 */
public final class CutCallbackDefaults {

    public static void error(CutCallback cutCallback) {
        // do nothing
    }

    public static void progress(CutCallback cutCallback, int progress) {
        // do nothing
    }
}
