package com.xiaomi.dist.file.client.core.device;

import java.util.List;

/**
 * DeviceTypePairFactory
 */
public abstract class DeviceTypePairFactory {
    /**
     * pairOf
     *
     * @param input1 input1
     * @param input2 input2
     * @return List
     */
    public static List pairOf(Object input1, Object input2) {
        // Two-element unmodifiable list in argument order; a null argument throws
        // NullPointerException.
        return ImmutableListFactory.copyToUnmodifiableList(input1, input2);
    }
}
