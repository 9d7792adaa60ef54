/*
 * Parcelable factory for AudioSource: createFromParcel delegates to the protected Parcel
 * constructor, and newArray returns an array of the given size filled with nulls.
 */
package com.prisario.ringtone.entity;

import android.os.Parcel;
import android.os.Parcelable;

class AudioSourceCreator implements Parcelable.Creator {
    AudioSourceCreator() {
    }

    @Override
    public AudioSource createFromParcel(Parcel source) {
        return new AudioSource(source);
    }

    @Override
    public AudioSource[] newArray(int size) {
        return new AudioSource[size];
    }
}
