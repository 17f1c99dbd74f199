package com.xiaomi.dist.messenger.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

public final class CrossDeviceData {
    private CrossDeviceData() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static final class Packet extends GeneratedMessageLite<Packet, Packet.Builder> implements PacketOrBuilder {
        public static final int CATEGORY_FIELD_NUMBER = 4;
        public static final int CONTENT_FIELD_NUMBER = 8;
        private static final Packet DEFAULT_INSTANCE;
        public static final int FROMDEVICE_FIELD_NUMBER = 2;
        private static volatile Parser<Packet> PARSER = null;
        public static final int PROTOVERSION_FIELD_NUMBER = 1;
        public static final int RESPONSECODE_FIELD_NUMBER = 7;
        public static final int SEQID_FIELD_NUMBER = 5;
        public static final int TIMESTAMP_FIELD_NUMBER = 3;
        public static final int TYPE_FIELD_NUMBER = 6;
        private int protoVersion_;
        private String fromDevice_;
        private long timestamp_;
        private String category_;
        private int seqId_;
        private int type_;
        private int responseCode_;
        private ByteString content_;

        private Packet() {
            this.fromDevice_ = "";
            this.category_ = "";
            this.content_ = ByteString.EMPTY;
        }

        public static Packet getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Packet parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Packet parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Packet parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Packet parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Packet parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Packet parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Packet parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Packet parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Packet parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Packet parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Packet parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Packet parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(Packet prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        static {
            Packet defaultInstance = new Packet();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(Packet.class, defaultInstance);
        }

        public int getProtoVersion() {
            return this.protoVersion_;
        }

        private void setProtoVersion(int value) {
            this.protoVersion_ = value;
        }

        private void clearProtoVersion() {
            this.protoVersion_ = 0;
        }

        public String getFromDevice() {
            return this.fromDevice_;
        }

        public ByteString getFromDeviceBytes() {
            return ByteString.copyFromUtf8(this.fromDevice_);
        }

        private void setFromDevice(String value) {
            Objects.requireNonNull(value);
            this.fromDevice_ = value;
        }

        private void clearFromDevice() {
            this.fromDevice_ = getDefaultInstance().getFromDevice();
        }

        private void setFromDeviceBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.fromDevice_ = value.toStringUtf8();
        }

        public long getTimestamp() {
            return this.timestamp_;
        }

        private void setTimestamp(long value) {
            this.timestamp_ = value;
        }

        private void clearTimestamp() {
            this.timestamp_ = 0;
        }

        public String getCategory() {
            return this.category_;
        }

        public ByteString getCategoryBytes() {
            return ByteString.copyFromUtf8(this.category_);
        }

        private void setCategory(String value) {
            Objects.requireNonNull(value);
            this.category_ = value;
        }

        private void clearCategory() {
            this.category_ = getDefaultInstance().getCategory();
        }

        private void setCategoryBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.category_ = value.toStringUtf8();
        }

        public int getSeqId() {
            return this.seqId_;
        }

        private void setSeqId(int value) {
            this.seqId_ = value;
        }

        private void clearSeqId() {
            this.seqId_ = 0;
        }

        public PacketType getType() {
            PacketType result = PacketType.forNumber(this.type_);
            return result == null ? PacketType.UNRECOGNIZED : result;
        }

        public int getTypeValue() {
            return this.type_;
        }

        private void setTypeValue(int value) {
            this.type_ = value;
        }

        private void setType(PacketType value) {
            this.type_ = value.getNumber();
        }

        private void clearType() {
            this.type_ = 0;
        }

        public int getResponseCode() {
            return this.responseCode_;
        }

        private void setResponseCode(int value) {
            this.responseCode_ = value;
        }

        private void clearResponseCode() {
            this.responseCode_ = 0;
        }

        public ByteString getContent() {
            return this.content_;
        }

        private void setContent(ByteString value) {
            Objects.requireNonNull(value);
            this.content_ = value;
        }

        private void clearContent() {
            this.content_ = getDefaultInstance().getContent();
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Packet();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = {"protoVersion_", "fromDevice_", "timestamp_", "category_", "seqId_", "type_",
                            "responseCode_", "content_"};
                    return newMessageInfo(DEFAULT_INSTANCE,
                            "\u0000\b\u0000\u0000\u0001\b\b\u0000\u0000\u0000\u0001\u0004\u0002Ȉ\u0003\u0002\u0004Ȉ\u0005\u0004\u0006\f\u0007\u0004\b\n",
                            objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<Packet> parser = PARSER;
                    if (parser == null) {
                        synchronized (Packet.class) {
                            parser = PARSER;
                            if (parser == null) {
                                Parser<Packet> newParser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                parser = newParser;
                                PARSER = newParser;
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

        public static Parser<Packet> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Packet, Builder> implements PacketOrBuilder {
            private Builder() {
                super(Packet.DEFAULT_INSTANCE);
            }

            @Override // com.xiaomi.dist.messenger.proto.CrossDeviceData.PacketOrBuilder
            public int getProtoVersion() {
                return this.instance.getProtoVersion();
            }

            public Builder setProtoVersion(int value) {
                copyOnWrite();
                this.instance.setProtoVersion(value);
                return this;
            }

            public Builder clearProtoVersion() {
                copyOnWrite();
                this.instance.clearProtoVersion();
                return this;
            }

            @Override // com.xiaomi.dist.messenger.proto.CrossDeviceData.PacketOrBuilder
            public String getFromDevice() {
                return this.instance.getFromDevice();
            }

            @Override // com.xiaomi.dist.messenger.proto.CrossDeviceData.PacketOrBuilder
            public ByteString getFromDeviceBytes() {
                return this.instance.getFromDeviceBytes();
            }

            public Builder setFromDevice(String value) {
                copyOnWrite();
                this.instance.setFromDevice(value);
                return this;
            }

            public Builder clearFromDevice() {
                copyOnWrite();
                this.instance.clearFromDevice();
                return this;
            }

            public Builder setFromDeviceBytes(ByteString value) {
                copyOnWrite();
                this.instance.setFromDeviceBytes(value);
                return this;
            }

            @Override // com.xiaomi.dist.messenger.proto.CrossDeviceData.PacketOrBuilder
            public long getTimestamp() {
                return this.instance.getTimestamp();
            }

            public Builder setTimestamp(long value) {
                copyOnWrite();
                this.instance.setTimestamp(value);
                return this;
            }

            public Builder clearTimestamp() {
                copyOnWrite();
                this.instance.clearTimestamp();
                return this;
            }

            @Override // com.xiaomi.dist.messenger.proto.CrossDeviceData.PacketOrBuilder
            public String getCategory() {
                return this.instance.getCategory();
            }

            @Override // com.xiaomi.dist.messenger.proto.CrossDeviceData.PacketOrBuilder
            public ByteString getCategoryBytes() {
                return this.instance.getCategoryBytes();
            }

            public Builder setCategory(String value) {
                copyOnWrite();
                this.instance.setCategory(value);
                return this;
            }

            public Builder clearCategory() {
                copyOnWrite();
                this.instance.clearCategory();
                return this;
            }

            public Builder setCategoryBytes(ByteString value) {
                copyOnWrite();
                this.instance.setCategoryBytes(value);
                return this;
            }

            @Override // com.xiaomi.dist.messenger.proto.CrossDeviceData.PacketOrBuilder
            public int getSeqId() {
                return this.instance.getSeqId();
            }

            public Builder setSeqId(int value) {
                copyOnWrite();
                this.instance.setSeqId(value);
                return this;
            }

            public Builder clearSeqId() {
                copyOnWrite();
                this.instance.clearSeqId();
                return this;
            }

            @Override // com.xiaomi.dist.messenger.proto.CrossDeviceData.PacketOrBuilder
            public PacketType getType() {
                return this.instance.getType();
            }

            @Override // com.xiaomi.dist.messenger.proto.CrossDeviceData.PacketOrBuilder
            public int getTypeValue() {
                return this.instance.getTypeValue();
            }

            public Builder setTypeValue(int value) {
                copyOnWrite();
                this.instance.setTypeValue(value);
                return this;
            }

            public Builder setType(PacketType value) {
                copyOnWrite();
                this.instance.setType(value);
                return this;
            }

            public Builder clearType() {
                copyOnWrite();
                this.instance.clearType();
                return this;
            }

            @Override // com.xiaomi.dist.messenger.proto.CrossDeviceData.PacketOrBuilder
            public int getResponseCode() {
                return this.instance.getResponseCode();
            }

            public Builder setResponseCode(int value) {
                copyOnWrite();
                this.instance.setResponseCode(value);
                return this;
            }

            public Builder clearResponseCode() {
                copyOnWrite();
                this.instance.clearResponseCode();
                return this;
            }

            @Override // com.xiaomi.dist.messenger.proto.CrossDeviceData.PacketOrBuilder
            public ByteString getContent() {
                return this.instance.getContent();
            }

            public Builder setContent(ByteString value) {
                copyOnWrite();
                this.instance.setContent(value);
                return this;
            }

            public Builder clearContent() {
                copyOnWrite();
                this.instance.clearContent();
                return this;
            }
        }
    }

    public interface PacketOrBuilder extends MessageLiteOrBuilder {
        String getCategory();

        ByteString getCategoryBytes();

        ByteString getContent();

        String getFromDevice();

        ByteString getFromDeviceBytes();

        int getProtoVersion();

        int getResponseCode();

        int getSeqId();

        long getTimestamp();

        PacketType getType();

        int getTypeValue();
    }

    public enum PacketType implements Internal.EnumLite {
        MESSAGE(0),
        REQUEST(1),
        RESPONSE(2),
        UNRECOGNIZED(-1);
        
        public static final int MESSAGE_VALUE = 0;
        public static final int REQUEST_VALUE = 1;
        public static final int RESPONSE_VALUE = 2;
        private static final Internal.EnumLiteMap<PacketType> internalValueMap = new Internal.EnumLiteMap<PacketType>() {
            @Override
            public PacketType findValueByNumber(int number) {
                return PacketType.forNumber(number);
            }
        };
        private final int value;

        @Override // com.google.protobuf.Internal.EnumLite
        public final int getNumber() {
            if (this != UNRECOGNIZED) {
                return this.value;
            }
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }

        @Deprecated
        public static PacketType valueOf(int value) {
            return forNumber(value);
        }

        public static PacketType forNumber(int value) {
            if (value == 0) {
                return MESSAGE;
            }
            if (value == 1) {
                return REQUEST;
            }
            if (value != 2) {
                return null;
            }
            return RESPONSE;
        }

        public static Internal.EnumLiteMap<PacketType> internalGetValueMap() {
            return internalValueMap;
        }

        public static Internal.EnumVerifier internalGetVerifier() {
            return PacketTypeVerifier.INSTANCE;
        }

        private static final class PacketTypeVerifier implements Internal.EnumVerifier {
            static final Internal.EnumVerifier INSTANCE = new PacketTypeVerifier();

            private PacketTypeVerifier() {
            }

            @Override // com.google.protobuf.Internal.EnumVerifier
            public boolean isInRange(int number) {
                return PacketType.forNumber(number) != null;
            }
        }

        private PacketType(int value) {
            this.value = value;
        }
    }
}
