/*
 * Gives the roles a party can take in the mobile interconnect protocol their protobuf wire
 * numbers, along with the protobuf-lite EnumLite hooks. ProxyChannel compares the role of each
 * incoming MIP packet with CONTROLLER and CONTROLLEE. Any other role, including UNKNOWN, falls to
 * its warning branch.
 */
package com.xiaomi.mis.proxy_device;

import com.google.protobuf.Internal;

/**
 * <pre>
 * 移动互联协议的角色
 * </pre>
 */
public enum MipRole
        implements Internal.EnumLite {
    /**
     * <pre>
     * 未知角色
     * </pre>
     *
     * <code>UNKNOWN = 0;</code>
     */
    UNKNOWN(0),
    /**
     * <code>CONTROLLER = 1;</code>
     */
    CONTROLLER(1),
    /**
     * <code>CONTROLLEE = 2;</code>
     */
    CONTROLLEE(2),
    /**
     * Used for a received role number outside 0 to 2; getNumber throws for it.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <pre>
     * 未知角色
     * </pre>
     *
     * <code>UNKNOWN = 0;</code>
     */
    public static final int UNKNOWN_VALUE = 0;
    /**
     * <code>CONTROLLER = 1;</code>
     */
    public static final int CONTROLLER_VALUE = 1;
    /**
     * <code>CONTROLLEE = 2;</code>
     */
    public static final int CONTROLLEE_VALUE = 2;


    public final int getNumber() {
        if (this == UNRECOGNIZED) {
            throw new IllegalArgumentException(
                    "Can't get the number of an unknown enum value.");
        }
        return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static MipRole valueOf(int value) {
        return forNumber(value);
    }

    /**
     * Maps 0, 1 and 2 to constants and everything else to null; forNumber(-1) is null even though
     * UNRECOGNIZED carries -1.
     */
    public static MipRole forNumber(int value) {
        switch (value) {
            case 0:
                return UNKNOWN;
            case 1:
                return CONTROLLER;
            case 2:
                return CONTROLLEE;
            default:
                return null;
        }
    }

    public static Internal.EnumLiteMap<MipRole>
    internalGetValueMap() {
        return internalValueMap;
    }

    private static final Internal.EnumLiteMap<
            MipRole> internalValueMap =
            new Internal.EnumLiteMap<MipRole>() {
                public MipRole findValueByNumber(int number) {
                    return MipRole.forNumber(number);
                }
            };

    public static Internal.EnumVerifier
    internalGetVerifier() {
        return MipRoleVerifier.INSTANCE;
    }

    /**
     * isInRange(2) is true and isInRange(3) is false, because the check only tests forNumber's
     * result for null.
     */
    private static final class MipRoleVerifier implements Internal.EnumVerifier {
        static final Internal.EnumVerifier INSTANCE = new MipRoleVerifier();

        public boolean isInRange(int number) {
            return MipRole.forNumber(number) != null;
        }
    }

    private final int value;

    private MipRole(int value) {
        this.value = value;
    }
}
