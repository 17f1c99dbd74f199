package com.xiaomi.cast.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One output device of the cast picker. Type -1 is the phone's own (default) route, 3 a Bluetooth
 * device, any other value a cast route. Connect state 0 is idle, 1 connected, 2 available,
 * 3 connecting. The extra carries "device_source" ({@link com.xiaomi.cast.device.DeviceSource})
 * and the source's own keys.
 */
public class DeviceInfo implements Parcelable {

    private String id;
    private String name;
    private int type;
    private int connectState;
    private int volume;
    private int volumeMax;
    private Bundle extra;

    public DeviceInfo() {
    }

    protected DeviceInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        type = in.readInt();
        connectState = in.readInt();
        volume = in.readInt();
        volumeMax = in.readInt();
        extra = in.readBundle(DeviceInfo.class.getClassLoader());
    }

    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeInt(connectState);
        dest.writeInt(volume);
        dest.writeInt(volumeMax);
        dest.writeBundle(extra);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getConnectState() {
        return connectState;
    }

    public void setConnectState(int connectState) {
        this.connectState = connectState;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getVolumeMax() {
        return volumeMax;
    }

    public void setVolumeMax(int volumeMax) {
        this.volumeMax = volumeMax;
    }

    public Bundle getExtra() {
        return extra;
    }

    public void setExtra(Bundle extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "DeviceInfo{id=" + id + ", name=" + name + ", type=" + type + ", connectState="
                + connectState + ", volume=" + volume + "/" + volumeMax + ", extra=" + extra + "}";
    }
}
