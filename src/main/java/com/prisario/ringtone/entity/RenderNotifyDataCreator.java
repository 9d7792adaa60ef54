/*
 * Parcelable creator that rebuilds a RenderNotifyData from a Parcel through its Parcel constructor
 * and allocates typed arrays.
 */
package com.prisario.ringtone.entity;

import android.os.Parcel;
import android.os.Parcelable;

class RenderNotifyDataCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return new RenderNotifyData(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new RenderNotifyData[size];
    }

}
