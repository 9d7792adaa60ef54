package com.prisario.ringtone.model.soundclip;

/**
 * One part of a clip: duration ms from startTime of source (the edited file when null).
 * startOffset and byteLength give the same part in bytes of the frames.
 */
public class ClipSegment {
    public AudioReader source;
    public int startTime;
    public int startOffset;
    public int byteLength;
    public int duration;
}
