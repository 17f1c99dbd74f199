package com.xiaomi.mis.device;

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

public final class ExtraDataProto$CreateChannelReq extends GeneratedMessageLite<ExtraDataProto$CreateChannelReq, ExtraDataProto$CreateChannelReq.CreateChannelReqBuilder> implements MessageLiteOrBuilder {
    public static final int ADDRESS_FIELD_NUMBER = 2;
    private static volatile Parser<ExtraDataProto$CreateChannelReq> PARSER = null;
    public static final int TYPE_FIELD_NUMBER = 1;
    private String address_ = "";
    private int type_;
    private static final ExtraDataProto$CreateChannelReq DEFAULT_INSTANCE = new ExtraDataProto$CreateChannelReq();

    public static final class CreateChannelReqBuilder extends GeneratedMessageLite.Builder<ExtraDataProto$CreateChannelReq, CreateChannelReqBuilder> implements MessageLiteOrBuilder {
        private CreateChannelReqBuilder() {
            super(ExtraDataProto$CreateChannelReq.DEFAULT_INSTANCE);
        }

        public CreateChannelReqBuilder setAddress(String address) {
            copyOnWrite();
            instance.setAddress(address);
            return this;
        }

        public CreateChannelReqBuilder setType(ChannelType channelType) {
            copyOnWrite();
            instance.setType(channelType);
            return this;
        }
    }

    private ExtraDataProto$CreateChannelReq() {
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(ExtraDataProto$CreateChannelReq.class, DEFAULT_INSTANCE);
    }

    private void clearAddress() {
        this.address_ = getDefaultInstance().getAddress();
    }

    private void clearType() {
        this.type_ = 0;
    }

    public static ExtraDataProto$CreateChannelReq getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static CreateChannelReqBuilder newBuilder() {
        return (CreateChannelReqBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static CreateChannelReqBuilder newBuilder(ExtraDataProto$CreateChannelReq extraDataProto$CreateChannelReq) {
        return DEFAULT_INSTANCE.createBuilder(extraDataProto$CreateChannelReq);
    }

    public static ExtraDataProto$CreateChannelReq parseDelimitedFrom(InputStream inputStream) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static ExtraDataProto$CreateChannelReq parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static ExtraDataProto$CreateChannelReq parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static ExtraDataProto$CreateChannelReq parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static ExtraDataProto$CreateChannelReq parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static ExtraDataProto$CreateChannelReq parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static ExtraDataProto$CreateChannelReq parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static ExtraDataProto$CreateChannelReq parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static ExtraDataProto$CreateChannelReq parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static ExtraDataProto$CreateChannelReq parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static ExtraDataProto$CreateChannelReq parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
    }

    public static ExtraDataProto$CreateChannelReq parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
    }

    public static Parser<ExtraDataProto$CreateChannelReq> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setAddress(String str) {
        str.getClass();
        this.address_ = str;
    }

    private void setAddressBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.address_ = byteString.toStringUtf8();
    }

    private void setType(ChannelType channelType) {
        this.type_ = channelType.getNumber();
    }

    private void setTypeValue(int i) {
        this.type_ = i;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new ExtraDataProto$CreateChannelReq();
            case NEW_BUILDER:
                return new CreateChannelReqBuilder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\f\u0002\u0208", new Object[]{"type_", "address_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<ExtraDataProto$CreateChannelReq> parser = PARSER;
                if (parser == null) {
                    synchronized (ExtraDataProto$CreateChannelReq.class) {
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

    public String getAddress() {
        return this.address_;
    }

    public ByteString getAddressBytes() {
        return ByteString.copyFromUtf8(this.address_);
    }

    public ChannelType getType() {
        ChannelType forNumber = ChannelType.forNumber(this.type_);
        return forNumber == null ? ChannelType.UNRECOGNIZED : forNumber;
    }

    public int getTypeValue() {
        return this.type_;
    }
}
