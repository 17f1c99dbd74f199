/*
 * Maps a local device type to the remote device types to filter on. Only local type 1 is
 * supported, and it yields {11}; any other type gives an empty set and false.
 */
package com.xiaomi.dist.hardware.device;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

public final class DeviceTypeRegistry {

    /**
     * Holds exactly one entry, so each stream below produces at most one element.
     */
    public static final HashSet<DeviceTypeRegistry> instances = new HashSet<>();

    static {
        instances.add(new DeviceTypeRegistry());
    }

    // 本地设备类型为 1 时，返回需过滤的设备类型 11
    public static Set<Integer> getDeviceTypes(int deviceType) {
        return instances.stream()
                .filter(it -> 1 == deviceType)
                .map(it -> 11)
                .collect(Collectors.toSet());
    }

    public static boolean isSupported(int deviceType) {
        return instances.stream().anyMatch(it -> 1 == deviceType);
    }

}
