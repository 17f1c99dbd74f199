package com.xiaomi.dist.file.client.core.device;

import java.util.List;

/**
 * SingleItemListFactory
 */
public abstract class SingleItemListFactory {
    /**
     * wrapSingle
     *
     * @param input input
     * @return List
     */
    public static List wrapSingle(Object input) {
        // Always a one-element unmodifiable list; a null input throws NullPointerException.
        return ImmutableListFactory.copyToUnmodifiableList(input);
    }
}
