/*
 * Lists the kinds of internal message, ties each to a protobuf wire number, and supplies the
 * EnumLite hooks protobuf-lite uses to convert between numbers and constants. The value map and
 * the verifier both go through forNumber, so forNumber alone decides which numbers are known.
 */
package com.xiaomi.mis.proxy_device;

import com.google.protobuf.Internal;

/**
 * <pre>
 * 内部消息的类型
 * </pre>
 */
public enum InternalType
        implements Internal.EnumLite {
    /**
     * <pre>
     * 未知的类型
     * </pre>
     *
     * <code>INTERNAL_TYPE_UNKNOWN = 0;</code>
     */
    INTERNAL_TYPE_UNKNOWN(0),
    /**
     * <pre>
     * 移动互联协议
     * </pre>
     *
     * <code>INTERNAL_TYPE_MIP = 1;</code>
     */
    INTERNAL_TYPE_MIP(1),
    /**
     * Placeholder for an unlisted wire number; forNumber never produces it, and its -1 is never
     * sent.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <pre>
     * 未知的类型
     * </pre>
     *
     * <code>INTERNAL_TYPE_UNKNOWN = 0;</code>
     */
    public static final int INTERNAL_TYPE_UNKNOWN_VALUE = 0;
    /**
     * <pre>
     * 移动互联协议
     * </pre>
     *
     * <code>INTERNAL_TYPE_MIP = 1;</code>
     */
    public static final int INTERNAL_TYPE_MIP_VALUE = 1;


    /**
     * Throws for UNRECOGNIZED so that -1 cannot be written out; otherwise returns 0 or 1.
     */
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
    public static InternalType valueOf(int value) {
        return forNumber(value);
    }

    /**
     * Only 0 and 1 are known. Any other number gives null, not UNRECOGNIZED, so forNumber(2), for
     * example, returns null.
     */
    public static InternalType forNumber(int value) {
        switch (value) {
            case 0:
                return INTERNAL_TYPE_UNKNOWN;
            case 1:
                return INTERNAL_TYPE_MIP;
            default:
                return null;
        }
    }

    public static Internal.EnumLiteMap<InternalType>
    internalGetValueMap() {
        return internalValueMap;
    }

    private static final Internal.EnumLiteMap<
            InternalType> internalValueMap =
            new Internal.EnumLiteMap<InternalType>() {
                public InternalType findValueByNumber(int number) {
                    return InternalType.forNumber(number);
                }
            };

    public static Internal.EnumVerifier
    internalGetVerifier() {
        return InternalTypeVerifier.INSTANCE;
    }

    /**
     * Accepts only the numbers forNumber maps, here 0 and 1.
     */
    private static final class InternalTypeVerifier implements Internal.EnumVerifier {
        static final Internal.EnumVerifier INSTANCE = new InternalTypeVerifier();

        public boolean isInRange(int number) {
            return InternalType.forNumber(number) != null;
        }
    }

    private final int value;

    private InternalType(int value) {
        this.value = value;
    }
}
