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

/**
 * Lite protobuf message with a single bytes field {@code sha256A} (field 1).
 */
public final class NearbyConnectFlow$PairFourOne extends
        GeneratedMessageLite<NearbyConnectFlow$PairFourOne, NearbyConnectFlow$PairFourOne.Builder> implements
        MessageLiteOrBuilder {
    private NearbyConnectFlow$PairFourOne() {
        sha256A_ = com.google.protobuf.ByteString.EMPTY;
    }
    public static final int SHA256A_FIELD_NUMBER = 1;
    private com.google.protobuf.ByteString sha256A_;
    /**
     * <code>bytes sha256A = 1;</code>
     * @return The sha256A.
     */
    public com.google.protobuf.ByteString getSha256A() {
        return sha256A_;
    }
    /**
     * <code>bytes sha256A = 1;</code>
     * @param value The sha256A to set.
     */
    private void setSha256A(com.google.protobuf.ByteString value) {
        value.getClass();

        sha256A_ = value;
    }
    /**
     * <code>bytes sha256A = 1;</code>
     */
    private void clearSha256A() {

        sha256A_ = getDefaultInstance().getSha256A();
    }

    public static NearbyConnectFlow$PairFourOne parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static NearbyConnectFlow$PairFourOne parseFrom(
            java.nio.ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static com.google.protobuf.Parser<NearbyConnectFlow$PairFourOne> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static NearbyConnectFlow$PairFourOne getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Builder for {@link NearbyConnectFlow$PairFourOne}.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    NearbyConnectFlow$PairFourOne, Builder> implements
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
                return new NearbyConnectFlow$PairFourOne();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                        "sha256A_",
                };
                String info =
                        "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\n";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<NearbyConnectFlow$PairFourOne> parser = PARSER;
                if (parser == null) {
                    synchronized (NearbyConnectFlow$PairFourOne.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<NearbyConnectFlow$PairFourOne>(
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



    private static final NearbyConnectFlow$PairFourOne DEFAULT_INSTANCE;
    private static volatile Parser<NearbyConnectFlow$PairFourOne> PARSER;
    static {
        NearbyConnectFlow$PairFourOne defaultInstance = new NearbyConnectFlow$PairFourOne();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                NearbyConnectFlow$PairFourOne.class, defaultInstance);
    }

    public static NearbyConnectFlow$PairFourOne parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static NearbyConnectFlow$PairFourOne parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static NearbyConnectFlow$PairFourOne parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static NearbyConnectFlow$PairFourOne parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static NearbyConnectFlow$PairFourOne parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static NearbyConnectFlow$PairFourOne parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static NearbyConnectFlow$PairFourOne parseFrom(InputStream input)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static NearbyConnectFlow$PairFourOne parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static NearbyConnectFlow$PairFourOne parseFrom(
            CodedInputStream input)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static NearbyConnectFlow$PairFourOne parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(NearbyConnectFlow$PairFourOne prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

}
