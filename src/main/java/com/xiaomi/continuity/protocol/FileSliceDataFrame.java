package com.xiaomi.continuity.protocol;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

public final class FileSliceDataFrame extends GeneratedMessageLite<FileSliceDataFrame, FileSliceDataFrame.Builder> implements MessageLiteOrBuilder {
    /**
     * Start Position
     */
    public static final int BEGINPOS_FIELD_NUMBER = 1;
    private static final FileSliceDataFrame DEFAULT_INSTANCE = new FileSliceDataFrame();
    private static volatile Parser<FileSliceDataFrame> PARSER;

    /**
     * End Position
     */
    public static final int ENDPOS_FIELD_NUMBER = 2;

    /**
     * File data
     */
    public static final int BYTES_FIELD_NUMBER = 3;

    public static final int STATUS_FIELD_NUMBER = 4;

    /**
     * file id
     */
    public static final int FILEIDCODE_FIELD_NUMBER = 5;

    private int status_;
    private long beginPos_;
    private long endPos_;
    private ByteString bytes_ = ByteString.EMPTY;
    private String fileIDCode_ = "";

    private FileSliceDataFrame() {
    }

    private void clearBeginPos() {
        this.beginPos_ = 0;
    }

    private void clearBytes() {
        this.bytes_ = getDefaultInstance().getBytes();
    }

    private void clearEndPos() {
        this.endPos_ = 0;
    }

    private void clearFileIDCode() {
        this.fileIDCode_ = getDefaultInstance().getFileIDCode();
    }

    private void clearStatus() {
        this.status_ = 0;
    }

    public static FileSliceDataFrame getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(FileSliceDataFrame fileSliceDataFrame) {
        return DEFAULT_INSTANCE.createBuilder(fileSliceDataFrame);
    }

    public static FileSliceDataFrame parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static FileSliceDataFrame parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static FileSliceDataFrame parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static FileSliceDataFrame parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static FileSliceDataFrame parseFrom(CodedInputStream codedInput) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInput);
    }

    public static FileSliceDataFrame parseFrom(CodedInputStream codedInput, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInput, extensionRegistry);
    }

    public static FileSliceDataFrame parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static FileSliceDataFrame parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static FileSliceDataFrame parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static FileSliceDataFrame parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static FileSliceDataFrame parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static FileSliceDataFrame parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Parser<FileSliceDataFrame> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setBeginPos(long value) {
        this.beginPos_ = value;
    }

    private void setBytes(ByteString value) {
        Objects.requireNonNull(value);
        this.bytes_ = value;
    }

    private void setEndPos(long value) {
        this.endPos_ = value;
    }

    private void setFileIDCode(String value) {
        Objects.requireNonNull(value);
        this.fileIDCode_ = value;
    }

    private void setFileIDCodeBytes(ByteString byteString) {
        Objects.requireNonNull(byteString);
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.fileIDCode_ = byteString.toStringUtf8();
    }

    private void setStatus(int value) {
        this.status_ = value;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new FileSliceDataFrame();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"beginPos_", "endPos_", "bytes_", "status_", "fileIDCode_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0002\u0002\u0002\u0003\n\u0004\u0004\u0005\u0208", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<FileSliceDataFrame> parser = PARSER;
                if (parser == null) {
                    synchronized (FileSliceDataFrame.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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

    public long getBeginPos() {
        return this.beginPos_;
    }

    public ByteString getBytes() {
        return this.bytes_;
    }

    public long getEndPos() {
        return this.endPos_;
    }

    public String getFileIDCode() {
        return this.fileIDCode_;
    }

    public ByteString getFileIDCodeBytes() {
        return ByteString.copyFromUtf8(this.fileIDCode_);
    }

    public int getStatus() {
        return this.status_;
    }

    public static final class Builder extends GeneratedMessageLite.Builder<FileSliceDataFrame, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(FileSliceDataFrame.DEFAULT_INSTANCE);
        }
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(FileSliceDataFrame.class, DEFAULT_INSTANCE);
    }
}
