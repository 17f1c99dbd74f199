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

public final class NearbyConnectFlow$ResponseFrame extends GeneratedMessageLite<NearbyConnectFlow$ResponseFrame, NearbyConnectFlow$ResponseFrame.ResponseFrameBuilder> implements MessageLiteOrBuilder {
    public static final int AP_INFO_FIELD_NUMBER = 3;
    public static final int CODE_DESCRIPTION_FIELD_NUMBER = 2;
    public static final int CODE_FIELD_NUMBER = 1;
    private static final NearbyConnectFlow$ResponseFrame DEFAULT_INSTANCE = new NearbyConnectFlow$ResponseFrame();
    public static final int IS_CONFIRM_FIELD_NUMBER = 6;
    public static final int NAME_FIELD_NUMBER = 4;
    private static volatile Parser<NearbyConnectFlow$ResponseFrame> PARSER = null;
    public static final int PRIVATE_DATA_FIELD_NUMBER = 5;
    private NearbyConnectFlow$ApInfo apInfo_;
    private int code_;
    private String codeDescription_ = "";
    private boolean isConfirm_;
    private String name_ = "";
    private ByteString privateData_ = ByteString.EMPTY;

    static {
        GeneratedMessageLite.registerDefaultInstance(NearbyConnectFlow$ResponseFrame.class, DEFAULT_INSTANCE);
    }

    private NearbyConnectFlow$ResponseFrame() {
    }

    private void clearApInfo() {
        this.apInfo_ = null;
    }

    private void clearCode() {
        this.code_ = 0;
    }

    private void clearCodeDescription() {
        this.codeDescription_ = getDefaultInstance().getCodeDescription();
    }

    private void clearIsConfirm() {
        this.isConfirm_ = false;
    }

    private void clearName() {
        this.name_ = getDefaultInstance().getName();
    }

    private void clearPrivateData() {
        this.privateData_ = getDefaultInstance().getPrivateData();
    }

    public static NearbyConnectFlow$ResponseFrame getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void mergeApInfo(NearbyConnectFlow$ApInfo apInfo) {
        apInfo.getClass();
        NearbyConnectFlow$ApInfo current = this.apInfo_;
        if (current == null || current == NearbyConnectFlow$ApInfo.getDefaultInstance()) {
            this.apInfo_ = apInfo;
        } else {
            this.apInfo_ = NearbyConnectFlow$ApInfo.newBuilder(this.apInfo_).mergeFrom(apInfo).buildPartial();
        }
    }

    public static NearbyConnectFlow$ResponseFrame parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static Parser<NearbyConnectFlow$ResponseFrame> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setApInfo(NearbyConnectFlow$ApInfo apInfo) {
        apInfo.getClass();
        this.apInfo_ = apInfo;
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

    private void setIsConfirm(boolean isConfirm) {
        this.isConfirm_ = isConfirm;
    }

    private void setName(String name) {
        name.getClass();
        this.name_ = name;
    }

    private void setNameBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.name_ = byteString.toStringUtf8();
    }

    private void setPrivateData(ByteString byteString) {
        byteString.getClass();
        this.privateData_ = byteString;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new NearbyConnectFlow$ResponseFrame();
            case NEW_BUILDER:
                return new ResponseFrameBuilder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0000\u0000\u0001\u0004\u0002\u0208\u0003\t\u0004\u0208\u0005\n\u0006\u0007", new Object[]{"code_", "codeDescription_", "apInfo_", "name_", "privateData_", "isConfirm_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<NearbyConnectFlow$ResponseFrame> parser = PARSER;
                if (parser == null) {
                    synchronized (NearbyConnectFlow$ResponseFrame.class) {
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

    public NearbyConnectFlow$ApInfo getApInfo() {
        NearbyConnectFlow$ApInfo apInfo = this.apInfo_;
        return apInfo == null ? NearbyConnectFlow$ApInfo.getDefaultInstance() : apInfo;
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

    public boolean getIsConfirm() {
        return this.isConfirm_;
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

    public boolean hasApInfo() {
        return this.apInfo_ != null;
    }

    public static final class ResponseFrameBuilder extends GeneratedMessageLite.Builder<NearbyConnectFlow$ResponseFrame, ResponseFrameBuilder> implements MessageLiteOrBuilder {
        private ResponseFrameBuilder() {
            super(NearbyConnectFlow$ResponseFrame.DEFAULT_INSTANCE);
        }
    }

    public static NearbyConnectFlow$ResponseFrame parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static ResponseFrameBuilder newBuilder() {
        return (ResponseFrameBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static NearbyConnectFlow$ResponseFrame parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static NearbyConnectFlow$ResponseFrame parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static NearbyConnectFlow$ResponseFrame parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static NearbyConnectFlow$ResponseFrame parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static ResponseFrameBuilder newBuilder(NearbyConnectFlow$ResponseFrame prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static NearbyConnectFlow$ResponseFrame parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static NearbyConnectFlow$ResponseFrame parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static NearbyConnectFlow$ResponseFrame parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static NearbyConnectFlow$ResponseFrame parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static NearbyConnectFlow$ResponseFrame parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistryLite);
    }

    public static NearbyConnectFlow$ResponseFrame parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }
}
