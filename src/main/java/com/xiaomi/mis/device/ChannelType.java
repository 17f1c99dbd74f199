/*
 * Defines the channel types as a protobuf lite enum, each constant holding its wire number.
 * forNumber is the single lookup from number to constant and returns null for unknown numbers; the
 * value map and the verifier both delegate to it, so they accept the same numbers. UNRECOGNIZED
 * marks a number outside the list.
 */
package com.xiaomi.mis.device;

import com.google.protobuf.Internal;

/**
 * <pre>
 * 通道类型
 * </pre>
 */
public enum ChannelType
    implements Internal.EnumLite {
      /**
       * <code>CHANNEL_TYPE_UNKNOWN = 0;</code>
       */
  CHANNEL_TYPE_UNKNOWN(0),
      /**
       * <code>CHANNEL_TYPE_NETTY = 1;</code>
       */
  CHANNEL_TYPE_NETTY(1),
      /**
       * Carries -1, which getNumber refuses and forNumber never returns.
       */
      UNRECOGNIZED(-1),
  ;

  /**
   * <code>CHANNEL_TYPE_UNKNOWN = 0;</code>
   */
  public static final int CHANNEL_TYPE_UNKNOWN_VALUE = 0;
  /**
   * <code>CHANNEL_TYPE_NETTY = 1;</code>
   */
  public static final int CHANNEL_TYPE_NETTY_VALUE = 1;


  public final int getNumber() {
    // Throws for UNRECOGNIZED so that -1 is never written as a wire number.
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
  public static ChannelType valueOf(int value) {
    return forNumber(value);
  }

    public static ChannelType forNumber(int value) {
    switch (value) {
      case 0: return CHANNEL_TYPE_UNKNOWN;
      case 1: return CHANNEL_TYPE_NETTY;
      // Only 0 and 1 are known, so for example 2 yields null.
      default: return null;
    }
  }

  public static Internal.EnumLiteMap<ChannelType>
      internalGetValueMap() {
    return valueMap;
  }
  private static final Internal.EnumLiteMap<
      ChannelType> valueMap = new Internal.EnumLiteMap<
          ChannelType>() {
            public ChannelType findValueByNumber(int number) {
              return ChannelType.forNumber(number);
            }
          };

  public static Internal.EnumVerifier
      internalGetVerifier() {
        return ChannelTypeVerifier.INSTANCE;
      }

  private static final class ChannelTypeVerifier implements 
       Internal.EnumVerifier {
          static final Internal.EnumVerifier INSTANCE = new ChannelTypeVerifier();
    public boolean isInRange(int number) {
      // True for 0 and 1 only, matching forNumber.
      return ChannelType.forNumber(number) != null;
    }
  };

  private final int value;

  private ChannelType(int value) {
    this.value = value;
  }
}
