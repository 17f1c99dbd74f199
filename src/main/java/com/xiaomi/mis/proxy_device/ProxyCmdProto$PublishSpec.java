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

public final class ProxyCmdProto$PublishSpec extends GeneratedMessageLite<ProxyCmdProto$PublishSpec, ProxyCmdProto$PublishSpec.PublishSpecBuilder> implements MessageLiteOrBuilder {
    private static final ProxyCmdProto$PublishSpec DEFAULT_INSTANCE;
    private static volatile Parser<ProxyCmdProto$PublishSpec> PARSER;
    public static final int SPEC_FIELD_NUMBER = 1;
    private String spec_;

    public static final class PublishSpecBuilder extends Builder<ProxyCmdProto$PublishSpec, PublishSpecBuilder> implements MessageLiteOrBuilder {
        private PublishSpecBuilder() {
            super(ProxyCmdProto$PublishSpec.DEFAULT_INSTANCE);
        }

        public PublishSpecBuilder setSpec(String value) {
            copyOnWrite();
            this.instance.setSpec(value);
            return this;
        }
    }

    static {
        ProxyCmdProto$PublishSpec defaultInstance = new ProxyCmdProto$PublishSpec();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(ProxyCmdProto$PublishSpec.class, defaultInstance);
    }

    private ProxyCmdProto$PublishSpec() {
        this.spec_ = "";
    }

    private void clearSpec() {
        this.spec_ = getDefaultInstance().getSpec();
    }

    public static ProxyCmdProto$PublishSpec getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static PublishSpecBuilder newBuilder() {
        return (PublishSpecBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static PublishSpecBuilder newBuilder(ProxyCmdProto$PublishSpec prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static ProxyCmdProto$PublishSpec parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ProxyCmdProto$PublishSpec parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ProxyCmdProto$PublishSpec parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static Parser<ProxyCmdProto$PublishSpec> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static ProxyCmdProto$PublishSpec parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ProxyCmdProto$PublishSpec parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ProxyCmdProto$PublishSpec parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ProxyCmdProto$PublishSpec parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ProxyCmdProto$PublishSpec parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ProxyCmdProto$PublishSpec parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ProxyCmdProto$PublishSpec parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ProxyCmdProto$PublishSpec parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ProxyCmdProto$PublishSpec parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    private void setSpec(String value) {
        value.getClass();
        this.spec_ = value;
    }

    private void setSpecBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.spec_ = value.toStringUtf8();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ProxyCmdProto$PublishSpec();
            case NEW_BUILDER:
                return new PublishSpecBuilder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0208", new Object[]{"spec_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<ProxyCmdProto$PublishSpec> parser = PARSER;
                if (parser == null) {
                    synchronized (ProxyCmdProto$PublishSpec.class) {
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

    public String getSpec() {
        return this.spec_;
    }

    public ByteString getSpecBytes() {
        return ByteString.copyFromUtf8(this.spec_);
    }
}
