/*
 * Parcelable factory for AudioFolder: createFromParcel delegates to the protected Parcel
 * constructor, and newArray returns an array of the given size filled with nulls.
 */
package com.prisario.ringtone.entity;

import android.os.Parcel;
import android.os.Parcelable;

class AudioFolderCreator implements Parcelable.Creator {
    AudioFolderCreator() {

    }

    @Override
    public AudioFolder createFromParcel(Parcel source) {
        return new AudioFolder(source);
    }

    @Override
    public AudioFolder[] newArray(int size) {
        return new AudioFolder[size];
    }
}
