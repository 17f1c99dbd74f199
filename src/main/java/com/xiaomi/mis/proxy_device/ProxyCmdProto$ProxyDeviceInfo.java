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

public final class ProxyCmdProto$ProxyDeviceInfo extends GeneratedMessageLite<ProxyCmdProto$ProxyDeviceInfo, ProxyCmdProto$ProxyDeviceInfo.Builder> implements MessageLiteOrBuilder {
    public static final int DDF_VER_FIELD_NUMBER = 8;
    private static final ProxyCmdProto$ProxyDeviceInfo DEFAULT_INSTANCE;
    public static final int DID_FIELD_NUMBER = 1;
    public static final int FW_VER_FIELD_NUMBER = 7;
    public static final int MODEL_FIELD_NUMBER = 2;
    public static final int NAME_FIELD_NUMBER = 3;
    private static volatile Parser<ProxyCmdProto$ProxyDeviceInfo> PARSER = null;
    public static final int PID_FIELD_NUMBER = 6;
    public static final int UID_FIELD_NUMBER = 4;
    public static final int VID_FIELD_NUMBER = 5;
    private String ddfVer_ = "";
    private ByteString did_ = ByteString.EMPTY;
    private String fwVer_ = "";
    private String model_ = "";
    private String name_ = "";
    private String pid_ = "";
    private String uid_ = "";
    private String vid_ = "";

    public ByteString getDid() {
        return this.did_;
    }

    private void setDid(ByteString value) {
        if (value != null) {
            this.did_ = value;
            return;
        }
        throw null;
    }

    private void clearDid() {
        this.did_ = getDefaultInstance().getDid();
    }

    public String getModel() {
        return this.model_;
    }

    public ByteString getModelBytes() {
        return ByteString.copyFromUtf8(this.model_);
    }

    private void setModel(String value) {
        if (value != null) {
            this.model_ = value;
            return;
        }
        throw null;
    }

    private void clearModel() {
        this.model_ = getDefaultInstance().getModel();
    }

    private void setModelBytes(ByteString value) {
        if (value != null) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.model_ = value.toStringUtf8();
            return;
        }
        throw null;
    }

    public String getName() {
        return this.name_;
    }

    public ByteString getNameBytes() {
        return ByteString.copyFromUtf8(this.name_);
    }

    private void setName(String value) {
        if (value != null) {
            this.name_ = value;
            return;
        }
        throw null;
    }

    private void clearName() {
        this.name_ = getDefaultInstance().getName();
    }

    private void setNameBytes(ByteString value) {
        if (value != null) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.name_ = value.toStringUtf8();
            return;
        }
        throw null;
    }

    public String getUid() {
        return this.uid_;
    }

    public ByteString getUidBytes() {
        return ByteString.copyFromUtf8(this.uid_);
    }

    private void setUid(String value) {
        if (value != null) {
            this.uid_ = value;
            return;
        }
        throw null;
    }

    private void clearUid() {
        this.uid_ = getDefaultInstance().getUid();
    }

    private void setUidBytes(ByteString value) {
        if (value != null) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.uid_ = value.toStringUtf8();
            return;
        }
        throw null;
    }

    public String getVid() {
        return this.vid_;
    }

    public ByteString getVidBytes() {
        return ByteString.copyFromUtf8(this.vid_);
    }

    private void setVid(String value) {
        if (value != null) {
            this.vid_ = value;
            return;
        }
        throw null;
    }

    private void clearVid() {
        this.vid_ = getDefaultInstance().getVid();
    }

    private void setVidBytes(ByteString value) {
        if (value != null) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.vid_ = value.toStringUtf8();
            return;
        }
        throw null;
    }

    public String getPid() {
        return this.pid_;
    }

    public ByteString getPidBytes() {
        return ByteString.copyFromUtf8(this.pid_);
    }

    private void setPid(String value) {
        if (value != null) {
            this.pid_ = value;
            return;
        }
        throw null;
    }

    private void clearPid() {
        this.pid_ = getDefaultInstance().getPid();
    }

    private void setPidBytes(ByteString value) {
        if (value != null) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.pid_ = value.toStringUtf8();
            return;
        }
        throw null;
    }

    public String getFwVer() {
        return this.fwVer_;
    }

    public ByteString getFwVerBytes() {
        return ByteString.copyFromUtf8(this.fwVer_);
    }

    private void setFwVer(String value) {
        if (value != null) {
            this.fwVer_ = value;
            return;
        }
        throw null;
    }

    private void clearFwVer() {
        this.fwVer_ = getDefaultInstance().getFwVer();
    }

    private void setFwVerBytes(ByteString value) {
        if (value != null) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.fwVer_ = value.toStringUtf8();
            return;
        }
        throw null;
    }

    public String getDdfVer() {
        return this.ddfVer_;
    }

    public ByteString getDdfVerBytes() {
        return ByteString.copyFromUtf8(this.ddfVer_);
    }

    private void setDdfVer(String value) {
        if (value != null) {
            this.ddfVer_ = value;
            return;
        }
        throw null;
    }

    private void clearDdfVer() {
        this.ddfVer_ = getDefaultInstance().getDdfVer();
    }

    private void setDdfVerBytes(ByteString value) {
        if (value != null) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.ddfVer_ = value.toStringUtf8();
            return;
        }
        throw null;
    }

    public static ProxyCmdProto$ProxyDeviceInfo parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ProxyCmdProto$ProxyDeviceInfo parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ProxyCmdProto$ProxyDeviceInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ProxyCmdProto$ProxyDeviceInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ProxyCmdProto$ProxyDeviceInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ProxyCmdProto$ProxyDeviceInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ProxyCmdProto$ProxyDeviceInfo parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ProxyCmdProto$ProxyDeviceInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ProxyCmdProto$ProxyDeviceInfo parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static ProxyCmdProto$ProxyDeviceInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ProxyCmdProto$ProxyDeviceInfo parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ProxyCmdProto$ProxyDeviceInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(ProxyCmdProto$ProxyDeviceInfo prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<ProxyCmdProto$ProxyDeviceInfo, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(ProxyCmdProto$ProxyDeviceInfo.DEFAULT_INSTANCE);
        }
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ProxyCmdProto$ProxyDeviceInfo();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                // Encoded field layout read by the lite runtime
                Object[] objects = new Object[]{"did_", "model_", "name_", "uid_", "vid_", "pid_", "fwVer_", "ddfVer_"};
                return newMessageInfo(DEFAULT_INSTANCE, "\0\b\0\0\u0001\b\b\0\0\0\u0001\n\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u0208\b\u0208", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<ProxyCmdProto$ProxyDeviceInfo> parser = PARSER;
                if (parser == null) {
                    synchronized (ProxyCmdProto$ProxyDeviceInfo.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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

    static {
        ProxyCmdProto$ProxyDeviceInfo defaultInstance = new ProxyCmdProto$ProxyDeviceInfo();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(ProxyCmdProto$ProxyDeviceInfo.class, defaultInstance);
    }

    public static ProxyCmdProto$ProxyDeviceInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<ProxyCmdProto$ProxyDeviceInfo> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
