/*
 * Holds one remote device's battery level, charging state and update time, keyed by device id, and
 * carries it across processes as a Parcelable. The proxy service fills it from battery replies,
 * keeps it in the profile cache and hands it to binder clients. Fields are nullable boxed values
 * in memory but travel as primitives, so an absent value arrives on the other side as zero.
 */
package com.drariro.deviceprofile.api;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.miui.circulate.log.TagEncoder;

public class RemoteDeviceInfo implements Parcelable {

    /**
     * Required by the Parcelable contract; unmarshalling goes through the Parcel constructor,
     * which reads fields in the order writeToParcel writes them.
     */
    public static final Creator<RemoteDeviceInfo> CREATOR = new Creator<RemoteDeviceInfo>() {
        @Override
        public RemoteDeviceInfo createFromParcel(Parcel in) {
            return new RemoteDeviceInfo(in);
        }

        @Override
        public RemoteDeviceInfo[] newArray(int size) {
            return new RemoteDeviceInfo[size];
        }
    };

    // 设备id
    private String devId;
    // 电量
    private Integer battery;
    // 设备充电状态
    private Integer chargingState;
    // 更新时间
    private Long updateTime;

    public RemoteDeviceInfo(String devId, Integer battery, Integer chargingState, Long updateTime) {
        this.devId = devId;
        this.battery = battery;
        this.chargingState = chargingState;
        this.updateTime = updateTime;
    }

    /**
     * Leaves battery, charging state and update time null; the proxy uses this when a reply
     * carries no battery data.
     */
    public RemoteDeviceInfo(String deviceId) {
        this.devId = deviceId;
    }

    /**
     * Reads string, int, int, long, matching writeToParcel, so a battery that was null when
     * written comes back as 0, not null.
     */
    protected RemoteDeviceInfo(Parcel in) {
        devId = in.readString();
        battery = in.readInt();
        chargingState = in.readInt();
        updateTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getBattery() {
        return battery;
    }

    public Integer getChargingState() {
        return chargingState;
    }

    public String getDevId() {
        return devId;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    /**
     * Same field order as the Parcel constructor, overwriting this instance in place.
     */
    public void readFromParcel(@NonNull Parcel dest) {
        devId = dest.readString();
        battery = dest.readInt();
        chargingState = dest.readInt();
        updateTime = dest.readLong();
    }

    public void setBattery(Integer battery) {
        this.battery = battery;
    }

    public void setChargingState(Integer chargingState) {
        this.chargingState = chargingState;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // The device id is passed through TagEncoder before it reaches logs; the numeric fields
        // print as they are, null included.
        return "RemoteDeviceInfo{"
                + "devId='" + TagEncoder.encodeTag(devId) + '\''
                + ", battery=" + battery
                + ", chargingState=" + chargingState
                + ", updateTime=" + updateTime
                + '}';
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(devId);
        dest.writeInt(battery != null ? battery : 0);
        dest.writeInt(chargingState != null ? chargingState : 0);
        dest.writeLong(updateTime != null ? updateTime : 0L);
    }
}
