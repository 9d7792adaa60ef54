/*
 * Describes a recorded file with its path, name, size, duration, completion flag, format details
 * and thumbnail, and is passed between components as a Parcelable. Both constructors start
 * mimeType at "image/png" and audioType at 1, and the Parcel constructor then overwrites both with
 * the parcelled values.
 */
package com.prisario.ringtone.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RecorderFile implements Parcelable {
    public static final Creator CREATOR = new RecorderFileCreator();
    private int audioType;
    private int bitrate;
    private int channels;
    private boolean completed;
    private long dateAdded;
    private long duration;
    private int id;
    private String mimeType;
    private String name;
    private String path;
    private long size;
    private String thumbnail;
    private String title;

    public RecorderFile() {
        this.mimeType = "image/png";
        this.audioType = 1;
    }

    /**
     * Reads the thirteen fields in exactly the order writeToParcel writes them. The completed flag
     * travels as a byte, and any nonzero value reads as true.
     */
    protected RecorderFile(Parcel in) {
        this.mimeType = "image/png";
        this.audioType = 1;
        this.id = in.readInt();
        this.path = in.readString();
        this.name = in.readString();
        this.size = in.readLong();
        this.duration = in.readLong();
        this.completed = in.readByte() != (byte) 0;
        this.mimeType = in.readString();
        this.title = in.readString();
        this.dateAdded = in.readLong();
        this.channels = in.readInt();
        this.bitrate = in.readInt();
        this.audioType = in.readInt();
        this.thumbnail = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * completed is written as a byte of 1 or 0, which the Parcel constructor converts back to a
     * boolean.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.path);
        dest.writeString(this.name);
        dest.writeLong(this.size);
        dest.writeLong(this.duration);
        dest.writeByte(this.completed ? (byte) 1 : (byte) 0);
        dest.writeString(this.mimeType);
        dest.writeString(this.title);
        dest.writeLong(this.dateAdded);
        dest.writeInt(this.channels);
        dest.writeInt(this.bitrate);
        dest.writeInt(this.audioType);
        dest.writeString(this.thumbnail);
    }
}
