package com.miui.quasanix.duokanpacket.parcel.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.miui.quasanix.duokanpacket.video.VideoBasicInfo;

/**
 * Parcelable form of VideoBasicInfo: int playlength, int position, then title, url, header and
 * deviceName, in that order.
 */
public class ParcelVideoBasicInfo implements Parcelable {
    public int playlength = -1;
    public int position = 0;
    public String title;
    public String url;
    public String header;
    public String deviceName;

    public ParcelVideoBasicInfo() {
    }

    public ParcelVideoBasicInfo(VideoBasicInfo vbi) {
        this.playlength = vbi.playlength;
        this.position = vbi.position;
        this.title = vbi.title;
        this.url = vbi.url;
        this.header = vbi.header;
        this.deviceName = vbi.deviceName;
    }

    private ParcelVideoBasicInfo(Parcel parcel) {
        readFromParcel(parcel);
    }

    public static final Creator<ParcelVideoBasicInfo> CREATOR = new Creator<ParcelVideoBasicInfo>() {
        public ParcelVideoBasicInfo createFromParcel(Parcel source) {
            return new ParcelVideoBasicInfo(source);
        }

        public ParcelVideoBasicInfo[] newArray(int size) {
            return new ParcelVideoBasicInfo[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel in) {
        playlength = in.readInt();
        position = in.readInt();
        title = in.readString();
        url = in.readString();
        header = in.readString();
        deviceName = in.readString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(playlength);
        dest.writeInt(position);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(header);
        dest.writeString(deviceName);
    }
}
