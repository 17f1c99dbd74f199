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

public final class NearbyConnectFlow$ResponseAckFrame extends GeneratedMessageLite<NearbyConnectFlow$ResponseAckFrame, NearbyConnectFlow$ResponseAckFrame.ResponseAckFrameBuilder> implements MessageLiteOrBuilder {
    public static final int CODE_DESCRIPTION_FIELD_NUMBER = 2;
    public static final int CODE_FIELD_NUMBER = 1;
    private static final NearbyConnectFlow$ResponseAckFrame DEFAULT_INSTANCE = new NearbyConnectFlow$ResponseAckFrame();
    private static volatile Parser<NearbyConnectFlow$ResponseAckFrame> PARSER = null;
    public static final int PRIVATE_DATA_FIELD_NUMBER = 4;
    public static final int STA_INFO_FIELD_NUMBER = 3;
    private int code_;
    private String codeDescription_ = "";
    private ByteString privateData_ = ByteString.EMPTY;
    private NearbyConnectFlow$StaInfo staInfo_;

    static {
        GeneratedMessageLite.registerDefaultInstance(NearbyConnectFlow$ResponseAckFrame.class, DEFAULT_INSTANCE);
    }

    private NearbyConnectFlow$ResponseAckFrame() {
    }

    private void clearCode() {
        this.code_ = 0;
    }

    private void clearCodeDescription() {
        this.codeDescription_ = getDefaultInstance().getCodeDescription();
    }

    private void clearPrivateData() {
        this.privateData_ = getDefaultInstance().getPrivateData();
    }

    private void clearStaInfo() {
        this.staInfo_ = null;
    }

    public static NearbyConnectFlow$ResponseAckFrame getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void mergeStaInfo(NearbyConnectFlow$StaInfo staInfo) {
        staInfo.getClass();
        NearbyConnectFlow$StaInfo current = this.staInfo_;
        if (current == null || current == NearbyConnectFlow$StaInfo.getDefaultInstance()) {
            this.staInfo_ = staInfo;
        } else {
            this.staInfo_ = NearbyConnectFlow$StaInfo.newBuilder(this.staInfo_).mergeFrom(staInfo).buildPartial();
        }
    }

    public static NearbyConnectFlow$ResponseAckFrame parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Parser<NearbyConnectFlow$ResponseAckFrame> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setCode(int code) {
        this.code_ = code;
    }

    private void setCodeDescription(String codeDescription) {
        codeDescription.getClass();
        this.codeDescription_ = codeDescription;
    }

    private void setCodeDescriptionBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.codeDescription_ = byteString.toStringUtf8();
    }

    private void setPrivateData(ByteString byteString) {
        byteString.getClass();
        this.privateData_ = byteString;
    }

    private void setStaInfo(NearbyConnectFlow$StaInfo staInfo) {
        staInfo.getClass();
        this.staInfo_ = staInfo;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new NearbyConnectFlow$ResponseAckFrame();
            case NEW_BUILDER:
                return new ResponseAckFrameBuilder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0004\u0002\u0208\u0003\t\u0004\n", new Object[]{"code_", "codeDescription_", "staInfo_", "privateData_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<NearbyConnectFlow$ResponseAckFrame> parser = PARSER;
                if (parser == null) {
                    synchronized (NearbyConnectFlow$ResponseAckFrame.class) {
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

    public int getCode() {
        return this.code_;
    }

    public String getCodeDescription() {
        return this.codeDescription_;
    }

    public ByteString getCodeDescriptionBytes() {
        return ByteString.copyFromUtf8(this.codeDescription_);
    }

    public ByteString getPrivateData() {
        return this.privateData_;
    }

    public NearbyConnectFlow$StaInfo getStaInfo() {
        NearbyConnectFlow$StaInfo staInfo = this.staInfo_;
        return staInfo == null ? NearbyConnectFlow$StaInfo.getDefaultInstance() : staInfo;
    }

    public boolean hasStaInfo() {
        return this.staInfo_ != null;
    }

    public static final class ResponseAckFrameBuilder extends GeneratedMessageLite.Builder<NearbyConnectFlow$ResponseAckFrame, ResponseAckFrameBuilder> implements MessageLiteOrBuilder {
        private ResponseAckFrameBuilder() {
            super(NearbyConnectFlow$ResponseAckFrame.DEFAULT_INSTANCE);
        }
    }

    public static NearbyConnectFlow$ResponseAckFrame parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static ResponseAckFrameBuilder newBuilder() {
        return (ResponseAckFrameBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static NearbyConnectFlow$ResponseAckFrame parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static NearbyConnectFlow$ResponseAckFrame parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static NearbyConnectFlow$ResponseAckFrame parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static NearbyConnectFlow$ResponseAckFrame parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static ResponseAckFrameBuilder newBuilder(NearbyConnectFlow$ResponseAckFrame prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static NearbyConnectFlow$ResponseAckFrame parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static NearbyConnectFlow$ResponseAckFrame parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static NearbyConnectFlow$ResponseAckFrame parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static NearbyConnectFlow$ResponseAckFrame parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static NearbyConnectFlow$ResponseAckFrame parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistryLite);
    }

    public static NearbyConnectFlow$ResponseAckFrame parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }
}
