/*
 * Passes each FFmpeg callback from FfmpegServiceWrapper on to the VideoToGiftActivity it holds,
 * calling its matching setOperation method.
 */
package com.prisario.ffmpegtrimlib.view;

import android.util.Log;

import com.prisario.ffmpegtrimlib.ffmpeg.FfmpegServiceWrapper;
import com.lb.library.LogUtil;

class VideoToGiftActivity$1 implements FfmpegServiceWrapper.CutCallback {
    final VideoToGiftActivity activity;

    VideoToGiftActivity$1(VideoToGiftActivity this$0) {
        activity = this$0;
    }

    @Override
    public void error() {
        activity.setOperationError();
        if (LogUtil.DEBUG) {
            // The new Throwable only records the call path for the debug log; nothing is thrown.
            Log.d("DevLog", Log.getStackTraceString(new Throwable()));
        }
    }

    @Override
    public void finish() {
        activity.setOperationFinish();
    }

    @Override
    public void progress(int progress) {
        activity.setOperationProgress(progress);
    }
}
