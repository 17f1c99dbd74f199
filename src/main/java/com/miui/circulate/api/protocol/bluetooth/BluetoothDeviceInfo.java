/*
 * Holds one headset's state as a Parcelable, so it can be written to and rebuilt from a Parcel.
 * Its toString gives a log line in which the mac part is passed through Logger.encryptStr.
 */
package com.miui.circulate.api.protocol.bluetooth;

import android.os.Parcel;
import android.os.Parcelable;

import com.miui.circulate.api.log.Logger;

import java.util.List;

public class BluetoothDeviceInfo implements Parcelable {
    private static final String TAG = "BluetoothDeviceInfo";
    /**
     * 耳机的mac
     */
    public String mac;
    /**
     * 原始deviceId
     */
    public String deviceId;
    /**
     * 设备名字
     */
    public String name;
    /**
     * vid:pid 标识耳机类型
     */
    public String vidPid;
    /**
     * 音量信息
     */
    public int headsetVolume;
    /**
     * Still carried in the parcel as one byte after mode;
     * BluetoothDeviceManager.convertToBluetoothDevice sets it to false.
     */
    @Deprecated
    public boolean noNeedBackBox;
    /**
     * 是否默认输出设备
     */
    public boolean isOutput;
    /**
     * 降噪类型：
     * 0: noise_cancelling
     * 1: clear
     * 2: off
     * -1: unsupported
     * -2: error
     */
    public int mode;
    /**
     * 电池信息
     */
    public List<Integer> power;

    public BluetoothDeviceInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; power is not in the parcel, so
     * a copy rebuilt here has power null.
     */
    protected BluetoothDeviceInfo(Parcel in) {
        mac = in.readString();
        deviceId = in.readString();
        name = in.readString();
        vidPid = in.readString();
        headsetVolume = in.readInt();
        // Booleans travel as a byte, and any non-zero value reads as true.
        isOutput = in.readByte() != 0;
        mode = in.readInt();
        noNeedBackBox = in.readByte() != 0;
    }

    public static final Parcelable.Creator<BluetoothDeviceInfo> CREATOR = new Parcelable.Creator<BluetoothDeviceInfo>() {
        @Override
        public BluetoothDeviceInfo createFromParcel(Parcel in) {
            return new BluetoothDeviceInfo(in);
        }

        @Override
        public BluetoothDeviceInfo[] newArray(int size) {
            return new BluetoothDeviceInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so this returns 0.
        return 0;
    }

    @Override
    public String toString() {
        // mode is printed through getHeadsetAncMode, so 0 prints "0:NOISE CANCELLING", and the
        // trailing mac part goes through Logger.encryptStr.
        return "headset profile: "
                + ", name=" + name
                + ", volume=" + headsetVolume
                + ", power=" + power
                + ", mode=" + BluetoothLogUtil.getHeadsetAncMode(mode)
                + ", output=" + isOutput
                + (Logger.encryptStr(", mac=" + mac + ", deviceId=" + vidPid));
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Reordering or adding a field here needs the same change in the Parcel constructor,
        // because the stream carries no field names.
        parcel.writeString(mac);
        parcel.writeString(deviceId);
        parcel.writeString(name);
        parcel.writeString(vidPid);
        parcel.writeInt(headsetVolume);
        parcel.writeByte((byte) (isOutput ? 1 : 0));
        parcel.writeInt(mode);
        parcel.writeByte((byte) (noNeedBackBox ? 1 : 0));
    }
}
