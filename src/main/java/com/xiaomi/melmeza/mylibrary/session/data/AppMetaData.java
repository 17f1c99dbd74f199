/*
 * Carries an app's package name and uid through an Android Parcel, and is immutable once built.
 */
package com.xiaomi.melmeza.mylibrary.session.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class AppMetaData implements Parcelable {

    @NonNull
    private final String mPackageName;
    private final int mUid;

    public AppMetaData(@NonNull String packageName, int uid) {
        mPackageName = packageName;
        mUid = uid;
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them: the string first, then
     * the int. Changing either order breaks decoding.
     */
    protected AppMetaData(Parcel in) {
        mPackageName = in.readString();
        mUid = in.readInt();
    }

    /**
     * Android calls this to rebuild instances from a Parcel, and to allocate typed arrays for
     * them.
     */
    public static final Creator<AppMetaData> CREATOR = new Creator<AppMetaData>() {
        @Override
        public AppMetaData createFromParcel(Parcel in) {
            return new AppMetaData(in);
        }

        @Override
        public AppMetaData[] newArray(int size) {
            return new AppMetaData[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPackageName);
        dest.writeInt(mUid);
    }

    @NonNull
    public String getPackageName() {
        return mPackageName;
    }

    public int getUid() {
        return mUid;
    }

}
