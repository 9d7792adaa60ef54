package com.prisario.audio;

/**
 * Native frame walker of libaudiobase for MP3 files: each moveNextFrame steps to the next frame,
 * whose file offset, byte size and global gain are then read through getParami.
 */
public class AudioStream {

    static {
        AudioUtils.loadLibrary();
    }

    private AudioStream() {
    }

    public static native long create(String path);

    public static native int getParami(long handle, String key);

    /**
     * Returns 1 when a frame was reached, 0 at the end, a negative code on error. A non-null buffer
     * receives the frame's bytes from offset.
     */
    public static native int moveNextFrame(long handle, byte[] buffer, int offset);

    public static native void release(long handle);
}
