/*
 * Recreates Audio objects from a Parcel through the protected Parcel constructor. newArray returns
 * an array of the requested size filled with nulls.
 */
package com.prisario.ringtone.entity;

import android.os.Parcel;
import android.os.Parcelable;

class AudioCreator implements Parcelable.Creator {
    AudioCreator() {

    }

    @Override
    public Audio createFromParcel(Parcel in) {
        return new Audio(in);
    }

    @Override
    public Audio[] newArray(int size) {
        return new Audio[size];
    }
}
