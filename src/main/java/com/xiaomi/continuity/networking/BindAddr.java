package com.xiaomi.continuity.networking;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable pair of an address string and its BindAddrType. The type travels as the integer from
 * BindAddrType.toInteger.
 */
public class BindAddr implements Parcelable {

    private BindAddrType type;

    private String addr;

    /**
     * constructor
     */
    public BindAddr() {
    }

    /**
     * protected constructor used for Parcelable
     *
     * @param in parcel
     */
    protected BindAddr(Parcel in) {
        // Reads must follow the order in writeToParcel: the type integer first, then the address.
        type = BindAddrType.fromInteger(in.readInt());
        addr = in.readString();
    }

    public static final Creator<BindAddr> CREATOR = new Creator<BindAddr>() {
        @Override
        public BindAddr createFromParcel(Parcel in) {
            return new BindAddr(in);
        }

        @Override
        public BindAddr[] newArray(int size) {
            return new BindAddr[size];
        }
    };

    /**
     * getter for addr
     *
     * @return addr
     */
    public String getAddr() {
        return addr;
    }

    /**
     * getter for type
     *
     * @return BindAddrType
     */
    public BindAddrType getType() {
        return type;
    }

    /**
     * set addr
     *
     * @param addr addr
     */
    public void setAddr(String addr) {
        this.addr = addr;
    }

    /**
     * set type
     *
     * @param type type of bindAddr
     */
    public void setType(BindAddrType type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type must be set before writing. A null type throws NullPointerException here.
        dest.writeInt(type.toInteger());
        dest.writeString(addr);
    }


}
