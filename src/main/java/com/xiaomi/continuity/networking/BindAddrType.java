package com.xiaomi.continuity.networking;

/**
 * Kind of the address in a {@link BindAddr}. Sent over Binder as its ordinal.
 */
public enum BindAddrType {
    /**
     * Unknown address type
     */
    Unknown,
    ;

    public static BindAddrType fromInteger(int i) {
        return BindAddrType.values()[i];
    }

    public int toInteger() {
        return ordinal();
    }
}
