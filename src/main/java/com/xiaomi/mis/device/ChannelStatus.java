/*
 * Defines the channel states as a protobuf lite enum, each constant holding its wire number.
 * forNumber maps a number back to its constant and yields null for any other number; the value map
 * and the verifier both delegate to it, so all three agree on which numbers are known.
 * UNRECOGNIZED marks a number outside this list.
 */
package com.xiaomi.mis.device;

import com.google.protobuf.Internal;

/**
 * <pre>
 *通道状态
 * </pre>
 */
public enum ChannelStatus
    implements Internal.EnumLite {
      /**
       * <code>CHANNEL_STATUS_UNKNOWN = 0;</code>
       */
  CHANNEL_STATUS_UNKNOWN(0),
      /**
       * <code>CHANNEL_STATUS_CONNECTED = 1;</code>
       */
  CHANNEL_STATUS_CONNECTED(1),
      /**
       * <code>CHANNEL_STATUS_DISCONNECTED = 2;</code>
       */
  CHANNEL_STATUS_DISCONNECTED(2),
      /**
       * Its -1 is never a wire value: forNumber never returns it and getNumber refuses it.
       */
      UNRECOGNIZED(-1),
  ;

  /**
   * <code>CHANNEL_STATUS_UNKNOWN = 0;</code>
   */
  public static final int CHANNEL_STATUS_UNKNOWN_VALUE = 0;
  /**
   * <code>CHANNEL_STATUS_CONNECTED = 1;</code>
   */
  public static final int CHANNEL_STATUS_CONNECTED_VALUE = 1;
  /**
   * <code>CHANNEL_STATUS_DISCONNECTED = 2;</code>
   */
  public static final int CHANNEL_STATUS_DISCONNECTED_VALUE = 2;


  public final int getNumber() {
    // Asking UNRECOGNIZED for its number throws IllegalArgumentException rather than handing out
    // -1.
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
  public static ChannelStatus valueOf(int value) {
    return forNumber(value);
  }

    public static ChannelStatus forNumber(int value) {
    switch (value) {
      case 0: return CHANNEL_STATUS_UNKNOWN;
      case 1: return CHANNEL_STATUS_CONNECTED;
      case 2: return CHANNEL_STATUS_DISCONNECTED;
      // For example 2 yields CHANNEL_STATUS_DISCONNECTED, while 3 or -1 reaches the default and
      // yields null.
      default: return null;
    }
  }

  public static Internal.EnumLiteMap<ChannelStatus>
      internalGetValueMap() {
    return valueMap;
  }
  private static final Internal.EnumLiteMap<
      ChannelStatus> valueMap = new Internal.EnumLiteMap<
          ChannelStatus>() {
            public ChannelStatus findValueByNumber(int number) {
              return ChannelStatus.forNumber(number);
            }
          };

  public static Internal.EnumVerifier
      internalGetVerifier() {
        return ChannelStatusVerifier.INSTANCE;
      }

  private static final class ChannelStatusVerifier implements
       Internal.EnumVerifier {
          static final Internal.EnumVerifier INSTANCE = new ChannelStatusVerifier();
    public boolean isInRange(int number) {
      // A number passes exactly when forNumber knows it, so 0 to 2 pass and every other number
      // fails.
      return ChannelStatus.forNumber(number) != null;
    }
  };

  private final int value;

  private ChannelStatus(int value) {
    this.value = value;
  }
}
