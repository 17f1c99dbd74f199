/*
 * Carries one headset's state between processes as an Android Parcelable. writeToParcel flattens
 * the fields, and the Parcel constructor, reached through CREATOR, reads them back in the same
 * fixed order. HeadsetDeviceManager fills instances from a headset host, and toString renders them
 * for logs, showing mode through HeadsetFormatter.
 */
package com.miui.circulate.api.protocol.headset;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import circulate.logutil.CirculateLog;

import java.util.List;

public class HeadsetDeviceInfo implements Parcelable {
    public String mac;
    public String deviceId;
    public String name;
    public String vidPid;
    public int headsetVolume;
    public List<Integer> power;
    public int type;
    public int wiredState;
    public int audioEffectState;
    public int findRingState;
    public boolean isOutput;
    /**
     * Holds the value already converted by HeadsetDeviceManager.convertMode, not the raw headset
     * mode, and toString prints it with HeadsetFormatter.formatMode.
     */
    public int mode;

    @Deprecated
    public boolean noNeedBackBox;

    private static final String TAG = "HeadsetDeviceInfo";


    public HeadsetDeviceInfo() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding or moving a field in
     * one method without the other shifts every later read. Each boolean comes back from a single
     * byte, and any non-zero byte means true.
     */
    protected HeadsetDeviceInfo(Parcel in) {
        this.mac = in.readString();
        this.deviceId = in.readString();
        this.name = in.readString();
        this.vidPid = in.readString();
        this.headsetVolume = in.readInt();
        this.type = in.readInt();
        this.wiredState = in.readInt();
        this.audioEffectState = in.readInt();
        this.findRingState = in.readInt();
        this.isOutput = in.readByte() != 0;
        this.mode = in.readInt();
        this.noNeedBackBox = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The mac, deviceId and vidPid are joined into one string and passed through
     * CirculateLog.sanitize, while name, volume and the state fields are printed as they are.
     */
    @NonNull
    @Override
    public String toString() {
        return "headset profile: " +
                ", name=" + name +
                ", volume=" + headsetVolume +
                ", power=" + power +
                ", mode=" + HeadsetFormatter.formatMode(mode) +
                ", output=" + isOutput +
                ", type=" + type +
                ", wiredState=" + wiredState +
                ", audioEffectState=" + audioEffectState +
                ", findRingState=" + findRingState + " " + CirculateLog.sanitize(
                ", mac=" + mac +
                ", deviceId=" + deviceId +
                ", vidPid=" + vidPid);
    }

    /**
     * This write order is the format shared with the Parcel constructor, and flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mac);
        dest.writeString(this.deviceId);
        dest.writeString(this.name);
        dest.writeString(this.vidPid);
        dest.writeInt(this.headsetVolume);
        dest.writeInt(this.type);
        dest.writeInt(this.wiredState);
        dest.writeInt(this.audioEffectState);
        dest.writeInt(this.findRingState);
        dest.writeByte((byte) (this.isOutput ? 1 : 0));
        dest.writeInt(this.mode);
        dest.writeByte((byte) (this.noNeedBackBox ? 1 : 0));
    }

    /**
     * Android finds this static field by name to rebuild instances, and newArray only allocates,
     * leaving every slot null.
     */
    public static final Parcelable.Creator<HeadsetDeviceInfo> CREATOR = new Parcelable.Creator<HeadsetDeviceInfo>() {
        @Override
        public HeadsetDeviceInfo createFromParcel(Parcel source) {
            return new HeadsetDeviceInfo(source);
        }

        @Override
        public HeadsetDeviceInfo[] newArray(int size) {
            return new HeadsetDeviceInfo[size];
        }
    };
}
