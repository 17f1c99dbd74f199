package com.xiaomi.mis;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

public final class NearbyConnectFlow$JoinApFrame
        extends GeneratedMessageLite<NearbyConnectFlow$JoinApFrame, NearbyConnectFlow$JoinApFrame.JoinApFrameBuilder>
        implements MessageLiteOrBuilder {
    public static final int HANDSHAKE_FIELD_NUMBER = 4;
    public static final int REQUEST_FIELD_NUMBER = 3;
    public static final int REQUEST_ID_FIELD_NUMBER = 2;
    public static final int RESPONSE_ACK_FIELD_NUMBER = 6;
    public static final int RESPONSE_FIELD_NUMBER = 5;
    public static final int TYPE_FIELD_NUMBER = 1;
    private static final NearbyConnectFlow$JoinApFrame DEFAULT_INSTANCE;
    private static volatile Parser<NearbyConnectFlow$JoinApFrame> PARSER = null;
    private Object frame_;
    private int frameCase_ = 0;
    private int requestId_;
    private int type_;

    public enum JoinApFrameType implements Internal.EnumLite {
        UNKNOWN_FRAME_TYPE(0),
        REQUEST(1),
        HAND_SHAKE(2),
        RESPONSE(3),
        RESPONSE_ACK(4),
        UNRECOGNIZED(-1);
        
        public static final int HAND_SHAKE_VALUE = 2;
        public static final int REQUEST_VALUE = 1;
        public static final int RESPONSE_ACK_VALUE = 4;
        public static final int RESPONSE_VALUE = 3;
        public static final int UNKNOWN_FRAME_TYPE_VALUE = 0;
        private static final Internal.EnumLiteMap<JoinApFrameType> valueMap = new Internal.EnumLiteMap<JoinApFrameType>() {
            @Override
            public JoinApFrameType findValueByNumber(int i) {
                return JoinApFrameType.forNumber(i);
            }
        };
        private final int value;

        private static final class JoinApFrameTypeVerifier implements Internal.EnumVerifier {
            static final Internal.EnumVerifier INSTANCE = new JoinApFrameTypeVerifier();

            private JoinApFrameTypeVerifier() {
            }

            @Override
            public boolean isInRange(int i) {
                return JoinApFrameType.forNumber(i) != null;
            }
        }

        @Override
        public final int getNumber() {
            if (this != UNRECOGNIZED) {
                return this.value;
            }
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }

        @Deprecated
        public static JoinApFrameType valueOf(int i) {
            return forNumber(i);
        }

        public static JoinApFrameType forNumber(int i) {
            if (i == 0) {
                return UNKNOWN_FRAME_TYPE;
            }
            if (i == 1) {
                return REQUEST;
            }
            if (i == 2) {
                return HAND_SHAKE;
            }
            if (i == 3) {
                return RESPONSE;
            }
            if (i != 4) {
                return null;
            }
            return RESPONSE_ACK;
        }

        public static Internal.EnumLiteMap<JoinApFrameType> internalGetValueMap() {
            return valueMap;
        }

        public static Internal.EnumVerifier internalGetVerifier() {
            return JoinApFrameTypeVerifier.INSTANCE;
        }

        private JoinApFrameType(int i) {
            this.value = i;
        }
    }

    public enum JoinApFrameCase {
        REQUEST(3),
        HANDSHAKE(4),
        RESPONSE(5),
        RESPONSE_ACK(6),
        FRAME_NOT_SET(0);
        
        private final int value;

        private JoinApFrameCase(int i) {
            this.value = i;
        }

        @Deprecated
        public static JoinApFrameCase valueOf(int i) {
            return forNumber(i);
        }

        public static JoinApFrameCase forNumber(int i) {
            if (i == 0) {
                return FRAME_NOT_SET;
            }
            if (i == 3) {
                return REQUEST;
            }
            if (i == 4) {
                return HANDSHAKE;
            }
            if (i == 5) {
                return RESPONSE;
            }
            if (i != 6) {
                return null;
            }
            return RESPONSE_ACK;
        }

        public int getNumber() {
            return this.value;
        }
    }

    public static final class JoinApFrameBuilder
            extends GeneratedMessageLite.Builder<NearbyConnectFlow$JoinApFrame, JoinApFrameBuilder>
            implements MessageLiteOrBuilder {
        private JoinApFrameBuilder() {
            super(DEFAULT_INSTANCE);
        }
    }

    private NearbyConnectFlow$JoinApFrame() {
    }

    private void clearFrame() {
        this.frameCase_ = 0;
        this.frame_ = null;
    }

    public JoinApFrameCase getFrameCase() {
        return JoinApFrameCase.forNumber(this.frameCase_);
    }

    private void clearType() {
        this.type_ = 0;
    }

    public JoinApFrameType getType() {
        JoinApFrameType forNumber = JoinApFrameType.forNumber(this.type_);
        if (forNumber == null) {
            forNumber = JoinApFrameType.UNRECOGNIZED;
        }
        return forNumber;
    }

    private void setType(JoinApFrameType joinApFrameType) {
        this.type_ = joinApFrameType.getNumber();
    }

    private void setTypeValue(int i) {
        this.type_ = i;
    }

    public int getTypeValue() {
        return this.type_;
    }

    private void clearRequestId() {
        this.requestId_ = 0;
    }

    private void setRequestId(int i) {
        this.requestId_ = i;
    }

    public int getRequestId() {
        return this.requestId_;
    }

    public boolean hasRequest() {
        return this.frameCase_ == 3;
    }

    private void clearRequest() {
        if (this.frameCase_ == 3) {
            this.frameCase_ = 0;
            this.frame_ = null;
        }
    }

    public NearbyConnectFlow$RequestFrame getRequest() {
        if (this.frameCase_ == 3) {
            return (NearbyConnectFlow$RequestFrame) this.frame_;
        }
        return NearbyConnectFlow$RequestFrame.getDefaultInstance();
    }

    private void setRequest(NearbyConnectFlow$RequestFrame requestFrame) {
        Objects.requireNonNull(requestFrame);
        this.frame_ = requestFrame;
        this.frameCase_ = 3;
    }

    private void mergeRequest(NearbyConnectFlow$RequestFrame requestFrame) {
        Objects.requireNonNull(requestFrame);
        if (this.frameCase_ != 3 || this.frame_ == NearbyConnectFlow$RequestFrame.getDefaultInstance()) {
            this.frame_ = requestFrame;
        } else {
            this.frame_ = NearbyConnectFlow$RequestFrame.newBuilder((NearbyConnectFlow$RequestFrame) this.frame_).mergeFrom(requestFrame).buildPartial();
        }
        this.frameCase_ = 3;
    }

    public boolean hasHandshake() {
        return this.frameCase_ == 4;
    }

    private void clearHandshake() {
        if (this.frameCase_ == 4) {
            this.frameCase_ = 0;
            this.frame_ = null;
        }
    }

    public NearbyConnectFlow$HandShakeFrame getHandshake() {
        if (this.frameCase_ == 4) {
            return (NearbyConnectFlow$HandShakeFrame) this.frame_;
        }
        return NearbyConnectFlow$HandShakeFrame.getDefaultInstance();
    }

    private void setHandshake(NearbyConnectFlow$HandShakeFrame handShakeFrame) {
        Objects.requireNonNull(handShakeFrame);
        this.frame_ = handShakeFrame;
        this.frameCase_ = 4;
    }

    private void mergeHandshake(NearbyConnectFlow$HandShakeFrame handShakeFrame) {
        Objects.requireNonNull(handShakeFrame);
        if (this.frameCase_ != 4 || this.frame_ == NearbyConnectFlow$HandShakeFrame.getDefaultInstance()) {
            this.frame_ = handShakeFrame;
        } else {
            this.frame_ = NearbyConnectFlow$HandShakeFrame.newBuilder((NearbyConnectFlow$HandShakeFrame) this.frame_).mergeFrom(handShakeFrame).buildPartial();
        }
        this.frameCase_ = 4;
    }

    public boolean hasResponse() {
        return this.frameCase_ == 5;
    }

    private void clearResponse() {
        if (this.frameCase_ == 5) {
            this.frameCase_ = 0;
            this.frame_ = null;
        }
    }

    public NearbyConnectFlow$ResponseFrame getResponse() {
        if (this.frameCase_ == 5) {
            return (NearbyConnectFlow$ResponseFrame) this.frame_;
        }
        return NearbyConnectFlow$ResponseFrame.getDefaultInstance();
    }

    private void setResponse(NearbyConnectFlow$ResponseFrame responseFrame) {
        Objects.requireNonNull(responseFrame);
        this.frame_ = responseFrame;
        this.frameCase_ = 5;
    }

    private void mergeResponse(NearbyConnectFlow$ResponseFrame responseFrame) {
        Objects.requireNonNull(responseFrame);
        if (this.frameCase_ != 5 || this.frame_ == NearbyConnectFlow$ResponseFrame.getDefaultInstance()) {
            this.frame_ = responseFrame;
        } else {
            this.frame_ = NearbyConnectFlow$ResponseFrame.newBuilder((NearbyConnectFlow$ResponseFrame) this.frame_).mergeFrom(responseFrame).buildPartial();
        }
        this.frameCase_ = 5;
    }

    public boolean hasResponseAck() {
        return this.frameCase_ == 6;
    }

    private void clearResponseAck() {
        if (this.frameCase_ == 6) {
            this.frameCase_ = 0;
            this.frame_ = null;
        }
    }

    public NearbyConnectFlow$ResponseAckFrame getResponseAck() {
        if (this.frameCase_ == 6) {
            return (NearbyConnectFlow$ResponseAckFrame) this.frame_;
        }
        return NearbyConnectFlow$ResponseAckFrame.getDefaultInstance();
    }

    private void setResponseAck(NearbyConnectFlow$ResponseAckFrame responseAckFrame) {
        Objects.requireNonNull(responseAckFrame);
        this.frame_ = responseAckFrame;
        this.frameCase_ = 6;
    }

    private void mergeResponseAck(NearbyConnectFlow$ResponseAckFrame responseAckFrame) {
        Objects.requireNonNull(responseAckFrame);
        if (this.frameCase_ != 6 || this.frame_ == NearbyConnectFlow$ResponseAckFrame.getDefaultInstance()) {
            this.frame_ = responseAckFrame;
        } else {
            this.frame_ = NearbyConnectFlow$ResponseAckFrame.newBuilder((NearbyConnectFlow$ResponseAckFrame) this.frame_).mergeFrom(responseAckFrame).buildPartial();
        }
        this.frameCase_ = 6;
    }

    public static NearbyConnectFlow$JoinApFrame parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static NearbyConnectFlow$JoinApFrame parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static NearbyConnectFlow$JoinApFrame parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static NearbyConnectFlow$JoinApFrame parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static NearbyConnectFlow$JoinApFrame parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
    }

    public static NearbyConnectFlow$JoinApFrame parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
    }

    public static NearbyConnectFlow$JoinApFrame parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static NearbyConnectFlow$JoinApFrame parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static NearbyConnectFlow$JoinApFrame parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static NearbyConnectFlow$JoinApFrame parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static NearbyConnectFlow$JoinApFrame parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static NearbyConnectFlow$JoinApFrame parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static JoinApFrameBuilder newBuilder() {
        return (JoinApFrameBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static JoinApFrameBuilder newBuilder(NearbyConnectFlow$JoinApFrame joinApFrame) {
        return DEFAULT_INSTANCE.createBuilder(joinApFrame);
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        Parser<NearbyConnectFlow$JoinApFrame> parser;
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new NearbyConnectFlow$JoinApFrame();
            case NEW_BUILDER:
                return new JoinApFrameBuilder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0006\u0001\u0000\u0001\u0006\u0006\u0000\u0000\u0000\u0001\f\u0002\u000b\u0003<\u0000\u0004<\u0000\u0005<\u0000\u0006<\u0000", new Object[]{"frame_", "frameCase_", "type_", "requestId_", NearbyConnectFlow$RequestFrame.class, NearbyConnectFlow$HandShakeFrame.class, NearbyConnectFlow$ResponseFrame.class, NearbyConnectFlow$ResponseAckFrame.class});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER: {
                Parser<NearbyConnectFlow$JoinApFrame> parser2 = PARSER;
                if (parser2 != null) {
                    return parser2;
                }
                synchronized (NearbyConnectFlow$JoinApFrame.class) {
                    parser = PARSER;
                    if (parser == null) {
                        parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        PARSER = parser;
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        NearbyConnectFlow$JoinApFrame joinApFrame = new NearbyConnectFlow$JoinApFrame();
        DEFAULT_INSTANCE = joinApFrame;
        GeneratedMessageLite.registerDefaultInstance(NearbyConnectFlow$JoinApFrame.class, joinApFrame);
    }

    public static NearbyConnectFlow$JoinApFrame getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<NearbyConnectFlow$JoinApFrame> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
