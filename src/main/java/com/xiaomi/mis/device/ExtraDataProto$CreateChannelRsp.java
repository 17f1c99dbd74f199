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

public final class ExtraDataProto$CreateChannelRsp extends GeneratedMessageLite<ExtraDataProto$CreateChannelRsp, ExtraDataProto$CreateChannelRsp.CreateChannelRspBuilder> implements MessageLiteOrBuilder {
    private static final ExtraDataProto$CreateChannelRsp DEFAULT_INSTANCE = new ExtraDataProto$CreateChannelRsp();
    private static volatile Parser<ExtraDataProto$CreateChannelRsp> PARSER = null;
    public static final int REASON_FIELD_NUMBER = 2;
    public static final int STATUS_FIELD_NUMBER = 1;
    private String reason_ = "";
    private int status_;

    public static final class CreateChannelRspBuilder extends GeneratedMessageLite.Builder<ExtraDataProto$CreateChannelRsp, CreateChannelRspBuilder> implements MessageLiteOrBuilder {
        private CreateChannelRspBuilder() {
            super(ExtraDataProto$CreateChannelRsp.DEFAULT_INSTANCE);
        }
    }

    private ExtraDataProto$CreateChannelRsp() {
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(ExtraDataProto$CreateChannelRsp.class, DEFAULT_INSTANCE);
    }

    private void clearReason() {
        this.reason_ = getDefaultInstance().getReason();
    }

    private void clearStatus() {
        this.status_ = 0;
    }

    public static ExtraDataProto$CreateChannelRsp getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static CreateChannelRspBuilder newBuilder() {
        return (CreateChannelRspBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static CreateChannelRspBuilder newBuilder(ExtraDataProto$CreateChannelRsp extraDataProto$CreateChannelRsp) {
        return DEFAULT_INSTANCE.createBuilder(extraDataProto$CreateChannelRsp);
    }

    public static ExtraDataProto$CreateChannelRsp parseDelimitedFrom(InputStream inputStream) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static ExtraDataProto$CreateChannelRsp parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static ExtraDataProto$CreateChannelRsp parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static ExtraDataProto$CreateChannelRsp parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static ExtraDataProto$CreateChannelRsp parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static ExtraDataProto$CreateChannelRsp parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static ExtraDataProto$CreateChannelRsp parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static ExtraDataProto$CreateChannelRsp parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static ExtraDataProto$CreateChannelRsp parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static ExtraDataProto$CreateChannelRsp parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static ExtraDataProto$CreateChannelRsp parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
    }

    public static ExtraDataProto$CreateChannelRsp parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
    }

    public static Parser<ExtraDataProto$CreateChannelRsp> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setReason(String str) {
        str.getClass();
        this.reason_ = str;
    }

    private void setReasonBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.reason_ = byteString.toStringUtf8();
    }

    private void setStatus(ChannelStatus channelStatus) {
        this.status_ = channelStatus.getNumber();
    }

    private void setStatusValue(int i) {
        this.status_ = i;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        Parser<ExtraDataProto$CreateChannelRsp> parser;
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new ExtraDataProto$CreateChannelRsp();
            case NEW_BUILDER:
                return new CreateChannelRspBuilder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\f\u0002\u0208", new Object[]{"status_", "reason_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<ExtraDataProto$CreateChannelRsp> cachedParser = PARSER;
                if (cachedParser != null) {
                    return cachedParser;
                }
                synchronized (ExtraDataProto$CreateChannelRsp.class) {
                    parser = PARSER;
                    if (parser == null) {
                        parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        PARSER = parser;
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

    public String getReason() {
        return this.reason_;
    }

    public ByteString getReasonBytes() {
        return ByteString.copyFromUtf8(this.reason_);
    }

    public ChannelStatus getStatus() {
        ChannelStatus forNumber = ChannelStatus.forNumber(this.status_);
        return forNumber == null ? ChannelStatus.UNRECOGNIZED : forNumber;
    }

    public int getStatusValue() {
        return this.status_;
    }
}
