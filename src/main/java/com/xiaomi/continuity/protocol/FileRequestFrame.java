package com.xiaomi.continuity.protocol;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.a_2;
import com.google.protobuf.d0_2;
import com.google.protobuf.i1_2;
import com.google.protobuf.j_2;
import com.google.protobuf.k_2;
import com.google.protobuf.p0_2;
import com.google.protobuf.u1_2;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

public final class FileRequestFrame extends GeneratedMessageLite<FileRequestFrame, FileRequestFrame.Builder> implements i1_2 {
    private static final FileRequestFrame DEFAULT_INSTANCE = new FileRequestFrame();

    /**
     * File ID code
     */
    public static final int FILEIDCODE_FIELD_NUMBER = 2;
    private static volatile u1_2<FileRequestFrame> PARSER;
    private String fileIDCode_ = "";

    /**
     * File name
     */
    public static final int FILENAME_FIELD_NUMBER = 3;
    private String fileName_ = "";

    /**
     * File size
     */
    public static final int FILESIZE_FIELD_NUMBER = 1;
    private long fileSize_;

    private FileRequestFrame() {
    }

    private void clearFileIDCode() {
        this.fileIDCode_ = getDefaultInstance().getFileIDCode();
    }

    private void clearFileName() {
        this.fileName_ = getDefaultInstance().getFileName();
    }

    private void clearFileSize() {
        this.fileSize_ = 0;
    }

    public static FileRequestFrame getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(FileRequestFrame fileRequestFrame) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(fileRequestFrame);
    }

    public static FileRequestFrame parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static FileRequestFrame parseDelimitedFrom(InputStream inputStream, d0_2 extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static FileRequestFrame parseFrom(j_2 byteString) throws p0_2 {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static FileRequestFrame parseFrom(j_2 byteString, d0_2 extensionRegistry) throws p0_2 {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static FileRequestFrame parseFrom(k_2 codedInput) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInput);
    }

    public static FileRequestFrame parseFrom(k_2 codedInput, d0_2 extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInput, extensionRegistry);
    }

    public static FileRequestFrame parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static FileRequestFrame parseFrom(InputStream inputStream, d0_2 extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static FileRequestFrame parseFrom(ByteBuffer byteBuffer) throws p0_2 {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static FileRequestFrame parseFrom(ByteBuffer byteBuffer, d0_2 extensionRegistry) throws p0_2 {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static FileRequestFrame parseFrom(byte[] data) throws p0_2 {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static FileRequestFrame parseFrom(byte[] data, d0_2 extensionRegistry) throws p0_2 {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static u1_2<FileRequestFrame> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setFileIDCode(String value) {
        Objects.requireNonNull(value);
        this.fileIDCode_ = value;
    }

    private void setFileIDCodeBytes(j_2 byteString) {
        Objects.requireNonNull(byteString);
        a_2.checkByteStringIsUtf8(byteString);
        this.fileIDCode_ = byteString.K();
    }

    private void setFileName(String value) {
        Objects.requireNonNull(value);
        this.fileName_ = value;
    }

    private void setFileNameBytes(j_2 byteString) {
        Objects.requireNonNull(byteString);
        a_2.checkByteStringIsUtf8(byteString);
        this.fileName_ = byteString.K();
    }

    private void setFileSize(long value) {
        this.fileSize_ = value;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(g_2 method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new FileRequestFrame();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"fileSize_", "fileIDCode_", "fileName_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0002\u0002\u0208\u0003\u0208", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                u1_2<FileRequestFrame> parser = PARSER;
                if (parser == null) {
                    synchronized (FileRequestFrame.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new c_2<>(DEFAULT_INSTANCE);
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

    public String getFileIDCode() {
        return this.fileIDCode_;
    }

    public j_2 getFileIDCodeBytes() {
        return j_2.p(this.fileIDCode_);
    }

    public String getFileName() {
        return this.fileName_;
    }

    public j_2 getFileNameBytes() {
        return j_2.p(this.fileName_);
    }

    public long getFileSize() {
        return this.fileSize_;
    }

    public static final class Builder extends GeneratedMessageLite.b_2<FileRequestFrame, Builder> implements i1_2 {
        private Builder() {
            super(FileRequestFrame.DEFAULT_INSTANCE);
        }
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(FileRequestFrame.class, DEFAULT_INSTANCE);
    }
}
