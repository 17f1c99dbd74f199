package com.xiaomi.mis;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class NearbyConnectFlow$ApInfo extends GeneratedMessageLite<NearbyConnectFlow$ApInfo, NearbyConnectFlow$ApInfo.ApInfoBuilder> implements MessageLiteOrBuilder {
    private static final NearbyConnectFlow$ApInfo DEFAULT_INSTANCE = new NearbyConnectFlow$ApInfo();
    public static final int PASSWORD_FIELD_NUMBER = 2;
    private static volatile Parser<NearbyConnectFlow$ApInfo> PARSER = null;
    public static final int SERVER_IPV6_FIELD_NUMBER = 4;
    public static final int SERVER_IP_FIELD_NUMBER = 3;
    public static final int SSID_FIELD_NUMBER = 1;
    private String password_ = "";
    private String serverIpv6_ = "";
    private String serverIp_ = "";
    private String ssid_ = "";

    private NearbyConnectFlow$ApInfo() {
    }

    public static final class ApInfoBuilder extends GeneratedMessageLite.Builder<NearbyConnectFlow$ApInfo, ApInfoBuilder> implements MessageLiteOrBuilder {
        private ApInfoBuilder() {
            super(NearbyConnectFlow$ApInfo.DEFAULT_INSTANCE);
        }
    }

    public String getSsid() {
        return this.ssid_;
    }

    private void setSsid(String value) {
        value.getClass();
        this.ssid_ = value;
    }

    private void clearSsid() {
        this.ssid_ = getDefaultInstance().getSsid();
    }

    public ByteString getSsidBytes() {
        return ByteString.copyFromUtf8(this.ssid_);
    }

    private void setSsidBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.ssid_ = value.toStringUtf8();
    }

    public String getPassword() {
        return this.password_;
    }

    private void setPassword(String value) {
        value.getClass();
        this.password_ = value;
    }

    private void clearPassword() {
        this.password_ = getDefaultInstance().getPassword();
    }

    public ByteString getPasswordBytes() {
        return ByteString.copyFromUtf8(this.password_);
    }

    private void setPasswordBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.password_ = value.toStringUtf8();
    }

    public String getServerIp() {
        return this.serverIp_;
    }

    private void setServerIp(String value) {
        value.getClass();
        this.serverIp_ = value;
    }

    private void clearServerIp() {
        this.serverIp_ = getDefaultInstance().getServerIp();
    }

    public ByteString getServerIpBytes() {
        return ByteString.copyFromUtf8(this.serverIp_);
    }

    private void setServerIpBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.serverIp_ = value.toStringUtf8();
    }

    public String getServerIpv6() {
        return this.serverIpv6_;
    }

    private void setServerIpv6(String value) {
        value.getClass();
        this.serverIpv6_ = value;
    }

    private void clearServerIpv6() {
        this.serverIpv6_ = getDefaultInstance().getServerIpv6();
    }

    public ByteString getServerIpv6Bytes() {
        return ByteString.copyFromUtf8(this.serverIpv6_);
    }

    private void setServerIpv6Bytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.serverIpv6_ = value.toStringUtf8();
    }

    public static NearbyConnectFlow$ApInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static NearbyConnectFlow$ApInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static NearbyConnectFlow$ApInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static NearbyConnectFlow$ApInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static NearbyConnectFlow$ApInfo parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static NearbyConnectFlow$ApInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static NearbyConnectFlow$ApInfo parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static NearbyConnectFlow$ApInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static NearbyConnectFlow$ApInfo parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static NearbyConnectFlow$ApInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static NearbyConnectFlow$ApInfo parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static NearbyConnectFlow$ApInfo parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ApInfoBuilder newBuilder() {
        return (ApInfoBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static ApInfoBuilder newBuilder(NearbyConnectFlow$ApInfo prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new NearbyConnectFlow$ApInfo();
            case NEW_BUILDER:
                return new ApInfoBuilder();
            case BUILD_MESSAGE_INFO:
                Object objects[] = {"ssid_", "password_", "serverIp_", "serverIpv6_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0004\0\0\u0001\u0004\u0004\0\0\0\u0001\u0208\u0002\u0208\u0003\u0208\u0004\u0208", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<NearbyConnectFlow$ApInfo> parser = PARSER;
                if (parser == null) {
                    synchronized (NearbyConnectFlow$ApInfo.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(NearbyConnectFlow$ApInfo.class, DEFAULT_INSTANCE);
    }

    public static NearbyConnectFlow$ApInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<NearbyConnectFlow$ApInfo> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
