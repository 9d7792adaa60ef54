package com.prisario.audio;

/**
 * Native audio codec of libaudiobase. create(false) makes a decoder that reads any supported file
 * as 16-bit interleaved PCM; create(true) makes an encoder that turns such PCM into MP3 (codec type
 * 1). Parameters are set and read through the key_* names before and after open. A handle of 0
 * means failure; each handle is freed with release.
 */
public class AudioCodec {

    static {
        AudioUtils.loadLibrary();
    }

    private AudioCodec() {
    }

    public static native long create(boolean encoder);

    public static native void setParami(long handle, String key, int value);

    public static native int getParami(long handle, String key);

    public static native boolean open(long handle, String path, int codecType);

    /**
     * Returns the samples per channel read into buffer: 0 at the end, a negative code on error.
     */
    public static native int read(long handle, byte[] buffer, int samplesPerChannel);

    /**
     * Encodes length bytes of PCM and returns the encoded byte count written from outPos.
     */
    public static native int write(long handle, byte[] src, int length, byte[] out, int outPos);

    public static native int flush(long handle, byte[] out, int outPos);

    public static native int getErrorCode(long handle);

    public static native void close(long handle);

    public static native void release(long handle);
}
