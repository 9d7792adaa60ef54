package com.prisario.ringtone.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the render notification shows: a status text, the file's title, the progress in percent and
 * the output type (Audio.getCategory) that its tap opens in the output screen.
 */
public class RenderNotifyData implements Parcelable {
    public static final Creator CREATOR = new RenderNotifyDataCreator();
    public String text;
    public String title;
    public int progress;
    public int outType;

    public RenderNotifyData(String text, String title, int progress, int outType) {
        this.text = text;
        this.title = title;
        this.progress = progress;
        this.outType = outType;
    }

    /**
     * The order must match writeToParcel: text, title, progress, outType.
     */
    protected RenderNotifyData(Parcel in) {
        this.text = in.readString();
        this.title = in.readString();
        this.progress = in.readInt();
        this.outType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        dest.writeString(this.title);
        dest.writeInt(this.progress);
        dest.writeInt(this.outType);
    }
}
