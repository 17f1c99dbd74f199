package com.xiaomi.continuity.protocol;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * 常规帧,包含消息帧、文件传输帧
 */
public final class Frame extends GeneratedMessageLite<Frame, Frame.Builder> implements MessageLiteOrBuilder {
    private int bodyCase_ = 0;
    private Object body_;
    public static final int FRAMETYPE_FIELD_NUMBER = 1;
    private int frameType_;
    public static final int MESSAGEFRAME_FIELD_NUMBER = 2;
    public static final int HEARTBEATFRAME_FIELD_NUMBER = 3;
    public static final int FILESLICEDATAFRAME_FIELD_NUMBER = 4;
    public static final int FILEINSTRUCTFRAME_FIELD_NUMBER = 5;
    public static final int FILEREQUESTFRAME_FIELD_NUMBER = 6;

    public Frame.BodyCase getBodyCase() {
        return Frame.BodyCase.forNumber(this.bodyCase_);
    }

    private void clearBody() {
        this.bodyCase_ = 0;
        this.body_ = null;
    }

    public int getFrameTypeValue() {
        return this.frameType_;
    }

    public Frame.FrameType getFrameType() {
        Frame.FrameType result = Frame.FrameType.forNumber(this.frameType_);
        return result == null ? Frame.FrameType.UNRECOGNIZED : result;
    }

    private void setFrameTypeValue(int value) {
        this.frameType_ = value;
    }

    private void setFrameType(Frame.FrameType value) {
        if (value == null) {
            throw new NullPointerException();
        } else {
            this.frameType_ = value.getNumber();
        }
    }

    private void clearFrameType() {
        this.frameType_ = 0;
    }

    public boolean hasMessageFrame() {
        return this.bodyCase_ == 2;
    }

    public MessageFrame getMessageFrame() {
        return this.bodyCase_ == 2 ? (MessageFrame) this.body_ : MessageFrame.getDefaultInstance();
    }

    private void setMessageFrame(MessageFrame value) {
        if (value == null) {
            throw new NullPointerException();
        } else {
            this.body_ = value;
            this.bodyCase_ = 2;
        }
    }

    private void setMessageFrame(MessageFrame.Builder builderForValue) {
        this.body_ = builderForValue.build();
        this.bodyCase_ = 2;
    }

    private void mergeMessageFrame(MessageFrame value) {
        if (value == null) {
            throw new NullPointerException();
        } else {
            if (this.bodyCase_ == 2 && this.body_ != MessageFrame.getDefaultInstance()) {
                this.body_ = MessageFrame.newBuilder((MessageFrame) this.body_).mergeFrom(value).buildPartial();
            } else {
                this.body_ = value;
            }

            this.bodyCase_ = 2;
        }
    }

    private void clearMessageFrame() {
        if (this.bodyCase_ == 2) {
            this.bodyCase_ = 0;
            this.body_ = null;
        }

    }

    public boolean hasHeartBeatFrame() {
        return this.bodyCase_ == 3;
    }

    public HeartBeatFrame getHeartBeatFrame() {
        return this.bodyCase_ == 3 ? (HeartBeatFrame) this.body_ : HeartBeatFrame.getDefaultInstance();
    }

    private void setHeartBeatFrame(HeartBeatFrame value) {
        if (value == null) {
            throw new NullPointerException();
        } else {
            this.body_ = value;
            this.bodyCase_ = 3;
        }
    }

    private void setHeartBeatFrame(HeartBeatFrame.Builder builderForValue) {
        this.body_ = builderForValue.build();
        this.bodyCase_ = 3;
    }

    private void mergeHeartBeatFrame(HeartBeatFrame value) {
        if (value == null) {
            throw new NullPointerException();
        } else {
            if (this.bodyCase_ == 3 && this.body_ != HeartBeatFrame.getDefaultInstance()) {
                this.body_ = HeartBeatFrame.newBuilder((HeartBeatFrame) this.body_).mergeFrom(value).buildPartial();
            } else {
                this.body_ = value;
            }

            this.bodyCase_ = 3;
        }
    }

    private void clearHeartBeatFrame() {
        if (this.bodyCase_ == 3) {
            this.bodyCase_ = 0;
            this.body_ = null;
        }

    }

    public boolean hasFileSliceDataFrame() {
        return this.bodyCase_ == 4;
    }

    public FileSliceDataFrame getFileSliceDataFrame() {
        return this.bodyCase_ == 4 ? (FileSliceDataFrame) this.body_ : FileSliceDataFrame.getDefaultInstance();
    }

    private void setFileSliceDataFrame(FileSliceDataFrame value) {
        if (value == null) {
            throw new NullPointerException();
        } else {
            this.body_ = value;
            this.bodyCase_ = 4;
        }
    }

    private void setFileSliceDataFrame(FileSliceDataFrame.Builder builderForValue) {
        this.body_ = builderForValue.build();
        this.bodyCase_ = 4;
    }

    private void mergeFileSliceDataFrame(FileSliceDataFrame value) {
        if (value == null) {
            throw new NullPointerException();
        } else {
            if (this.bodyCase_ == 4 && this.body_ != FileSliceDataFrame.getDefaultInstance()) {
                this.body_ = FileSliceDataFrame.newBuilder((FileSliceDataFrame) this.body_).mergeFrom(value).buildPartial();
            } else {
                this.body_ = value;
            }

            this.bodyCase_ = 4;
        }
    }

    private void clearFileSliceDataFrame() {
        if (this.bodyCase_ == 4) {
            this.bodyCase_ = 0;
            this.body_ = null;
        }

    }

    public boolean hasFileInstructFrame() {
        return this.bodyCase_ == 5;
    }

    public FileInstructFrame getFileInstructFrame() {
        return this.bodyCase_ == 5 ? (FileInstructFrame) this.body_ : FileInstructFrame.getDefaultInstance();
    }

    private void setFileInstructFrame(FileInstructFrame value) {
        if (value == null) {
            throw new NullPointerException();
        } else {
            this.body_ = value;
            this.bodyCase_ = 5;
        }
    }

    private void setFileInstructFrame(FileInstructFrame.Builder builderForValue) {
        this.body_ = builderForValue.build();
        this.bodyCase_ = 5;
    }

    private void mergeFileInstructFrame(FileInstructFrame value) {
        if (value == null) {
            throw new NullPointerException();
        } else {
            if (this.bodyCase_ == 5 && this.body_ != FileInstructFrame.getDefaultInstance()) {
                this.body_ = FileInstructFrame.newBuilder((FileInstructFrame) this.body_).mergeFrom(value).buildPartial();
            } else {
                this.body_ = value;
            }

            this.bodyCase_ = 5;
        }
    }

    private void clearFileInstructFrame() {
        if (this.bodyCase_ == 5) {
            this.bodyCase_ = 0;
            this.body_ = null;
        }

    }

    public boolean hasFileRequestFrame() {
        return this.bodyCase_ == 6;
    }

    public FileRequestFrame getFileRequestFrame() {
        return this.bodyCase_ == 6 ? (FileRequestFrame) this.body_ : FileRequestFrame.getDefaultInstance();
    }

    private void setFileRequestFrame(FileRequestFrame value) {
        if (value == null) {
            throw new NullPointerException();
        } else {
            this.body_ = value;
            this.bodyCase_ = 6;
        }
    }

    private void setFileRequestFrame(FileRequestFrame.Builder builderForValue) {
        this.body_ = builderForValue.build();
        this.bodyCase_ = 6;
    }

    private void mergeFileRequestFrame(FileRequestFrame value) {
        if (value == null) {
            throw new NullPointerException();
        } else {
            if (this.bodyCase_ == 6 && this.body_ != FileRequestFrame.getDefaultInstance()) {
                this.body_ = FileRequestFrame.newBuilder((FileRequestFrame) this.body_).mergeFrom(value).buildPartial();
            } else {
                this.body_ = value;
            }

            this.bodyCase_ = 6;
        }
    }

    private void clearFileRequestFrame() {
        if (this.bodyCase_ == 6) {
            this.bodyCase_ = 0;
            this.body_ = null;
        }

    }

    public static Frame parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Frame parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Frame parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static Frame parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Frame parseFrom(CodedInputStream data)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static Frame parseFrom(
            CodedInputStream data,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Frame parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Frame parseFrom(byte[] data,
                                  ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Frame parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Frame parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Frame parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static Frame parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(Frame prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Frame getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<Frame> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Frame();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = new Object[]{
                        "body_",
                        "bodyCase_",
                        "frameType_",
                        MessageFrame.class,
                        HeartBeatFrame.class,
                        FileSliceDataFrame.class,
                        FileInstructFrame.class,
                        FileRequestFrame.class};
                String info =
                        "\u0000\u0006\u0001\u0000\u0001\u0006\u0006\u0000\u0000\u0000\u0001\f\u0002" +
                                "<\u0000\u0003<\u0000\u0004<\u0000\u0005<\u0000\u0006<\u0000";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<Frame> parser = PARSER;
                if (parser == null) {
                    synchronized (Frame.class) {
                        parser = PARSER;
                        if (parser == null) {
                            PARSER = parser =
                                    new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
        }
        throw new UnsupportedOperationException();
    }

    private static final Frame DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new Frame();
        GeneratedMessageLite.registerDefaultInstance(
                Frame.class, DEFAULT_INSTANCE);
    }

    private Frame() {
    }

    private static volatile Parser<Frame> PARSER;

    public static final class Builder extends
            GeneratedMessageLite.Builder<Frame, Builder> implements
            MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }

    public enum BodyCase implements Internal.EnumLite {
        MESSAGEFRAME(2),
        HEARTBEATFRAME(3),
        FILESLICEDATAFRAME(4),
        FILEINSTRUCTFRAME(5),
        FILEREQUESTFRAME(6),
        BODY_NOT_SET(0);

        private final int value;

        private BodyCase(int value) {
            this.value = value;
        }

        public static Frame.BodyCase forNumber(int value) {
            switch (value) {
                case 0:
                    return BODY_NOT_SET;
                case 2:
                    return MESSAGEFRAME;
                case 3:
                    return HEARTBEATFRAME;
                case 4:
                    return FILESLICEDATAFRAME;
                case 5:
                    return FILEINSTRUCTFRAME;
                case 6:
                    return FILEREQUESTFRAME;
                default:
                    return null;
            }
        }

        @Override
        public int getNumber() {
            return this.value;
        }
    }

    public enum FrameType implements Internal.EnumLite {
        MESSAGE(0),
        HEART_BEAT(1),
        FILE_SLICE_DATA(2),
        FILE_INSTRUCT(3),
        FILE_REQUEST(4),
        FILE_CANCEL_SEND(5),
        FILE_CANCEL_RECEIVE(6),
        UNRECOGNIZED(-1);

        public static final int MESSAGE_VALUE = 0;
        public static final int HEART_BEAT_VALUE = 1;
        public static final int FILE_SLICE_DATA_VALUE = 2;
        public static final int FILE_INSTRUCT_VALUE = 3;
        public static final int FILE_REQUEST_VALUE = 4;
        public static final int FILE_CANCEL_SEND_VALUE = 5;
        public static final int FILE_CANCEL_RECEIVE_VALUE = 6;
        private static final Internal.EnumLiteMap<Frame.FrameType> internalValueMap =
                new Internal.EnumLiteMap<Frame.FrameType>() {
                    @Override
                    public Frame.FrameType findValueByNumber(int number) {
                        return Frame.FrameType.forNumber(number);
                    }
                };

        @Override
        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            } else {
                return this.value;
            }
        }

        public static Frame.FrameType forNumber(int value) {
            switch (value) {
                case 0:
                    return MESSAGE;
                case 1:
                    return HEART_BEAT;
                case 2:
                    return FILE_SLICE_DATA;
                case 3:
                    return FILE_INSTRUCT;
                case 4:
                    return FILE_REQUEST;
                case 5:
                    return FILE_CANCEL_SEND;
                case 6:
                    return FILE_CANCEL_RECEIVE;
                default:
                    return null;
            }
        }

        private final int value;

        private FrameType(int value) {
            this.value = value;
        }
    }
}
