package com.prisario.ffmpegtrimlib.ffmpeg;

/**
 * The kinds of request FfmpegService takes; the id travels as Message.what.
 */
public enum FfmpegTaskType {
    COMMON_TASK(1),
    VIDEO_CONCAT(2),
    KILL_SERVER(3);

    private final int id;

    FfmpegTaskType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
