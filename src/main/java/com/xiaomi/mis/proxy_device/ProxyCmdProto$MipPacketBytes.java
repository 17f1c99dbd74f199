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

public final class ProxyCmdProto$MipPacketBytes extends GeneratedMessageLite<ProxyCmdProto$MipPacketBytes, ProxyCmdProto$MipPacketBytes.MipPacketBytesBuilder> implements MessageLiteOrBuilder {
    public static final int DATA_FIELD_NUMBER = 2;
    private static final ProxyCmdProto$MipPacketBytes DEFAULT_INSTANCE = new ProxyCmdProto$MipPacketBytes();
    private static volatile Parser<ProxyCmdProto$MipPacketBytes> PARSER = null;
    public static final int ROLE_FIELD_NUMBER = 1;
    private ByteString data_ = ByteString.EMPTY;
    private int role_;

    static {
        GeneratedMessageLite.registerDefaultInstance(ProxyCmdProto$MipPacketBytes.class, DEFAULT_INSTANCE);
    }

    private ProxyCmdProto$MipPacketBytes() {
    }

    private void clearData() {
        this.data_ = getDefaultInstance().getData();
    }

    private void clearRole() {
        this.role_ = 0;
    }

    public static ProxyCmdProto$MipPacketBytes getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static MipPacketBytesBuilder newBuilder() {
        return (MipPacketBytesBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static MipPacketBytesBuilder newBuilder(ProxyCmdProto$MipPacketBytes prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static ProxyCmdProto$MipPacketBytes parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static ProxyCmdProto$MipPacketBytes parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static ProxyCmdProto$MipPacketBytes parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static ProxyCmdProto$MipPacketBytes parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static ProxyCmdProto$MipPacketBytes parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static ProxyCmdProto$MipPacketBytes parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static ProxyCmdProto$MipPacketBytes parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static ProxyCmdProto$MipPacketBytes parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static ProxyCmdProto$MipPacketBytes parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static ProxyCmdProto$MipPacketBytes parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static ProxyCmdProto$MipPacketBytes parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static ProxyCmdProto$MipPacketBytes parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistryLite);
    }

    public static Parser<ProxyCmdProto$MipPacketBytes> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setData(ByteString byteString) {
        byteString.getClass();
        this.data_ = byteString;
    }

    private void setRole(MipRole mipRole) {
        this.role_ = mipRole.getNumber();
    }

    private void setRoleValue(int i) {
        this.role_ = i;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new ProxyCmdProto$MipPacketBytes();
            case NEW_BUILDER:
                return new MipPacketBytesBuilder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\f\u0002\n", new Object[]{"role_", "data_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<ProxyCmdProto$MipPacketBytes> parser = PARSER;
                if (parser == null) {
                    synchronized (ProxyCmdProto$MipPacketBytes.class) {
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

    public ByteString getData() {
        return this.data_;
    }

    public MipRole getRole() {
        MipRole forNumber = MipRole.forNumber(this.role_);
        return forNumber == null ? MipRole.UNRECOGNIZED : forNumber;
    }

    public int getRoleValue() {
        return this.role_;
    }

    public static final class MipPacketBytesBuilder extends GeneratedMessageLite.Builder<ProxyCmdProto$MipPacketBytes, MipPacketBytesBuilder> implements MessageLiteOrBuilder {
        private MipPacketBytesBuilder() {
            super(ProxyCmdProto$MipPacketBytes.DEFAULT_INSTANCE);
        }
    }
}
