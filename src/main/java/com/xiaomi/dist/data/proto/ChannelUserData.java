package com.xiaomi.dist.data.proto;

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

public final class ChannelUserData {
    private ChannelUserData() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public interface UserDataOrBuilder extends MessageLiteOrBuilder {

        public abstract ChannelType getChannelType();

        public abstract int getChannelTypeValue();

        public abstract int getVersion();
    }

    public static final class UserData extends GeneratedMessageLite<UserData, UserData.Builder> implements UserDataOrBuilder {
        public static final int CHANNELTYPE_FIELD_NUMBER = 2;
        private static final UserData DEFAULT_INSTANCE;
        private static volatile Parser<UserData> PARSER;
        public static final int VERSION_FIELD_NUMBER = 1;
        private int channelType_;
        private int version_;

        public static final class Builder extends GeneratedMessageLite.Builder<UserData, Builder> implements UserDataOrBuilder {
            private Builder() {
                super(UserData.getDefaultInstanceRef());
            }

            public Builder clearChannelType() {
                copyOnWrite();
                UserData.clearChannelTypeFor(this.instance);
                return this;
            }

            public Builder clearVersion() {
                copyOnWrite();
                UserData.clearVersionFor(this.instance);
                return this;
            }

            @Override
            public ChannelType getChannelType() {
                return this.instance.getChannelType();
            }

            @Override
            public int getChannelTypeValue() {
                return this.instance.getChannelTypeValue();
            }

            @Override
            public int getVersion() {
                return this.instance.getVersion();
            }

            public Builder setChannelType(ChannelType type) {
                copyOnWrite();
                UserData.setChannelTypeFor(this.instance, type);
                return this;
            }

            public Builder setChannelTypeValue(int value) {
                copyOnWrite();
                UserData.setChannelTypeValueFor(this.instance, value);
                return this;
            }

            public Builder setVersion(int value) {
                copyOnWrite();
                UserData.setVersionFor(this.instance, value);
                return this;
            }
        }

        static void clearChannelTypeFor(UserData obj) {
            obj.clearChannelType();
        }

        static void clearVersionFor(UserData obj) {
            obj.clearVersion();
        }

        static void setChannelTypeFor(UserData obj, ChannelType channelType) {
            obj.setChannelType(channelType);
        }

        static void setChannelTypeValueFor(UserData obj, int value) {
            obj.setChannelTypeValue(value);
        }

        static void setVersionFor(UserData obj, int value) {
            obj.setVersion(value);
        }

        private void clearChannelType() {
            this.channelType_ = 0;
        }

        private void clearVersion() {
            this.version_ = 0;
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(UserData prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static UserData parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static UserData parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static UserData parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static UserData parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static UserData parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static UserData parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static UserData parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static UserData parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static UserData parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static UserData parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static UserData parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static UserData parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Parser<UserData> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        private UserData() {
        }

        private void setChannelType(ChannelType value) {
            this.channelType_ = value.getNumber();
        }

        private void setChannelTypeValue(int value) {
            this.channelType_ = value;
        }

        private void setVersion(int value) {
            this.version_ = value;
        }

        public static UserData getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public int getVersion() {
            return this.version_;
        }

        @Override
        public int getChannelTypeValue() {
            return this.channelType_;
        }

        @Override
        public ChannelType getChannelType() {
            ChannelType result = ChannelType.forNumber(this.channelType_);
            return result == null ? ChannelType.UNRECOGNIZED : result;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new UserData();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = {"version_", "channelType_"};
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0004\u0002\f", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<UserData> parser = PARSER;
                    if (parser == null) {
                        synchronized (UserData.class) {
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

        static {
            UserData defaultInstance = new UserData();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(UserData.class, defaultInstance);
        }

        static UserData getDefaultInstanceRef() {
            return DEFAULT_INSTANCE;
        }
    }

    public enum ChannelType implements Internal.EnumLite {
        COMM(0),
        PUBLISH(1),
        UNRECOGNIZED(-1);
        
        public static final int COMM_VALUE = 0;
        private static final Internal.EnumLiteMap<ChannelType> internalValueMap;
        public static final int PUBLISH_VALUE = 1;
        private final int value;

        private static final class ChannelTypeVerifier implements Internal.EnumVerifier {
            static final Internal.EnumVerifier INSTANCE;

            @Override
            public boolean isInRange(int number) {
                if (ChannelType.forNumber(number) != null) {
                    return true;
                }
                return false;
            }

            static {
                INSTANCE = new ChannelTypeVerifier();
            }
        }

        @Override
        public final int getNumber() {
            if (this != UNRECOGNIZED) {
                return this.value;
            }
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }

        @Deprecated
        public static ChannelType valueOf(int s) {
            return forNumber(s);
        }

        public static ChannelType forNumber(int s) {
            if (s == 0) {
                return COMM;
            }
            if (s != 1) {
                return null;
            }
            return PUBLISH;
        }

        public static Internal.EnumLiteMap<ChannelType> internalGetValueMap() {
            return internalValueMap;
        }

        static {
            internalValueMap = new Internal.EnumLiteMap<ChannelType>() {
                @Override
                public ChannelType findValueByNumber(int number) {
                    return ChannelType.forNumber(number);
                }
            };
        }

        public static Internal.EnumVerifier internalGetVerifier() {
            return ChannelTypeVerifier.INSTANCE;
        }

        private ChannelType(int value) {
            this.value = value;
        }
    }
}
