package com.lb.library;

/**
 * Told of progress; the value's unit is the caller's (RingtoneUtil.copyStream gives bytes per block).
 */
public interface ProgressListener {
    void onProgress(int progress);
}
