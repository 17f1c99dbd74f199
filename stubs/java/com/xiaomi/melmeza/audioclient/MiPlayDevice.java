// Stand-in for the vendor audio-cast client SDK's MiPlayDevice: the Parcelable record of one
// remote speaker that the audio-cast service reports. Written from its callers in this app
// (only the id is read); a plain data holder.
package com.xiaomi.melmeza.audioclient;

import android.os.Parcel;
import android.os.Parcelable;

public class MiPlayDevice implements Parcelable {
    private String id;

    public MiPlayDevice() {
    }

    protected MiPlayDevice(Parcel in) {
        id = in.readString();
    }

    public static final Creator<MiPlayDevice> CREATOR = new Creator<MiPlayDevice>() {
        @Override
        public MiPlayDevice createFromParcel(Parcel in) {
            return new MiPlayDevice(in);
        }

        @Override
        public MiPlayDevice[] newArray(int size) {
            return new MiPlayDevice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "MiPlayDevice{id=" + id + "}";
    }
}
