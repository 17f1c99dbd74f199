package com.xiaomi.mis.proxy_device;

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

public final class ProxyCmdProto$GetMisDataReq extends
        GeneratedMessageLite<ProxyCmdProto$GetMisDataReq, ProxyCmdProto$GetMisDataReq.GetMisDataReqBuilder> implements
        MessageLiteOrBuilder {
    private ProxyCmdProto$GetMisDataReq() {
        this.type_ = 0;
    }

    public static final int TYPE_FIELD_NUMBER = 1;
    public static final int INTKEY_FIELD_NUMBER = 2;
    public static final int LONGKEY_FIELD_NUMBER = 3;
    public static final int FLOATKEY_FIELD_NUMBER = 4;
    public static final int DOUBLEKEY_FIELD_NUMBER = 5;
    public static final int BOOLKEY_FIELD_NUMBER = 6;
    public static final int STRINGKEY_FIELD_NUMBER = 7;
    public static final int BYTESKEY_FIELD_NUMBER = 8;
    private static final ProxyCmdProto$GetMisDataReq DEFAULT_INSTANCE;
    private static volatile Parser<ProxyCmdProto$GetMisDataReq> PARSER;
    private int type_;
    private Object key_;
    private int keyCase_ = 0;

    public static ProxyCmdProto$GetMisDataReq getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public int getTypeValue() {
        return type_;
    }

    private void setTypeValue(int value) {

        type_ = value;
    }

    public BitmapRequestType getType() {
        BitmapRequestType result = BitmapRequestType.forNumber(type_);
        return result == null ? BitmapRequestType.UNRECOGNIZED : result;
    }

    private void setType(BitmapRequestType value) {
        type_ = value.getNumber();

    }

    private void clearType() {

        type_ = 0;
    }

    public KeyCase getKeyCase() {
        return KeyCase.forNumber(
                keyCase_);
    }

    private void clearKey() {
        keyCase_ = 0;
        key_ = null;
    }

    /**
     * <code>int32 intKey = 2;</code>
     */
    public boolean hasIntKey() {
        return keyCase_ == 2;
    }

    /**
     * <code>int32 intKey = 2;</code>
     */
    public int getIntKey() {
        if (keyCase_ == 2) {
            return (int) ((Integer) key_);
        }
        return 0;
    }

    /**
     * <code>int32 intKey = 2;</code>
     */
    private void setIntKey(int value) {
        keyCase_ = 2;
        key_ = value;
    }

    private void clearIntKey() {
        if (keyCase_ == 2) {
            keyCase_ = 0;
            key_ = null;
        }
    }

    /**
     * <code>int64 longKey = 3;</code>
     */
    public boolean hasLongKey() {
        return keyCase_ == 3;
    }

    /**
     * <code>int64 longKey = 3;</code>
     */
    public long getLongKey() {
        if (keyCase_ == 3) {
            return (long) ((Long) key_);
        }
        return 0L;
    }

    /**
     * <code>int64 longKey = 3;</code>
     */
    private void setLongKey(long value) {
        keyCase_ = 3;
        key_ = value;
    }

    private void clearLongKey() {
        if (keyCase_ == 3) {
            keyCase_ = 0;
            key_ = null;
        }
    }

    /**
     * <code>float floatKey = 4;</code>
     */
    public boolean hasFloatKey() {
        return keyCase_ == 4;
    }

    /**
     * <code>float floatKey = 4;</code>
     */
    public float getFloatKey() {
        if (keyCase_ == 4) {
            return (float) ((Float) key_);
        }
        return 0F;
    }

    /**
     * <code>float floatKey = 4;</code>
     */
    private void setFloatKey(float value) {
        keyCase_ = 4;
        key_ = value;
    }

    private void clearFloatKey() {
        if (keyCase_ == 4) {
            keyCase_ = 0;
            key_ = null;
        }
    }

    /**
     * <code>double doubleKey = 5;</code>
     */
    public boolean hasDoubleKey() {
        return keyCase_ == 5;
    }

    /**
     * <code>double doubleKey = 5;</code>
     */
    public double getDoubleKey() {
        if (keyCase_ == 5) {
            return (double) ((Double) key_);
        }
        return 0D;
    }

    /**
     * <code>double doubleKey = 5;</code>
     */
    private void setDoubleKey(double value) {
        keyCase_ = 5;
        key_ = value;
    }

    private void clearDoubleKey() {
        if (keyCase_ == 5) {
            keyCase_ = 0;
            key_ = null;
        }
    }

    /**
     * <code>bool boolKey = 6;</code>
     */
    public boolean hasBoolKey() {
        return keyCase_ == 6;
    }

    /**
     * <code>bool boolKey = 6;</code>
     */
    public boolean getBoolKey() {
        if (keyCase_ == 6) {
            return (boolean) ((Boolean) key_);
        }
        return false;
    }

    /**
     * <code>bool boolKey = 6;</code>
     */
    private void setBoolKey(boolean value) {
        keyCase_ = 6;
        key_ = value;
    }

    private void clearBoolKey() {
        if (keyCase_ == 6) {
            keyCase_ = 0;
            key_ = null;
        }
    }

    /**
     * <code>string stringKey = 7;</code>
     */
    public boolean hasStringKey() {
        return keyCase_ == 7;
    }

    /**
     * <code>string stringKey = 7;</code>
     */
    public String getStringKey() {
        String ref = "";
        if (keyCase_ == 7) {
            ref = (String) key_;
        }
        return ref;
    }

    /**
     * <code>string stringKey = 7;</code>
     */
    public ByteString getStringKeyBytes() {
        return ByteString.copyFromUtf8(keyCase_ == 7 ? (String) key_ : "");
    }

    /**
     * <code>string stringKey = 7;</code>
     */
    private void setStringKey(
            String value) {
        value.getClass();
        keyCase_ = 7;
        key_ = value;
    }

    /**
     * <code>string stringKey = 7;</code>
     */
    private void setStringKeyBytes(
            ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        key_ = value.toStringUtf8();
        keyCase_ = 7;
    }

    /**
     * <code>string stringKey = 7;</code>
     */
    private void clearStringKey() {
        if (keyCase_ == 7) {
            keyCase_ = 0;
            key_ = null;
        }
    }

    /**
     * <code>bytes bytesKey = 8;</code>
     */
    public boolean hasBytesKey() {
        return keyCase_ == 8;
    }

    /**
     * <code>bytes bytesKey = 8;</code>
     */
    public ByteString getBytesKey() {
        if (keyCase_ == 8) {
            return (ByteString) key_;
        }
        return ByteString.EMPTY;
    }

    /**
     * <code>bytes bytesKey = 8;</code>
     */
    private void setBytesKey(ByteString value) {
        value.getClass();
        keyCase_ = 8;
        key_ = value;
    }

    /**
     * <code>bytes bytesKey = 8;</code>
     */
    private void clearBytesKey() {
        if (keyCase_ == 8) {
            keyCase_ = 0;
            key_ = null;
        }
    }

    public static Parser<ProxyCmdProto$GetMisDataReq> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static ProxyCmdProto$GetMisDataReq parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new ProxyCmdProto$GetMisDataReq();
            }
            case NEW_BUILDER: {
                return new GetMisDataReqBuilder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                        "key_",
                        "keyCase_",
                        "type_",
                };
                String info =
                        "\u0000\b\u0001\u0000\u0001\b\b\u0000\u0000\u0000\u0001\f\u0002" +
                                "\u0037\u0000\u0003\u0035\u0000\u0004" +
                                "4\u0000\u00053\u0000\u0006:\u0000\u0007" +
                                "\u023b\u0000\b=\u0000";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<ProxyCmdProto$GetMisDataReq> parser = PARSER;
                if (parser == null) {
                    synchronized (ProxyCmdProto$GetMisDataReq.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<ProxyCmdProto$GetMisDataReq>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }

    public enum KeyCase {
        INTKEY(2),
        LONGKEY(3),
        FLOATKEY(4),
        DOUBLEKEY(5),
        BOOLKEY(6),
        STRINGKEY(7),
        BYTESKEY(8),
        KEY_NOT_SET(0);
        private final int value;

        KeyCase(int value) {
            this.value = value;
        }

        /**
         * @param value The number of the enum to look for.
         * @return The enum associated with the given number.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static KeyCase valueOf(int value) {
            return forNumber(value);
        }

        public static KeyCase forNumber(int value) {
            switch (value) {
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
                case 0:
                    return KEY_NOT_SET;
                default:
                    return null;
            }
        }

        public int getNumber() {
            return this.value;
        }
    }

    public static final class GetMisDataReqBuilder extends
            GeneratedMessageLite.Builder<
                    ProxyCmdProto$GetMisDataReq, GetMisDataReqBuilder> implements
            MessageLiteOrBuilder {
        // Construct using GetMisDataReq.newBuilder()
        private GetMisDataReqBuilder() {
            super(DEFAULT_INSTANCE);
        }

        /**
         * <code>string stringKey = 7;</code>
         */
        public GetMisDataReqBuilder setStringKey2(String value) {
            copyOnWrite();
            instance.setStringKey(value);
            return this;
        }

        public GetMisDataReqBuilder setType3(BitmapRequestType value) {
            copyOnWrite();
            instance.setType(value);
            return this;
        }

    }

    static {
        DEFAULT_INSTANCE = new ProxyCmdProto$GetMisDataReq();
        GeneratedMessageLite.registerDefaultInstance(
                ProxyCmdProto$GetMisDataReq.class, DEFAULT_INSTANCE);
    }

    public static GetMisDataReqBuilder newBuilder() {
        return (GetMisDataReqBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static ProxyCmdProto$GetMisDataReq parseDelimitedFrom(
            InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static GetMisDataReqBuilder newBuilder(ProxyCmdProto$GetMisDataReq prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static ProxyCmdProto$GetMisDataReq parseFrom(
            ByteBuffer data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ProxyCmdProto$GetMisDataReq parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ProxyCmdProto$GetMisDataReq parseFrom(
            ByteString data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ProxyCmdProto$GetMisDataReq parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ProxyCmdProto$GetMisDataReq parseFrom(
            byte[] data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ProxyCmdProto$GetMisDataReq parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ProxyCmdProto$GetMisDataReq parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ProxyCmdProto$GetMisDataReq parseFrom(CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ProxyCmdProto$GetMisDataReq parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ProxyCmdProto$GetMisDataReq parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
}
