/*
 * Parcelable creator that rebuilds a RecorderFile from a Parcel through its Parcel constructor and
 * allocates typed arrays.
 */
package com.prisario.ringtone.entity;

import android.os.Parcel;
import android.os.Parcelable;

class RecorderFileCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return new RecorderFile(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new RecorderFile[size];
    }

}
