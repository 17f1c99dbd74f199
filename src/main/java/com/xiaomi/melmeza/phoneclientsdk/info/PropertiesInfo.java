package com.xiaomi.melmeza.phoneclientsdk.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Properties record a cast client hands to IMelmeZaVideoClient.sendPropertiesInfo. No caller reads a field of
 * it, so it carries only the Parcelable form the binder interface needs.
 */
public class PropertiesInfo implements Parcelable {

    public PropertiesInfo() {
    }

    protected PropertiesInfo(Parcel in) {
    }

    public static final Creator<PropertiesInfo> CREATOR = new Creator<PropertiesInfo>() {
        @Override
        public PropertiesInfo createFromParcel(Parcel in) {
            return new PropertiesInfo(in);
        }

        @Override
        public PropertiesInfo[] newArray(int size) {
            return new PropertiesInfo[size];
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
