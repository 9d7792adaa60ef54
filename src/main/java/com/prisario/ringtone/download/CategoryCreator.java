/*
 * Creates Category objects from a Parcel through their protected constructor, and allocates
 * Category arrays of the requested size.
 */
package com.prisario.ringtone.download;

import android.os.Parcel;
import android.os.Parcelable;

class CategoryCreator implements Parcelable.Creator<Category> {
    @Override
    public Category createFromParcel(Parcel in) {
        return new Category(in);
    }

    @Override
    public Category[] newArray(int size) {
        return new Category[size];
    }
}
