package com.xiaomi.mis;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class NearbyConnectFlow$StaInfo extends
    GeneratedMessageLite<NearbyConnectFlow$StaInfo, NearbyConnectFlow$StaInfo.Builder> implements
    MessageLiteOrBuilder {
  private NearbyConnectFlow$StaInfo() {
    clientIp_ = "";
    clientIpv6_ = "";
  }
  public static final int CLIENT_IP_FIELD_NUMBER = 1;
  private java.lang.String clientIp_;
  /**
   * <code>string client_ip = 1;</code>
   * @return The clientIp.
   */
  public java.lang.String getClientIp() {
    return clientIp_;
  }
  /**
   * <code>string client_ip = 1;</code>
   * @return The bytes for clientIp.
   */
  public com.google.protobuf.ByteString
      getClientIpBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(clientIp_);
  }
  /**
   * <code>string client_ip = 1;</code>
   * @param value The clientIp to set.
   */
  private void setClientIp(
      java.lang.String value) {
    value.getClass();
  
    clientIp_ = value;
  }
  /**
   * <code>string client_ip = 1;</code>
   */
  private void clearClientIp() {
    
    clientIp_ = getDefaultInstance().getClientIp();
  }
  /**
   * <code>string client_ip = 1;</code>
   * @param value The bytes for clientIp to set.
   */
  private void setClientIpBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    clientIp_ = value.toStringUtf8();
    
  }

  public static final int CLIENT_IPV6_FIELD_NUMBER = 2;
  private java.lang.String clientIpv6_;
  /**
   * <code>string client_ipv6 = 2;</code>
   * @return The clientIpv6.
   */
  public java.lang.String getClientIpv6() {
    return clientIpv6_;
  }
  /**
   * <code>string client_ipv6 = 2;</code>
   * @return The bytes for clientIpv6.
   */
  public com.google.protobuf.ByteString
      getClientIpv6Bytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(clientIpv6_);
  }
  /**
   * <code>string client_ipv6 = 2;</code>
   * @param value The clientIpv6 to set.
   */
  private void setClientIpv6(
      java.lang.String value) {
    value.getClass();
  
    clientIpv6_ = value;
  }
  /**
   * <code>string client_ipv6 = 2;</code>
   */
  private void clearClientIpv6() {
    
    clientIpv6_ = getDefaultInstance().getClientIpv6();
  }
  /**
   * <code>string client_ipv6 = 2;</code>
   * @param value The bytes for clientIpv6 to set.
   */
  private void setClientIpv6Bytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    clientIpv6_ = value.toStringUtf8();
    
  }

  public static NearbyConnectFlow$StaInfo parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static NearbyConnectFlow$StaInfo parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static NearbyConnectFlow$StaInfo parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static NearbyConnectFlow$StaInfo parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static NearbyConnectFlow$StaInfo parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static NearbyConnectFlow$StaInfo parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static NearbyConnectFlow$StaInfo parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static NearbyConnectFlow$StaInfo parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static NearbyConnectFlow$StaInfo parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static NearbyConnectFlow$StaInfo parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static NearbyConnectFlow$StaInfo parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static NearbyConnectFlow$StaInfo parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(NearbyConnectFlow$StaInfo prototype) {
    return DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        NearbyConnectFlow$StaInfo, Builder> implements
      MessageLiteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }
  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new com.xiaomi.mis.NearbyConnectFlow$StaInfo();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "clientIp_",
            "clientIpv6_",
          };
          java.lang.String info =
              "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0208\u0002\u0208" +
              "";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.xiaomi.mis.NearbyConnectFlow$StaInfo> parser = PARSER;
        if (parser == null) {
          synchronized (com.xiaomi.mis.NearbyConnectFlow$StaInfo.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<com.xiaomi.mis.NearbyConnectFlow$StaInfo>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
    }
    case GET_MEMOIZED_IS_INITIALIZED: {
      return (byte) 1;
    }
    case SET_MEMOIZED_IS_INITIALIZED: {
      return null;
    }
    }
    throw new UnsupportedOperationException();
  }


  private static final com.xiaomi.mis.NearbyConnectFlow$StaInfo DEFAULT_INSTANCE;
  static {
    NearbyConnectFlow$StaInfo defaultInstance = new NearbyConnectFlow$StaInfo();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      NearbyConnectFlow$StaInfo.class, defaultInstance);
  }

  public static com.xiaomi.mis.NearbyConnectFlow$StaInfo getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<com.xiaomi.mis.NearbyConnectFlow$StaInfo> PARSER;

  public static com.google.protobuf.Parser<com.xiaomi.mis.NearbyConnectFlow$StaInfo> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
