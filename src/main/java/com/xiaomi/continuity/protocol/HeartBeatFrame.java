package com.xiaomi.continuity.protocol;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.d0_2;
import com.google.protobuf.i1_2;
import com.google.protobuf.j_2;
import com.google.protobuf.k_2;
import com.google.protobuf.p0_2;
import com.google.protobuf.u1_2;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class HeartBeatFrame extends GeneratedMessageLite<HeartBeatFrame,
        HeartBeatFrame.Builder> implements i1_2 {

    public static final class Builder extends
            b_2<HeartBeatFrame, Builder> implements
            i1_2 {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }

    @Override
    protected final Object dynamicMethod(
            g_2 method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new HeartBeatFrame();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                java.lang.Object[] objects = null;
                java.lang.String info =
                        "\u0000\u0000";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                u1_2<HeartBeatFrame> parser = PARSER;
                if (parser == null) {
                    synchronized (HeartBeatFrame.class) {
                        parser = PARSER;
                        if (parser == null) {
                            PARSER =
                                    parser = new c_2<>(
                                            DEFAULT_INSTANCE);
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

    private static final HeartBeatFrame DEFAULT_INSTANCE;

    static {
        HeartBeatFrame defaultInstance = new HeartBeatFrame();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                HeartBeatFrame.class, defaultInstance);
    }

    private HeartBeatFrame() {
    }

    public static HeartBeatFrame getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile u1_2<HeartBeatFrame> PARSER;

    public static HeartBeatFrame parseFrom(ByteBuffer data)
            throws p0_2 {
        return (HeartBeatFrame) GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static HeartBeatFrame parseFrom(
            ByteBuffer data,
            d0_2 extensionRegistry)
            throws p0_2 {
        return (HeartBeatFrame) GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static HeartBeatFrame parseFrom(j_2 data)
            throws p0_2 {
        return (HeartBeatFrame) GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static HeartBeatFrame parseFrom(
            j_2 data,
            d0_2 extensionRegistry)
            throws p0_2 {
        return (HeartBeatFrame) GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static HeartBeatFrame parseFrom(
            k_2 input)
            throws IOException {
        return (HeartBeatFrame) GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static HeartBeatFrame parseFrom(
            k_2 input,
            d0_2 extensionRegistry)
            throws IOException {
        return (HeartBeatFrame) GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static HeartBeatFrame parseFrom(byte[] data) throws p0_2 {
        return (HeartBeatFrame) GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static HeartBeatFrame parseFrom(byte[] data,
                                           d0_2 extensionRegistry) throws p0_2 {
        return (HeartBeatFrame) GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static HeartBeatFrame parseFrom(InputStream input) throws IOException {
        return (HeartBeatFrame) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static HeartBeatFrame parseFrom(
            InputStream input,
            d0_2 extensionRegistry)
            throws IOException {
        return (HeartBeatFrame) GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static HeartBeatFrame parseDelimitedFrom(InputStream input)
            throws IOException {
        return (HeartBeatFrame) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static HeartBeatFrame parseDelimitedFrom(
            InputStream input,
            d0_2 extensionRegistry)
            throws IOException {
        return (HeartBeatFrame) GeneratedMessageLite.parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(HeartBeatFrame prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static u1_2<HeartBeatFrame> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

}
