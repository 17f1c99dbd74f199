/*
 * Holds one device hardware entry as a value object: its name, device and hardware ids, a property
 * string, a type code, whether it is local, and two mutable state codes. The ids, property, type
 * and local flag are final. The name and the connect and compose states can be changed through
 * setters. Equality and hashing use every field, so two instances are equal only when all eight
 * values match.
 */
package com.xiaomi.dist.camera.view;

import androidx.annotation.NonNull;

import java.util.Objects;

public class DeviceHardwareInfo {
    @NonNull
    private String deviceName;
    @NonNull
    private final String deviceId;
    @NonNull
    private final String dhId;
    @NonNull
    private final String dhProperty;
    private final int deviceType;
    private final boolean isLocalDevice;
    /**
     * Connect and compose state are plain int codes with no range check, so any value passed in is
     * stored as is.
     */
    private int connectState;
    private int composeState;

    public DeviceHardwareInfo(@NonNull String deviceName, @NonNull String deviceId,
        @NonNull String dhId, @NonNull String dhProperty, int deviceType, boolean isLocalDevice,
        int connectState, int composeState) {
        this.deviceName = deviceName;
        this.deviceId = deviceId;
        this.dhId = dhId;
        this.dhProperty = dhProperty;
        this.deviceType = deviceType;
        this.isLocalDevice = isLocalDevice;
        this.connectState = connectState;
        this.composeState = composeState;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DeviceHardwareInfo that = (DeviceHardwareInfo) o;
        return deviceType == that.deviceType && isLocalDevice == that.isLocalDevice
            && connectState == that.connectState && composeState == that.composeState
            && Objects.equals(deviceName, that.deviceName) && Objects.equals(
            deviceId, that.deviceId) && Objects.equals(dhId, that.dhId) && Objects.equals(
            dhProperty, that.dhProperty);
    }

    public int getComposeState() {
        return composeState;
    }

    public int getConnectState() {
        return connectState;
    }

    @NonNull
    public String getDeviceId() {
        return deviceId;
    }

    @NonNull
    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    @NonNull
    public String getDhId() {
        return dhId;
    }

    @NonNull
    public String getDhProperty() {
        return dhProperty;
    }

    @Override
    public int hashCode() {
        // deviceName, connectState and composeState feed the hash and can change, so an instance
        // held as a HashMap key or HashSet element must not be mutated while stored, or lookups
        // will miss it.
        return Objects.hash(deviceName, deviceId, dhId, dhProperty, deviceType, isLocalDevice,
            connectState, composeState);
    }

    public boolean isLocalDevice() {
        return isLocalDevice;
    }

    public void setComposeState(int composeState) {
        this.composeState = composeState;
    }

    public void setConnectState(int connectState) {
        this.connectState = connectState;
    }

    public void setDeviceName(@NonNull String deviceName) {
        this.deviceName = deviceName;
    }

    @NonNull
    @Override
    public String toString() {
        // dhProperty is left out of this string even though equals compares it.
        return "DeviceHardwareInfo{" + "deviceName='" + deviceName + '\'' + ", deviceId='"
            + deviceId + '\'' + ", dhId='" + dhId + '\'' + ", deviceType=" + deviceType
            + ", isLocalDevice=" + isLocalDevice + ", connectState=" + connectState
            + ", composeState=" + composeState + '}';
    }
}
