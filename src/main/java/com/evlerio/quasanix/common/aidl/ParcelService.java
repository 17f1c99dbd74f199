/*
 * Carries one discovered service between processes as a Parcelable: name, type, mDNS port, extra
 * text, a list of IP addresses and an action string. Writing and reading must use the same field
 * order (name, type, port, extraText, IP count, IP array, action), or every later field is
 * misread.
 */
package com.evlerio.quasanix.common.aidl;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

public class ParcelService implements Parcelable {
    public String name;
    public String type;
    public String[] ip = null;
    public int port;//!< mdns port
    public String extraText = null;
    public String action = null;
    public static final Parcelable.Creator<ParcelService> CREATOR = new Parcelable.Creator<ParcelService>() {
        @Override
        public ParcelService createFromParcel(Parcel in) {
            return new ParcelService(in);
        }

        @Override
        public ParcelService[] newArray(int size) {
            return new ParcelService[size];
        }
    };

    public ParcelService() {
    }


    /**
     * Constructor
     *
     * @param in Parcel object
     */
    private ParcelService(Parcel in) {
        readFromParcel(in);
    }

    /**
     * read  Parcel data
     *
     * @param in
     */
    private void readFromParcel(Parcel in) {
        name = in.readString();
        type = in.readString();
        port = in.readInt();
        extraText = in.readString();
        int ipCount = in.readInt();
        // A negative count, or one larger than the bytes left in the parcel, cannot be valid, so
        // it is rejected before the array is allocated.
        if (ipCount < 0 || ipCount > in.dataAvail()) {
            throw new BadParcelableException("invalid ip count: " + ipCount);
        }
        ip = new String[ipCount];
        in.readStringArray(ip);
        action = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(type);
        dest.writeInt(port);
        dest.writeString(extraText);
        // ip must be non-null here; its length goes ahead of the array so the reader can size its
        // array.
        dest.writeInt(ip.length);
        dest.writeStringArray(ip);
        dest.writeString(action);
    }

    /*
     * Get  real ip address
     */
    public String getIP() {
        if (ip.length > 0) {
            return ip[ip.length - 1];
        } else {
            return null;
        }
    }
}
