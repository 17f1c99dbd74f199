package com.xiaomi.melmeza.phoneclientsdk.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Media record a cast client hands to IMelmeZaVideoClient.mediaInfoChange. No caller reads a field of it, so it
 * carries only the Parcelable form the binder interface needs.
 */
public class MediaMetaData implements Parcelable {

    public MediaMetaData() {
    }

    protected MediaMetaData(Parcel in) {
    }

    public static final Creator<MediaMetaData> CREATOR = new Creator<MediaMetaData>() {
        @Override
        public MediaMetaData createFromParcel(Parcel in) {
            return new MediaMetaData(in);
        }

        @Override
        public MediaMetaData[] newArray(int size) {
            return new MediaMetaData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
