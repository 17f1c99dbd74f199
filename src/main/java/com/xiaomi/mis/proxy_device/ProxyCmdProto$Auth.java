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

public final class ProxyCmdProto$Auth extends
        GeneratedMessageLite<ProxyCmdProto$Auth, ProxyCmdProto$Auth.AuthBuilder> implements
        MessageLiteOrBuilder {
    private ProxyCmdProto$Auth() {
        this.signature_ = "";
        this.sessionId_ = "";
    }

    public static final int SIGNATURE_FIELD_NUMBER = 1;
    public static final int SESSIONID_FIELD_NUMBER = 2;
    private static final ProxyCmdProto$Auth DEFAULT_INSTANCE;
    private static volatile Parser<ProxyCmdProto$Auth> PARSER;
    private String signature_;
    private String sessionId_;

    /**
     * <code>string sessionId = 2;</code>
     */
    private void setSessionId(
            String value) {
        value.getClass();

        sessionId_ = value;
    }

    private void setSessionIdBytes(
            ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        sessionId_ = value.toStringUtf8();
    }

    public String getSignature() {
        return signature_;
    }

    public ByteString getSignatureBytes() {
        return ByteString.copyFromUtf8(signature_);
    }

    private void setSignatureBytes(
            ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        signature_ = value.toStringUtf8();

    }

    public static ProxyCmdProto$Auth getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void clearSessionId() {

        sessionId_ = getDefaultInstance().getSessionId();
    }

    private void setSignature(
            String value) {
        value.getClass();

        signature_ = value;
    }

    private void clearSignature() {

        signature_ = getDefaultInstance().getSignature();
    }

    public String getSessionId() {
        return sessionId_;
    }

    public ByteString getSessionIdBytes() {
        return ByteString.copyFromUtf8(sessionId_);
    }

    public static Parser<ProxyCmdProto$Auth> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static ProxyCmdProto$Auth parseFrom(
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
                return new ProxyCmdProto$Auth();
            }
            case NEW_BUILDER: {
                return new AuthBuilder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                        "signature_",
                        "sessionId_",
                };
                String info =
                        "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0208\u0002" +
                                "\u0208";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<ProxyCmdProto$Auth> parser = PARSER;
                if (parser == null) {
                    synchronized (ProxyCmdProto$Auth.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<ProxyCmdProto$Auth>(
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

    public static final class AuthBuilder extends
            GeneratedMessageLite.Builder<
                    ProxyCmdProto$Auth, AuthBuilder> implements
            MessageLiteOrBuilder {
        // Construct using Auth.newBuilder()
        private AuthBuilder() {
            super(DEFAULT_INSTANCE);
        }

        /**
         * <code>string signature = 1;</code>
         */
        public AuthBuilder setSignature2(String value) {
            copyOnWrite();
            instance.setSignature(value);
            return this;
        }

    }

    static {
        DEFAULT_INSTANCE = new ProxyCmdProto$Auth();
        GeneratedMessageLite.registerDefaultInstance(
                ProxyCmdProto$Auth.class, DEFAULT_INSTANCE);
    }

    public static AuthBuilder newBuilder() {
        return (AuthBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static ProxyCmdProto$Auth parseDelimitedFrom(
            InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static AuthBuilder newBuilder(ProxyCmdProto$Auth prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static ProxyCmdProto$Auth parseFrom(
            ByteBuffer data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ProxyCmdProto$Auth parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ProxyCmdProto$Auth parseFrom(
            ByteString data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ProxyCmdProto$Auth parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ProxyCmdProto$Auth parseFrom(
            byte[] data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ProxyCmdProto$Auth parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ProxyCmdProto$Auth parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ProxyCmdProto$Auth parseFrom(CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ProxyCmdProto$Auth parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ProxyCmdProto$Auth parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
}
