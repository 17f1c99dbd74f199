package com.xiaomi.dist.file.client.core.device;

import java.util.List;

/**
 * TrustedTypePairFactory
 */
public abstract class TrustedTypePairFactory {
    /**
     * pairOfTrustedTypes
     *
     * @param input1 input1
     * @param input2 input2
     * @return List
     */
    public static List pairOfTrustedTypes(Object input1, Object input2) {
        // Two-element unmodifiable list in argument order; a null argument throws
        // NullPointerException.
        return ImmutableListFactory.copyToUnmodifiableList(input1, input2);
    }
}
