package com.xiaomi.dist.handoff.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class HandoffSecureProto {
    private HandoffSecureProto() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static final class SignatureRequest extends GeneratedMessageLite<SignatureRequest, SignatureRequest.Builder> implements SignatureRequestOrBuilder {
        /**
         * <code>int32 appId = 1;</code>
         */
        public static final int APPID_FIELD_NUMBER = 1;
        private static final SignatureRequest DEFAULT_INSTANCE = new SignatureRequest();
        private static volatile Parser<SignatureRequest> PARSER;
        private int appId_;

        static {
            registerDefaultInstance(SignatureRequest.class, DEFAULT_INSTANCE);
        }

        private SignatureRequest() {
        }

        /**
         * <code>int32 appId = 1;</code>
         */
        private void clearAppId() {
            appId_ = 0;
        }

        public static SignatureRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(SignatureRequest prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static SignatureRequest parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static SignatureRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static SignatureRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SignatureRequest parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static SignatureRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static SignatureRequest parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SignatureRequest parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SignatureRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SignatureRequest parseFrom(InputStream input) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static SignatureRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static SignatureRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SignatureRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Parser<SignatureRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * <code>int32 appId = 1;</code>
         */
        private void setAppId(int value) {
            appId_ = value;
        }

        @Override
        public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SignatureRequest();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = {"appId_"};
                    String info = "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0004";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER: {
                    Parser<SignatureRequest> parser = PARSER;
                    if (parser == null) {
                        synchronized (SignatureRequest.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    break;
                default:
                    throw new UnsupportedOperationException();
            }
            return null;
        }

        /**
         * <code>int32 appId = 1;</code>
         */
        @Override
        public int getAppId() {
            return appId_;
        }

        public static final class Builder extends GeneratedMessageLite.Builder<SignatureRequest, Builder> implements SignatureRequestOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder clearAppId() {
                copyOnWrite();
                this.instance.clearAppId();
                return this;
            }

            @Override
            public int getAppId() {
                return this.instance.getAppId();
            }

            public Builder setAppId(int value) {
                copyOnWrite();
                this.instance.setAppId(value);
                return this;
            }
        }
    }

    public static final class SignatureType extends GeneratedMessageLite<SignatureType, SignatureType.Builder> implements SignatureTypeOrBuilder {
        /**
         * <code>int32 deviceType = 1;</code>
         */
        public static final int DEVICETYPE_FIELD_NUMBER = 1;
        /**
         * <code>string pkgName = 2;</code>
         */
        public static final int PKGNAME_FIELD_NUMBER = 2;
        /**
         * <code>string signature = 3;</code>
         */
        public static final int SIGNATURE_FIELD_NUMBER = 3;
        private static final SignatureType DEFAULT_INSTANCE = new SignatureType();
        private static volatile Parser<SignatureType> PARSER;
        private int deviceType_;
        private String pkgName_ = "";
        private String signature_ = "";

        static {
            registerDefaultInstance(SignatureType.class, DEFAULT_INSTANCE);
        }

        private SignatureType() {
        }

        /**
         * <code>int32 deviceType = 1;</code>
         */
        private void clearDeviceType() {
            deviceType_ = 0;
        }

        /**
         * <code>string pkgName = 2;</code>
         */
        private void clearPkgName() {
            pkgName_ = getDefaultInstance().getPkgName();
        }

        /**
         * <code>string signature = 3;</code>
         */
        private void clearSignature() {
            signature_ = getDefaultInstance().getSignature();
        }

        public static SignatureType getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(SignatureType prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static SignatureType parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static SignatureType parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static SignatureType parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SignatureType parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SignatureType parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static SignatureType parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static SignatureType parseFrom(InputStream input) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static SignatureType parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static SignatureType parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SignatureType parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SignatureType parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SignatureType parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Parser<SignatureType> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * <code>int32 deviceType = 1;</code>
         */
        private void setDeviceType(int value) {
            deviceType_ = value;
        }

        /**
         * <code>string pkgName = 2;</code>
         */
        private void setPkgName(String value) {
            value.getClass();
            pkgName_ = value;
        }

        /**
         * <code>string pkgName = 2;</code>
         */
        private void setPkgNameBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            pkgName_ = value.toStringUtf8();
        }

        /**
         * <code>string signature = 3;</code>
         */
        private void setSignature(String value) {
            value.getClass();
            signature_ = value;
        }

        /**
         * <code>string signature = 3;</code>
         */
        private void setSignatureBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            signature_ = value.toStringUtf8();
        }

        @Override
        public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SignatureType();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = {"deviceType_", "pkgName_", "signature_"};
                    String info = "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0004\u0002\u0208\u0003\u0208";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER: {
                    Parser<SignatureType> parser = PARSER;
                    if (parser == null) {
                        synchronized (SignatureType.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    break;
                default:
                    throw new UnsupportedOperationException();
            }
            return null;
        }

        /**
         * <code>int32 deviceType = 1;</code>
         */
        @Override
        public int getDeviceType() {
            return deviceType_;
        }

        /**
         * <code>string pkgName = 2;</code>
         */
        @Override
        public String getPkgName() {
            return pkgName_;
        }

        /**
         * <code>string pkgName = 2;</code>
         */
        @Override
        public ByteString getPkgNameBytes() {
            return ByteString.copyFromUtf8(pkgName_);
        }

        /**
         * <code>string signature = 3;</code>
         */
        @Override
        public String getSignature() {
            return signature_;
        }

        /**
         * <code>string signature = 3;</code>
         */
        @Override
        public ByteString getSignatureBytes() {
            return ByteString.copyFromUtf8(signature_);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<SignatureType, Builder> implements SignatureTypeOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public int getDeviceType() {
                return this.instance.getDeviceType();
            }

            public Builder setDeviceType(int deviceType) {
                copyOnWrite();
                this.instance.setDeviceType(deviceType);
                return this;
            }

            @Override
            public String getPkgName() {
                return this.instance.getPkgName();
            }

            public Builder setPkgName(String pkgName) {
                copyOnWrite();
                this.instance.setPkgName(pkgName);
                return this;
            }

            @Override
            public ByteString getPkgNameBytes() {
                return this.instance.getPkgNameBytes();
            }

            public Builder setPkgNameBytes(ByteString pkgName) {
                copyOnWrite();
                this.instance.setPkgNameBytes(pkgName);
                return this;
            }

            public Builder clearPkgName() {
                copyOnWrite();
                this.instance.clearPkgName();
                return this;
            }

            @Override
            public String getSignature() {
                return this.instance.getSignature();
            }

            public Builder setSignature(String signature) {
                copyOnWrite();
                this.instance.setSignature(signature);
                return this;
            }

            @Override
            public ByteString getSignatureBytes() {
                return this.instance.getSignatureBytes();
            }

            public Builder setSignatureBytes(ByteString signature) {
                copyOnWrite();
                this.instance.setSignatureBytes(signature);
                return this;
            }

            public Builder clearSignature() {
                copyOnWrite();
                this.instance.clearSignature();
                return this;
            }

            public Builder clearDeviceType() {
                copyOnWrite();
                this.instance.clearDeviceType();
                return this;
            }
        }
    }

    public static final class SignatureResponse extends GeneratedMessageLite<SignatureResponse, SignatureResponse.Builder> implements SignatureResponseOrBuilder {
        /**
         * <code>SignatureType sigFromAppPC = 3;</code>
         */
        public static final int SIGFROMAPPPC_FIELD_NUMBER = 3;
        /**
         * <code>SignatureType sigFromAppPad = 2;</code>
         */
        public static final int SIGFROMAPPPAD_FIELD_NUMBER = 2;
        /**
         * <code>SignatureType sigFromAppPhone = 1;</code>
         */
        public static final int SIGFROMAPPPHONE_FIELD_NUMBER = 1;
        /**
         * <code>SignatureType sigFromOS = 4;</code>
         */
        public static final int SIGFROMOS_FIELD_NUMBER = 4;
        /**
         * <code>int32 sigFromOSIsSystem = 5;</code>
         */
        public static final int SIGFROMOSISSYSTEM_FIELD_NUMBER = 5;
        private static final SignatureResponse DEFAULT_INSTANCE = new SignatureResponse();
        private static volatile Parser<SignatureResponse> PARSER;
        private SignatureType sigFromAppPC_;
        private SignatureType sigFromAppPad_;
        private SignatureType sigFromAppPhone_;
        private SignatureType sigFromOS_;
        private int sigFromOSIsSystem_;

        static {
            registerDefaultInstance(SignatureResponse.class, DEFAULT_INSTANCE);
        }

        private SignatureResponse() {
        }

        /**
         * <code>SignatureType sigFromAppPC = 3;</code>
         */
        private void clearSigFromAppPC() {
            this.sigFromAppPC_ = null;
        }

        /**
         * <code>SignatureType sigFromAppPad = 2;</code>
         */
        private void clearSigFromAppPad() {
            this.sigFromAppPad_ = null;
        }

        /**
         * <code>SignatureType sigFromAppPhone = 1;</code>
         */
        private void clearSigFromAppPhone() {
            this.sigFromAppPhone_ = null;
        }

        /**
         * <code>SignatureType sigFromOS = 4;</code>
         */
        private void clearSigFromOS() {
            this.sigFromOS_ = null;
        }

        /**
         * <code>int32 sigFromOSIsSystem = 5;</code>
         */
        private void clearSigFromOSIsSystem() {
            this.sigFromOSIsSystem_ = 0;
        }

        public static SignatureResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * <code>SignatureType sigFromAppPC = 3;</code>
         */
        private void mergeSigFromAppPC(SignatureType value) {
            value.getClass();
            SignatureType signatureType = this.sigFromAppPC_;
            if (signatureType != null && signatureType != SignatureType.getDefaultInstance()) {
                this.sigFromAppPC_ = SignatureType.newBuilder(this.sigFromAppPC_).mergeFrom(value).buildPartial();
            } else {
                this.sigFromAppPC_ = value;
            }
        }

        /**
         * <code>SignatureType sigFromAppPad = 2;</code>
         */
        private void mergeSigFromAppPad(SignatureType value) {
            value.getClass();
            SignatureType signatureType = this.sigFromAppPad_;
            if (signatureType != null && signatureType != SignatureType.getDefaultInstance()) {
                this.sigFromAppPad_ = SignatureType.newBuilder(this.sigFromAppPad_).mergeFrom(value).buildPartial();
            } else {
                this.sigFromAppPad_ = value;
            }
        }

        /**
         * <code>SignatureType sigFromAppPhone = 1;</code>
         */
        private void mergeSigFromAppPhone(SignatureType value) {
            value.getClass();
            SignatureType signatureType = this.sigFromAppPhone_;
            if (signatureType != null && signatureType != SignatureType.getDefaultInstance()) {
                this.sigFromAppPhone_ = SignatureType.newBuilder(this.sigFromAppPhone_).mergeFrom(value).buildPartial();
            } else {
                this.sigFromAppPhone_ = value;
            }
        }

        /**
         * <code>SignatureType sigFromOS = 4;</code>
         */
        private void mergeSigFromOS(SignatureType value) {
            value.getClass();
            SignatureType signatureType = this.sigFromOS_;
            if (signatureType != null && signatureType != SignatureType.getDefaultInstance()) {
                this.sigFromOS_ = SignatureType.newBuilder(this.sigFromOS_).mergeFrom(value).buildPartial();
            } else {
                this.sigFromOS_ = value;
            }
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(SignatureResponse prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static SignatureResponse parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static SignatureResponse parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static SignatureResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SignatureResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SignatureResponse parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static SignatureResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static SignatureResponse parseFrom(InputStream input) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static SignatureResponse parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static SignatureResponse parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SignatureResponse parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SignatureResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SignatureResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Parser<SignatureResponse> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * <code>SignatureType sigFromAppPC = 3;</code>
         */
        private void setSigFromAppPC(SignatureType value) {
            value.getClass();
            this.sigFromAppPC_ = value;
        }

        /**
         * <code>SignatureType sigFromAppPad = 2;</code>
         */
        private void setSigFromAppPad(SignatureType value) {
            value.getClass();
            this.sigFromAppPad_ = value;
        }

        /**
         * <code>SignatureType sigFromAppPhone = 1;</code>
         */
        private void setSigFromAppPhone(SignatureType value) {
            value.getClass();
            this.sigFromAppPhone_ = value;
        }

        /**
         * <code>SignatureType sigFromOS = 4;</code>
         */
        private void setSigFromOS(SignatureType value) {
            value.getClass();
            this.sigFromOS_ = value;
        }

        /**
         * <code>int32 sigFromOSIsSystem = 5;</code>
         */
        private void setSigFromOSIsSystem(int value) {
            this.sigFromOSIsSystem_ = value;
        }

        @Override
        public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SignatureResponse();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = {"sigFromAppPhone_", "sigFromAppPad_", "sigFromAppPC_", "sigFromOS_", "sigFromOSIsSystem_"};
                    String info = "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\t\u0002\t\u0003\t\u0004\t\u0005\u0004";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER: {
                    Parser<SignatureResponse> parser = PARSER;
                    if (parser == null) {
                        synchronized (SignatureResponse.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    break;
                default:
                    throw new UnsupportedOperationException();
            }
            return null;
        }

        /**
         * <code>SignatureType sigFromAppPC = 3;</code>
         */
        @Override
        public SignatureType getSigFromAppPC() {
            SignatureType signatureType = this.sigFromAppPC_;
            return signatureType == null ? SignatureType.getDefaultInstance() : signatureType;
        }

        /**
         * <code>SignatureType sigFromAppPad = 2;</code>
         */
        @Override
        public SignatureType getSigFromAppPad() {
            SignatureType signatureType = this.sigFromAppPad_;
            return signatureType == null ? SignatureType.getDefaultInstance() : signatureType;
        }

        /**
         * <code>SignatureType sigFromAppPhone = 1;</code>
         */
        @Override
        public SignatureType getSigFromAppPhone() {
            SignatureType signatureType = this.sigFromAppPhone_;
            return signatureType == null ? SignatureType.getDefaultInstance() : signatureType;
        }

        /**
         * <code>SignatureType sigFromOS = 4;</code>
         */
        @Override
        public SignatureType getSigFromOS() {
            SignatureType signatureType = this.sigFromOS_;
            return signatureType == null ? SignatureType.getDefaultInstance() : signatureType;
        }

        /**
         * <code>int32 sigFromOSIsSystem = 5;</code>
         */
        @Override
        public int getSigFromOSIsSystem() {
            return this.sigFromOSIsSystem_;
        }

        /**
         * <code>SignatureType sigFromAppPC = 3;</code>
         */
        @Override
        public boolean hasSigFromAppPC() {
            return this.sigFromAppPC_ != null;
        }

        /**
         * <code>SignatureType sigFromAppPad = 2;</code>
         */
        @Override
        public boolean hasSigFromAppPad() {
            return this.sigFromAppPad_ != null;
        }

        /**
         * <code>SignatureType sigFromAppPhone = 1;</code>
         */
        @Override
        public boolean hasSigFromAppPhone() {
            return this.sigFromAppPhone_ != null;
        }

        /**
         * <code>SignatureType sigFromOS = 4;</code>
         */
        @Override
        public boolean hasSigFromOS() {
            return this.sigFromOS_ != null;
        }

        public static final class Builder extends GeneratedMessageLite.Builder<SignatureResponse, Builder> implements SignatureResponseOrBuilder {
            private Builder() {
                super(SignatureResponse.DEFAULT_INSTANCE);
            }

            public Builder setSigFromAppPC(SignatureType.Builder builderForValue) {
                copyOnWrite();
                this.instance.setSigFromAppPC(builderForValue.build());
                return this;
            }

            public Builder setSigFromAppPad(SignatureType.Builder builderForValue) {
                copyOnWrite();
                this.instance.setSigFromAppPad(builderForValue.build());
                return this;
            }

            public Builder setSigFromAppPhone(SignatureType.Builder builderForValue) {
                copyOnWrite();
                this.instance.setSigFromAppPhone(builderForValue.build());
                return this;
            }

            public Builder setSigFromOS(SignatureType.Builder builderForValue) {
                copyOnWrite();
                this.instance.setSigFromOS(builderForValue.build());
                return this;
            }

            public Builder setSigFromAppPC(SignatureType value) {
                copyOnWrite();
                this.instance.setSigFromAppPC(value);
                return this;
            }

            public Builder setSigFromAppPad(SignatureType value) {
                copyOnWrite();
                this.instance.setSigFromAppPad(value);
                return this;
            }

            public Builder setSigFromAppPhone(SignatureType value) {
                copyOnWrite();
                this.instance.setSigFromAppPhone(value);
                return this;
            }

            public Builder setSigFromOS(SignatureType value) {
                copyOnWrite();
                this.instance.setSigFromOS(value);
                return this;
            }

            public Builder clearSigFromAppPC() {
                copyOnWrite();
                this.instance.clearSigFromAppPC();
                return this;
            }

            public Builder clearSigFromAppPad() {
                copyOnWrite();
                this.instance.clearSigFromAppPad();
                return this;
            }

            public Builder clearSigFromAppPhone() {
                copyOnWrite();
                this.instance.clearSigFromAppPhone();
                return this;
            }

            public Builder clearSigFromOS() {
                copyOnWrite();
                this.instance.clearSigFromOS();
                return this;
            }

            public Builder clearSigFromOSIsSystem() {
                copyOnWrite();
                this.instance.clearSigFromOSIsSystem();
                return this;
            }

            @Override
            public SignatureType getSigFromAppPC() {
                return this.instance.getSigFromAppPC();
            }

            @Override
            public SignatureType getSigFromAppPad() {
                return this.instance.getSigFromAppPad();
            }

            @Override
            public SignatureType getSigFromAppPhone() {
                return this.instance.getSigFromAppPhone();
            }

            @Override
            public SignatureType getSigFromOS() {
                return this.instance.getSigFromOS();
            }

            @Override
            public int getSigFromOSIsSystem() {
                return this.instance.getSigFromOSIsSystem();
            }

            @Override
            public boolean hasSigFromAppPC() {
                return this.instance.hasSigFromAppPC();
            }

            @Override
            public boolean hasSigFromAppPad() {
                return this.instance.hasSigFromAppPad();
            }

            @Override
            public boolean hasSigFromAppPhone() {
                return this.instance.hasSigFromAppPhone();
            }

            @Override
            public boolean hasSigFromOS() {
                return this.instance.hasSigFromOS();
            }

            public Builder mergeSigFromAppPC(SignatureType value) {
                copyOnWrite();
                this.instance.mergeSigFromAppPC(value);
                return this;
            }

            public Builder mergeSigFromAppPad(SignatureType value) {
                copyOnWrite();
                this.instance.mergeSigFromAppPad(value);
                return this;
            }

            public Builder mergeSigFromAppPhone(SignatureType value) {
                copyOnWrite();
                this.instance.mergeSigFromAppPhone(value);
                return this;
            }

            public Builder mergeSigFromOS(SignatureType value) {
                copyOnWrite();
                this.instance.mergeSigFromOS(value);
                return this;
            }

            public Builder setSigFromOSIsSystem(int value) {
                copyOnWrite();
                this.instance.setSigFromOSIsSystem(value);
                return this;
            }
        }
    }

    public interface SignatureRequestOrBuilder extends MessageLiteOrBuilder {
        int getAppId();
    }

    public interface SignatureResponseOrBuilder extends MessageLiteOrBuilder {
        SignatureType getSigFromAppPC();

        SignatureType getSigFromAppPad();

        SignatureType getSigFromAppPhone();

        SignatureType getSigFromOS();

        int getSigFromOSIsSystem();

        boolean hasSigFromAppPC();

        boolean hasSigFromAppPad();

        boolean hasSigFromAppPhone();

        boolean hasSigFromOS();
    }

    public interface SignatureTypeOrBuilder extends MessageLiteOrBuilder {
        int getDeviceType();

        String getPkgName();

        ByteString getPkgNameBytes();

        String getSignature();

        ByteString getSignatureBytes();
    }
}
