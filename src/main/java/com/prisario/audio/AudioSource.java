package com.prisario.audio;

/**
 * The constructor stores every value as given, without checks, and leaves handle at 0.
 */
public class AudioSource {
    public float gain;
    public long handle;
    public String path;
    public int startPos;
    public int duration;
    private long skipFrames;
    private long remainingFrames;

    public AudioSource(String path, int startPos, int duration, float gain) {
        this.path = path;
        this.startPos = startPos;
        this.duration = duration;
        this.gain = gain;
    }

    public AudioSource(String path, int startPos, int duration, float gain, long handle) {
        this(path, startPos, duration, gain);
        this.handle = handle;
    }

    /**
     * Called once the decoder is open: frames before startPos are skipped, and at most duration ms
     * are read afterwards (all of the rest when duration is negative).
     */
    void prepare(int sampleRate) {
        skipFrames = (long) startPos * sampleRate / 1000;
        remainingFrames = duration < 0 ? Long.MAX_VALUE : (long) duration * sampleRate / 1000;
    }

    /**
     * Reads up to frameSize frames of 16-bit PCM into buffer and returns the frames read: 0 at the
     * end of the source or of its duration, a negative decoder code on error.
     */
    public int read(byte[] buffer, int frameSize) {
        while (skipFrames > 0) {
            int read = AudioCodec.read(handle, buffer, (int) Math.min(frameSize, skipFrames));
            if (read <= 0) {
                return read;
            }
            skipFrames -= read;
        }
        if (remainingFrames <= 0) {
            return 0;
        }
        int read = AudioCodec.read(handle, buffer, (int) Math.min(frameSize, remainingFrames));
        if (read > 0) {
            remainingFrames -= read;
        }
        return read;
    }
}
