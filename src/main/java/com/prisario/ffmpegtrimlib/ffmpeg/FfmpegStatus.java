package com.prisario.ffmpegtrimlib.ffmpeg;

/**
 * Whether FfmpegServiceWrapper may send the next task at once (idle) or one is running (start).
 */
public enum FfmpegStatus {
    EXECUTE_IDLE,
    EXECUTE_START
}
