/*
 * Parcelable form of a video's mediaID, ci and preferSource. An instance is made empty, copied
 * from an EvlerioVideoInfo, or rebuilt by CREATOR, which calls the same readFromParcel used to
 * refill an existing object.
 */
package com.miui.quasanix.duokanpacket.parcel.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.miui.quasanix.duokanpacket.video.EvlerioVideoInfo;

public class ParcelEvlerioVideoInfo implements Parcelable {
    public long mediaID = 0;
    public int ci = 0;
    public byte preferSource = 0;

    public ParcelEvlerioVideoInfo(){

    }

    /**
     * Copies the three fields by value; a null source throws.
     */
    public ParcelEvlerioVideoInfo(EvlerioVideoInfo source){
        this.mediaID = source.mediaID;
        this.ci = source.ci;
        this.preferSource = source.preferSource;
    }

    private ParcelEvlerioVideoInfo(Parcel parcel) {
        readFromParcel(parcel);
    }
    public static final Creator<ParcelEvlerioVideoInfo> CREATOR = new Creator() {
        public ParcelEvlerioVideoInfo createFromParcel(Parcel source) {
            return new ParcelEvlerioVideoInfo(source);
        }

        public ParcelEvlerioVideoInfo[] newArray(int size) {
            return new ParcelEvlerioVideoInfo[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Reads long, then int, then byte, the order in which writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        mediaID = in.readLong();
        ci = in.readInt();
        preferSource = in.readByte();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mediaID);
        dest.writeInt(ci);
        dest.writeByte(preferSource);
    }
}
