package com.xiaomi.dist.file.client.core.device;

import java.util.List;

/**
 * MediumTypeTripleFactory
 */
public abstract class MediumTypeTripleFactory {
    /**
     * tripleOf
     *
     * @param input1 input1
     * @param input2 input2
     * @param input3 input3
     * @return List
     */
    public static List tripleOf(Object input1, Object input2, Object input3) {
        // Three-element unmodifiable list in argument order; any null argument throws
        // NullPointerException.
        return ImmutableListFactory.copyToUnmodifiableList(input1, input2, input3);
    }
}
