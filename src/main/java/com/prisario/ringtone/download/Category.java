/*
 * Parcelable holder for one category of downloadable audio: id, name, total size, cover path,
 * multi-language string, new flag and its list of Audio. The Parcel constructor and writeToParcel
 * must handle the fields in the same order, or unparceling misreads them. CategoryCreator rebuilds
 * instances through that protected constructor. id has a setter but no getter, and only toString
 * reads it.
 */
package com.prisario.ringtone.download;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.ringtone.entity.Audio;

import java.util.List;

public class Category implements Parcelable {

    public static final Parcelable.Creator<Category> CREATOR = new CategoryCreator();

    private int id;
    private String name;
    private long totalSize;
    private String coverPath;
    private String multiLanguage;
    private boolean isNew;
    private List<Audio> downloadMusics;

    public Category() {
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setDownloadMusics(List<Audio> downloadMusics) {
        this.downloadMusics = downloadMusics;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public List<Audio> getDownloadMusics() {
        return downloadMusics;
    }

    public void setMultiLanguage(String multiLanguage) {
        this.multiLanguage = multiLanguage;
    }

    public String getMultiLanguage() {
        return multiLanguage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }


    /**
     * Reads the fields in exactly writeToParcel's order; the boolean travels as one byte, where
     * any nonzero value means true.
     */
    protected Category(Parcel in) {
        id = in.readInt();
        name = in.readString();
        totalSize = in.readLong();
        coverPath = in.readString();
        multiLanguage = in.readString();
        isNew = in.readByte() != 0;
        // Each element is rebuilt with Audio.CREATOR; a null list, which writeTypedList writes as
        // -1, comes back as null.
        downloadMusics = in.createTypedArrayList(Audio.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getTotalSize() {
        return totalSize;
    }


    public boolean isNew() {
        return isNew;
    }

    @Override
    public String toString() {
        // The list appears under the label mDownloadMusics, which differs from the field name.
        return "Category{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", totalSize=" + totalSize +
                ", coverPath='" + coverPath + '\'' +
                ", multiLanguage='" + multiLanguage + '\'' +
                ", isNew=" + isNew +
                ", mDownloadMusics=" + downloadMusics +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeLong(totalSize);
        dest.writeString(coverPath);
        dest.writeString(multiLanguage);
        dest.writeByte((byte) (isNew ? 1 : 0));
        dest.writeTypedList(downloadMusics);
    }
}
