/*
 * Names the result codes a message can return, success as 0 and failure as 1, and supplies the
 * EnumLite hooks protobuf-lite needs. The deprecated valueOf, the value map and the verifier all
 * reduce to forNumber, which recognises these two numbers alone.
 */
package com.xiaomi.mis.proxy_device;

import com.google.protobuf.Internal;

/**
 * <pre>
 * 消息返回错误码
 * </pre>
 */
public enum ResultCode
        implements Internal.EnumLite {
    /**
     * <pre>
     * 成功
     * </pre>
     *
     * <code>SUCCESS = 0;</code>
     */
    SUCCESS(0),
    /**
     * <pre>
     * 失败
     * </pre>
     *
     * <code>FAIL = 1;</code>
     */
    FAIL(1),
    /**
     * Represents an unlisted result number; getNumber throws for it, so -1 is never written out.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <pre>
     * 成功
     * </pre>
     *
     * <code>SUCCESS = 0;</code>
     */
    public static final int SUCCESS_VALUE = 0;
    /**
     * <pre>
     * 失败
     * </pre>
     *
     * <code>FAIL = 1;</code>
     */
    public static final int FAIL_VALUE = 1;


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
    public static ResultCode valueOf(int value) {
        return forNumber(value);
    }

    /**
     * Any number other than 0 or 1, a code of 2 for example, gives null, so callers need a null
     * check before use.
     */
    public static ResultCode forNumber(int value) {
        switch (value) {
            case 0:
                return SUCCESS;
            case 1:
                return FAIL;
            default:
                return null;
        }
    }

    public static Internal.EnumLiteMap<ResultCode>
    internalGetValueMap() {
        return internalValueMap;
    }

    private static final Internal.EnumLiteMap<
            ResultCode> internalValueMap =
            new Internal.EnumLiteMap<ResultCode>() {
                public ResultCode findValueByNumber(int number) {
                    return ResultCode.forNumber(number);
                }
            };

    public static Internal.EnumVerifier
    internalGetVerifier() {
        return ResultCodeVerifier.INSTANCE;
    }

    /**
     * Reports whether forNumber knows the number, so 0 and 1 are the only numbers in range.
     */
    private static final class ResultCodeVerifier implements Internal.EnumVerifier {
        static final Internal.EnumVerifier INSTANCE = new ResultCodeVerifier();

        public boolean isInRange(int number) {
            return ResultCode.forNumber(number) != null;
        }
    }

    private final int value;

    private ResultCode(int value) {
        this.value = value;
    }
}
