/*
 * A Parcelable wrapper around one resource type string that cannot change after construction; the
 * Parcel round trip carries only that string.
 */
package com.xiaomi.resource.lock.common;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class Resource implements Parcelable {
    /**
     * The Type annotation lets lint check the values passed in; at runtime any string, null
     * included, is accepted.
     */
    @ResourceConstants.Type
    private final String type;
    public Resource(@ResourceConstants.Type String type) {
        this.type = type;
    }
    /**
     * Must stay in step with writeToParcel, which writes the single string this reads.
     */
    protected Resource(Parcel in) {
        type = in.readString();
    }

    public static final Creator<Resource> CREATOR = new Creator<Resource>() {
        @Override
        public Resource createFromParcel(Parcel in) {
            return new Resource(in);
        }

        @Override
        public Resource[] newArray(int size) {
            return new Resource[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @ResourceConstants.Type
    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "Resource{" +
                "type='" + type + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(type);
    }
}
