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

    public AudioSource(String path, int startPos, int duration, float gain) {
        this.path = path;
        this.startPos = startPos;
        this.duration = duration;
        this.gain = gain;
    }
}
