package com.miui.quasanix.duokanpacket.parcel.photo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable photo offer from the receiver: int tcpport, short screen height and width (sent as
 * ints), then the data channel's ip, in that order.
 */
public class ParcelOfferData implements Parcelable {
    public int tcpport = 0;
    public short screenHeight = 0;
    public short screenWidth = 0;
    public String dataip = null;

    public ParcelOfferData() {
    }

    private ParcelOfferData(Parcel parcel) {
        readFromParcel(parcel);
    }

    public static final Creator<ParcelOfferData> CREATOR = new Creator<ParcelOfferData>() {
        public ParcelOfferData createFromParcel(Parcel source) {
            return new ParcelOfferData(source);
        }

        public ParcelOfferData[] newArray(int size) {
            return new ParcelOfferData[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel in) {
        tcpport = in.readInt();
        screenHeight = (short) in.readInt();
        screenWidth = (short) in.readInt();
        dataip = in.readString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tcpport);
        dest.writeInt(screenHeight);
        dest.writeInt(screenWidth);
        dest.writeString(dataip);
    }
}
