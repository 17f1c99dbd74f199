package com.xiaomi.mis;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/*
 * Lite protobuf message with two string fields, {@code pa} (field 1) and {@code na} (field 2).
 */
public final class NearbyConnectFlow$PairFourThree
        extends GeneratedMessageLite<
        NearbyConnectFlow$PairFourThree, NearbyConnectFlow$PairFourThree.Builder> implements
        MessageLiteOrBuilder {
    private NearbyConnectFlow$PairFourThree() {
        pa_ = "";
        na_ = "";
    }
    public static final int PA_FIELD_NUMBER = 1;
    private String pa_;
    /**
     * <code>string pa = 1;</code>
     * @return The pa.
     */
    public String getPa() {
        return pa_;
    }
    /**
     * <code>string pa = 1;</code>
     * @return The bytes for pa.
     */
    public com.google.protobuf.ByteString
    getPaBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(pa_);
    }
    /**
     * <code>string pa = 1;</code>
     * @param value The pa to set.
     */
    private void setPa(
            String value) {
        value.getClass();

        pa_ = value;
    }
    /**
     * <code>string pa = 1;</code>
     */
    private void clearPa() {

        pa_ = getDefaultInstance().getPa();
    }
    /**
     * <code>string pa = 1;</code>
     * @param value The bytes for pa to set.
     */
    private void setPaBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        pa_ = value.toStringUtf8();

    }

    public static final int NA_FIELD_NUMBER = 2;
    private String na_;
    /**
     * <code>string na = 2;</code>
     * @return The na.
     */
    public String getNa() {
        return na_;
    }
    /**
     * <code>string na = 2;</code>
     * @return The bytes for na.
     */
    public com.google.protobuf.ByteString
    getNaBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(na_);
    }
    /**
     * <code>string na = 2;</code>
     * @param value The na to set.
     */
    private void setNa(
            String value) {
        value.getClass();

        na_ = value;
    }
    /**
     * <code>string na = 2;</code>
     */
    private void clearNa() {

        na_ = getDefaultInstance().getNa();
    }
    /**
     * <code>string na = 2;</code>
     * @param value The bytes for na to set.
     */
    private void setNaBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        na_ = value.toStringUtf8();

    }

    public static NearbyConnectFlow$PairFourThree parseFrom(
            java.nio.ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static NearbyConnectFlow$PairFourThree parseFrom(
            java.nio.ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Parser<NearbyConnectFlow$PairFourThree> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static NearbyConnectFlow$PairFourThree getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Builder for {@link NearbyConnectFlow$PairFourThree}.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    NearbyConnectFlow$PairFourThree, Builder> implements
            MessageLiteOrBuilder {
        // Created through newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new NearbyConnectFlow$PairFourThree();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                        "pa_",
                        "na_",
                };
                String info =
                        "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0208" +
                                "\u0002\u0208";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<NearbyConnectFlow$PairFourThree> parser = PARSER;
                if (parser == null) {
                    synchronized (NearbyConnectFlow$PairFourThree.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<NearbyConnectFlow$PairFourThree>(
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

    private static final NearbyConnectFlow$PairFourThree DEFAULT_INSTANCE;
    private static volatile Parser<NearbyConnectFlow$PairFourThree> PARSER;
    static {
        NearbyConnectFlow$PairFourThree defaultInstance = new NearbyConnectFlow$PairFourThree();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                NearbyConnectFlow$PairFourThree.class, defaultInstance);
    }

    public static NearbyConnectFlow$PairFourThree parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static NearbyConnectFlow$PairFourThree parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static NearbyConnectFlow$PairFourThree parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static NearbyConnectFlow$PairFourThree parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static NearbyConnectFlow$PairFourThree parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static NearbyConnectFlow$PairFourThree parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static NearbyConnectFlow$PairFourThree parseFrom(InputStream input)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static NearbyConnectFlow$PairFourThree parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static NearbyConnectFlow$PairFourThree parseFrom(
            CodedInputStream input)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static NearbyConnectFlow$PairFourThree parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(NearbyConnectFlow$PairFourThree prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

}
