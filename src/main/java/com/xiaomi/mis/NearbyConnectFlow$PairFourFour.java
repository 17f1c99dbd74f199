package com.xiaomi.mis;

import com.google.protobuf.MessageLiteOrBuilder;

/*
 * Lite protobuf message with a single bool field {@code finish} (field 1).
 */
public final class NearbyConnectFlow$PairFourFour
        extends com.google.protobuf.GeneratedMessageLite<
        NearbyConnectFlow$PairFourFour, NearbyConnectFlow$PairFourFour.Builder> implements
        MessageLiteOrBuilder {
    private NearbyConnectFlow$PairFourFour() {
    }

    public static final int FINISH_FIELD_NUMBER = 1;
    private boolean finish_;

    /**
     * <code>bool finish = 1;</code>
     *
     * @return The finish.
     */
    public boolean getFinish() {
        return finish_;
    }

    /**
     * <code>bool finish = 1;</code>
     *
     * @param value The finish to set.
     */
    private void setFinish(boolean value) {

        finish_ = value;
    }

    /**
     * <code>bool finish = 1;</code>
     */
    private void clearFinish() {

        finish_ = false;
    }

    public static NearbyConnectFlow$PairFourFour parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static NearbyConnectFlow$PairFourFour parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    private static volatile com.google.protobuf.Parser<NearbyConnectFlow$PairFourFour> PARSER;

    public static NearbyConnectFlow$PairFourFour getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Builder for {@link NearbyConnectFlow$PairFourFour}.
     */
    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    NearbyConnectFlow$PairFourFour, Builder> implements
            MessageLiteOrBuilder {
        // Created through newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new NearbyConnectFlow$PairFourFour();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                        "finish_",
                };
                String info =
                        "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0007";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<NearbyConnectFlow$PairFourFour> parser = PARSER;
                if (parser == null) {
                    synchronized (NearbyConnectFlow$PairFourFour.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<NearbyConnectFlow$PairFourFour>(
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

    private static final NearbyConnectFlow$PairFourFour DEFAULT_INSTANCE;
    static {
        NearbyConnectFlow$PairFourFour defaultInstance = new NearbyConnectFlow$PairFourFour();
        DEFAULT_INSTANCE = defaultInstance;
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                NearbyConnectFlow$PairFourFour.class, defaultInstance);
    }

    public static NearbyConnectFlow$PairFourFour parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static NearbyConnectFlow$PairFourFour parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static NearbyConnectFlow$PairFourFour parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static NearbyConnectFlow$PairFourFour parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static NearbyConnectFlow$PairFourFour parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static NearbyConnectFlow$PairFourFour parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static NearbyConnectFlow$PairFourFour parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static NearbyConnectFlow$PairFourFour parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static NearbyConnectFlow$PairFourFour parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static NearbyConnectFlow$PairFourFour parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(NearbyConnectFlow$PairFourFour prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static com.google.protobuf.Parser<NearbyConnectFlow$PairFourFour> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
