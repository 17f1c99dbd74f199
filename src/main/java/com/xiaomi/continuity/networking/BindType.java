/*
 * Bind types that travel across Binder as their ordinal: writeToParcel writes toInteger, and
 * CREATOR maps the int back through fromInteger.
 */
package com.xiaomi.continuity.networking;

import android.os.Parcel;
import android.os.Parcelable;

public enum BindType implements Parcelable {
    /**
     * Unknown bind type
     */
    Unknown,

    /**
     * Negotiated bind type
     */
    Negotiate,

    ;

    public static final Creator<BindType> CREATOR = new Creator<BindType>() {
        @Override
        public BindType createFromParcel(Parcel in) {
            return BindType.fromInteger(in.readInt());
        }

        @Override
        public BindType[] newArray(int size) {
            return new BindType[size];
        }
    };

    /**
     * fromInteger
     *
     * @param i integer
     * @return BindType
     */
    public static BindType fromInteger(int i) {
        // Indexes values() directly, so 0 gives Unknown and 1 gives Negotiate; an int outside 0 to
        // 1 throws ArrayIndexOutOfBoundsException, and reordering the constants changes the wire
        // values.
        return BindType.values()[i];
    }

    /**
     * toInteger
     *
     * @return integer
     */
    public int toInteger() {
        return ordinal();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(toInteger());
    }


}
