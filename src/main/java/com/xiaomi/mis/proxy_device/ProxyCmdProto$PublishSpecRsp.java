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

public final class ProxyCmdProto$PublishSpecRsp extends GeneratedMessageLite<ProxyCmdProto$PublishSpecRsp, ProxyCmdProto$PublishSpecRsp.PublishSpecRspBuilder> implements MessageLiteOrBuilder {
    private static final ProxyCmdProto$PublishSpecRsp DEFAULT_INSTANCE;
    private static volatile Parser<ProxyCmdProto$PublishSpecRsp> PARSER = null;
    public static final int SPEC_FIELD_NUMBER = 1;
    private String spec_;

    public static final class PublishSpecRspBuilder extends Builder<ProxyCmdProto$PublishSpecRsp, PublishSpecRspBuilder> implements MessageLiteOrBuilder {
        private PublishSpecRspBuilder() {
            super(ProxyCmdProto$PublishSpecRsp.DEFAULT_INSTANCE);
        }
    }

    static {
        ProxyCmdProto$PublishSpecRsp defaultInstance = new ProxyCmdProto$PublishSpecRsp();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(ProxyCmdProto$PublishSpecRsp.class, defaultInstance);
    }

    private ProxyCmdProto$PublishSpecRsp() {
        this.spec_ = "";
    }

    private void clearSpec() {
        this.spec_ = getDefaultInstance().getSpec();
    }

    public static ProxyCmdProto$PublishSpecRsp getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static PublishSpecRspBuilder newBuilder() {
        return (PublishSpecRspBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static PublishSpecRspBuilder newBuilder(ProxyCmdProto$PublishSpecRsp prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static ProxyCmdProto$PublishSpecRsp parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ProxyCmdProto$PublishSpecRsp parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ProxyCmdProto$PublishSpecRsp parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static Parser<ProxyCmdProto$PublishSpecRsp> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static ProxyCmdProto$PublishSpecRsp parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ProxyCmdProto$PublishSpecRsp parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ProxyCmdProto$PublishSpecRsp parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ProxyCmdProto$PublishSpecRsp parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ProxyCmdProto$PublishSpecRsp parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ProxyCmdProto$PublishSpecRsp parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ProxyCmdProto$PublishSpecRsp parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ProxyCmdProto$PublishSpecRsp parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ProxyCmdProto$PublishSpecRsp parseFrom(CodedInputStream input) throws IOException {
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
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ProxyCmdProto$PublishSpecRsp();
            case NEW_BUILDER:
                return new PublishSpecRspBuilder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0208", new Object[]{"spec_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<ProxyCmdProto$PublishSpecRsp> parser = PARSER;
                if (parser != null) {
                    return parser;
                }
                synchronized (ProxyCmdProto$PublishSpecRsp.class) {
                    parser = PARSER;
                    if (parser == null) {
                        parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        PARSER = parser;
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return Byte.valueOf((byte) 1);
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
