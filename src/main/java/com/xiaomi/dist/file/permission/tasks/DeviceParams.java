package com.xiaomi.dist.file.permission.tasks;

import androidx.annotation.NonNull;

/**
 * Device identity handed to the permission dialog. The unique name identifies the device and the
 * display name is shown to the user.
 */
public class DeviceParams {
    /**
     * The device unique name, used to identify.
     */
    private String deviceUniqueName;
    /**
     * The device display name, use for view.
     */
    private String deviceDisplayName;

    /**
     * The device type,like watch and phone type.
     */
    private int deviceType;

    public DeviceParams(@NonNull String deviceUniqueName, @NonNull String deviceDisplayName,
                        int deviceType) {
        this.deviceUniqueName = deviceUniqueName;
        this.deviceDisplayName = deviceDisplayName;
        this.deviceType = deviceType;
    }

    public String getDeviceDisplayName() {
        return deviceDisplayName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getDeviceUniqueName() {
        return deviceUniqueName;
    }
}
