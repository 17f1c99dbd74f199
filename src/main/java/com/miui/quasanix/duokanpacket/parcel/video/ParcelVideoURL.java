package com.miui.quasanix.duokanpacket.parcel.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.miui.quasanix.duokanpacket.video.VideoURL;

/**
 * Parcelable form of VideoURL: byte resolution, url, header, title, then short index and state
 * (sent as ints), in that order.
 */
public class ParcelVideoURL implements Parcelable {
    public byte resolution = 0;
    public String url = null;
    public String header = null;
    public String title = null;
    public short index = 0;
    public short state = 0;

    public ParcelVideoURL() {
    }

    public ParcelVideoURL(VideoURL vu) {
        this.resolution = vu.resolution;
        this.url = vu.url;
        this.header = vu.header;
        this.title = vu.title;
        this.index = vu.index;
        this.state = vu.state;
    }

    private ParcelVideoURL(Parcel parcel) {
        readFromParcel(parcel);
    }

    public static final Creator<ParcelVideoURL> CREATOR = new Creator<ParcelVideoURL>() {
        public ParcelVideoURL createFromParcel(Parcel source) {
            return new ParcelVideoURL(source);
        }

        public ParcelVideoURL[] newArray(int size) {
            return new ParcelVideoURL[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel in) {
        resolution = in.readByte();
        url = in.readString();
        header = in.readString();
        title = in.readString();
        index = (short) in.readInt();
        state = (short) in.readInt();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(resolution);
        dest.writeString(url);
        dest.writeString(header);
        dest.writeString(title);
        dest.writeInt(index);
        dest.writeInt(state);
    }
}
