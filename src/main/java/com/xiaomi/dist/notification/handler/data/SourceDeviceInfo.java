/*
 * Holds an immutable record of the device that posted a notification: its id, its name, an
 * optional address and a numeric type. Equality and hashing both work from one array of all four
 * fields. Two instances are therefore equal exactly when every field matches, and equal instances
 * get equal hash codes.
 */
package com.xiaomi.dist.notification.handler.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


import app.base.util.HashCodes;

import java.util.Arrays;
import java.util.Objects;

/**
 * Information of source device, i.e. the one that posted this notification.
 */
public final class SourceDeviceInfo {
    @NonNull
    private final String deviceId;

    @NonNull
    private final String deviceName;

    @Nullable
    private final String deviceAddress;

    private final int deviceType;

    public SourceDeviceInfo(@NonNull String deviceId, @NonNull String deviceName,
                            @Nullable String deviceAddress, int deviceType) {
        // A null id or null name fails here with a NullPointerException, so both accessors can
        // return non-null values. The address is allowed to stay null.
        this.deviceId = Objects.requireNonNull(deviceId);
        this.deviceName = Objects.requireNonNull(deviceName);
        this.deviceAddress = deviceAddress;
        this.deviceType = deviceType;
    }

    private boolean matchesObject(Object o) {
        if (o == null) {
            return false;
        }
        final Class<?> c = o.getClass();
        // This check requires the exact class and not a subclass. Because the class is final, it
        // only rules out objects of other types.
        if (SourceDeviceInfo.class != c) {
            return false;
        }
        // Arrays.equals compares element by element with equals. A null address therefore matches
        // only another null address, and deviceType is compared as a boxed Integer.
        return Arrays.equals(this.identityFields(), ((SourceDeviceInfo) o).identityFields());
    }

    private Object[] identityFields() {
        return new Object[]{deviceId, deviceName, deviceAddress, deviceType};
    }

    @Nullable
    public String deviceAddress() {
        return deviceAddress;
    }

    @NonNull
    public String deviceId() {
        return deviceId;
    }

    @NonNull
    public String deviceName() {
        return deviceName;
    }


    public int deviceType() {
        return deviceType;
    }

    @Override
    public final boolean equals(Object o) {
        return matchesObject(o);
    }

    @Override
    public final int hashCode() {
        // Hashes the same field array that equals compares, together with the class, which keeps
        // hashCode consistent with equals.
        return HashCodes.combineHash(SourceDeviceInfo.class, identityFields());
    }

    @Override
    @NonNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName()).append("{");
        sb.append("deviceId='").append(deviceId).append('\'');
        sb.append(", deviceName='").append(deviceName).append('\'');
        sb.append(", deviceAddress='").append(deviceAddress).append('\'');
        sb.append(",").append(" deviceType=").append(deviceType);
        sb.append('}');
        return sb.toString();
    }

}
