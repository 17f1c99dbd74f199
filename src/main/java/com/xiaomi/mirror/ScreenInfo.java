/*
 * Describes a screen entry, its id, package name and foreground flag, as a Parcelable backed by
 * one Bundle. The getters read the key constants from that Bundle, and parcelling writes or reads
 * only the Bundle.
 */
package com.xiaomi.mirror;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ScreenInfo implements Parcelable {
    /**
     * These key names are public, static and non-final, so each getter looks up whatever name the
     * field holds when it is called.
     */
    public static String KEY_SCREEN_ID = "screen_id";
    public static String KEY_PKG_NAME = "pkg_name";
    public static String KEY_IS_FOREGROUND = "is_foreground";

    public static final Parcelable.Creator<ScreenInfo> CREATOR =
            new Creator<ScreenInfo>() {

                @Override
                public ScreenInfo createFromParcel(Parcel source) {
                    return new ScreenInfo(source);
                }

                @Override
                public ScreenInfo[] newArray(int size) {
                    return new ScreenInfo[size];
                }
            };

    private Bundle bundle = new Bundle();

    public ScreenInfo() {
    }

    public ScreenInfo(Parcel parcel) {
        bundle = parcel.readBundle(getClass().getClassLoader());
    }

    /**
     * Gives the live Bundle, and it is the only way to set values here.
     */
    public Bundle getBundle() {
        return bundle;
    }

    /**
     * A missing id yields 0, a missing package name null, and a missing foreground flag false.
     */
    public int getScreenId() {
        return bundle.getInt(KEY_SCREEN_ID);
    }

    public String getPkgName() {
        return bundle.getString(KEY_PKG_NAME);
    }

    public boolean isForeground() {
        return bundle.getBoolean(KEY_IS_FOREGROUND);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(bundle);
    }

    /**
     * Prints the raw Bundle rather than the typed getter values.
     */
    @Override
    public String toString() {
        return "ScreenInfo{" +
                "bundle=" + bundle +
                '}';
    }
}
