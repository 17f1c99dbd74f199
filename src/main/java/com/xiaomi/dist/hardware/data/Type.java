package com.xiaomi.dist.hardware.data;

import androidx.annotation.NonNull;

import java.util.Objects;

public interface Type {

    /**
     * Defaults to 0. DHType and MediumFilterPolicy override this with the ordinal.
     */
    default int getType() {
        return 0;
    }

    /**
     * Get the element whose {@link #getType()} equals the given code.
     *
     * @param values Type list
     * @param type   type code to look for
     * @param <T>    Type
     * @return matching element
     * @throws IllegalArgumentException invalid type
     */
    static @NonNull<T extends Type> T getType(@NonNull T[] values, int type) {
        Objects.requireNonNull(values);
        for (T t : values) {
            if (t.getType() == type) {
                return t;
            }
        }
        throw new IllegalArgumentException("invalid type");
    }
}
