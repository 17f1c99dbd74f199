package com.xiaomi.dist.file.client.core.device;

import java.util.List;

/**
 * DeviceIdListFactory
 */
public abstract class DeviceIdListFactory {
    /**
     * wrapDeviceId
     *
     * @param input input
     * @return List
     */
    public static List wrapDeviceId(Object input) {
        // One-element unmodifiable list of the id; a null id throws NullPointerException.
        return ImmutableListFactory.copyToUnmodifiableList(input);
    }
}
