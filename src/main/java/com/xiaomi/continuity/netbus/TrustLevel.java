/*
 * Enumerates trust levels, each tied to an int code, and maps a code back to its constant.
 */
package com.xiaomi.continuity.netbus;

import androidx.annotation.NonNull;

public enum TrustLevel implements Type {
    UNKNOWN(0x00),
    SAME_ACCOUNT(0x10),
    TRUST_GROUP(0x20),
    EVERY_ONE(0x30),
    RAW(0x40),
    ;

    /**
     * Does a linear search over values(). An unmatched code such as 0x15 throws
     * IllegalArgumentException instead of returning UNKNOWN.
     */
    @NonNull
    public static TrustLevel valueOf(int type) {
        return Type.getType(TrustLevel.values(), type);
    }

    private final int mType;

    TrustLevel(int type) {
        mType = type;
    }

    @Override
    public int getType() {
        return mType;
    }
}
