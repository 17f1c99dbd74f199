/*
 * Defines the request kinds used when bitmaps are transferred, binds each to a fixed protobuf wire
 * number, and implements protobuf-lite's EnumLite lookup hooks. forNumber is the one place that
 * turns a number into a constant. The deprecated valueOf, the shared value map and the verifier
 * all delegate to it, so any number it does not list counts as unknown everywhere.
 */
package com.xiaomi.mis.proxy_device;

import com.google.protobuf.Internal;

public enum BitmapRequestType
        implements Internal.EnumLite {
    /**
     * <pre>
     * 开始传输bitmap的请求
     * </pre>
     *
     * <code>START = 0;</code>
     */
    START(0),
    /**
     * <pre>
     * 请求bitmap类型是媒体图片
     * </pre>
     *
     * <code>MEDIA_IMAGE_BITMAP_BY_ID = 1;</code>
     */
    MEDIA_IMAGE_BITMAP_BY_ID(1),
    /**
     * <pre>
     * 请求的bitmap类型是上报的车型
     * </pre>
     *
     * <code>CAR_MODEL_IMAGE_BITMAP_BY_TYPE = 2;</code>
     */
    CAR_MODEL_IMAGE_BITMAP_BY_TYPE(2),
    /**
     * <pre>
     * 结束传输bitmap的请求
     * </pre>
     *
     * <code>END = 255;</code>
     */
    END(255),
    /**
     * Represents a number read from the wire that is not listed above; its -1 is never a real wire
     * value, and forNumber never returns this constant.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <pre>
     * 开始传输bitmap的请求
     * </pre>
     *
     * <code>START = 0;</code>
     */
    public static final int START_VALUE = 0;
    /**
     * <pre>
     * 请求bitmap类型是媒体图片
     * </pre>
     *
     * <code>MEDIA_IMAGE_BITMAP_BY_ID = 1;</code>
     */
    public static final int MEDIA_IMAGE_BITMAP_BY_ID_VALUE = 1;
    /**
     * <pre>
     * 请求的bitmap类型是上报的车型
     * </pre>
     *
     * <code>CAR_MODEL_IMAGE_BITMAP_BY_TYPE = 2;</code>
     */
    public static final int CAR_MODEL_IMAGE_BITMAP_BY_TYPE_VALUE = 2;
    /**
     * <pre>
     * 结束传输bitmap的请求
     * </pre>
     *
     * <code>END = 255;</code>
     */
    public static final int END_VALUE = 255;


    /**
     * Returns the number given at construction, for example 255 for END; on UNRECOGNIZED it throws
     * IllegalArgumentException instead of exposing -1.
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
    public static BitmapRequestType valueOf(int value) {
        return forNumber(value);
    }

    /**
     * The numbers are not contiguous (0, 1, 2, then 255), so a switch is used rather than indexing
     * values(). Any other number, such as 3 or -1, yields null rather than UNRECOGNIZED, so
     * callers must check for null.
     */
    public static BitmapRequestType forNumber(int value) {
        switch (value) {
            case 0:
                return START;
            case 1:
                return MEDIA_IMAGE_BITMAP_BY_ID;
            case 2:
                return CAR_MODEL_IMAGE_BITMAP_BY_TYPE;
            case 255:
                return END;
            default:
                return null;
        }
    }

    public static Internal.EnumLiteMap<BitmapRequestType>
    internalGetValueMap() {
        return internalValueMap;
    }

    /**
     * Built once and shared; findValueByNumber only forwards to forNumber, so it also answers null
     * for unlisted numbers.
     */
    private static final Internal.EnumLiteMap<
            BitmapRequestType> internalValueMap =
            new Internal.EnumLiteMap<BitmapRequestType>() {
                public BitmapRequestType findValueByNumber(int number) {
                    return BitmapRequestType.forNumber(number);
                }
            };

    public static Internal.EnumVerifier
    internalGetVerifier() {
        return BitmapRequestTypeVerifier.INSTANCE;
    }

    /**
     * isInRange is true for 0, 1, 2 and 255 alone, the numbers forNumber maps.
     */
    private static final class BitmapRequestTypeVerifier implements Internal.EnumVerifier {
        static final Internal.EnumVerifier INSTANCE = new BitmapRequestTypeVerifier();

        public boolean isInRange(int number) {
            return BitmapRequestType.forNumber(number) != null;
        }
    }

    private final int value;

    private BitmapRequestType(int value) {
        this.value = value;
    }
}
