package com.xiaomi.continuity.networking;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable bind request made of a BindType and a BindAddr. On the wire it is three values: the
 * bind type ordinal, the address type integer and the address string.
 */
public class RequestBindOptions implements Parcelable {

    private BindType mBindType;

    private BindAddr mBindAddr;

    /**
     * Constructor
     */
    public RequestBindOptions() {
    }

    /**
     * protected constructor used for Parcelable
     *
     * @param in parcel
     */
    protected RequestBindOptions(Parcel in) {
        // The two CREATORs consume exactly what writeToParcel writes: one int for BindType, then
        // BindAddr's int and string.
        mBindType = BindType.CREATOR.createFromParcel(in);
        mBindAddr = BindAddr.CREATOR.createFromParcel(in);
    }

    public static final Creator<RequestBindOptions> CREATOR = new Creator<RequestBindOptions>() {
        @Override
        public RequestBindOptions createFromParcel(Parcel in) {
            return new RequestBindOptions(in);
        }

        @Override
        public RequestBindOptions[] newArray(int size) {
            return new RequestBindOptions[size];
        }
    };

    /**
     * getter for BindAddr type
     *
     * @return Bindaddr type
     */
    public int getBindAddrType() {
        // A BindAddr must be set first, otherwise this throws NullPointerException. The same holds
        // for getBindAddr.
        return mBindAddr.getType().toInteger();
    }

    /**
     * getter for BindType
     *
     * @return bind type
     */
    public int getBindType() {
        return mBindType.toInteger();
    }


    /**
     * getter for getBindAddr
     * @return bind addr
     */
    public String getBindAddr() {
        return mBindAddr.getAddr();
    }

    /**
     * set bind addr
     *
     * @param bindAddr BindAddr
     */
    public void setBindAddr(BindAddr bindAddr) {
        mBindAddr = bindAddr;
    }

    /**
     * set bind type
     *
     * @param bindType BindType
     */
    public void setBindType(BindType bindType) {
        mBindType = bindType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both fields must be set before writing; either one null throws NullPointerException. The
        // last two writes follow BindAddr's own layout so that BindAddr.CREATOR can read them
        // back.
        dest.writeInt(mBindType.toInteger());
        dest.writeInt(mBindAddr.getType().toInteger());
        dest.writeString(mBindAddr.getAddr());
    }
}
