/*
 * Copies any number of arguments into a read-only list and rejects null elements; the device-type,
 * medium-type and trusted-type factories delegate here.
 */
package com.xiaomi.dist.file.client.core.device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * ImmutableListFactory
 */
public abstract class ImmutableListFactory {
    /**
     * copyToUnmodifiableList
     *
     * @param input input
     * @return List
     */
    public static List copyToUnmodifiableList(Object... input) {
        List result = new ArrayList(input.length);
        for (Object item : input) {
            // A null element throws NullPointerException, so no partial list is returned.
            Objects.requireNonNull(item);
            result.add(item);
        }
        return Collections.unmodifiableList(result);
    }
}
