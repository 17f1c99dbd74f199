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

public final class NearbyConnectFlow$RequestFrame extends GeneratedMessageLite<NearbyConnectFlow$RequestFrame, NearbyConnectFlow$RequestFrame.Builder> implements MessageLiteOrBuilder {
    public static final int DEVICE_TYPE_FIELD_NUMBER = 2;
    public static final int DID_FIELD_NUMBER = 1;
    public static final int NAME_FIELD_NUMBER = 3;
    private static final NearbyConnectFlow$RequestFrame DEFAULT_INSTANCE;
    private static volatile Parser<NearbyConnectFlow$RequestFrame> PARSER;
    public static final int PRIVATE_DATA_FIELD_NUMBER = 5;
    public static final int TIMEOUT_FIELD_NUMBER = 4;
    private int deviceType_;
    private ByteString did_ = ByteString.EMPTY;
    private String name_ = "";
    private long timeout_;
    private ByteString privateData_ = ByteString.EMPTY;

    public static final class Builder extends GeneratedMessageLite.Builder<NearbyConnectFlow$RequestFrame, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(NearbyConnectFlow$RequestFrame.DEFAULT_INSTANCE);
        }
    }

    static {
        NearbyConnectFlow$RequestFrame nearbyConnectFlow$RequestFrame = new NearbyConnectFlow$RequestFrame();
        DEFAULT_INSTANCE = nearbyConnectFlow$RequestFrame;
        GeneratedMessageLite.registerDefaultInstance(NearbyConnectFlow$RequestFrame.class, nearbyConnectFlow$RequestFrame);
    }

    private NearbyConnectFlow$RequestFrame() {
    }

    private void clearDeviceType() {
        this.deviceType_ = 0;
    }

    private void clearDid() {
        this.did_ = getDefaultInstance().getDid();
    }

    private void clearName() {
        this.name_ = getDefaultInstance().getName();
    }

    private void clearPrivateData() {
        this.privateData_ = getDefaultInstance().getPrivateData();
    }

    private void clearTimeout() {
        this.timeout_ = 0L;
    }

    public static NearbyConnectFlow$RequestFrame getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static NearbyConnectFlow$RequestFrame parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static NearbyConnectFlow$RequestFrame parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser<NearbyConnectFlow$RequestFrame> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setDeviceType(int i) {
        this.deviceType_ = i;
    }

    private void setDid(ByteString byteString) {
        byteString.getClass();
        this.did_ = byteString;
    }

    private void setName(String str) {
        str.getClass();
        this.name_ = str;
    }

    private void setNameBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.name_ = byteString.toStringUtf8();
    }

    private void setPrivateData(ByteString byteString) {
        byteString.getClass();
        this.privateData_ = byteString;
    }

    private void setTimeout(long j) {
        this.timeout_ = j;
    }

    public static Builder newBuilder(NearbyConnectFlow$RequestFrame nearbyConnectFlow$RequestFrame) {
        return DEFAULT_INSTANCE.createBuilder(nearbyConnectFlow$RequestFrame);
    }

    public static NearbyConnectFlow$RequestFrame parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static NearbyConnectFlow$RequestFrame parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static NearbyConnectFlow$RequestFrame parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static NearbyConnectFlow$RequestFrame parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static NearbyConnectFlow$RequestFrame parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
    }

    public static NearbyConnectFlow$RequestFrame parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
    }

    public static NearbyConnectFlow$RequestFrame parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static NearbyConnectFlow$RequestFrame parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static NearbyConnectFlow$RequestFrame parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static NearbyConnectFlow$RequestFrame parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public int getDeviceType() {
        return this.deviceType_;
    }

    public ByteString getDid() {
        return this.did_;
    }

    public String getName() {
        return this.name_;
    }

    public ByteString getNameBytes() {
        return ByteString.copyFromUtf8(this.name_);
    }

    public ByteString getPrivateData() {
        return this.privateData_;
    }

    public long getTimeout() {
        return this.timeout_;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new NearbyConnectFlow$RequestFrame();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\n\u0002\u000b\u0003Ȉ\u0004\u0002\u0005\n", new Object[]{"did_", "deviceType_", "name_", "timeout_", "privateData_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<NearbyConnectFlow$RequestFrame> parser = PARSER;
                if (parser == null) {
                    synchronized (NearbyConnectFlow$RequestFrame.class) {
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
}
