/*
 * Carries desktop display properties between processes as one Parcelable. Every value lives in a
 * single Bundle under the desktop keys. The typed getters read from that Bundle. The Bundle alone
 * is written to and read back from a Parcel. There are no setters, so values are filled in by
 * writing into the Bundle that getBundle returns.
 */
package com.xiaomi.mirror;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class MirrorDesktopInfo implements Parcelable {

    /**
     * Rebuilds through the Parcel constructor, which reads back exactly the one Bundle that
     * writeToParcel wrote.
     */
    public static final Parcelable.Creator<MirrorDesktopInfo> CREATOR =
            new Parcelable.Creator<MirrorDesktopInfo>() {

                @Override
                public MirrorDesktopInfo createFromParcel(Parcel source) {
                    return new MirrorDesktopInfo(source);
                }

                @Override
                public MirrorDesktopInfo[] newArray(int size) {
                    return new MirrorDesktopInfo[size];
                }
            };
    /*
     * 桌面
     */
    static final String KEY_DESKTOP_ORIENTATION = "desktop_orientation";
    static final String KEY_DESKTOP_WIDTH = "desktop_width";
    static final String KEY_DESKTOP_HEIGHT = "desktop_height";
    static final String KEY_DESKTOP_SEAT = "desktop_seat";
    static final String KEY_DESKTOP_IS_SHOW = "desktop_is_show";

    /**
     * Starts empty, so a new instance reports 0 for every int and false for isShow until keys are
     * put.
     */
    private Bundle mBundle = new Bundle();

    public MirrorDesktopInfo() {}

    public MirrorDesktopInfo(Parcel parcel) {
        // Passes this class's loader so the Bundle can unmarshal its contents.
        mBundle = parcel.readBundle(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(mBundle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the live Bundle rather than a copy, so puts made through it change what the getters
     * return.
     */
    public Bundle getBundle() {
        return mBundle;
    }

    /**
     * Bundle.getInt falls back to 0 for a missing key, so an absent orientation can't be told
     * apart from a stored 0.
     */
    public int getDesktopOrientation() {
        return mBundle.getInt(KEY_DESKTOP_ORIENTATION);
    }

    public int getDesktopWidth() {
        return mBundle.getInt(KEY_DESKTOP_WIDTH);
    }

    public int getDesktopHeight() {
        return mBundle.getInt(KEY_DESKTOP_HEIGHT);
    }

    public int getDesktopSeat() {
        return mBundle.getInt(KEY_DESKTOP_SEAT);
    }

    public boolean isShow() {
        return mBundle.getBoolean(KEY_DESKTOP_IS_SHOW);
    }

    /**
     * Fields are joined without separators, giving for example "Orientation =1width =1920height
     * =1080seat =0isShow =true".
     */
    @Override
    public String toString() {
        return "MirrorDesktopInfo{" +
                "Orientation =" + getDesktopOrientation() +
                "width ="+getDesktopWidth()+
                "height ="+getDesktopHeight()+
                "seat =" + getDesktopSeat() +
                "isShow =" + isShow() +
                "}";
    }
}
