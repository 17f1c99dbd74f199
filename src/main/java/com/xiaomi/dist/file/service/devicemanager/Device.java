/*
 * Holds one remote device's id, name and type, created through the nested Builder. The id and type
 * are final once built, while the name can be replaced later. DeviceStateManager does that when a
 * known device reports a different name. Builder fields left unset stay null, or 0 for the type.
 */
package com.xiaomi.dist.file.service.devicemanager;

import androidx.annotation.NonNull;

/**
 * Class to describe device info.
 */
public class Device {
    private final String deviceId;
    private String deviceName;
    private final int deviceType;

    private Device(Builder builder) {
        this.deviceId = builder.deviceId;
        this.deviceName = builder.deviceName;
        this.deviceType = builder.deviceType;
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

    /**
     * The only mutator, so a Device shared through a map sees name changes wherever it is
     * referenced.
     */
    public void setDeviceName(String name) {
        this.deviceName = name;
    }

    @Override
    @NonNull
    public String toString() {
        return "Device{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceType=" + deviceType +
                '\'' +
                '}';
    }

    public static class Builder {
        private String deviceId;
        private String deviceName;
        private int deviceType;

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setDeviceName(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }

        public Builder setDeviceType(int deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        /**
         * Each call makes a new Device from the builder's current values, so one builder can
         * produce several independent objects.
         */
        public Device build() {
            return new Device(this);
        }
    }
}
