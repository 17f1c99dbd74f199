/*
 * Parcelable value describing one discovered device: the id is fixed at construction, and the
 * display name, type, market name, package list, switch state and server flag are set afterwards.
 * equals and hashCode depend only on deviceId, so sets and maps treat instances with the same id
 * as one device even when their other fields differ. Parceling writes the fields in a fixed order
 * that the Parcel constructor reads back in the same order.
 */
package com.xiaomi.dist.notification.discover;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Objects;

public class NotifiDevice implements Parcelable {

    /**
     * Used by Android to rebuild instances from a Parcel through the protected constructor, and to
     * allocate arrays of them.
     */
    public static final Creator<NotifiDevice> CREATOR = new Creator<NotifiDevice>() {
        @Override
        public NotifiDevice createFromParcel(Parcel in) {
            return new NotifiDevice(in);
        }

        @Override
        public NotifiDevice[] newArray(int size) {
            return new NotifiDevice[size];
        }
    };
    private final String deviceId;
    private String deviceName;
    private int deviceType; // 设备类型
    private String marketName; // 展示名称
    private List<String> packageNames;
    /**
     * Stays 0 unless set; CacheDiscover fills it from the cached switch value.
     */
    private int subscribeStatus = 0; // 当前设备的通知开关状态
    /**
     * A Boolean that may be null; a null value is parceled as the byte 0.
     */
    private Boolean isServer = Boolean.FALSE;
    private Boolean isLyra = Boolean.TRUE;

    public NotifiDevice(String deviceId, boolean isLyra) {
        this.deviceId = deviceId;
        this.isLyra = isLyra;
    }

    /**
     * Reads must follow writeToParcel's order exactly: id, name, type, market name, status, server
     * byte, then the package list.
     */
    protected NotifiDevice(Parcel in) {
        deviceId = in.readString();
        deviceName = in.readString();
        deviceType = in.readInt();
        marketName = in.readString();
        subscribeStatus = in.readInt();
        byte tmpIsServer = in.readByte();
        // Decodes the server byte: 0 gives null, 1 gives true, and any other value, such as the 2
        // written for false, gives false.
        isServer = tmpIsServer == 0 ? null : tmpIsServer == 1;
        packageNames = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NotifiDevice that = (NotifiDevice) o;
        return Objects.equals(deviceId, that.deviceId);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getMarketName() {
        return marketName;
    }

    public List<String> getPackageNames() {
        return packageNames;
    }

    public int getSubscribeStatus() {
        return subscribeStatus;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(deviceId);
    }

    public Boolean isLyra() {
        return isLyra;
    }

    public Boolean isServer() {
        return isServer;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setIsServer(Boolean isServer) {
        this.isServer = isServer;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public void setPackageNames(List<String> packageNames) {
        this.packageNames = packageNames;
    }

    public void setSubscribeStatus(int switchState) {
        this.subscribeStatus = switchState;
    }

    @Override
    @NonNull
    public String toString() {
        return "NotifiDevice [deviceId=" + deviceId + ", deviceName=" + deviceName + ", deviceType=" + deviceType
                + ", marketName=" + marketName + ", subscribeStatus=" + subscribeStatus + ", isServer=" + isServer + "]";
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(deviceName);
        dest.writeInt(deviceType);
        dest.writeString(marketName);
        dest.writeInt(subscribeStatus);
        // Encodes the server flag as null to 0, true to 1 and false to 2.
        dest.writeByte(isServer == null ? 0 : (isServer ? (byte) 1 : 2));
        // A null list is written as a null marker, and createStringArrayList reads it back as
        // null.
        dest.writeStringList(packageNames);
    }
}
