/*
 * Holds one remote device's id, Bluetooth address, name and type, along with bonded, subscribed
 * and trusted flags, through plain getters and setters.
 */
package com.xiaomi.dist.pairservice.core.device;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;

import java.util.Objects;

/**
 * XntcDevice
 */
public final class XntcDevice {

    @Expose
    @NonNull
    private String mDeviceId;

    @Expose
    @NonNull
    private String mDeviceAddress;

    @Expose
    @NonNull
    private String mDeviceName;

    @Expose
    private int mDeviceType;

    private boolean isSubscribed;
    private boolean isBonded;
    private boolean isTrusted;

    public XntcDevice(@NonNull String deviceId, @NonNull String deviceAddress,
                      @NonNull String deviceName, int deviceType) {
        this.mDeviceId = deviceId;
        // Each string is assigned and then checked, so a null argument throws
        // NullPointerException; the setters below do no such check.
        Objects.requireNonNull(deviceId);
        this.mDeviceAddress = deviceAddress;
        Objects.requireNonNull(deviceAddress);
        this.mDeviceName = deviceName;
        Objects.requireNonNull(deviceName);
        this.mDeviceType = deviceType;
    }

    @NonNull
    public String getDeviceAddress() {
        return mDeviceAddress;
    }

    @NonNull
    public String getDeviceId() {
        return mDeviceId;
    }

    @NonNull
    public String getDeviceName() {
        return mDeviceName;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public boolean isBonded() {
        return isBonded;
    }

    public boolean isSubscribed() {
        return isSubscribed;
    }

    public boolean isTrusted() {
        return isTrusted;
    }

    public void setBonded(boolean bonded) {
        isBonded = bonded;
    }

    public void setDeviceAddress(@NonNull String deviceAddress) {
        this.mDeviceAddress = deviceAddress;
    }

    public void setDeviceId(@NonNull String deviceId) {
        this.mDeviceId = deviceId;
    }

    public void setDeviceName(@NonNull String deviceName) {
        this.mDeviceName = deviceName;
    }

    public void setDeviceType(int deviceType) {
        this.mDeviceType = deviceType;
    }

    public void setSubscribed(boolean subscribed) {
        isSubscribed = subscribed;
    }

    public void setTrusted(boolean trusted) {
        isTrusted = trusted;
    }

    @Override
    public String toString() {
        // The address is not included in this text.
        return "devId=" + mDeviceId + " name=" + mDeviceName + " type=" + mDeviceType +
                " bond=" + isBonded + " sub=" + isSubscribed + " trust=" + isTrusted;
    }
}
