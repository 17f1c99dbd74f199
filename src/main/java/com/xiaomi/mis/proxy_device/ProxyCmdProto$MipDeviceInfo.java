package com.xiaomi.mis.proxy_device;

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

public final class ProxyCmdProto$MipDeviceInfo extends GeneratedMessageLite<ProxyCmdProto$MipDeviceInfo, ProxyCmdProto$MipDeviceInfo.MipDeviceInfoBuilder> implements MessageLiteOrBuilder {
    private static final ProxyCmdProto$MipDeviceInfo DEFAULT_INSTANCE = new ProxyCmdProto$MipDeviceInfo();
    private static volatile Parser<ProxyCmdProto$MipDeviceInfo> PARSER = null;
    public static final int PROXY_DEVICE_INFO_FIELD_NUMBER = 2;
    public static final int STATE_FIELD_NUMBER = 1;
    private ProxyCmdProto$ProxyDeviceInfo proxyDeviceInfo_;
    private int state_;

    static {
        GeneratedMessageLite.registerDefaultInstance(ProxyCmdProto$MipDeviceInfo.class, DEFAULT_INSTANCE);
    }

    private ProxyCmdProto$MipDeviceInfo() {
    }

    private void clearProxyDeviceInfo() {
        this.proxyDeviceInfo_ = null;
    }

    private void clearState() {
        this.state_ = 0;
    }

    public static ProxyCmdProto$MipDeviceInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void mergeProxyDeviceInfo(ProxyCmdProto$ProxyDeviceInfo proxyDeviceInfo) {
        proxyDeviceInfo.getClass();
        ProxyCmdProto$ProxyDeviceInfo current = this.proxyDeviceInfo_;
        if (current == null || current == ProxyCmdProto$ProxyDeviceInfo.getDefaultInstance()) {
            this.proxyDeviceInfo_ = proxyDeviceInfo;
        } else {
            this.proxyDeviceInfo_ = ProxyCmdProto$ProxyDeviceInfo.newBuilder(this.proxyDeviceInfo_).mergeFrom(proxyDeviceInfo).buildPartial();
        }
    }

    public static MipDeviceInfoBuilder newBuilder() {
        return (MipDeviceInfoBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static MipDeviceInfoBuilder newBuilder(ProxyCmdProto$MipDeviceInfo prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static ProxyCmdProto$MipDeviceInfo parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static ProxyCmdProto$MipDeviceInfo parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static ProxyCmdProto$MipDeviceInfo parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static ProxyCmdProto$MipDeviceInfo parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static ProxyCmdProto$MipDeviceInfo parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static ProxyCmdProto$MipDeviceInfo parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static ProxyCmdProto$MipDeviceInfo parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static ProxyCmdProto$MipDeviceInfo parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static ProxyCmdProto$MipDeviceInfo parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static ProxyCmdProto$MipDeviceInfo parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static ProxyCmdProto$MipDeviceInfo parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static ProxyCmdProto$MipDeviceInfo parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistryLite);
    }

    public static Parser<ProxyCmdProto$MipDeviceInfo> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setProxyDeviceInfo(ProxyCmdProto$ProxyDeviceInfo proxyDeviceInfo) {
        proxyDeviceInfo.getClass();
        this.proxyDeviceInfo_ = proxyDeviceInfo;
    }

    private void setState(int i) {
        this.state_ = i;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new ProxyCmdProto$MipDeviceInfo();
            case NEW_BUILDER:
                return new MipDeviceInfoBuilder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0004\u0002\t", new Object[]{"state_", "proxyDeviceInfo_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<ProxyCmdProto$MipDeviceInfo> parser = PARSER;
                if (parser == null) {
                    synchronized (ProxyCmdProto$MipDeviceInfo.class) {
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

    public ProxyCmdProto$ProxyDeviceInfo getProxyDeviceInfo() {
        ProxyCmdProto$ProxyDeviceInfo proxyDeviceInfo = this.proxyDeviceInfo_;
        return proxyDeviceInfo == null ? ProxyCmdProto$ProxyDeviceInfo.getDefaultInstance() : proxyDeviceInfo;
    }

    public int getState() {
        return this.state_;
    }

    public boolean hasProxyDeviceInfo() {
        return this.proxyDeviceInfo_ != null;
    }

    public static final class MipDeviceInfoBuilder extends GeneratedMessageLite.Builder<ProxyCmdProto$MipDeviceInfo, MipDeviceInfoBuilder> implements MessageLiteOrBuilder {
        private MipDeviceInfoBuilder() {
            super(ProxyCmdProto$MipDeviceInfo.DEFAULT_INSTANCE);
        }
    }
}
