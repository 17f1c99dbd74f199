package com.xiaomi.continuity.netbus;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * type interface
 */
public interface Type {
    /**
     * get type
     */
    default int getType() {
        return 0;
    }

    /**
     * get type
     *
     * @param values type array
     * @param type type
     */
    @NonNull
    public static <T extends Type> T getType(@NonNull T[] values, int type) {
        Objects.requireNonNull(values);
        for (T netWorkType : values) {
            if (netWorkType.getType() == type) {
                return netWorkType;
            }
        }

        throw new IllegalArgumentException("invalid type");
    }
}
