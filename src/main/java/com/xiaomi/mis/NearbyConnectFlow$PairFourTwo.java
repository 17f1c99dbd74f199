package com.xiaomi.mis;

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

public final class NearbyConnectFlow$PairFourTwo extends GeneratedMessageLite<NearbyConnectFlow$PairFourTwo, NearbyConnectFlow$PairFourTwo.Builder> implements MessageLiteOrBuilder {
    public static final int NB_FIELD_NUMBER = 2;
    private static final NearbyConnectFlow$PairFourTwo DEFAULT_INSTANCE;
    private static volatile Parser<NearbyConnectFlow$PairFourTwo> PARSER;
    public static final int PB_FIELD_NUMBER = 1;
    private String pb_ = "";
    private String nb_ = "";

    public static final class Builder extends GeneratedMessageLite.Builder<NearbyConnectFlow$PairFourTwo, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(NearbyConnectFlow$PairFourTwo.DEFAULT_INSTANCE);
        }
    }

    static {
        NearbyConnectFlow$PairFourTwo nearbyConnectFlow$PairFourTwo = new NearbyConnectFlow$PairFourTwo();
        DEFAULT_INSTANCE = nearbyConnectFlow$PairFourTwo;
        GeneratedMessageLite.registerDefaultInstance(NearbyConnectFlow$PairFourTwo.class, nearbyConnectFlow$PairFourTwo);
    }

    private NearbyConnectFlow$PairFourTwo() {
    }

    private void clearNb() {
        this.nb_ = getDefaultInstance().getNb();
    }

    private void clearPb() {
        this.pb_ = getDefaultInstance().getPb();
    }

    public static NearbyConnectFlow$PairFourTwo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static NearbyConnectFlow$PairFourTwo parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static NearbyConnectFlow$PairFourTwo parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser<NearbyConnectFlow$PairFourTwo> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setNb(String str) {
        str.getClass();
        this.nb_ = str;
    }

    private void setNbBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.nb_ = byteString.toStringUtf8();
    }

    private void setPb(String str) {
        str.getClass();
        this.pb_ = str;
    }

    private void setPbBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.pb_ = byteString.toStringUtf8();
    }

    public static Builder newBuilder(NearbyConnectFlow$PairFourTwo nearbyConnectFlow$PairFourTwo) {
        return DEFAULT_INSTANCE.createBuilder(nearbyConnectFlow$PairFourTwo);
    }

    public static NearbyConnectFlow$PairFourTwo parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static NearbyConnectFlow$PairFourTwo parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static NearbyConnectFlow$PairFourTwo parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static NearbyConnectFlow$PairFourTwo parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static NearbyConnectFlow$PairFourTwo parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
    }

    public static NearbyConnectFlow$PairFourTwo parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
    }

    public static NearbyConnectFlow$PairFourTwo parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static NearbyConnectFlow$PairFourTwo parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static NearbyConnectFlow$PairFourTwo parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static NearbyConnectFlow$PairFourTwo parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public String getNb() {
        return this.nb_;
    }

    public ByteString getNbBytes() {
        return ByteString.copyFromUtf8(this.nb_);
    }

    public String getPb() {
        return this.pb_;
    }

    public ByteString getPbBytes() {
        return ByteString.copyFromUtf8(this.pb_);
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new NearbyConnectFlow$PairFourTwo();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001Ȉ\u0002Ȉ", new Object[]{"pb_", "nb_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<NearbyConnectFlow$PairFourTwo> parser = PARSER;
                if (parser == null) {
                    synchronized (NearbyConnectFlow$PairFourTwo.class) {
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
}
