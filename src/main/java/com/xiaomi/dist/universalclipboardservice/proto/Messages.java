package com.xiaomi.dist.universalclipboardservice.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class Messages {

    private Messages() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {

    }

    public interface RequestTextContentOrBuilder extends
            MessageLiteOrBuilder {
        int getSequenceId();

        int getItemId();

        int getMimeType();
    }

    public static final class RequestTextContent extends
            GeneratedMessageLite<RequestTextContent, RequestTextContent.Builder> implements RequestTextContentOrBuilder {
        private static final RequestTextContent DEFAULT_INSTANCE;
        public static final int ITEMID_FIELD_NUMBER = 2;

        public static final int MIMETYPE_FIELD_NUMBER = 3;

        private static volatile Parser<RequestTextContent> PARSER;

        public static final int SEQUENCEID_FIELD_NUMBER = 1;

        private int itemId_;

        private int mimeType_;

        private int sequenceId_;

        static {
            RequestTextContent requestTextContent = new RequestTextContent();
            DEFAULT_INSTANCE = requestTextContent;
            GeneratedMessageLite.registerDefaultInstance(RequestTextContent.class, requestTextContent);
        }

        private RequestTextContent() {
        }

        private void clearItemId() {
            this.itemId_ = 0;
        }

        private void clearMimeType() {
            this.mimeType_ = 0;
        }

        private void clearSequenceId() {
            this.sequenceId_ = 0;
        }

        public static RequestTextContent getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(RequestTextContent requestTextContent) {
            return DEFAULT_INSTANCE.createBuilder(requestTextContent);
        }

        public static RequestTextContent parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static RequestTextContent parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RequestTextContent parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RequestTextContent parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RequestTextContent parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RequestTextContent parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RequestTextContent parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RequestTextContent parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RequestTextContent parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RequestTextContent parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RequestTextContent parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RequestTextContent parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Parser<RequestTextContent> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        private void setItemId(int value) {
            this.itemId_ = value;
        }

        private void setMimeType(int value) {
            this.mimeType_ = value;
        }

        private void setSequenceId(int value) {
            this.sequenceId_ = value;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new RequestTextContent();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[3];
                    objects[0] = "sequenceId_";
                    objects[1] = "itemId_";
                    objects[2] = "mimeType_";
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0003\0\0\u0001\u0003\u0003\0\0\0\u0001\u0004\u0002\u0004\u0003\u0004", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    arg1 = PARSER;
                    arg0 = arg1;
                    if (arg1 == null)
                        synchronized (RequestTextContent.class) {
                            arg1 = PARSER;
                            arg0 = arg1;
                            if (arg1 == null) {
                                arg0 = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = (Parser) arg0;
                            }
                            return arg0;
                        }
                    return arg0;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return Byte.valueOf((byte) 1);
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
            }
            throw new UnsupportedOperationException();
        }

        @Override
        public int getItemId() {
            return this.itemId_;
        }

        @Override
        public int getMimeType() {
            return this.mimeType_;
        }

        @Override
        public int getSequenceId() {
            return this.sequenceId_;
        }

        public static final class Builder extends GeneratedMessageLite.Builder<RequestTextContent, Builder> implements RequestTextContentOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder clearItemId() {
                copyOnWrite();
                this.instance.clearItemId();
                return this;
            }

            public Builder clearMimeType() {
                copyOnWrite();
                this.instance.clearMimeType();
                return this;
            }

            public Builder clearSequenceId() {
                copyOnWrite();
                this.instance.clearSequenceId();
                return this;
            }

            @Override
            public int getItemId() {
                return this.instance.getItemId();
            }

            @Override
            public int getMimeType() {
                return this.instance.getMimeType();
            }

            @Override
            public int getSequenceId() {
                return this.instance.getSequenceId();
            }

            public Builder setItemId(int value) {
                copyOnWrite();
                this.instance.setItemId(value);
                return this;
            }

            public Builder setMimeType(int value) {
                copyOnWrite();
                this.instance.setMimeType(value);
                return this;
            }

            public Builder setSequenceId(int value) {
                copyOnWrite();
                this.instance.setSequenceId(value);
                return this;
            }
        }
    }

    public interface RequestFileInfoOrBuilder extends
            MessageLiteOrBuilder {
        int getSequenceId();
    }

    public static final class RequestFileInfo extends
            GeneratedMessageLite<RequestFileInfo, RequestFileInfo.Builder> implements RequestFileInfoOrBuilder {
        private static final RequestFileInfo DEFAULT_INSTANCE;

        private static volatile Parser<RequestFileInfo> PARSER;

        public static final int SEQUENCEID_FIELD_NUMBER = 1;

        private int sequenceId_;

        static {
            RequestFileInfo requestFileInfo = new RequestFileInfo();
            DEFAULT_INSTANCE = requestFileInfo;
            GeneratedMessageLite.registerDefaultInstance(RequestFileInfo.class, requestFileInfo);
        }

        private RequestFileInfo() {
        }

        private void clearSequenceId() {
            this.sequenceId_ = 0;
        }

        public static RequestFileInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(RequestFileInfo requestFileInfo) {
            return DEFAULT_INSTANCE.createBuilder(requestFileInfo);
        }

        public static RequestFileInfo parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static RequestFileInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RequestFileInfo parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RequestFileInfo parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RequestFileInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RequestFileInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RequestFileInfo parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RequestFileInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RequestFileInfo parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RequestFileInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RequestFileInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RequestFileInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Parser<RequestFileInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        private void setSequenceId(int value) {
            this.sequenceId_ = value;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new RequestFileInfo();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[1];
                    objects[0] = "sequenceId_";
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0001\0\0\u0001\u0001\u0001\0\0\0\u0001\u0004", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    arg1 = PARSER;
                    arg0 = arg1;
                    if (arg1 == null)
                        synchronized (RequestFileInfo.class) {
                            arg1 = PARSER;
                            arg0 = arg1;
                            if (arg1 == null) {
                                arg0 = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = (Parser) arg0;
                            }
                            return arg0;
                        }
                    return arg0;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return Byte.valueOf((byte) 1);
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
            }
            throw new UnsupportedOperationException();
        }

        @Override
        public int getSequenceId() {
            return this.sequenceId_;
        }

        public static final class Builder extends GeneratedMessageLite.Builder<RequestFileInfo, Builder> implements RequestFileInfoOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder clearSequenceId() {
                copyOnWrite();
                this.instance.clearSequenceId();
                return this;
            }

            @Override
            public int getSequenceId() {
                return this.instance.getSequenceId();
            }

            public Builder setSequenceId(int value) {
                copyOnWrite();
                this.instance.setSequenceId(value);
                return this;
            }
        }
    }

    public interface ResponseTextContentOrBuilder extends
            MessageLiteOrBuilder {
        int getSequenceId();

        int getItemId();

        int getMimeType();

        int getResponseStatus();

        String getTextContent();

        ByteString getTextContentBytes();
    }

    public static final class ResponseTextContent extends
            GeneratedMessageLite<ResponseTextContent, ResponseTextContent.Builder> implements ResponseTextContentOrBuilder {
        private static final ResponseTextContent DEFAULT_INSTANCE;
        public static final int ITEMID_FIELD_NUMBER = 2;

        public static final int MIMETYPE_FIELD_NUMBER = 3;

        private static volatile Parser<ResponseTextContent> PARSER;

        public static final int RESPONSESTATUS_FIELD_NUMBER = 4;

        public static final int SEQUENCEID_FIELD_NUMBER = 1;

        public static final int TEXTCONTENT_FIELD_NUMBER = 5;

        private int itemId_;

        private int mimeType_;

        private int responseStatus_;

        private int sequenceId_;

        private String textContent_;

        static {
            ResponseTextContent responseTextContent = new ResponseTextContent();
            DEFAULT_INSTANCE = responseTextContent;
            GeneratedMessageLite.registerDefaultInstance(ResponseTextContent.class, responseTextContent);
        }

        private ResponseTextContent() {
            this.textContent_ = "";
        }

        private void clearItemId() {
            this.itemId_ = 0;
        }

        private void clearMimeType() {
            this.mimeType_ = 0;
        }

        private void clearResponseStatus() {
            this.responseStatus_ = 0;
        }

        private void clearSequenceId() {
            this.sequenceId_ = 0;
        }

        private void clearTextContent() {
            this.textContent_ = getDefaultInstance().getTextContent();
        }

        public static ResponseTextContent getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(ResponseTextContent responseTextContent) {
            return DEFAULT_INSTANCE.createBuilder(responseTextContent);
        }

        public static ResponseTextContent parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static ResponseTextContent parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ResponseTextContent parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ResponseTextContent parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ResponseTextContent parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ResponseTextContent parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ResponseTextContent parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ResponseTextContent parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ResponseTextContent parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ResponseTextContent parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ResponseTextContent parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ResponseTextContent parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Parser<ResponseTextContent> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        private void setItemId(int value) {
            this.itemId_ = value;
        }

        private void setMimeType(int value) {
            this.mimeType_ = value;
        }

        private void setResponseStatus(int value) {
            this.responseStatus_ = value;
        }

        private void setSequenceId(int value) {
            this.sequenceId_ = value;
        }

        private void setTextContent(String value) {
            value.getClass();
            this.textContent_ = value;
        }

        private void setTextContentBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.textContent_ = value.toStringUtf8();
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ResponseTextContent();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[5];
                    objects[0] = "sequenceId_";
                    objects[1] = "itemId_";
                    objects[2] = "mimeType_";
                    objects[3] = "responseStatus_";
                    objects[4] = "textContent_";
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0005\0\0\u0001\u0005\u0005\0\0\0\u0001\u0004\u0002\u0004\u0003\u0004\u0004\u0004\u0005\u0208", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    arg1 = PARSER;
                    arg0 = arg1;
                    if (arg1 == null)
                        synchronized (ResponseTextContent.class) {
                            arg1 = PARSER;
                            arg0 = arg1;
                            if (arg1 == null) {
                                arg0 = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = (Parser) arg0;
                            }
                            return arg0;
                        }
                    return arg0;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return Byte.valueOf((byte) 1);
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
            }
            throw new UnsupportedOperationException();
        }

        @Override
        public int getItemId() {
            return this.itemId_;
        }

        @Override
        public int getMimeType() {
            return this.mimeType_;
        }

        @Override
        public int getResponseStatus() {
            return this.responseStatus_;
        }

        @Override
        public int getSequenceId() {
            return this.sequenceId_;
        }

        @Override
        public String getTextContent() {
            return this.textContent_;
        }

        @Override
        public ByteString getTextContentBytes() {
            return ByteString.copyFromUtf8(this.textContent_);
        }

        public enum ResponseStatus implements Internal.EnumLite {
            SUCCESS(0),
            TEXT_NOT_EXIST(1),
            UNRECOGNIZED(-1);

            public static final int SUCCESS_VALUE = 0;

            public static final int TEXT_NOT_EXIST_VALUE = 1;

            private static final Internal.EnumLiteMap<ResponseStatus> internalValueMap;

            private final int value;

            static {
                internalValueMap = new Internal.EnumLiteMap<ResponseStatus>() {
                    @Override
                    public ResponseStatus findValueByNumber(int number) {
                        return ResponseStatus.forNumber(number);
                    }
                };
            }

            ResponseStatus(int value) {
                this.value = value;
            }

            public static ResponseStatus forNumber(int value) {
                if (value != 0) {
                    if (value != 1)
                        return null;
                    return TEXT_NOT_EXIST;
                }
                return SUCCESS;
            }

            public static Internal.EnumLiteMap<ResponseStatus> internalGetValueMap() {
                return internalValueMap;
            }

            public static Internal.EnumVerifier internalGetVerifier() {
                return ResponseStatusVerifier.INSTANCE;
            }

            @Deprecated
            public static ResponseStatus valueOf(int value) {
                return forNumber(value);
            }

            @Override
            public final int getNumber() {
                if (this != UNRECOGNIZED)
                    return this.value;
                throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            }

            private static final class ResponseStatusVerifier implements Internal.EnumVerifier {
                static final Internal.EnumVerifier INSTANCE = new ResponseStatusVerifier();

                @Override
                public boolean isInRange(int number) {
                    return ResponseStatus.forNumber(number) != null;
                }
            }
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ResponseTextContent, Builder> implements ResponseTextContentOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder clearItemId() {
                copyOnWrite();
                this.instance.clearItemId();
                return this;
            }

            public Builder clearMimeType() {
                copyOnWrite();
                this.instance.clearMimeType();
                return this;
            }

            public Builder clearResponseStatus() {
                copyOnWrite();
                this.instance.clearResponseStatus();
                return this;
            }

            public Builder clearSequenceId() {
                copyOnWrite();
                this.instance.clearSequenceId();
                return this;
            }

            public Builder clearTextContent() {
                copyOnWrite();
                this.instance.clearTextContent();
                return this;
            }

            @Override
            public int getItemId() {
                return this.instance.getItemId();
            }

            @Override
            public int getMimeType() {
                return this.instance.getMimeType();
            }

            @Override
            public int getResponseStatus() {
                return this.instance.getResponseStatus();
            }

            @Override
            public int getSequenceId() {
                return this.instance.getSequenceId();
            }

            @Override
            public String getTextContent() {
                return this.instance.getTextContent();
            }

            @Override
            public ByteString getTextContentBytes() {
                return this.instance.getTextContentBytes();
            }

            public Builder setItemId(int value) {
                copyOnWrite();
                this.instance.setItemId(value);
                return this;
            }

            public Builder setMimeType(int value) {
                copyOnWrite();
                this.instance.setMimeType(value);
                return this;
            }

            public Builder setResponseStatus(int value) {
                copyOnWrite();
                this.instance.setResponseStatus(value);
                return this;
            }

            public Builder setSequenceId(int value) {
                copyOnWrite();
                this.instance.setSequenceId(value);
                return this;
            }

            public Builder setTextContent(String value) {
                copyOnWrite();
                this.instance.setTextContent(value);
                return this;
            }

            public Builder setTextContentBytes(ByteString value) {
                copyOnWrite();
                this.instance.setTextContentBytes(value);
                return this;
            }
        }
    }

    public interface ResponseFileInfoOrBuilder extends
            MessageLiteOrBuilder {
        int getSequenceId();

        boolean containsFileInfoMap(int key);

        @Deprecated
        Map<Integer, ResponseFileInfo.FileInfo> getFileInfoMap();

        int getFileInfoMapCount();

        Map<Integer, ResponseFileInfo.FileInfo> getFileInfoMapMap();

        ResponseFileInfo.FileInfo getFileInfoMapOrDefault(int key, ResponseFileInfo.FileInfo defaultValue);

        ResponseFileInfo.FileInfo getFileInfoMapOrThrow(int key);

        int getResponseStatus();
    }

    public static final class ResponseFileInfo extends
            GeneratedMessageLite<ResponseFileInfo, ResponseFileInfo.Builder> implements ResponseFileInfoOrBuilder {
        private static final ResponseFileInfo DEFAULT_INSTANCE;

        public static final int FILEINFOMAP_FIELD_NUMBER = 3;

        private static volatile Parser<ResponseFileInfo> PARSER;

        public static final int RESPONSESTATUS_FIELD_NUMBER = 2;

        public static final int SEQUENCEID_FIELD_NUMBER = 1;

        private int responseStatus_;

        private int sequenceId_;

        private MapFieldLite<Integer, FileInfo> fileInfoMap_;

        static {
            ResponseFileInfo responseFileInfo = new ResponseFileInfo();
            DEFAULT_INSTANCE = responseFileInfo;
            GeneratedMessageLite.registerDefaultInstance(ResponseFileInfo.class, responseFileInfo);
        }

        private ResponseFileInfo() {
            this.fileInfoMap_ = MapFieldLite.emptyMapField();
        }

        private void clearResponseStatus() {
            this.responseStatus_ = 0;
        }

        private void clearSequenceId() {
            this.sequenceId_ = 0;
        }

        public static ResponseFileInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private Map<Integer, FileInfo> getMutableFileInfoMapMap() {
            return internalGetMutableFileInfoMap();
        }

        private MapFieldLite<Integer, FileInfo> internalGetFileInfoMap() {
            return this.fileInfoMap_;
        }

        private MapFieldLite<Integer, FileInfo> internalGetMutableFileInfoMap() {
            if (!this.fileInfoMap_.isMutable()) {
                this.fileInfoMap_ = this.fileInfoMap_.mutableCopy();
            }
            return this.fileInfoMap_;
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(ResponseFileInfo responseFileInfo) {
            return DEFAULT_INSTANCE.createBuilder(responseFileInfo);
        }

        public static ResponseFileInfo parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static ResponseFileInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ResponseFileInfo parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ResponseFileInfo parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ResponseFileInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ResponseFileInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ResponseFileInfo parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ResponseFileInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ResponseFileInfo parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ResponseFileInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ResponseFileInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ResponseFileInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Parser<ResponseFileInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        private void setResponseStatus(int value) {
            this.responseStatus_ = value;
        }

        private void setSequenceId(int value) {
            this.sequenceId_ = value;
        }

        @Override
        public boolean containsFileInfoMap(int key) {
            return internalGetFileInfoMap().containsKey(Integer.valueOf(key));
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {

            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ResponseFileInfo();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[4];
                    objects[0] = "sequenceId_";
                    objects[1] = "responseStatus_";
                    objects[2] = "fileInfoMap_";
                    objects[3] = FileInfoMapDefaultEntryHolder.defaultEntry;
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0003\0\0\u0001\u0003\u0003\u0001\0\0\u0001\u0004\u0002\u0004\u00032", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    arg1 = PARSER;
                    arg0 = arg1;
                    if (arg1 == null)
                        synchronized (ResponseFileInfo.class) {
                            arg1 = PARSER;
                            arg0 = arg1;
                            if (arg1 == null) {
                                arg0 = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = (Parser) arg0;
                            }
                            return arg0;
                        }
                    return arg0;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return Byte.valueOf((byte) 1);
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
            }
            throw new UnsupportedOperationException();
        }

        @Override
        @Deprecated
        public Map<Integer, FileInfo> getFileInfoMap() {
            return getFileInfoMapMap();
        }

        @Override
        public int getFileInfoMapCount() {
            return internalGetFileInfoMap().size();
        }

        @Override
        public Map<Integer, FileInfo> getFileInfoMapMap() {
            return Collections.unmodifiableMap(internalGetFileInfoMap());
        }

        @Override
        public FileInfo getFileInfoMapOrDefault(int key, FileInfo defaultValue) {
            Map<Integer, FileInfo> map = internalGetFileInfoMap();
            return map.containsKey(Integer.valueOf(key)) ? map.get(Integer.valueOf(key)) : defaultValue;
        }

        @Override
        public FileInfo getFileInfoMapOrThrow(int key) {
            Map<Integer, FileInfo> map = internalGetFileInfoMap();
            if (!map.containsKey(key)) {
                throw new IllegalArgumentException();
            }
            return map.get(key);
        }

        @Override
        public int getResponseStatus() {
            return this.responseStatus_;
        }

        @Override
        public int getSequenceId() {
            return this.sequenceId_;
        }

        public enum ResponseStatus implements Internal.EnumLite {
            SUCCESS(0),
            FILE_NOT_EXIST(1),
            UNRECOGNIZED(-1);

            public static final int FILE_NOT_EXIST_VALUE = 1;

            public static final int SUCCESS_VALUE = 0;

            private static final Internal.EnumLiteMap<ResponseStatus> internalValueMap;

            private final int value;

            static {
                internalValueMap = new Internal.EnumLiteMap<ResponseStatus>() {
                    @Override
                    public ResponseStatus findValueByNumber(int number) {
                        return ResponseStatus.forNumber(number);
                    }
                };
            }

            ResponseStatus(int value) {
                this.value = value;
            }

            public static ResponseStatus forNumber(int value) {
                if (value != 0) {
                    if (value != 1)
                        return null;
                    return FILE_NOT_EXIST;
                }
                return SUCCESS;
            }

            public static Internal.EnumLiteMap<ResponseStatus> internalGetValueMap() {
                return internalValueMap;
            }

            public static Internal.EnumVerifier internalGetVerifier() {
                return ResponseStatusVerifier.INSTANCE;
            }

            @Deprecated
            public static ResponseStatus valueOf(int value) {
                return forNumber(value);
            }

            @Override
            public final int getNumber() {
                if (this != UNRECOGNIZED)
                    return this.value;
                throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            }

            private static final class ResponseStatusVerifier implements Internal.EnumVerifier {
                static final Internal.EnumVerifier INSTANCE = new ResponseStatusVerifier();

                @Override
                public boolean isInRange(int number) {
                    return ResponseStatus.forNumber(number) != null;
                }
            }
        }

        private static final class FileInfoMapDefaultEntryHolder {
            static final MapEntryLite<Integer, ResponseFileInfo.FileInfo> defaultEntry;

            static {
                defaultEntry = MapEntryLite.newDefaultInstance(WireFormat.FieldType.INT32, Integer.valueOf(0), WireFormat.FieldType.MESSAGE, ResponseFileInfo.FileInfo.getDefaultInstance());
            }
        }

        public static final class FileInfo extends
                GeneratedMessageLite<FileInfo, FileInfo.Builder> implements FileInfoOrBuilder {
            private static final FileInfo DEFAULT_INSTANCE;

            public static final int FILENAMES_FIELD_NUMBER = 1;

            public static final int FILESIZES_FIELD_NUMBER = 2;

            private static volatile Parser<FileInfo> PARSER;

            private String fileNames_;

            private long fileSizes_;

            static {
                FileInfo fileInfo = new FileInfo();
                DEFAULT_INSTANCE = fileInfo;
                GeneratedMessageLite.registerDefaultInstance(FileInfo.class, fileInfo);
            }

            private FileInfo() {
                this.fileNames_ = "";
            }

            private void clearFileNames() {
                this.fileNames_ = getDefaultInstance().getFileNames();
            }

            private void clearFileSizes() {
                this.fileSizes_ = 0L;
            }

            public static FileInfo getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            public static Builder newBuilder() {
                return (Builder) DEFAULT_INSTANCE.createBuilder();
            }

            public static Builder newBuilder(FileInfo fileInfo) {
                return DEFAULT_INSTANCE.createBuilder(fileInfo);
            }

            public static FileInfo parseDelimitedFrom(InputStream input) throws IOException {
                return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
            }

            public static FileInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static FileInfo parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static FileInfo parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static FileInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static FileInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static FileInfo parseFrom(CodedInputStream input) throws IOException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
            }

            public static FileInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static FileInfo parseFrom(InputStream input) throws IOException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
            }

            public static FileInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static FileInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static FileInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static Parser<FileInfo> parser() {
                return DEFAULT_INSTANCE.getParserForType();
            }

            private void setFileNames(String value) {
                value.getClass();
                this.fileNames_ = value;
            }

            private void setFileNamesBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.fileNames_ = value.toStringUtf8();
            }

            private void setFileSizes(long value) {
                this.fileSizes_ = value;
            }

            @Override
            protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {

                switch (method) {
                    case NEW_MUTABLE_INSTANCE:
                        return new FileInfo();
                    case NEW_BUILDER:
                        return new Builder();
                    case BUILD_MESSAGE_INFO:
                        Object[] objects = new Object[2];
                        objects[0] = "fileNames_";
                        objects[1] = "fileSizes_";
                        return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0002\0\0\u0001\u0002\u0002\0\0\0\u0001\u0208\u0002\u0003", objects);
                    case GET_DEFAULT_INSTANCE:
                        return DEFAULT_INSTANCE;
                    case GET_PARSER:
                        arg1 = PARSER;
                        arg0 = arg1;
                        if (arg1 == null)
                            synchronized (FileInfo.class) {
                                arg1 = PARSER;
                                arg0 = arg1;
                                if (arg1 == null) {
                                    arg0 = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                    PARSER = (Parser) arg0;
                                }
                                return arg0;
                            }
                        return arg0;
                    case GET_MEMOIZED_IS_INITIALIZED:
                        return Byte.valueOf((byte) 1);
                    case SET_MEMOIZED_IS_INITIALIZED:
                        return null;
                }
                throw new UnsupportedOperationException();
            }

            @Override
            public String getFileNames() {
                return this.fileNames_;
            }

            @Override
            public ByteString getFileNamesBytes() {
                return ByteString.copyFromUtf8(this.fileNames_);
            }

            @Override
            public long getFileSizes() {
                return this.fileSizes_;
            }

            public static final class Builder extends GeneratedMessageLite.Builder<FileInfo, Builder> implements FileInfoOrBuilder {
                private Builder() {
                    super(DEFAULT_INSTANCE);
                }

                public Builder clearFileNames() {
                    copyOnWrite();
                    this.instance.clearFileNames();
                    return this;
                }

                public Builder clearFileSizes() {
                    copyOnWrite();
                    this.instance.clearFileSizes();
                    return this;
                }

                @Override
                public String getFileNames() {
                    return this.instance.getFileNames();
                }

                @Override
                public ByteString getFileNamesBytes() {
                    return this.instance.getFileNamesBytes();
                }

                @Override
                public long getFileSizes() {
                    return this.instance.getFileSizes();
                }

                public Builder setFileNames(String value) {
                    copyOnWrite();
                    this.instance.setFileNames(value);
                    return this;
                }

                public Builder setFileNamesBytes(ByteString value) {
                    copyOnWrite();
                    this.instance.setFileNamesBytes(value);
                    return this;
                }

                public Builder setFileSizes(long value) {
                    copyOnWrite();
                    this.instance.setFileSizes(value);
                    return this;
                }
            }
        }

        public interface FileInfoOrBuilder extends
                MessageLiteOrBuilder {
            String getFileNames();

            ByteString getFileNamesBytes();

            long getFileSizes();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ResponseFileInfo, Builder> implements ResponseFileInfoOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder clearFileInfoMap() {
                copyOnWrite();
                this.instance.getMutableFileInfoMapMap().clear();
                return this;
            }

            public Builder clearResponseStatus() {
                copyOnWrite();
                this.instance.clearResponseStatus();
                return this;
            }

            public Builder clearSequenceId() {
                copyOnWrite();
                this.instance.clearSequenceId();
                return this;
            }

            @Override
            public boolean containsFileInfoMap(int key) {
                return this.instance.getFileInfoMapMap().containsKey(Integer.valueOf(key));
            }

            @Override
            @Deprecated
            public Map<Integer, FileInfo> getFileInfoMap() {
                return getFileInfoMapMap();
            }

            @Override
            public int getFileInfoMapCount() {
                return this.instance.getFileInfoMapMap().size();
            }

            @Override
            public Map<Integer, FileInfo> getFileInfoMapMap() {
                return Collections.unmodifiableMap(this.instance.getFileInfoMapMap());
            }

            @Override
            public FileInfo getFileInfoMapOrDefault(int key, FileInfo defaultValue) {
                Map<Integer, FileInfo> map = this.instance.getFileInfoMapMap();
                if (map.containsKey(Integer.valueOf(key)))
                    defaultValue = map.get(Integer.valueOf(key));
                return defaultValue;
            }

            @Override
            public FileInfo getFileInfoMapOrThrow(int key) {
                Map<Integer, FileInfo> map = this.instance.getFileInfoMapMap();
                if (map.containsKey(Integer.valueOf(key)))
                    return map.get(Integer.valueOf(key));
                throw new IllegalArgumentException();
            }

            @Override
            public int getResponseStatus() {
                return this.instance.getResponseStatus();
            }

            @Override
            public int getSequenceId() {
                return this.instance.getSequenceId();
            }

            public Builder putAllFileInfoMap(Map<Integer, FileInfo> values) {
                copyOnWrite();
                this.instance.getMutableFileInfoMapMap().putAll(values);
                return this;
            }

            public Builder putFileInfoMap(int key, FileInfo value) {
                value.getClass();
                copyOnWrite();
                this.instance.getMutableFileInfoMapMap().put(Integer.valueOf(key), value);
                return this;
            }

            public Builder removeFileInfoMap(int key) {
                copyOnWrite();
                this.instance.getMutableFileInfoMapMap().remove(Integer.valueOf(key));
                return this;
            }

            public Builder setResponseStatus(int value) {
                copyOnWrite();
                this.instance.setResponseStatus(value);
                return this;
            }

            public Builder setSequenceId(int value) {
                copyOnWrite();
                this.instance.setSequenceId(value);
                return this;
            }
        }
    }

    public interface ResponseFileContentOrBuilder extends
            MessageLiteOrBuilder {
        int getSequenceId();

        int getItemId();

        int getResponseStatus();
    }

    public static final class ResponseFileContent extends
            GeneratedMessageLite<ResponseFileContent, ResponseFileContent.Builder> implements ResponseFileContentOrBuilder {
        private static final ResponseFileContent DEFAULT_INSTANCE;

        public static final int ITEMID_FIELD_NUMBER = 2;

        private static volatile Parser<ResponseFileContent> PARSER;

        public static final int RESPONSESTATUS_FIELD_NUMBER = 3;

        public static final int SEQUENCEID_FIELD_NUMBER = 1;

        private int itemId_;

        private int responseStatus_;

        private int sequenceId_;

        static {
            ResponseFileContent responseFileContent = new ResponseFileContent();
            DEFAULT_INSTANCE = responseFileContent;
            GeneratedMessageLite.registerDefaultInstance(ResponseFileContent.class, responseFileContent);
        }

        private ResponseFileContent() {
        }

        private void clearItemId() {
            this.itemId_ = 0;
        }

        private void clearResponseStatus() {
            this.responseStatus_ = 0;
        }

        private void clearSequenceId() {
            this.sequenceId_ = 0;
        }

        public static ResponseFileContent getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(ResponseFileContent responseFileContent) {
            return DEFAULT_INSTANCE.createBuilder(responseFileContent);
        }

        public static ResponseFileContent parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static ResponseFileContent parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ResponseFileContent parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ResponseFileContent parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ResponseFileContent parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ResponseFileContent parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ResponseFileContent parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ResponseFileContent parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ResponseFileContent parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ResponseFileContent parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ResponseFileContent parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ResponseFileContent parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Parser<ResponseFileContent> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        private void setItemId(int value) {
            this.itemId_ = value;
        }

        private void setResponseStatus(int value) {
            this.responseStatus_ = value;
        }

        private void setSequenceId(int value) {
            this.sequenceId_ = value;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ResponseFileContent();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[3];
                    objects[0] = "sequenceId_";
                    objects[1] = "itemId_";
                    objects[2] = "responseStatus_";
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0003\0\0\u0001\u0003\u0003\0\0\0\u0001\u0004\u0002\u0004\u0003\u0004", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    arg1 = PARSER;
                    arg0 = arg1;
                    if (arg1 == null)
                        synchronized (ResponseFileContent.class) {
                            arg1 = PARSER;
                            arg0 = arg1;
                            if (arg1 == null) {
                                arg0 = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = (Parser) arg0;
                            }
                            return arg0;
                        }
                    return arg0;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return Byte.valueOf((byte) 1);
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
            }
            throw new UnsupportedOperationException();
        }

        @Override
        public int getItemId() {
            return this.itemId_;
        }

        @Override
        public int getResponseStatus() {
            return this.responseStatus_;
        }

        @Override
        public int getSequenceId() {
            return this.sequenceId_;
        }

        public enum ResponseStatus implements Internal.EnumLite {
            SUCCESS(0),
            FILE_NOT_EXIST(1),
            UNRECOGNIZED(-1);

            public static final int FILE_NOT_EXIST_VALUE = 1;

            public static final int SUCCESS_VALUE = 0;

            private static final Internal.EnumLiteMap<ResponseStatus> internalValueMap;

            private final int value;

            static {
                internalValueMap = new Internal.EnumLiteMap<ResponseStatus>() {
                    @Override
                    public ResponseStatus findValueByNumber(int number) {
                        return ResponseStatus.forNumber(number);
                    }
                };
            }

            ResponseStatus(int value) {
                this.value = value;
            }

            public static ResponseStatus forNumber(int value) {
                if (value != 0) {
                    if (value != 1)
                        return null;
                    return FILE_NOT_EXIST;
                }
                return SUCCESS;
            }

            public static Internal.EnumLiteMap<ResponseStatus> internalGetValueMap() {
                return internalValueMap;
            }

            public static Internal.EnumVerifier internalGetVerifier() {
                return ResponseStatusVerifier.INSTANCE;
            }

            @Deprecated
            public static ResponseStatus valueOf(int value) {
                return forNumber(value);
            }

            @Override
            public final int getNumber() {
                if (this != UNRECOGNIZED)
                    return this.value;
                throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            }

            private static final class ResponseStatusVerifier implements Internal.EnumVerifier {
                static final Internal.EnumVerifier INSTANCE = new ResponseStatusVerifier();

                @Override
                public boolean isInRange(int number) {
                    return ResponseStatus.forNumber(number) != null;
                }
            }
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ResponseFileContent, Builder> implements ResponseFileContentOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder clearItemId() {
                copyOnWrite();
                this.instance.clearItemId();
                return this;
            }

            public Builder clearResponseStatus() {
                copyOnWrite();
                this.instance.clearResponseStatus();
                return this;
            }

            public Builder clearSequenceId() {
                copyOnWrite();
                this.instance.clearSequenceId();
                return this;
            }

            @Override
            public int getItemId() {
                return this.instance.getItemId();
            }

            @Override
            public int getResponseStatus() {
                return this.instance.getResponseStatus();
            }

            @Override
            public int getSequenceId() {
                return this.instance.getSequenceId();
            }

            public Builder setItemId(int value) {
                copyOnWrite();
                this.instance.setItemId(value);
                return this;
            }

            public Builder setResponseStatus(int value) {
                copyOnWrite();
                this.instance.setResponseStatus(value);
                return this;
            }

            public Builder setSequenceId(int value) {
                copyOnWrite();
                this.instance.setSequenceId(value);
                return this;
            }
        }
    }

    public interface RequestFileContentOrBuilder extends
            MessageLiteOrBuilder {
        int getSequenceId();

        int getItemId();
    }

    public static final class RequestFileContent extends
            GeneratedMessageLite<RequestFileContent, RequestFileContent.Builder> implements RequestFileContentOrBuilder {
        private static final RequestFileContent DEFAULT_INSTANCE;

        public static final int ITEMID_FIELD_NUMBER = 2;

        private static volatile Parser<RequestFileContent> PARSER;

        public static final int SEQUENCEID_FIELD_NUMBER = 1;

        private int itemId_;

        private int sequenceId_;

        static {
            RequestFileContent requestFileContent = new RequestFileContent();
            DEFAULT_INSTANCE = requestFileContent;
            GeneratedMessageLite.registerDefaultInstance(RequestFileContent.class, requestFileContent);
        }

        private RequestFileContent() {
        }

        private void clearItemId() {
            this.itemId_ = 0;
        }

        private void clearSequenceId() {
            this.sequenceId_ = 0;
        }

        public static RequestFileContent getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(RequestFileContent requestFileContent) {
            return DEFAULT_INSTANCE.createBuilder(requestFileContent);
        }

        public static RequestFileContent parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static RequestFileContent parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RequestFileContent parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RequestFileContent parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RequestFileContent parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RequestFileContent parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RequestFileContent parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RequestFileContent parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RequestFileContent parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RequestFileContent parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RequestFileContent parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RequestFileContent parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Parser<RequestFileContent> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        private void setItemId(int value) {
            this.itemId_ = value;
        }

        private void setSequenceId(int value) {
            this.sequenceId_ = value;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new RequestFileContent();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[2];
                    objects[0] = "sequenceId_";
                    objects[1] = "itemId_";
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0002\0\0\u0001\u0002\u0002\0\0\0\u0001\u0004\u0002\u0004", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    arg1 = PARSER;
                    arg0 = arg1;
                    if (arg1 == null)
                        synchronized (RequestFileContent.class) {
                            arg1 = PARSER;
                            arg0 = arg1;
                            if (arg1 == null) {
                                arg0 = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = (Parser) arg0;
                            }
                            return arg0;
                        }
                    return arg0;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return Byte.valueOf((byte) 1);
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
            }
            throw new UnsupportedOperationException();
        }

        @Override
        public int getItemId() {
            return this.itemId_;
        }

        @Override
        public int getSequenceId() {
            return this.sequenceId_;
        }

        public static final class Builder extends GeneratedMessageLite.Builder<RequestFileContent, Builder> implements RequestFileContentOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder clearItemId() {
                copyOnWrite();
                this.instance.clearItemId();
                return this;
            }

            public Builder clearSequenceId() {
                copyOnWrite();
                this.instance.clearSequenceId();
                return this;
            }

            @Override
            public int getItemId() {
                return this.instance.getItemId();
            }

            @Override
            public int getSequenceId() {
                return this.instance.getSequenceId();
            }

            public Builder setItemId(int value) {
                copyOnWrite();
                this.instance.setItemId(value);
                return this;
            }

            public Builder setSequenceId(int value) {
                copyOnWrite();
                this.instance.setSequenceId(value);
                return this;
            }
        }
    }

    public interface RequestThumbnailInfoOrBuilder extends
            MessageLiteOrBuilder {
        long getTimestamp();
    }

    public static final class RequestThumbnailInfo extends
            GeneratedMessageLite<RequestThumbnailInfo, RequestThumbnailInfo.Builder> implements RequestThumbnailInfoOrBuilder {
        private static final RequestThumbnailInfo DEFAULT_INSTANCE;

        private static volatile Parser<RequestThumbnailInfo> PARSER;

        public static final int TIMESTAMP_FIELD_NUMBER = 1;

        private long timestamp_;

        static {
            RequestThumbnailInfo requestThumbnailInfo = new RequestThumbnailInfo();
            DEFAULT_INSTANCE = requestThumbnailInfo;
            GeneratedMessageLite.registerDefaultInstance(RequestThumbnailInfo.class, requestThumbnailInfo);
        }

        private RequestThumbnailInfo() {
        }

        private void clearTimestamp() {
            this.timestamp_ = 0L;
        }

        public static RequestThumbnailInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(RequestThumbnailInfo requestThumbnailInfo) {
            return DEFAULT_INSTANCE.createBuilder(requestThumbnailInfo);
        }

        public static RequestThumbnailInfo parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static RequestThumbnailInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RequestThumbnailInfo parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RequestThumbnailInfo parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RequestThumbnailInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RequestThumbnailInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RequestThumbnailInfo parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RequestThumbnailInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RequestThumbnailInfo parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RequestThumbnailInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RequestThumbnailInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RequestThumbnailInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Parser<RequestThumbnailInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        private void setTimestamp(long value) {
            this.timestamp_ = value;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new RequestThumbnailInfo();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[1];
                    objects[0] = "timestamp_";
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0001\0\0\u0001\u0001\u0001\0\0\0\u0001\u0003", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    arg1 = PARSER;
                    arg0 = arg1;
                    if (arg1 == null)
                        synchronized (RequestThumbnailInfo.class) {
                            arg1 = PARSER;
                            arg0 = arg1;
                            if (arg1 == null) {
                                arg0 = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = (Parser) arg0;
                            }
                            return arg0;
                        }
                    return arg0;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return Byte.valueOf((byte) 1);
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
            }
            throw new UnsupportedOperationException();
        }

        @Override
        public long getTimestamp() {
            return this.timestamp_;
        }

        public static final class Builder extends GeneratedMessageLite.Builder<RequestThumbnailInfo, Builder> implements RequestThumbnailInfoOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder clearTimestamp() {
                copyOnWrite();
                this.instance.clearTimestamp();
                return this;
            }

            @Override
            public long getTimestamp() {
                return this.instance.getTimestamp();
            }

            public Builder setTimestamp(long value) {
                copyOnWrite();
                this.instance.setTimestamp(value);
                return this;
            }
        }
    }

    public interface ResponseThumbnailInfoOrBuilder extends
            MessageLiteOrBuilder {
        int getLastestSequenceId();

        List<ResponseThumbnailInfo.DetailData> getDetailDataList();

        ResponseThumbnailInfo.DetailData getDetailData(int index);

        int getDetailDataCount();

        int getResponseStatus();
    }

    public static final class ResponseThumbnailInfo extends
            GeneratedMessageLite<ResponseThumbnailInfo, ResponseThumbnailInfo.Builder> implements ResponseThumbnailInfoOrBuilder {
        public static final int DETAILDATA_FIELD_NUMBER = 2;

        public static final int LASTESTSEQUENCEID_FIELD_NUMBER = 1;

        private static volatile Parser<ResponseThumbnailInfo> PARSER;

        public static final int RESPONSESTATUS_FIELD_NUMBER = 3;

        private static final ResponseThumbnailInfo DEFAULT_INSTANCE;

        static {
            ResponseThumbnailInfo responseThumbnailInfo = new ResponseThumbnailInfo();
            DEFAULT_INSTANCE = responseThumbnailInfo;
            GeneratedMessageLite.registerDefaultInstance(ResponseThumbnailInfo.class, responseThumbnailInfo);
        }

        private Internal.ProtobufList<DetailData> detailData_ = emptyProtobufList();

        private int lastestSequenceId_;

        private int responseStatus_;

        private ResponseThumbnailInfo() {
        }

        private void addAllDetailData(Iterable<? extends DetailData> values) {
            ensureDetailDataIsMutable();
            AbstractMessageLite.addAll(values, this.detailData_);
        }

        private void addDetailData(DetailData value) {
            value.getClass();
            ensureDetailDataIsMutable();
            this.detailData_.add(value);
        }

        private void addDetailData(int index, DetailData value) {
            value.getClass();
            ensureDetailDataIsMutable();
            this.detailData_.add(index, value);
        }

        private void clearDetailData() {
            this.detailData_ = emptyProtobufList();
        }

        private void clearLastestSequenceId() {
            this.lastestSequenceId_ = 0;
        }

        private void clearResponseStatus() {
            this.responseStatus_ = 0;
        }

        private void ensureDetailDataIsMutable() {
            Internal.ProtobufList<DetailData> protobufList = this.detailData_;
            if (!protobufList.isModifiable())
                this.detailData_ = GeneratedMessageLite.mutableCopy(protobufList);
        }

        public static ResponseThumbnailInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(ResponseThumbnailInfo responseThumbnailInfo) {
            return DEFAULT_INSTANCE.createBuilder(responseThumbnailInfo);
        }

        public static ResponseThumbnailInfo parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static ResponseThumbnailInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ResponseThumbnailInfo parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ResponseThumbnailInfo parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ResponseThumbnailInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ResponseThumbnailInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ResponseThumbnailInfo parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ResponseThumbnailInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ResponseThumbnailInfo parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ResponseThumbnailInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ResponseThumbnailInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ResponseThumbnailInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Parser<ResponseThumbnailInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        private void removeDetailData(int index) {
            ensureDetailDataIsMutable();
            this.detailData_.remove(index);
        }

        private void setDetailData(int index, DetailData value) {
            value.getClass();
            ensureDetailDataIsMutable();
            this.detailData_.set(index, value);
        }

        private void setLastestSequenceId(int value) {
            this.lastestSequenceId_ = value;
        }

        private void setResponseStatus(int value) {
            this.responseStatus_ = value;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ResponseThumbnailInfo();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[4];
                    objects[0] = "lastestSequenceId_";
                    objects[1] = "detailData_";
                    objects[2] = DetailData.class;
                    objects[3] = "responseStatus_";
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0003\0\0\u0001\u0003\u0003\0\u0001\0\u0001\u0004\u0002\u001b\u0003\u0004", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    arg1 = PARSER;
                    arg0 = arg1;
                    if (arg1 == null)
                        synchronized (ResponseThumbnailInfo.class) {
                            arg1 = PARSER;
                            arg0 = arg1;
                            if (arg1 == null) {
                                arg0 = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = (Parser) arg0;
                            }
                            return arg0;
                        }
                    return arg0;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return Byte.valueOf((byte) 1);
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
            }
            throw new UnsupportedOperationException();
        }

        @Override
        public DetailData getDetailData(int index) {
            return this.detailData_.get(index);
        }

        @Override
        public int getDetailDataCount() {
            return this.detailData_.size();
        }

        @Override
        public List<DetailData> getDetailDataList() {
            return this.detailData_;
        }

        public DetailDataOrBuilder getDetailDataOrBuilder(int index) {
            return this.detailData_.get(index);
        }

        public List<? extends DetailDataOrBuilder> getDetailDataOrBuilderList() {
            return this.detailData_;
        }

        @Override
        public int getLastestSequenceId() {
            return this.lastestSequenceId_;
        }

        @Override
        public int getResponseStatus() {
            return this.responseStatus_;
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ResponseThumbnailInfo, Builder> implements ResponseThumbnailInfoOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder addAllDetailData(Iterable<? extends ResponseThumbnailInfo.DetailData> values) {
                copyOnWrite();
                this.instance.addAllDetailData(values);
                return this;
            }

            public Builder addDetailData(int index, ResponseThumbnailInfo.DetailData value) {
                copyOnWrite();
                this.instance.addDetailData(index, value);
                return this;
            }

            public Builder addDetailData(int index, ResponseThumbnailInfo.DetailData.Builder builderForValue) {
                copyOnWrite();
                this.instance.addDetailData(index, builderForValue.build());
                return this;
            }

            public Builder addDetailData(ResponseThumbnailInfo.DetailData value) {
                copyOnWrite();
                this.instance.addDetailData(value);
                return this;
            }

            public Builder addDetailData(ResponseThumbnailInfo.DetailData.Builder builderForValue) {
                copyOnWrite();
                this.instance.addDetailData(builderForValue.build());
                return this;
            }

            public Builder clearDetailData() {
                copyOnWrite();
                this.instance.clearDetailData();
                return this;
            }

            public Builder clearLastestSequenceId() {
                copyOnWrite();
                this.instance.clearLastestSequenceId();
                return this;
            }

            public Builder clearResponseStatus() {
                copyOnWrite();
                this.instance.clearResponseStatus();
                return this;
            }

            @Override
            public ResponseThumbnailInfo.DetailData getDetailData(int index) {
                return this.instance.getDetailData(index);
            }

            @Override
            public int getDetailDataCount() {
                return this.instance.getDetailDataCount();
            }

            @Override
            public List<ResponseThumbnailInfo.DetailData> getDetailDataList() {
                return Collections.unmodifiableList(this.instance.getDetailDataList());
            }

            @Override
            public int getLastestSequenceId() {
                return this.instance.getLastestSequenceId();
            }

            @Override
            public int getResponseStatus() {
                return this.instance.getResponseStatus();
            }

            public Builder removeDetailData(int index) {
                copyOnWrite();
                this.instance.removeDetailData(index);
                return this;
            }

            public Builder setDetailData(int index, ResponseThumbnailInfo.DetailData value) {
                copyOnWrite();
                this.instance.setDetailData(index, value);
                return this;
            }

            public Builder setDetailData(int index, ResponseThumbnailInfo.DetailData.Builder builderForValue) {
                copyOnWrite();
                this.instance.setDetailData(index, builderForValue.build());
                return this;
            }

            public Builder setLastestSequenceId(int value) {
                copyOnWrite();
                this.instance.setLastestSequenceId(value);
                return this;
            }

            public Builder setResponseStatus(int value) {
                copyOnWrite();
                this.instance.setResponseStatus(value);
                return this;
            }
        }

        public enum ResponseStatus implements Internal.EnumLite {
            SUCCESS(0),
            INFO_NOT_EXIST(1),
            UNRECOGNIZED(-1);

            public static final int INFO_NOT_EXIST_VALUE = 1;

            public static final int SUCCESS_VALUE = 0;

            private static final Internal.EnumLiteMap<ResponseStatus> internalValueMap;

            private final int value;

            static {
                internalValueMap = new Internal.EnumLiteMap<ResponseStatus>() {
                    @Override
                    public ResponseStatus findValueByNumber(int number) {
                        return ResponseStatus.forNumber(number);
                    }
                };
            }

            ResponseStatus(int value) {
                this.value = value;
            }

            public static ResponseStatus forNumber(int value) {
                if (value != 0) {
                    if (value != 1)
                        return null;
                    return INFO_NOT_EXIST;
                }
                return SUCCESS;
            }

            public static Internal.EnumLiteMap<ResponseStatus> internalGetValueMap() {
                return internalValueMap;
            }

            public static Internal.EnumVerifier internalGetVerifier() {
                return ResponseStatusVerifier.INSTANCE;
            }

            @Deprecated
            public static ResponseStatus valueOf(int value) {
                return forNumber(value);
            }

            @Override
            public final int getNumber() {
                if (this != UNRECOGNIZED)
                    return this.value;
                throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            }

            private static final class ResponseStatusVerifier implements Internal.EnumVerifier {
                static final Internal.EnumVerifier INSTANCE = new ResponseStatusVerifier();

                @Override
                public boolean isInRange(int number) {
                    return ResponseStatus.forNumber(number) != null;
                }
            }
        }

        public static final class ThumbnailData extends
                GeneratedMessageLite<ThumbnailData, ThumbnailData.Builder> implements ThumbnailDataOrBuilder {
            private static final ThumbnailData DEFAULT_INSTANCE;

            public static final int DATASIZE_FIELD_NUMBER = 3;

            public static final int FILENAME_FIELD_NUMBER = 2;

            public static final int ISCOMPLETEDATA_FIELD_NUMBER = 5;

            public static final int MIMETYPE_FIELD_NUMBER = 1;

            private static volatile Parser<ThumbnailData> PARSER;

            public static final int TRANSFERDATA_FIELD_NUMBER = 4;

            private long dataSize_;

            private String fileName_;

            private boolean isCompleteData_;

            private int mimeType_;

            private ByteString transferData_;

            static {
                ThumbnailData thumbnailData = new ThumbnailData();
                DEFAULT_INSTANCE = thumbnailData;
                GeneratedMessageLite.registerDefaultInstance(ThumbnailData.class, thumbnailData);
            }

            private ThumbnailData() {
                this.fileName_ = "";
                this.transferData_ = ByteString.EMPTY;
            }

            private void clearDataSize() {
                this.dataSize_ = 0L;
            }

            private void clearFileName() {
                this.fileName_ = getDefaultInstance().getFileName();
            }

            private void clearIsCompleteData() {
                this.isCompleteData_ = false;
            }

            private void clearMimeType() {
                this.mimeType_ = 0;
            }

            private void clearTransferData() {
                this.transferData_ = getDefaultInstance().getTransferData();
            }

            public static ThumbnailData getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            public static Builder newBuilder() {
                return (Builder) DEFAULT_INSTANCE.createBuilder();
            }

            public static Builder newBuilder(ThumbnailData thumbnailData) {
                return DEFAULT_INSTANCE.createBuilder(thumbnailData);
            }

            public static ThumbnailData parseDelimitedFrom(InputStream input) throws IOException {
                return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
            }

            public static ThumbnailData parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static ThumbnailData parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static ThumbnailData parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static ThumbnailData parseFrom(ByteString data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static ThumbnailData parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static ThumbnailData parseFrom(CodedInputStream input) throws IOException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
            }

            public static ThumbnailData parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static ThumbnailData parseFrom(InputStream input) throws IOException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
            }

            public static ThumbnailData parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static ThumbnailData parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static ThumbnailData parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static Parser<ThumbnailData> parser() {
                return DEFAULT_INSTANCE.getParserForType();
            }

            private void setDataSize(long value) {
                this.dataSize_ = value;
            }

            private void setFileName(String value) {
                value.getClass();
                this.fileName_ = value;
            }

            private void setFileNameBytes(ByteString value) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.fileName_ = value.toStringUtf8();
            }

            private void setIsCompleteData(boolean value) {
                this.isCompleteData_ = value;
            }

            private void setMimeType(int value) {
                this.mimeType_ = value;
            }

            private void setTransferData(ByteString value) {
                value.getClass();
                this.transferData_ = value;
            }

            @Override
            protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {

                switch (method) {
                    case NEW_MUTABLE_INSTANCE:
                        return new ThumbnailData();
                    case NEW_BUILDER:
                        return new Builder();
                    case BUILD_MESSAGE_INFO:
                        Object[] objects = new Object[5];
                        objects[0] = "mimeType_";
                        objects[1] = "fileName_";
                        objects[2] = "dataSize_";
                        objects[3] = "transferData_";
                        objects[4] = "isCompleteData_";
                        return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0005\0\0\u0001\u0005\u0005\0\0\0\u0001\u0004\u0002\u0208\u0003\u0003\u0004\n\u0005\u0007", objects);
                    case GET_DEFAULT_INSTANCE:
                        return DEFAULT_INSTANCE;
                    case GET_PARSER:
                        arg1 = PARSER;
                        arg0 = arg1;
                        if (arg1 == null)
                            synchronized (ThumbnailData.class) {
                                arg1 = PARSER;
                                arg0 = arg1;
                                if (arg1 == null) {
                                    arg0 = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                    PARSER = (Parser) arg0;
                                }
                                return arg0;
                            }
                        return arg0;
                    case GET_MEMOIZED_IS_INITIALIZED:
                        return Byte.valueOf((byte) 1);
                    case SET_MEMOIZED_IS_INITIALIZED:
                        return null;
                }
                throw new UnsupportedOperationException();
            }

            @Override
            public long getDataSize() {
                return this.dataSize_;
            }

            @Override
            public String getFileName() {
                return this.fileName_;
            }

            @Override
            public ByteString getFileNameBytes() {
                return ByteString.copyFromUtf8(this.fileName_);
            }

            @Override
            public boolean getIsCompleteData() {
                return this.isCompleteData_;
            }

            @Override
            public int getMimeType() {
                return this.mimeType_;
            }

            @Override
            public ByteString getTransferData() {
                return this.transferData_;
            }

            public static final class Builder extends GeneratedMessageLite.Builder<ResponseThumbnailInfo.ThumbnailData, Builder> implements ThumbnailDataOrBuilder {
                private Builder() {
                    super(DEFAULT_INSTANCE);
                }

                public Builder clearDataSize() {
                    copyOnWrite();
                    this.instance.clearDataSize();
                    return this;
                }

                public Builder clearFileName() {
                    copyOnWrite();
                    this.instance.clearFileName();
                    return this;
                }

                public Builder clearIsCompleteData() {
                    copyOnWrite();
                    this.instance.clearIsCompleteData();
                    return this;
                }

                public Builder clearMimeType() {
                    copyOnWrite();
                    this.instance.clearMimeType();
                    return this;
                }

                public Builder clearTransferData() {
                    copyOnWrite();
                    this.instance.clearTransferData();
                    return this;
                }

                @Override
                public long getDataSize() {
                    return this.instance.getDataSize();
                }

                @Override
                public String getFileName() {
                    return this.instance.getFileName();
                }

                @Override
                public ByteString getFileNameBytes() {
                    return this.instance.getFileNameBytes();
                }

                @Override
                public boolean getIsCompleteData() {
                    return this.instance.getIsCompleteData();
                }

                @Override
                public int getMimeType() {
                    return this.instance.getMimeType();
                }

                @Override
                public ByteString getTransferData() {
                    return this.instance.getTransferData();
                }

                public Builder setDataSize(long value) {
                    copyOnWrite();
                    this.instance.setDataSize(value);
                    return this;
                }

                public Builder setFileName(String value) {
                    copyOnWrite();
                    this.instance.setFileName(value);
                    return this;
                }

                public Builder setFileNameBytes(ByteString value) {
                    copyOnWrite();
                    this.instance.setFileNameBytes(value);
                    return this;
                }

                public Builder setIsCompleteData(boolean value) {
                    copyOnWrite();
                    this.instance.setIsCompleteData(value);
                    return this;
                }

                public Builder setMimeType(int value) {
                    copyOnWrite();
                    this.instance.setMimeType(value);
                    return this;
                }

                public Builder setTransferData(ByteString value) {
                    copyOnWrite();
                    this.instance.setTransferData(value);
                    return this;
                }
            }
        }

        public static final class DetailData extends
                GeneratedMessageLite<DetailData, DetailData.Builder> implements DetailDataOrBuilder {
            private static final DetailData DEFAULT_INSTANCE;

            public static final int SEQUENCEID_FIELD_NUMBER = 1;

            public static final int THUMBNAILDATA_FIELD_NUMBER = 3;

            public static final int TIMESTAMP_FIELD_NUMBER = 2;

            private static volatile Parser<DetailData> PARSER;

            private int sequenceId_;

            private long timestamp_;

            private Internal.ProtobufList<ThumbnailData> thumbnailData_ = emptyProtobufList();

            static {
                DetailData detailData = new DetailData();
                DEFAULT_INSTANCE = detailData;
                GeneratedMessageLite.registerDefaultInstance(DetailData.class, detailData);
            }

            private DetailData() {
            }

            private void addAllThumbnailData(Iterable<? extends ThumbnailData> values) {
                ensureThumbnailDataIsMutable();
                AbstractMessageLite.addAll(values, this.thumbnailData_);
            }

            private void addThumbnailData(ThumbnailData value) {
                value.getClass();
                ensureThumbnailDataIsMutable();
                this.thumbnailData_.add(value);
            }

            private void addThumbnailData(int index, ThumbnailData value) {
                value.getClass();
                ensureThumbnailDataIsMutable();
                this.thumbnailData_.add(index, value);
            }

            private void clearSequenceId() {
                this.sequenceId_ = 0;
            }

            private void clearThumbnailData() {
                this.thumbnailData_ = emptyProtobufList();
            }

            private void clearTimestamp() {
                this.timestamp_ = 0L;
            }

            private void ensureThumbnailDataIsMutable() {
                Internal.ProtobufList<ThumbnailData> protobufList = this.thumbnailData_;
                if (!protobufList.isModifiable())
                    this.thumbnailData_ = GeneratedMessageLite.mutableCopy(protobufList);
            }

            public static DetailData getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            public static Builder newBuilder() {
                return (Builder) DEFAULT_INSTANCE.createBuilder();
            }

            public static Builder newBuilder(DetailData detailData) {
                return DEFAULT_INSTANCE.createBuilder(detailData);
            }

            public static DetailData parseDelimitedFrom(InputStream input) throws IOException {
                return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
            }

            public static DetailData parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static DetailData parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static DetailData parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static DetailData parseFrom(ByteString data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static DetailData parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static DetailData parseFrom(CodedInputStream input) throws IOException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
            }

            public static DetailData parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static DetailData parseFrom(InputStream input) throws IOException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
            }

            public static DetailData parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static DetailData parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static DetailData parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static Parser<DetailData> parser() {
                return DEFAULT_INSTANCE.getParserForType();
            }

            private void removeThumbnailData(int index) {
                ensureThumbnailDataIsMutable();
                this.thumbnailData_.remove(index);
            }

            private void setSequenceId(int value) {
                this.sequenceId_ = value;
            }

            private void setThumbnailData(int index, ThumbnailData value) {
                value.getClass();
                ensureThumbnailDataIsMutable();
                this.thumbnailData_.set(index, value);
            }

            private void setTimestamp(long value) {
                this.timestamp_ = value;
            }

            @Override
            protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {

                switch (method) {
                    case NEW_MUTABLE_INSTANCE:
                        return new DetailData();
                    case NEW_BUILDER:
                        return new Builder();
                    case BUILD_MESSAGE_INFO:
                        Object[] objects = new Object[4];
                        objects[0] = "sequenceId_";
                        objects[1] = "timestamp_";
                        objects[2] = "thumbnailData_";
                        objects[3] = ThumbnailData.class;
                        return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0003\0\0\u0001\u0003\u0003\0\u0001\0\u0001\u0004\u0002\u0003\u0003\u001b", objects);
                    case GET_DEFAULT_INSTANCE:
                        return DEFAULT_INSTANCE;
                    case GET_PARSER:
                        arg1 = PARSER;
                        arg0 = arg1;
                        if (arg1 == null)
                            synchronized (DetailData.class) {
                                arg1 = PARSER;
                                arg0 = arg1;
                                if (arg1 == null) {
                                    arg0 = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                    PARSER = (Parser) arg0;
                                }
                                return arg0;
                            }
                        return arg0;
                    case GET_MEMOIZED_IS_INITIALIZED:
                        return Byte.valueOf((byte) 1);
                    case SET_MEMOIZED_IS_INITIALIZED:
                        return null;
                }
                throw new UnsupportedOperationException();
            }

            @Override
            public int getSequenceId() {
                return this.sequenceId_;
            }

            @Override
            public ThumbnailData getThumbnailData(int index) {
                return this.thumbnailData_.get(index);
            }

            @Override
            public int getThumbnailDataCount() {
                return this.thumbnailData_.size();
            }

            @Override
            public List<ThumbnailData> getThumbnailDataList() {
                return this.thumbnailData_;
            }

            public ThumbnailDataOrBuilder getThumbnailDataOrBuilder(int index) {
                return this.thumbnailData_.get(index);
            }

            public List<? extends ThumbnailDataOrBuilder> getThumbnailDataOrBuilderList() {
                return this.thumbnailData_;
            }

            @Override
            public long getTimestamp() {
                return this.timestamp_;
            }

            public static final class Builder extends GeneratedMessageLite.Builder<ResponseThumbnailInfo.DetailData, Builder> implements DetailDataOrBuilder {
                private Builder() {
                    super(DEFAULT_INSTANCE);
                }

                public Builder addAllThumbnailData(Iterable<? extends ResponseThumbnailInfo.ThumbnailData> values) {
                    copyOnWrite();
                    this.instance.addAllThumbnailData(values);
                    return this;
                }

                public Builder addThumbnailData(int index, ResponseThumbnailInfo.ThumbnailData value) {
                    copyOnWrite();
                    this.instance.addThumbnailData(index, value);
                    return this;
                }

                public Builder addThumbnailData(int index, ResponseThumbnailInfo.ThumbnailData.Builder builderForValue) {
                    copyOnWrite();
                    this.instance.addThumbnailData(index, builderForValue.build());
                    return this;
                }

                public Builder addThumbnailData(ResponseThumbnailInfo.ThumbnailData value) {
                    copyOnWrite();
                    this.instance.addThumbnailData(value);
                    return this;
                }

                public Builder addThumbnailData(ResponseThumbnailInfo.ThumbnailData.Builder builderForValue) {
                    copyOnWrite();
                    this.instance.addThumbnailData(builderForValue.build());
                    return this;
                }

                public Builder clearSequenceId() {
                    copyOnWrite();
                    this.instance.clearSequenceId();
                    return this;
                }

                public Builder clearThumbnailData() {
                    copyOnWrite();
                    this.instance.clearThumbnailData();
                    return this;
                }

                public Builder clearTimestamp() {
                    copyOnWrite();
                    this.instance.clearTimestamp();
                    return this;
                }

                @Override
                public int getSequenceId() {
                    return this.instance.getSequenceId();
                }

                @Override
                public ResponseThumbnailInfo.ThumbnailData getThumbnailData(int index) {
                    return this.instance.getThumbnailData(index);
                }

                @Override
                public int getThumbnailDataCount() {
                    return this.instance.getThumbnailDataCount();
                }

                @Override
                public List<ResponseThumbnailInfo.ThumbnailData> getThumbnailDataList() {
                    return Collections.unmodifiableList(this.instance.getThumbnailDataList());
                }

                @Override
                public long getTimestamp() {
                    return this.instance.getTimestamp();
                }

                public Builder removeThumbnailData(int index) {
                    copyOnWrite();
                    this.instance.removeThumbnailData(index);
                    return this;
                }

                public Builder setSequenceId(int value) {
                    copyOnWrite();
                    this.instance.setSequenceId(value);
                    return this;
                }

                public Builder setThumbnailData(int index, ResponseThumbnailInfo.ThumbnailData value) {
                    copyOnWrite();
                    this.instance.setThumbnailData(index, value);
                    return this;
                }

                public Builder setThumbnailData(int index, ResponseThumbnailInfo.ThumbnailData.Builder builderForValue) {
                    copyOnWrite();
                    this.instance.setThumbnailData(index, builderForValue.build());
                    return this;
                }

                public Builder setTimestamp(long value) {
                    copyOnWrite();
                    this.instance.setTimestamp(value);
                    return this;
                }
            }
        }

        public interface DetailDataOrBuilder extends
                MessageLiteOrBuilder {
            int getSequenceId();

            long getTimestamp();

            List<ThumbnailData> getThumbnailDataList();

            ThumbnailData getThumbnailData(int index);

            int getThumbnailDataCount();
        }

        public interface ThumbnailDataOrBuilder extends
                MessageLiteOrBuilder {
            int getMimeType();

            String getFileName();

            ByteString getFileNameBytes();

            long getDataSize();

            ByteString getTransferData();

            boolean getIsCompleteData();
        }
    }

    public interface messageOrBuilder extends MessageLiteOrBuilder {
        message.MessageType getMessageType();

        int getMessageTypeValue();

        message.BodyCase getBodyCase();

        boolean hasRequestTextContent();

        RequestTextContent getRequestTextContent();

        boolean hasRequestFileInfo();

        RequestFileInfo getRequestFileInfo();

        boolean hasResponseTextContent();

        ResponseTextContent getResponseTextContent();

        boolean hasResponseFileInfo();

        ResponseFileInfo getResponseFileInfo();

        boolean hasRequestFileContent();

        RequestFileContent getRequestFileContent();

        boolean hasResponseFileContent();

        ResponseFileContent getResponseFileContent();

        boolean hasRequestThumbnailInfo();

        RequestThumbnailInfo getRequestThumbnailInfo();

        boolean hasResponseThumbnailInfo();

        ResponseThumbnailInfo getResponseThumbnailInfo();
    }

    public static final class message extends GeneratedMessageLite<message, message.Builder> implements messageOrBuilder {
        private static final message DEFAULT_INSTANCE;

        public static final int MESSAGETYPE_FIELD_NUMBER = 1;

        private static volatile Parser<message> PARSER;

        public static final int REQUESTFILECONTENT_FIELD_NUMBER = 6;

        public static final int REQUESTFILEINFO_FIELD_NUMBER = 3;

        public static final int REQUESTTEXTCONTENT_FIELD_NUMBER = 2;

        public static final int REQUESTTHUMBNAILINFO_FIELD_NUMBER = 8;

        public static final int RESPONSEFILECONTENT_FIELD_NUMBER = 7;

        public static final int RESPONSEFILEINFO_FIELD_NUMBER = 5;

        public static final int RESPONSETEXTCONTENT_FIELD_NUMBER = 4;

        public static final int RESPONSETHUMBNAILINFO_FIELD_NUMBER = 9;

        private Object body_;

        private int bodyCase_ = 0;

        private int messageType_;

        static {
            message defaultMessage = new message();
            DEFAULT_INSTANCE = defaultMessage;
            GeneratedMessageLite.registerDefaultInstance(message.class, defaultMessage);
        }

        private message() {
        }

        private void clearBody() {
            this.bodyCase_ = 0;
            this.body_ = null;
        }

        private void clearMessageType() {
            this.messageType_ = 0;
        }

        private void clearRequestFileContent() {
            if (this.bodyCase_ == 6) {
                this.bodyCase_ = 0;
                this.body_ = null;
            }
        }

        private void clearRequestFileInfo() {
            if (this.bodyCase_ == 3) {
                this.bodyCase_ = 0;
                this.body_ = null;
            }
        }

        private void clearRequestTextContent() {
            if (this.bodyCase_ == 2) {
                this.bodyCase_ = 0;
                this.body_ = null;
            }
        }

        private void clearRequestThumbnailInfo() {
            if (this.bodyCase_ == 8) {
                this.bodyCase_ = 0;
                this.body_ = null;
            }
        }

        private void clearResponseFileContent() {
            if (this.bodyCase_ == 7) {
                this.bodyCase_ = 0;
                this.body_ = null;
            }
        }

        private void clearResponseFileInfo() {
            if (this.bodyCase_ == 5) {
                this.bodyCase_ = 0;
                this.body_ = null;
            }
        }

        private void clearResponseTextContent() {
            if (this.bodyCase_ == 4) {
                this.bodyCase_ = 0;
                this.body_ = null;
            }
        }

        private void clearResponseThumbnailInfo() {
            if (this.bodyCase_ == 9) {
                this.bodyCase_ = 0;
                this.body_ = null;
            }
        }

        public static message getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(message prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static message parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static message parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static message parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static message parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static message parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static message parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static message parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static message parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static message parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static message parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static message parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static message parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        private void mergeRequestFileContent(RequestFileContent value) {
            value.getClass();
            if (this.bodyCase_ == 6 && this.body_ != RequestFileContent.getDefaultInstance()) {
                this.body_ = RequestFileContent.newBuilder((RequestFileContent) this.body_).mergeFrom(value).buildPartial();
            } else {
                this.body_ = value;
            }
            this.bodyCase_ = 6;
        }

        private void mergeRequestFileInfo(RequestFileInfo value) {
            value.getClass();
            if (this.bodyCase_ == 3 && this.body_ != RequestFileInfo.getDefaultInstance()) {
                this.body_ = RequestFileInfo.newBuilder((RequestFileInfo) this.body_).mergeFrom(value).buildPartial();
            } else {
                this.body_ = value;
            }
            this.bodyCase_ = 3;
        }

        private void mergeRequestTextContent(RequestTextContent value) {
            value.getClass();
            if (this.bodyCase_ == 2 && this.body_ != RequestTextContent.getDefaultInstance()) {
                this.body_ = RequestTextContent.newBuilder((RequestTextContent) this.body_).mergeFrom(value).buildPartial();
            } else {
                this.body_ = value;
            }
            this.bodyCase_ = 2;
        }

        private void mergeRequestThumbnailInfo(RequestThumbnailInfo value) {
            value.getClass();
            if (this.bodyCase_ == 8 && this.body_ != RequestThumbnailInfo.getDefaultInstance()) {
                this.body_ = RequestThumbnailInfo.newBuilder((RequestThumbnailInfo) this.body_).mergeFrom(value).buildPartial();
            } else {
                this.body_ = value;
            }
            this.bodyCase_ = 8;
        }

        private void mergeResponseFileContent(ResponseFileContent value) {
            value.getClass();
            if (this.bodyCase_ == 7 && this.body_ != ResponseFileContent.getDefaultInstance()) {
                this.body_ = ResponseFileContent.newBuilder((ResponseFileContent) this.body_).mergeFrom(value).buildPartial();
            } else {
                this.body_ = value;
            }
            this.bodyCase_ = 7;
        }

        private void mergeResponseFileInfo(ResponseFileInfo value) {
            value.getClass();
            if (this.bodyCase_ == 5 && this.body_ != ResponseFileInfo.getDefaultInstance()) {
                this.body_ = ResponseFileInfo.newBuilder((ResponseFileInfo) this.body_).mergeFrom(value).buildPartial();
            } else {
                this.body_ = value;
            }
            this.bodyCase_ = 5;
        }

        private void mergeResponseTextContent(ResponseTextContent value) {
            value.getClass();
            if (this.bodyCase_ == 4 && this.body_ != ResponseTextContent.getDefaultInstance()) {
                this.body_ = ResponseTextContent.newBuilder((ResponseTextContent) this.body_).mergeFrom(value).buildPartial();
            } else {
                this.body_ = value;
            }
            this.bodyCase_ = 4;
        }

        private void mergeResponseThumbnailInfo(ResponseThumbnailInfo value) {
            value.getClass();
            if (this.bodyCase_ == 9 && this.body_ != ResponseThumbnailInfo.getDefaultInstance()) {
                this.body_ = ResponseThumbnailInfo.newBuilder((ResponseThumbnailInfo) this.body_).mergeFrom(value).buildPartial();
            } else {
                this.body_ = value;
            }
            this.bodyCase_ = 9;
        }

        public static Parser<message> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        private void setMessageType(MessageType value) {
            this.messageType_ = value.getNumber();
        }

        private void setMessageTypeValue(int value) {
            this.messageType_ = value;
        }

        private void setRequestFileContent(RequestFileContent value) {
            value.getClass();
            this.body_ = value;
            this.bodyCase_ = 6;
        }

        private void setRequestFileInfo(RequestFileInfo value) {
            value.getClass();
            this.body_ = value;
            this.bodyCase_ = 3;
        }

        private void setRequestTextContent(RequestTextContent value) {
            value.getClass();
            this.body_ = value;
            this.bodyCase_ = 2;
        }

        private void setRequestThumbnailInfo(RequestThumbnailInfo value) {
            value.getClass();
            this.body_ = value;
            this.bodyCase_ = 8;
        }

        private void setResponseFileContent(ResponseFileContent value) {
            value.getClass();
            this.body_ = value;
            this.bodyCase_ = 7;
        }

        private void setResponseFileInfo(ResponseFileInfo value) {
            value.getClass();
            this.body_ = value;
            this.bodyCase_ = 5;
        }

        private void setResponseTextContent(ResponseTextContent value) {
            value.getClass();
            this.body_ = value;
            this.bodyCase_ = 4;
        }

        private void setResponseThumbnailInfo(ResponseThumbnailInfo value) {
            value.getClass();
            this.body_ = value;
            this.bodyCase_ = 9;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new message();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[11];
                    objects[0] = "body_";
                    objects[1] = "bodyCase_";
                    objects[2] = "messageType_";
                    objects[3] = RequestTextContent.class;
                    objects[4] = RequestFileInfo.class;
                    objects[5] = ResponseTextContent.class;
                    objects[6] = ResponseFileInfo.class;
                    objects[7] = RequestFileContent.class;
                    objects[8] = ResponseFileContent.class;
                    objects[9] = RequestThumbnailInfo.class;
                    objects[10] = ResponseThumbnailInfo.class;
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\t\u0001\0\u0001\t\t\0\0\0\u0001\f\u0002<\0\u0003<\0\u0004<\0\u0005<\0\u0006<\0\u0007<\0\b<\0\t<\0", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    arg1 = PARSER;
                    arg0 = arg1;
                    if (arg1 == null)
                        synchronized (message.class) {
                            arg1 = PARSER;
                            arg0 = arg1;
                            if (arg1 == null) {
                                arg0 = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = (Parser) arg0;
                            }
                            return arg0;
                        }
                    return arg0;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return Byte.valueOf((byte) 1);
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
            }
            throw new UnsupportedOperationException();
        }

        @Override
        public BodyCase getBodyCase() {
            return BodyCase.forNumber(this.bodyCase_);
        }

        @Override
        public MessageType getMessageType() {
            MessageType type = MessageType.forNumber(this.messageType_);
            MessageType result = type;
            if (type == null)
                result = MessageType.UNRECOGNIZED;
            return result;
        }

        @Override
        public int getMessageTypeValue() {
            return this.messageType_;
        }

        @Override
        public RequestFileContent getRequestFileContent() {
            RequestFileContent requestFileContent;
            if (this.bodyCase_ == 6) {
                requestFileContent = (RequestFileContent) this.body_;
            } else {
                requestFileContent = RequestFileContent.getDefaultInstance();
            }
            return requestFileContent;
        }

        @Override
        public RequestFileInfo getRequestFileInfo() {
            RequestFileInfo requestFileInfo;
            if (this.bodyCase_ == 3) {
                requestFileInfo = (RequestFileInfo) this.body_;
            } else {
                requestFileInfo = RequestFileInfo.getDefaultInstance();
            }
            return requestFileInfo;
        }

        @Override
        public RequestTextContent getRequestTextContent() {
            RequestTextContent requestTextContent;
            if (this.bodyCase_ == 2) {
                requestTextContent = (RequestTextContent) this.body_;
            } else {
                requestTextContent = RequestTextContent.getDefaultInstance();
            }
            return requestTextContent;
        }

        @Override
        public RequestThumbnailInfo getRequestThumbnailInfo() {
            RequestThumbnailInfo requestThumbnailInfo;
            if (this.bodyCase_ == 8) {
                requestThumbnailInfo = (RequestThumbnailInfo) this.body_;
            } else {
                requestThumbnailInfo = RequestThumbnailInfo.getDefaultInstance();
            }
            return requestThumbnailInfo;
        }

        @Override
        public ResponseFileContent getResponseFileContent() {
            ResponseFileContent responseFileContent;
            if (this.bodyCase_ == 7) {
                responseFileContent = (ResponseFileContent) this.body_;
            } else {
                responseFileContent = ResponseFileContent.getDefaultInstance();
            }
            return responseFileContent;
        }

        @Override
        public ResponseFileInfo getResponseFileInfo() {
            ResponseFileInfo responseFileInfo;
            if (this.bodyCase_ == 5) {
                responseFileInfo = (ResponseFileInfo) this.body_;
            } else {
                responseFileInfo = ResponseFileInfo.getDefaultInstance();
            }
            return responseFileInfo;
        }

        @Override
        public ResponseTextContent getResponseTextContent() {
            ResponseTextContent responseTextContent;
            if (this.bodyCase_ == 4) {
                responseTextContent = (ResponseTextContent) this.body_;
            } else {
                responseTextContent = ResponseTextContent.getDefaultInstance();
            }
            return responseTextContent;
        }

        @Override
        public ResponseThumbnailInfo getResponseThumbnailInfo() {
            ResponseThumbnailInfo responseThumbnailInfo;
            if (this.bodyCase_ == 9) {
                responseThumbnailInfo = (ResponseThumbnailInfo) this.body_;
            } else {
                responseThumbnailInfo = ResponseThumbnailInfo.getDefaultInstance();
            }
            return responseThumbnailInfo;
        }

        @Override
        public boolean hasRequestFileContent() {
            boolean result;
            if (this.bodyCase_ == 6) {
                result = true;
            } else {
                result = false;
            }
            return result;
        }

        @Override
        public boolean hasRequestFileInfo() {
            boolean result;
            if (this.bodyCase_ == 3) {
                result = true;
            } else {
                result = false;
            }
            return result;
        }

        @Override
        public boolean hasRequestTextContent() {
            boolean result;
            if (this.bodyCase_ == 2) {
                result = true;
            } else {
                result = false;
            }
            return result;
        }

        @Override
        public boolean hasRequestThumbnailInfo() {
            boolean result;
            if (this.bodyCase_ == 8) {
                result = true;
            } else {
                result = false;
            }
            return result;
        }

        @Override
        public boolean hasResponseFileContent() {
            boolean result;
            if (this.bodyCase_ == 7) {
                result = true;
            } else {
                result = false;
            }
            return result;
        }

        @Override
        public boolean hasResponseFileInfo() {
            boolean result;
            if (this.bodyCase_ == 5) {
                result = true;
            } else {
                result = false;
            }
            return result;
        }

        @Override
        public boolean hasResponseTextContent() {
            boolean result;
            if (this.bodyCase_ == 4) {
                result = true;
            } else {
                result = false;
            }
            return result;
        }

        @Override
        public boolean hasResponseThumbnailInfo() {
            boolean result;
            if (this.bodyCase_ == 9) {
                result = true;
            } else {
                result = false;
            }
            return result;
        }

        public enum BodyCase {
            REQUESTTEXTCONTENT(2),

            REQUESTFILEINFO(3),

            RESPONSETEXTCONTENT(4),

            RESPONSEFILEINFO(5),

            REQUESTFILECONTENT(6),

            RESPONSEFILECONTENT(7),

            REQUESTTHUMBNAILINFO(8),

            RESPONSETHUMBNAILINFO(9),

            BODY_NOT_SET(0);

            private final int value;

            BodyCase(int value) {
                this.value = value;
            }

            public static BodyCase forNumber(int value) {
                if (value != 0) {
                    switch (value) {
                        default:
                            return null;
                        case 9:
                            return RESPONSETHUMBNAILINFO;
                        case 8:
                            return REQUESTTHUMBNAILINFO;
                        case 7:
                            return RESPONSEFILECONTENT;
                        case 6:
                            return REQUESTFILECONTENT;
                        case 5:
                            return RESPONSEFILEINFO;
                        case 4:
                            return RESPONSETEXTCONTENT;
                        case 3:
                            return REQUESTFILEINFO;
                        case 2:
                            return REQUESTTEXTCONTENT;
                    }
                } else {
                    return BODY_NOT_SET;
                }
            }

            @Deprecated
            public static BodyCase valueOf(int value) {
                return forNumber(value);
            }

            public int getNumber() {
                return this.value;
            }
        }

        public static final class Builder extends GeneratedMessageLite.Builder<message, Builder> implements messageOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder clearBody() {
                copyOnWrite();
                this.instance.clearBody();
                return this;
            }

            public Builder clearMessageType() {
                copyOnWrite();
                this.instance.clearMessageType();
                return this;
            }

            public Builder clearRequestFileContent() {
                copyOnWrite();
                this.instance.clearRequestFileContent();
                return this;
            }

            public Builder clearRequestFileInfo() {
                copyOnWrite();
                this.instance.clearRequestFileInfo();
                return this;
            }

            public Builder clearRequestTextContent() {
                copyOnWrite();
                this.instance.clearRequestTextContent();
                return this;
            }

            public Builder clearRequestThumbnailInfo() {
                copyOnWrite();
                this.instance.clearRequestThumbnailInfo();
                return this;
            }

            public Builder clearResponseFileContent() {
                copyOnWrite();
                this.instance.clearResponseFileContent();
                return this;
            }

            public Builder clearResponseFileInfo() {
                copyOnWrite();
                this.instance.clearResponseFileInfo();
                return this;
            }

            public Builder clearResponseTextContent() {
                copyOnWrite();
                this.instance.clearResponseTextContent();
                return this;
            }

            public Builder clearResponseThumbnailInfo() {
                copyOnWrite();
                this.instance.clearResponseThumbnailInfo();
                return this;
            }

            @Override
            public BodyCase getBodyCase() {
                return this.instance.getBodyCase();
            }

            @Override
            public MessageType getMessageType() {
                return this.instance.getMessageType();
            }

            @Override
            public int getMessageTypeValue() {
                return this.instance.getMessageTypeValue();
            }

            @Override
            public RequestFileContent getRequestFileContent() {
                return this.instance.getRequestFileContent();
            }

            @Override
            public RequestFileInfo getRequestFileInfo() {
                return this.instance.getRequestFileInfo();
            }

            @Override
            public RequestTextContent getRequestTextContent() {
                return this.instance.getRequestTextContent();
            }

            @Override
            public RequestThumbnailInfo getRequestThumbnailInfo() {
                return this.instance.getRequestThumbnailInfo();
            }

            @Override
            public ResponseFileContent getResponseFileContent() {
                return this.instance.getResponseFileContent();
            }

            @Override
            public ResponseFileInfo getResponseFileInfo() {
                return this.instance.getResponseFileInfo();
            }

            @Override
            public ResponseTextContent getResponseTextContent() {
                return this.instance.getResponseTextContent();
            }

            @Override
            public ResponseThumbnailInfo getResponseThumbnailInfo() {
                return this.instance.getResponseThumbnailInfo();
            }

            @Override
            public boolean hasRequestFileContent() {
                return this.instance.hasRequestFileContent();
            }

            @Override
            public boolean hasRequestFileInfo() {
                return this.instance.hasRequestFileInfo();
            }

            @Override
            public boolean hasRequestTextContent() {
                return this.instance.hasRequestTextContent();
            }

            @Override
            public boolean hasRequestThumbnailInfo() {
                return this.instance.hasRequestThumbnailInfo();
            }

            @Override
            public boolean hasResponseFileContent() {
                return this.instance.hasResponseFileContent();
            }

            @Override
            public boolean hasResponseFileInfo() {
                return this.instance.hasResponseFileInfo();
            }

            @Override
            public boolean hasResponseTextContent() {
                return this.instance.hasResponseTextContent();
            }

            @Override
            public boolean hasResponseThumbnailInfo() {
                return this.instance.hasResponseThumbnailInfo();
            }

            public Builder mergeRequestFileContent(RequestFileContent value) {
                copyOnWrite();
                this.instance.mergeRequestFileContent(value);
                return this;
            }

            public Builder mergeRequestFileInfo(RequestFileInfo value) {
                copyOnWrite();
                this.instance.mergeRequestFileInfo(value);
                return this;
            }

            public Builder mergeRequestTextContent(RequestTextContent value) {
                copyOnWrite();
                this.instance.mergeRequestTextContent(value);
                return this;
            }

            public Builder mergeRequestThumbnailInfo(RequestThumbnailInfo value) {
                copyOnWrite();
                this.instance.mergeRequestThumbnailInfo(value);
                return this;
            }

            public Builder mergeResponseFileContent(ResponseFileContent value) {
                copyOnWrite();
                this.instance.mergeResponseFileContent(value);
                return this;
            }

            public Builder mergeResponseFileInfo(ResponseFileInfo value) {
                copyOnWrite();
                this.instance.mergeResponseFileInfo(value);
                return this;
            }

            public Builder mergeResponseTextContent(ResponseTextContent value) {
                copyOnWrite();
                this.instance.mergeResponseTextContent(value);
                return this;
            }

            public Builder mergeResponseThumbnailInfo(ResponseThumbnailInfo value) {
                copyOnWrite();
                this.instance.mergeResponseThumbnailInfo(value);
                return this;
            }

            public Builder setMessageType(message.MessageType value) {
                copyOnWrite();
                this.instance.setMessageType(value);
                return this;
            }

            public Builder setMessageTypeValue(int value) {
                copyOnWrite();
                this.instance.setMessageTypeValue(value);
                return this;
            }

            public Builder setRequestFileContent(RequestFileContent value) {
                copyOnWrite();
                this.instance.setRequestFileContent(value);
                return this;
            }

            public Builder setRequestFileContent(RequestFileContent.Builder builderForValue) {
                copyOnWrite();
                this.instance.setRequestFileContent(builderForValue.build());
                return this;
            }

            public Builder setRequestFileInfo(RequestFileInfo value) {
                copyOnWrite();
                this.instance.setRequestFileInfo(value);
                return this;
            }

            public Builder setRequestFileInfo(RequestFileInfo.Builder builderForValue) {
                copyOnWrite();
                this.instance.setRequestFileInfo(builderForValue.build());
                return this;
            }

            public Builder setRequestTextContent(RequestTextContent value) {
                copyOnWrite();
                this.instance.setRequestTextContent(value);
                return this;
            }

            public Builder setRequestTextContent(RequestTextContent.Builder builderForValue) {
                copyOnWrite();
                this.instance.setRequestTextContent(builderForValue.build());
                return this;
            }

            public Builder setRequestThumbnailInfo(RequestThumbnailInfo value) {
                copyOnWrite();
                this.instance.setRequestThumbnailInfo(value);
                return this;
            }

            public Builder setRequestThumbnailInfo(RequestThumbnailInfo.Builder builderForValue) {
                copyOnWrite();
                this.instance.setRequestThumbnailInfo(builderForValue.build());
                return this;
            }

            public Builder setResponseFileContent(ResponseFileContent value) {
                copyOnWrite();
                this.instance.setResponseFileContent(value);
                return this;
            }

            public Builder setResponseFileContent(ResponseFileContent.Builder builderForValue) {
                copyOnWrite();
                this.instance.setResponseFileContent(builderForValue.build());
                return this;
            }

            public Builder setResponseFileInfo(ResponseFileInfo value) {
                copyOnWrite();
                this.instance.setResponseFileInfo(value);
                return this;
            }

            public Builder setResponseFileInfo(ResponseFileInfo.Builder builderForValue) {
                copyOnWrite();
                this.instance.setResponseFileInfo(builderForValue.build());
                return this;
            }

            public Builder setResponseTextContent(ResponseTextContent value) {
                copyOnWrite();
                this.instance.setResponseTextContent(value);
                return this;
            }

            public Builder setResponseTextContent(ResponseTextContent.Builder builderForValue) {
                copyOnWrite();
                this.instance.setResponseTextContent(builderForValue.build());
                return this;
            }

            public Builder setResponseThumbnailInfo(ResponseThumbnailInfo value) {
                copyOnWrite();
                this.instance.setResponseThumbnailInfo(value);
                return this;
            }

            public Builder setResponseThumbnailInfo(ResponseThumbnailInfo.Builder builderForValue) {
                copyOnWrite();
                this.instance.setResponseThumbnailInfo(builderForValue.build());
                return this;
            }
        }

        public enum MessageType implements Internal.EnumLite {
            REQUEST_TEXT_CONTENT(0),
            REQUEST_FILE_INFO(1),
            RESPONSE_TEXT_CONTENT(2),
            RESPONSE_FILE_INFO(3),
            REQUEST_FILE_CONTENT(4),
            RESPONSE_FILE_CONTENT(5),
            REQUEST_THUMBNAIL_INFO(6),
            RESPONSE_THUMBNAIL_INFO(7),
            UNRECOGNIZED(-1);

            public static final int REQUEST_FILE_CONTENT_VALUE = 4;

            public static final int REQUEST_FILE_INFO_VALUE = 1;

            public static final int REQUEST_TEXT_CONTENT_VALUE = 0;

            public static final int REQUEST_THUMBNAIL_INFO_VALUE = 6;

            public static final int RESPONSE_FILE_CONTENT_VALUE = 5;

            public static final int RESPONSE_FILE_INFO_VALUE = 3;

            public static final int RESPONSE_TEXT_CONTENT_VALUE = 2;

            public static final int RESPONSE_THUMBNAIL_INFO_VALUE = 7;

            private static final Internal.EnumLiteMap<MessageType> internalValueMap;

            private final int value;

            static {
                internalValueMap = new Internal.EnumLiteMap<MessageType>() {
                    @Override
                    public MessageType findValueByNumber(int number) {
                        return MessageType.forNumber(number);
                    }
                };
            }

            MessageType(int value) {
                this.value = value;
            }

            public static MessageType forNumber(int value) {
                switch (value) {
                    default:
                        return null;
                    case 7:
                        return RESPONSE_THUMBNAIL_INFO;
                    case 6:
                        return REQUEST_THUMBNAIL_INFO;
                    case 5:
                        return RESPONSE_FILE_CONTENT;
                    case 4:
                        return REQUEST_FILE_CONTENT;
                    case 3:
                        return RESPONSE_FILE_INFO;
                    case 2:
                        return RESPONSE_TEXT_CONTENT;
                    case 1:
                        return REQUEST_FILE_INFO;
                    case 0:
                        break;
                }
                return REQUEST_TEXT_CONTENT;
            }

            public static Internal.EnumLiteMap<MessageType> internalGetValueMap() {
                return internalValueMap;
            }

            public static Internal.EnumVerifier internalGetVerifier() {
                return MessageTypeVerifier.INSTANCE;
            }

            @Deprecated
            public static MessageType valueOf(int value) {
                return forNumber(value);
            }

            @Override
            public final int getNumber() {
                if (this != UNRECOGNIZED)
                    return this.value;
                throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            }

            private static final class MessageTypeVerifier implements Internal.EnumVerifier {
                static final Internal.EnumVerifier INSTANCE = new MessageTypeVerifier();

                @Override
                public boolean isInRange(int number) {
                    return MessageType.forNumber(number) != null;
                }
            }
        }
    }
}
