/*
 * Describes a segment of an audio file by path, start position, duration, pts and gain. It is
 * parcelled in the order path, startPos, duration, pts, gain.
 */
package com.prisario.ringtone.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioSource implements Parcelable {
    public static final Creator CREATOR = new AudioSourceCreator();
    public int duration;
    public float gain;
    public String path;
    public int pts;
    public int startPos;

    /**
     * Whole-file source: it starts at 0, has a duration and pts of -1, and uses the caller's gain.
     */
    public AudioSource(String path, float gain) {
        this.path = path;
        this.startPos = 0;
        this.duration = -1;
        this.gain = gain;
        this.pts = -1;
    }

    /**
     * Segment source with a gain of 1, where pts is set equal to duration; for example, startPos
     * 500 and duration 3000 give a pts of 3000.
     */
    public AudioSource(String path, int startPos, int duration) {
        this.gain = 1;
        this.path = path;
        this.startPos = startPos;
        this.duration = duration;
        this.pts = duration;
    }

    /**
     * Same as the segment constructor but with an explicit gain.
     */
    public AudioSource(String path, int startPos, int duration, float gain) {
        this.path = path;
        this.startPos = startPos;
        this.duration = duration;
        this.gain = gain;
        this.pts = duration;
    }

    /**
     * Reads the fields in writeToParcel's order, which differs from the parameter order of the
     * constructors.
     */
    protected AudioSource(Parcel in) {
        this.path = in.readString();
        this.startPos = in.readInt();
        this.duration = in.readInt();
        this.pts = in.readInt();
        this.gain = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeInt(this.startPos);
        dest.writeInt(this.duration);
        dest.writeInt(this.pts);
        dest.writeFloat(this.gain);
    }

    @Override
    public String toString() {
        return "AudioSource{path='" + this.path + '\'' + ", startPos=" + this.startPos + ", duration=" + this.duration + ", pts=" + this.pts + ", gain=" + this.gain + '}';
    }
}
