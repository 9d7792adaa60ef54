/*
 * Holds a folder's name, path and item count, and is Parcelable so it can be passed between
 * Android components. writeToParcel writes name, path and count, and the Parcel constructor reads
 * them back in that same order, which any new field must also follow.
 */
package com.prisario.ringtone.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioFolder implements Parcelable {
    public static final Creator CREATOR = new AudioFolderCreator();
    /**
     * Only set through setCount; nothing in this class computes it.
     */
    private int count;
    private String name;
    private String path;

    public AudioFolder() {
    }

    protected AudioFolder(Parcel in) {
        this.name = in.readString();
        this.path = in.readString();
        this.count = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeInt(this.count);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }
}
