/*
 * Loads the native library once and exposes its PCM helpers for fade, gain, mix and support
 * checking, plus two Java clamps that fit a start position and a length inside a total duration.
 */
package com.prisario.audio;

import java.util.concurrent.atomic.AtomicBoolean;

public class AudioUtils {
    public static native boolean checkForSupport(String path, int inOffset, int outOffset);

    public static int correctDuration(int inOffset, int outOffset, int totalOutTime) {
        // A negative length, or one that runs past the end, becomes the rest of the file: an
        // offset of 1000 with a length of 5000 and a total of 4000 gives 3000.
        return outOffset < 0 || inOffset + outOffset > totalOutTime ? totalOutTime - inOffset : outOffset;
    }

    public static int correctStartPos(int inOffset, int totalOutTime) {
        if (inOffset < 0) {
            inOffset = 0;
        }
        // The result is clamped to the range 0 to totalOutTime: -200 gives 0, and 9000 with a
        // total of 6000 gives 6000.
        return inOffset < totalOutTime ? inOffset : totalOutTime;
    }

    private static AtomicBoolean isInited = new AtomicBoolean(false);

    static {
        loadLibrary();
    }

    static void loadLibrary() {
        // getAndSet makes only the first call load the library; the static block calls this when
        // the class initializes.
        if (!isInited.getAndSet(true)) {
            System.loadLibrary("audiobase");
        }
    }

    public static native void processFade(byte[] data, int offset, int length, long startTime, long endTime, boolean fadeIn);

    public static native void processGain(byte[] data, int offset, int length, float gain);

    public static native void processMix(byte[] data, byte[] mixData, int offset, int length);
}
