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

public final class ExtraDataProto$GetMisDataReq extends GeneratedMessageLite<ExtraDataProto$GetMisDataReq, ExtraDataProto$GetMisDataReq.GetMisDataReqBuilder> implements MessageLiteOrBuilder {
    public static final int BOOLKEY_FIELD_NUMBER = 6;
    public static final int BYTESKEY_FIELD_NUMBER = 8;
    private static final ExtraDataProto$GetMisDataReq DEFAULT_INSTANCE = new ExtraDataProto$GetMisDataReq();
    public static final int DOUBLEKEY_FIELD_NUMBER = 5;
    public static final int FLOATKEY_FIELD_NUMBER = 4;
    public static final int INTKEY_FIELD_NUMBER = 2;
    public static final int LONGKEY_FIELD_NUMBER = 3;
    private static volatile Parser<ExtraDataProto$GetMisDataReq> PARSER = null;
    public static final int STRINGKEY_FIELD_NUMBER = 7;
    public static final int TYPE_FIELD_NUMBER = 1;
    private Object key_;
    private int keyCase_ = 0;
    private int type_;

    public static final class GetMisDataReqBuilder extends GeneratedMessageLite.Builder<ExtraDataProto$GetMisDataReq, GetMisDataReqBuilder> implements MessageLiteOrBuilder {
        private GetMisDataReqBuilder() {
            super(ExtraDataProto$GetMisDataReq.DEFAULT_INSTANCE);
        }
    }

    private ExtraDataProto$GetMisDataReq() {
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(ExtraDataProto$GetMisDataReq.class, DEFAULT_INSTANCE);
    }

    private void clearBoolKey() {
        if (this.keyCase_ == 6) {
            this.keyCase_ = 0;
            this.key_ = null;
        }
    }

    private void clearBytesKey() {
        if (this.keyCase_ == 8) {
            this.keyCase_ = 0;
            this.key_ = null;
        }
    }

    private void clearDoubleKey() {
        if (this.keyCase_ == 5) {
            this.keyCase_ = 0;
            this.key_ = null;
        }
    }

    private void clearFloatKey() {
        if (this.keyCase_ == 4) {
            this.keyCase_ = 0;
            this.key_ = null;
        }
    }

    private void clearIntKey() {
        if (this.keyCase_ == 2) {
            this.keyCase_ = 0;
            this.key_ = null;
        }
    }

    private void clearKey() {
        this.keyCase_ = 0;
        this.key_ = null;
    }

    private void clearLongKey() {
        if (this.keyCase_ == 3) {
            this.keyCase_ = 0;
            this.key_ = null;
        }
    }

    private void clearStringKey() {
        if (this.keyCase_ == 7) {
            this.keyCase_ = 0;
            this.key_ = null;
        }
    }

    private void clearType() {
        this.type_ = 0;
    }

    public static ExtraDataProto$GetMisDataReq getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static GetMisDataReqBuilder newBuilder() {
        return (GetMisDataReqBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static GetMisDataReqBuilder newBuilder(ExtraDataProto$GetMisDataReq extraDataProto$GetMisDataReq) {
        return DEFAULT_INSTANCE.createBuilder(extraDataProto$GetMisDataReq);
    }

    public static ExtraDataProto$GetMisDataReq parseDelimitedFrom(InputStream inputStream) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static ExtraDataProto$GetMisDataReq parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static ExtraDataProto$GetMisDataReq parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static ExtraDataProto$GetMisDataReq parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static ExtraDataProto$GetMisDataReq parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static ExtraDataProto$GetMisDataReq parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static ExtraDataProto$GetMisDataReq parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static ExtraDataProto$GetMisDataReq parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static ExtraDataProto$GetMisDataReq parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static ExtraDataProto$GetMisDataReq parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static ExtraDataProto$GetMisDataReq parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
    }

    public static ExtraDataProto$GetMisDataReq parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
    }

    public static Parser<ExtraDataProto$GetMisDataReq> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setBoolKey(boolean z) {
        this.keyCase_ = 6;
        this.key_ = Boolean.valueOf(z);
    }

    private void setBytesKey(ByteString byteString) {
        byteString.getClass();
        this.keyCase_ = 8;
        this.key_ = byteString;
    }

    private void setDoubleKey(double d) {
        this.keyCase_ = 5;
        this.key_ = Double.valueOf(d);
    }

    private void setFloatKey(float f) {
        this.keyCase_ = 4;
        this.key_ = Float.valueOf(f);
    }

    private void setIntKey(int i) {
        this.keyCase_ = 2;
        this.key_ = Integer.valueOf(i);
    }

    private void setLongKey(long j) {
        this.keyCase_ = 3;
        this.key_ = Long.valueOf(j);
    }

    private void setStringKey(String str) {
        str.getClass();
        this.keyCase_ = 7;
        this.key_ = str;
    }

    private void setStringKeyBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.key_ = byteString.toStringUtf8();
        this.keyCase_ = 7;
    }

    private void setType(BitmapRequestType bitmapRequestType) {
        this.type_ = bitmapRequestType.getNumber();
    }

    private void setTypeValue(int i) {
        this.type_ = i;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new ExtraDataProto$GetMisDataReq();
            case NEW_BUILDER:
                return new GetMisDataReqBuilder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\b\u0001\0\u0001\b\b\0\0\0\u0001\f\u00027\0\u00035\0\u00044\0\u00053\0\u0006:\0\u0007\u023b\0\b=\0", new Object[]{"key_", "keyCase_", "type_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<ExtraDataProto$GetMisDataReq> parser = PARSER;
                if (parser == null) {
                    synchronized (ExtraDataProto$GetMisDataReq.class) {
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

    public boolean getBoolKey() {
        if (this.keyCase_ == 6) {
            return ((Boolean) this.key_).booleanValue();
        }
        return false;
    }

    public ByteString getBytesKey() {
        if (this.keyCase_ == 8) {
            return (ByteString) this.key_;
        }
        return ByteString.EMPTY;
    }

    public double getDoubleKey() {
        if (this.keyCase_ == 5) {
            return ((Double) this.key_).doubleValue();
        }
        return 0.0d;
    }

    public float getFloatKey() {
        if (this.keyCase_ == 4) {
            return ((Float) this.key_).floatValue();
        }
        return 0.0f;
    }

    public int getIntKey() {
        if (this.keyCase_ == 2) {
            return ((Integer) this.key_).intValue();
        }
        return 0;
    }

    public GetMisDataReqKeyCase getKeyCase() {
        return GetMisDataReqKeyCase.forNumber(this.keyCase_);
    }

    public long getLongKey() {
        if (this.keyCase_ == 3) {
            return ((Long) this.key_).longValue();
        }
        return 0;
    }

    public String getStringKey() {
        return this.keyCase_ == 7 ? (String) this.key_ : "";
    }

    public ByteString getStringKeyBytes() {
        return ByteString.copyFromUtf8(this.keyCase_ == 7 ? (String) this.key_ : "");
    }

    public BitmapRequestType getType() {
        BitmapRequestType forNumber = BitmapRequestType.forNumber(this.type_);
        return forNumber == null ? BitmapRequestType.UNRECOGNIZED : forNumber;
    }

    public int getTypeValue() {
        return this.type_;
    }

    public boolean hasBoolKey() {
        return this.keyCase_ == 6;
    }

    public boolean hasBytesKey() {
        return this.keyCase_ == 8;
    }

    public boolean hasDoubleKey() {
        return this.keyCase_ == 5;
    }

    public boolean hasFloatKey() {
        return this.keyCase_ == 4;
    }

    public boolean hasIntKey() {
        return this.keyCase_ == 2;
    }

    public boolean hasLongKey() {
        return this.keyCase_ == 3;
    }

    public boolean hasStringKey() {
        return this.keyCase_ == 7;
    }

    public enum GetMisDataReqKeyCase {
        INTKEY(2),
        LONGKEY(3),
        FLOATKEY(4),
        DOUBLEKEY(5),
        BOOLKEY(6),
        STRINGKEY(7),
        BYTESKEY(8),
        KEY_NOT_SET(0);
        
        private final int value;

        public static GetMisDataReqKeyCase forNumber(int i) {
            switch (i) {
                case 0:
                    return KEY_NOT_SET;
                case 1:
                default:
                    return null;
                case 2:
                    return INTKEY;
                case 3:
                    return LONGKEY;
                case 4:
                    return FLOATKEY;
                case 5:
                    return DOUBLEKEY;
                case 6:
                    return BOOLKEY;
                case 7:
                    return STRINGKEY;
                case 8:
                    return BYTESKEY;
            }
        }

        @Deprecated
        public static GetMisDataReqKeyCase valueOf(int i) {
            return forNumber(i);
        }

        private GetMisDataReqKeyCase(int i) {
            this.value = i;
        }

        public int getNumber() {
            return this.value;
        }
    }
}
