package com.xiaomi.mis.device;

import com.google.protobuf.Internal;

/**
 * <pre>
 * BitmapRequestType
 * </pre>
 */
public enum BitmapRequestType
    implements Internal.EnumLite {
      /**
       * <code>START = 0;</code>
       */
  START(0),
      /**
       * <pre>
       * 用于获取Media bitmap
       * </pre>
       *
       * <code>MEDIA_IMAGE_BITMAP_BY_ID = 1;</code>
       */
  MEDIA_IMAGE_BITMAP_BY_ID(1),
      /**
       * <pre>
       * 用于获取type bitmap
       * </pre>
       *
       * <code>CAR_MODEL_IMAGE_BITMAP_BY_TYPE = 2;</code>
       */
  CAR_MODEL_IMAGE_BITMAP_BY_TYPE(2),
      /**
       * <code>END = 255;</code>
       */
  END(255),
      /**
       * Stands for unknown wire numbers. forNumber never returns it.
       */
      UNRECOGNIZED(-1),
  ;

  /**
   * <code>START = 0;</code>
   */
  public static final int START_VALUE = 0;
  /**
   * <pre>
   * 用于获取Media bitmap
   * </pre>
   *
   * <code>MEDIA_IMAGE_BITMAP_BY_ID = 1;</code>
   */
  public static final int MEDIA_IMAGE_BITMAP_BY_ID_VALUE = 1;
  /**
   * <pre>
   * 用于获取type bitmap
   * </pre>
   *
   * <code>CAR_MODEL_IMAGE_BITMAP_BY_TYPE = 2;</code>
   */
  public static final int CAR_MODEL_IMAGE_BITMAP_BY_TYPE_VALUE = 2;
  /**
   * <code>END = 255;</code>
   */
  public static final int END_VALUE = 255;


  /**
   * Throws for UNRECOGNIZED. START and END return 0 and 255.
   */
  public final int getNumber() {
    if (this == UNRECOGNIZED) {
      throw new java.lang.IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static BitmapRequestType valueOf(int value) {
    return forNumber(value);
  }

    /**
     * Only 0, 1, 2 and 255 map to values. Numbers between START and END, such as 3 or 100, return
     * null, so START and END do not form a range.
     */
    public static BitmapRequestType forNumber(int value) {
    switch (value) {
      case 0: return START;
      case 1: return MEDIA_IMAGE_BITMAP_BY_ID;
      case 2: return CAR_MODEL_IMAGE_BITMAP_BY_TYPE;
      case 255: return END;
      default: return null;
    }
  }

  public static Internal.EnumLiteMap<BitmapRequestType>
      internalGetValueMap() {
    return valueMap;
  }
  private static final Internal.EnumLiteMap<
      BitmapRequestType> valueMap = new Internal.EnumLiteMap<
          BitmapRequestType>() {
            public BitmapRequestType findValueByNumber(int number) {
              return BitmapRequestType.forNumber(number);
            }
          };

  public static Internal.EnumVerifier
      internalGetVerifier() {
        return BitmapRequestTypeVerifier.INSTANCE;
      }

  private static final class BitmapRequestTypeVerifier implements
       Internal.EnumVerifier {
          static final Internal.EnumVerifier INSTANCE = new BitmapRequestTypeVerifier();
    /**
     * True for 0, 1, 2 and 255 only. Everything from 3 to 254 fails.
     */
    public boolean isInRange(int number) {
      return BitmapRequestType.forNumber(number) != null;
    }
  };

  private final int value;

  private BitmapRequestType(int value) {
    this.value = value;
  }
}
