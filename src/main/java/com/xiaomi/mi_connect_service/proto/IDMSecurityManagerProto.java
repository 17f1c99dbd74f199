package com.xiaomi.mi_connect_service.proto;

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
import java.util.Collections;
import java.util.List;

public final class IDMSecurityManagerProto {
    private IDMSecurityManagerProto() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistryLite) {
    }

    public static final class checkPermissionByBlockListParam extends GeneratedMessageLite<checkPermissionByBlockListParam, checkPermissionByBlockListParam.Builder> implements checkPermissionByBlockListParamOrBuilder {
        public static final int CLIENTID_FIELD_NUMBER = 3;
        public static final int COMMTYPE_FIELD_NUMBER = 5;
        private static final checkPermissionByBlockListParam DEFAULT_INSTANCE;
        public static final int DISCTYPE_FIELD_NUMBER = 6;
        public static final int INTERFACENAME_FIELD_NUMBER = 4;
        public static final int ISDISCTYPEREQUIRED_FIELD_NUMBER = 8;
        private static volatile Parser<checkPermissionByBlockListParam> PARSER = null;
        public static final int PID_FIELD_NUMBER = 1;
        public static final int SERVICETYPES_FIELD_NUMBER = 7;
        public static final int UID_FIELD_NUMBER = 2;
        private String clientId_ = "";
        private int commType_;
        private int discType_;
        private String interfaceName_ = "";
        private boolean isDiscTypeRequired_;
        private int pid_;
        private Internal.ProtobufList<String> serviceTypes_ = emptyProtobufList();
        private int uid_;

        private checkPermissionByBlockListParam() {
        }

        static {
            checkPermissionByBlockListParam checkpermissionbyblocklistparam = new checkPermissionByBlockListParam();
            DEFAULT_INSTANCE = checkpermissionbyblocklistparam;
            GeneratedMessageLite.registerDefaultInstance(checkPermissionByBlockListParam.class, checkpermissionbyblocklistparam);
        }

        public int getPid() {
            return this.pid_;
        }

        private void setPid(int value) {
            this.pid_ = value;
        }

        private void clearPid() {
            this.pid_ = 0;
        }

        public int getUid() {
            return this.uid_;
        }

        private void setUid(int value) {
            this.uid_ = value;
        }

        private void clearUid() {
            this.uid_ = 0;
        }

        public String getClientId() {
            return this.clientId_;
        }

        public ByteString getClientIdBytes() {
            return ByteString.copyFromUtf8(this.clientId_);
        }

        private void setClientId(String value) {
            value.getClass();
            this.clientId_ = value;
        }

        private void clearClientId() {
            this.clientId_ = getDefaultInstance().getClientId();
        }

        private void setClientIdBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.clientId_ = value.toStringUtf8();
        }

        public String getInterfaceName() {
            return this.interfaceName_;
        }

        public ByteString getInterfaceNameBytes() {
            return ByteString.copyFromUtf8(this.interfaceName_);
        }

        private void setInterfaceName(String value) {
            value.getClass();
            this.interfaceName_ = value;
        }

        private void clearInterfaceName() {
            this.interfaceName_ = getDefaultInstance().getInterfaceName();
        }

        private void setInterfaceNameBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.interfaceName_ = value.toStringUtf8();
        }

        public int getCommType() {
            return this.commType_;
        }

        private void setCommType(int value) {
            this.commType_ = value;
        }

        private void clearCommType() {
            this.commType_ = 0;
        }

        public int getDiscType() {
            return this.discType_;
        }

        private void setDiscType(int value) {
            this.discType_ = value;
        }

        private void clearDiscType() {
            this.discType_ = 0;
        }

        public List<String> getServiceTypesList() {
            return this.serviceTypes_;
        }

        public int getServiceTypesCount() {
            return this.serviceTypes_.size();
        }

        public String getServiceTypes(int index) {
            return this.serviceTypes_.get(index);
        }

        public ByteString getServiceTypesBytes(int index) {
            return ByteString.copyFromUtf8(this.serviceTypes_.get(index));
        }

        private void ensureServiceTypesIsMutable() {
            if (!this.serviceTypes_.isModifiable()) {
                this.serviceTypes_ = GeneratedMessageLite.mutableCopy(this.serviceTypes_);
            }
        }

        private void setServiceTypes(int index, String value) {
            value.getClass();
            ensureServiceTypesIsMutable();
            this.serviceTypes_.set(index, value);
        }

        private void addServiceTypes(String value) {
            value.getClass();
            ensureServiceTypesIsMutable();
            this.serviceTypes_.add(value);
        }

        private void addAllServiceTypes(Iterable<String> values) {
            ensureServiceTypesIsMutable();
            AbstractMessageLite.addAll(values, this.serviceTypes_);
        }

        private void clearServiceTypes() {
            this.serviceTypes_ = GeneratedMessageLite.emptyProtobufList();
        }

        private void addServiceTypesBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            ensureServiceTypesIsMutable();
            this.serviceTypes_.add(value.toStringUtf8());
        }

        public boolean getIsDiscTypeRequired() {
            return this.isDiscTypeRequired_;
        }

        private void setIsDiscTypeRequired(boolean value) {
            this.isDiscTypeRequired_ = value;
        }

        private void clearIsDiscTypeRequired() {
            this.isDiscTypeRequired_ = false;
        }

        public static checkPermissionByBlockListParam parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static checkPermissionByBlockListParam parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static checkPermissionByBlockListParam parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static checkPermissionByBlockListParam parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static checkPermissionByBlockListParam parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static checkPermissionByBlockListParam parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static checkPermissionByBlockListParam parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static checkPermissionByBlockListParam parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static checkPermissionByBlockListParam parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static checkPermissionByBlockListParam parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static checkPermissionByBlockListParam parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static checkPermissionByBlockListParam parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(checkPermissionByBlockListParam prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new checkPermissionByBlockListParam();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[8];
                    objects[0] = "pid_";
                    objects[1] = "uid_";
                    objects[2] = "clientId_";
                    objects[3] = "interfaceName_";
                    objects[4] = "commType_";
                    objects[5] = "discType_";
                    objects[6] = "serviceTypes_";
                    objects[7] = "isDiscTypeRequired_";
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\b\u0000\u0000\u0001\b\b\u0000\u0001\u0000\u0001\u0004\u0002\u0004\u0003\u0208\u0004\u0208\u0005\u0004\u0006\u0004\u0007\u021a\b\u0007", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<checkPermissionByBlockListParam> parser = PARSER;
                    if (parser == null) {
                        synchronized (checkPermissionByBlockListParam.class) {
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

        public static final class Builder extends GeneratedMessageLite.Builder<checkPermissionByBlockListParam, Builder> implements checkPermissionByBlockListParamOrBuilder {
            private Builder() {
                super(checkPermissionByBlockListParam.DEFAULT_INSTANCE);
            }

            public int getPid() {
                return this.instance.getPid();
            }

            public Builder setPid(int value) {
                copyOnWrite();
                this.instance.setPid(value);
                return this;
            }

            public Builder clearPid() {
                copyOnWrite();
                this.instance.clearPid();
                return this;
            }

            public int getUid() {
                return this.instance.getUid();
            }

            public Builder setUid(int value) {
                copyOnWrite();
                this.instance.setUid(value);
                return this;
            }

            public Builder clearUid() {
                copyOnWrite();
                this.instance.clearUid();
                return this;
            }

            public String getClientId() {
                return this.instance.getClientId();
            }

            public ByteString getClientIdBytes() {
                return this.instance.getClientIdBytes();
            }

            public Builder setClientId(String value) {
                copyOnWrite();
                this.instance.setClientId(value);
                return this;
            }

            public Builder clearClientId() {
                copyOnWrite();
                this.instance.clearClientId();
                return this;
            }

            public Builder setClientIdBytes(ByteString value) {
                copyOnWrite();
                this.instance.setClientIdBytes(value);
                return this;
            }

            public String getInterfaceName() {
                return this.instance.getInterfaceName();
            }

            public ByteString getInterfaceNameBytes() {
                return this.instance.getInterfaceNameBytes();
            }

            public Builder setInterfaceName(String value) {
                copyOnWrite();
                this.instance.setInterfaceName(value);
                return this;
            }

            public Builder clearInterfaceName() {
                copyOnWrite();
                this.instance.clearInterfaceName();
                return this;
            }

            public Builder setInterfaceNameBytes(ByteString value) {
                copyOnWrite();
                this.instance.setInterfaceNameBytes(value);
                return this;
            }

            public int getCommType() {
                return this.instance.getCommType();
            }

            public Builder setCommType(int value) {
                copyOnWrite();
                this.instance.setCommType(value);
                return this;
            }

            public Builder clearCommType() {
                copyOnWrite();
                this.instance.clearCommType();
                return this;
            }

            public int getDiscType() {
                return this.instance.getDiscType();
            }

            public Builder setDiscType(int value) {
                copyOnWrite();
                this.instance.setDiscType(value);
                return this;
            }

            public Builder clearDiscType() {
                copyOnWrite();
                this.instance.clearDiscType();
                return this;
            }

            public List<String> getServiceTypesList() {
                return Collections.unmodifiableList(this.instance.getServiceTypesList());
            }

            public int getServiceTypesCount() {
                return this.instance.getServiceTypesCount();
            }

            public String getServiceTypes(int index) {
                return this.instance.getServiceTypes(index);
            }

            public ByteString getServiceTypesBytes(int index) {
                return this.instance.getServiceTypesBytes(index);
            }

            public Builder setServiceTypes(int index, String value) {
                copyOnWrite();
                this.instance.setServiceTypes(index, value);
                return this;
            }

            public Builder addServiceTypes(String value) {
                copyOnWrite();
                this.instance.addServiceTypes(value);
                return this;
            }

            public Builder addAllServiceTypes(Iterable<String> values) {
                copyOnWrite();
                this.instance.addAllServiceTypes(values);
                return this;
            }

            public Builder clearServiceTypes() {
                copyOnWrite();
                this.instance.clearServiceTypes();
                return this;
            }

            public Builder addServiceTypesBytes(ByteString value) {
                copyOnWrite();
                this.instance.addServiceTypesBytes(value);
                return this;
            }

            public boolean getIsDiscTypeRequired() {
                return this.instance.getIsDiscTypeRequired();
            }

            public Builder setIsDiscTypeRequired(boolean value) {
                copyOnWrite();
                this.instance.setIsDiscTypeRequired(value);
                return this;
            }

            public Builder clearIsDiscTypeRequired() {
                copyOnWrite();
                this.instance.clearIsDiscTypeRequired();
                return this;
            }
        }

        public static Parser<checkPermissionByBlockListParam> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static checkPermissionByBlockListParam getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }
    }

    public interface checkPermissionByBlockListParamOrBuilder extends MessageLiteOrBuilder {
        int getCommType();

        int getDiscType();

        boolean getIsDiscTypeRequired();

        int getPid();

        int getUid();

        String getClientId();

        ByteString getClientIdBytes();

        String getInterfaceName();

        ByteString getInterfaceNameBytes();

        String getServiceTypes(int i);

        ByteString getServiceTypesBytes(int i);

        int getServiceTypesCount();

        List<String> getServiceTypesList();
    }

    public static final class checkPermissionByBlockListResult extends GeneratedMessageLite<checkPermissionByBlockListResult, checkPermissionByBlockListResult.Builder> implements checkPermissionByBlockListResultOrBuilder {
        public static final int COMMTYPE_FIELD_NUMBER = 1;
        public static final int DISCTYPE_FIELD_NUMBER = 2;
        public static final int ISBLOCK_FIELD_NUMBER = 4;
        private static final checkPermissionByBlockListResult DEFAULT_INSTANCE;
        private static volatile Parser<checkPermissionByBlockListResult> PARSER = null;
        public static final int SERVICETYPES_FIELD_NUMBER = 3;
        private int commType_;
        private int discType_;
        private boolean isBlock_;
        private Internal.ProtobufList<String> serviceTypes_ = emptyProtobufList();

        private checkPermissionByBlockListResult() {
        }

        static {
            checkPermissionByBlockListResult checkpermissionbyblocklistresult = new checkPermissionByBlockListResult();
            DEFAULT_INSTANCE = checkpermissionbyblocklistresult;
            GeneratedMessageLite.registerDefaultInstance(checkPermissionByBlockListResult.class, checkpermissionbyblocklistresult);
        }

        public int getCommType() {
            return this.commType_;
        }

        private void setCommType(int value) {
            this.commType_ = value;
        }

        private void clearCommType() {
            this.commType_ = 0;
        }

        public int getDiscType() {
            return this.discType_;
        }

        private void setDiscType(int value) {
            this.discType_ = value;
        }

        private void clearDiscType() {
            this.discType_ = 0;
        }

        public List<String> getServiceTypesList() {
            return this.serviceTypes_;
        }

        public int getServiceTypesCount() {
            return this.serviceTypes_.size();
        }

        public String getServiceTypes(int index) {
            return this.serviceTypes_.get(index);
        }

        public ByteString getServiceTypesBytes(int index) {
            return ByteString.copyFromUtf8(this.serviceTypes_.get(index));
        }

        private void ensureServiceTypesIsMutable() {
            if (!this.serviceTypes_.isModifiable()) {
                this.serviceTypes_ = GeneratedMessageLite.mutableCopy(this.serviceTypes_);
            }
        }

        private void setServiceTypes(int index, String value) {
            value.getClass();
            ensureServiceTypesIsMutable();
            this.serviceTypes_.set(index, value);
        }

        private void addServiceTypes(String value) {
            value.getClass();
            ensureServiceTypesIsMutable();
            this.serviceTypes_.add(value);
        }

        private void addAllServiceTypes(Iterable<String> values) {
            ensureServiceTypesIsMutable();
            AbstractMessageLite.addAll(values, this.serviceTypes_);
        }

        private void clearServiceTypes() {
            this.serviceTypes_ = GeneratedMessageLite.emptyProtobufList();
        }

        private void addServiceTypesBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            ensureServiceTypesIsMutable();
            this.serviceTypes_.add(value.toStringUtf8());
        }

        public boolean getIsBlock() {
            return this.isBlock_;
        }

        private void setIsBlock(boolean value) {
            this.isBlock_ = value;
        }

        private void clearIsBlock() {
            this.isBlock_ = false;
        }

        public static checkPermissionByBlockListResult parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static checkPermissionByBlockListResult parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static checkPermissionByBlockListResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static checkPermissionByBlockListResult parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static checkPermissionByBlockListResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static checkPermissionByBlockListResult parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static checkPermissionByBlockListResult parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static checkPermissionByBlockListResult parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static checkPermissionByBlockListResult parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static checkPermissionByBlockListResult parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static checkPermissionByBlockListResult parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static checkPermissionByBlockListResult parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(checkPermissionByBlockListResult prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new checkPermissionByBlockListResult();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[4];
                    objects[0] = "commType_";
                    objects[1] = "discType_";
                    objects[2] = "serviceTypes_";
                    objects[3] = "isBlock_";
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0001\u0000\u0001\u0004\u0002\u0004\u0003\u021a\u0004\u0007", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<checkPermissionByBlockListResult> parser = PARSER;
                    if (parser == null) {
                        synchronized (checkPermissionByBlockListResult.class) {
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

        public static final class Builder extends GeneratedMessageLite.Builder<checkPermissionByBlockListResult, Builder> implements checkPermissionByBlockListResultOrBuilder {
            private Builder() {
                super(checkPermissionByBlockListResult.DEFAULT_INSTANCE);
            }

            public int getCommType() {
                return this.instance.getCommType();
            }

            public Builder setCommType(int value) {
                copyOnWrite();
                this.instance.setCommType(value);
                return this;
            }

            public Builder clearCommType() {
                copyOnWrite();
                this.instance.clearCommType();
                return this;
            }

            public int getDiscType() {
                return this.instance.getDiscType();
            }

            public Builder setDiscType(int value) {
                copyOnWrite();
                this.instance.setDiscType(value);
                return this;
            }

            public Builder clearDiscType() {
                copyOnWrite();
                this.instance.clearDiscType();
                return this;
            }

            public List<String> getServiceTypesList() {
                return Collections.unmodifiableList(this.instance.getServiceTypesList());
            }

            public int getServiceTypesCount() {
                return this.instance.getServiceTypesCount();
            }

            public String getServiceTypes(int index) {
                return this.instance.getServiceTypes(index);
            }

            public ByteString getServiceTypesBytes(int index) {
                return this.instance.getServiceTypesBytes(index);
            }

            public Builder setServiceTypes(int index, String value) {
                copyOnWrite();
                this.instance.setServiceTypes(index, value);
                return this;
            }

            public Builder addServiceTypes(String value) {
                copyOnWrite();
                this.instance.addServiceTypes(value);
                return this;
            }

            public Builder addAllServiceTypes(Iterable<String> values) {
                copyOnWrite();
                this.instance.addAllServiceTypes(values);
                return this;
            }

            public Builder clearServiceTypes() {
                copyOnWrite();
                this.instance.clearServiceTypes();
                return this;
            }

            public Builder addServiceTypesBytes(ByteString value) {
                copyOnWrite();
                this.instance.addServiceTypesBytes(value);
                return this;
            }

            public boolean getIsBlock() {
                return this.instance.getIsBlock();
            }

            public Builder setIsBlock(boolean value) {
                copyOnWrite();
                this.instance.setIsBlock(value);
                return this;
            }

            public Builder clearIsBlock() {
                copyOnWrite();
                this.instance.clearIsBlock();
                return this;
            }
        }

        public static Parser<checkPermissionByBlockListResult> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static checkPermissionByBlockListResult getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }
    }

    public interface checkPermissionByBlockListResultOrBuilder extends MessageLiteOrBuilder {
        int getCommType();

        int getDiscType();

        boolean getIsBlock();

        String getServiceTypes(int i);

        ByteString getServiceTypesBytes(int i);

        int getServiceTypesCount();

        List<String> getServiceTypesList();
    }

    public static final class checkPkgSignatureParam extends GeneratedMessageLite<checkPkgSignatureParam, checkPkgSignatureParam.Builder> implements checkPkgSignatureParamOrBuilder {
        private static final checkPkgSignatureParam DEFAULT_INSTANCE;
        private static volatile Parser<checkPkgSignatureParam> PARSER = null;
        public static final int PID_FIELD_NUMBER = 1;
        public static final int UID_FIELD_NUMBER = 2;
        private int pid_;
        private int uid_;

        private checkPkgSignatureParam() {
        }

        static {
            checkPkgSignatureParam checkpkgsignatureparam = new checkPkgSignatureParam();
            DEFAULT_INSTANCE = checkpkgsignatureparam;
            GeneratedMessageLite.registerDefaultInstance(checkPkgSignatureParam.class, checkpkgsignatureparam);
        }

        public int getPid() {
            return this.pid_;
        }

        private void setPid(int value) {
            this.pid_ = value;
        }

        private void clearPid() {
            this.pid_ = 0;
        }

        public int getUid() {
            return this.uid_;
        }

        private void setUid(int value) {
            this.uid_ = value;
        }

        private void clearUid() {
            this.uid_ = 0;
        }

        public static checkPkgSignatureParam parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static checkPkgSignatureParam parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static checkPkgSignatureParam parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static checkPkgSignatureParam parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static checkPkgSignatureParam parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static checkPkgSignatureParam parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static checkPkgSignatureParam parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static checkPkgSignatureParam parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static checkPkgSignatureParam parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static checkPkgSignatureParam parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static checkPkgSignatureParam parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static checkPkgSignatureParam parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(checkPkgSignatureParam prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new checkPkgSignatureParam();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[2];
                    objects[0] = "pid_";
                    objects[1] = "uid_";
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0004\u0002\u0004", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<checkPkgSignatureParam> parser = PARSER;
                    if (parser == null) {
                        synchronized (checkPkgSignatureParam.class) {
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

        public static final class Builder extends GeneratedMessageLite.Builder<checkPkgSignatureParam, Builder> implements checkPkgSignatureParamOrBuilder {
            private Builder() {
                super(checkPkgSignatureParam.DEFAULT_INSTANCE);
            }

            public int getPid() {
                return this.instance.getPid();
            }

            public Builder setPid(int value) {
                copyOnWrite();
                this.instance.setPid(value);
                return this;
            }

            public Builder clearPid() {
                copyOnWrite();
                this.instance.clearPid();
                return this;
            }

            public int getUid() {
                return this.instance.getUid();
            }

            public Builder setUid(int value) {
                copyOnWrite();
                this.instance.setUid(value);
                return this;
            }

            public Builder clearUid() {
                copyOnWrite();
                this.instance.clearUid();
                return this;
            }
        }

        public static Parser<checkPkgSignatureParam> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static checkPkgSignatureParam getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }
    }

    public interface checkPkgSignatureParamOrBuilder extends MessageLiteOrBuilder {
        int getPid();

        int getUid();
    }

    public static final class checkRegisterClientIdParam extends GeneratedMessageLite<checkRegisterClientIdParam, checkRegisterClientIdParam.Builder> implements checkRegisterClientIdParamOrBuilder {
        public static final int CLIENTID_FIELD_NUMBER = 3;
        private static final checkRegisterClientIdParam DEFAULT_INSTANCE;
        private static volatile Parser<checkRegisterClientIdParam> PARSER = null;
        public static final int PID_FIELD_NUMBER = 1;
        public static final int UID_FIELD_NUMBER = 2;
        private String clientId_ = "";
        private int pid_;
        private int uid_;

        private checkRegisterClientIdParam() {
        }

        static {
            checkRegisterClientIdParam checkregisterclientidparam = new checkRegisterClientIdParam();
            DEFAULT_INSTANCE = checkregisterclientidparam;
            GeneratedMessageLite.registerDefaultInstance(checkRegisterClientIdParam.class, checkregisterclientidparam);
        }

        public int getPid() {
            return this.pid_;
        }

        private void setPid(int value) {
            this.pid_ = value;
        }

        private void clearPid() {
            this.pid_ = 0;
        }

        public int getUid() {
            return this.uid_;
        }

        private void setUid(int value) {
            this.uid_ = value;
        }

        private void clearUid() {
            this.uid_ = 0;
        }

        public String getClientId() {
            return this.clientId_;
        }

        public ByteString getClientIdBytes() {
            return ByteString.copyFromUtf8(this.clientId_);
        }

        private void setClientId(String value) {
            value.getClass();
            this.clientId_ = value;
        }

        private void clearClientId() {
            this.clientId_ = getDefaultInstance().getClientId();
        }

        private void setClientIdBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.clientId_ = value.toStringUtf8();
        }

        public static checkRegisterClientIdParam parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static checkRegisterClientIdParam parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static checkRegisterClientIdParam parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static checkRegisterClientIdParam parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static checkRegisterClientIdParam parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static checkRegisterClientIdParam parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static checkRegisterClientIdParam parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static checkRegisterClientIdParam parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static checkRegisterClientIdParam parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static checkRegisterClientIdParam parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static checkRegisterClientIdParam parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static checkRegisterClientIdParam parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(checkRegisterClientIdParam prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new checkRegisterClientIdParam();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[3];
                    objects[0] = "pid_";
                    objects[1] = "uid_";
                    objects[2] = "clientId_";
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0004\u0002\u0004\u0003\u0208", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<checkRegisterClientIdParam> parser = PARSER;
                    if (parser == null) {
                        synchronized (checkRegisterClientIdParam.class) {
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

        public static final class Builder extends GeneratedMessageLite.Builder<checkRegisterClientIdParam, Builder> implements checkRegisterClientIdParamOrBuilder {
            private Builder() {
                super(checkRegisterClientIdParam.DEFAULT_INSTANCE);
            }

            public int getPid() {
                return this.instance.getPid();
            }

            public Builder setPid(int value) {
                copyOnWrite();
                this.instance.setPid(value);
                return this;
            }

            public Builder clearPid() {
                copyOnWrite();
                this.instance.clearPid();
                return this;
            }

            public int getUid() {
                return this.instance.getUid();
            }

            public Builder setUid(int value) {
                copyOnWrite();
                this.instance.setUid(value);
                return this;
            }

            public Builder clearUid() {
                copyOnWrite();
                this.instance.clearUid();
                return this;
            }

            public String getClientId() {
                return this.instance.getClientId();
            }

            public ByteString getClientIdBytes() {
                return this.instance.getClientIdBytes();
            }

            public Builder setClientId(String value) {
                copyOnWrite();
                this.instance.setClientId(value);
                return this;
            }

            public Builder clearClientId() {
                copyOnWrite();
                this.instance.clearClientId();
                return this;
            }

            public Builder setClientIdBytes(ByteString value) {
                copyOnWrite();
                this.instance.setClientIdBytes(value);
                return this;
            }
        }

        public static Parser<checkRegisterClientIdParam> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static checkRegisterClientIdParam getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }
    }

    public interface checkRegisterClientIdParamOrBuilder extends MessageLiteOrBuilder {
        String getClientId();

        ByteString getClientIdBytes();

        int getPid();

        int getUid();
    }

    public static final class checkServiceFindableParam extends GeneratedMessageLite<checkServiceFindableParam, checkServiceFindableParam.Builder> implements checkServiceFindableParamOrBuilder {
        public static final int CLIENTID_FIELD_NUMBER = 3;
        private static final checkServiceFindableParam DEFAULT_INSTANCE;
        private static volatile Parser<checkServiceFindableParam> PARSER = null;
        public static final int PID_FIELD_NUMBER = 1;
        public static final int TYPE_FIELD_NUMBER = 4;
        public static final int UID_FIELD_NUMBER = 2;
        private String clientId_ = "";
        private int pid_;
        private Internal.ProtobufList<String> type_ = emptyProtobufList();
        private int uid_;

        private checkServiceFindableParam() {
        }

        static {
            checkServiceFindableParam checkservicefindableparam = new checkServiceFindableParam();
            DEFAULT_INSTANCE = checkservicefindableparam;
            GeneratedMessageLite.registerDefaultInstance(checkServiceFindableParam.class, checkservicefindableparam);
        }

        public int getPid() {
            return this.pid_;
        }

        private void setPid(int value) {
            this.pid_ = value;
        }

        private void clearPid() {
            this.pid_ = 0;
        }

        public int getUid() {
            return this.uid_;
        }

        private void setUid(int value) {
            this.uid_ = value;
        }

        private void clearUid() {
            this.uid_ = 0;
        }

        public String getClientId() {
            return this.clientId_;
        }

        public ByteString getClientIdBytes() {
            return ByteString.copyFromUtf8(this.clientId_);
        }

        private void setClientId(String value) {
            value.getClass();
            this.clientId_ = value;
        }

        private void clearClientId() {
            this.clientId_ = getDefaultInstance().getClientId();
        }

        private void setClientIdBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.clientId_ = value.toStringUtf8();
        }

        public List<String> getTypeList() {
            return this.type_;
        }

        public int getTypeCount() {
            return this.type_.size();
        }

        public String getType(int index) {
            return this.type_.get(index);
        }

        public ByteString getTypeBytes(int index) {
            return ByteString.copyFromUtf8(this.type_.get(index));
        }

        private void ensureTypeIsMutable() {
            if (!this.type_.isModifiable()) {
                this.type_ = GeneratedMessageLite.mutableCopy(this.type_);
            }
        }

        private void setType(int index, String value) {
            value.getClass();
            ensureTypeIsMutable();
            this.type_.set(index, value);
        }

        private void addType(String value) {
            value.getClass();
            ensureTypeIsMutable();
            this.type_.add(value);
        }

        private void addAllType(Iterable<String> values) {
            ensureTypeIsMutable();
            AbstractMessageLite.addAll(values, this.type_);
        }

        private void clearType() {
            this.type_ = GeneratedMessageLite.emptyProtobufList();
        }

        private void addTypeBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            ensureTypeIsMutable();
            this.type_.add(value.toStringUtf8());
        }

        public static checkServiceFindableParam parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static checkServiceFindableParam parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static checkServiceFindableParam parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static checkServiceFindableParam parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static checkServiceFindableParam parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static checkServiceFindableParam parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static checkServiceFindableParam parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static checkServiceFindableParam parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static checkServiceFindableParam parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static checkServiceFindableParam parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static checkServiceFindableParam parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static checkServiceFindableParam parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(checkServiceFindableParam prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new checkServiceFindableParam();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[4];
                    objects[0] = "pid_";
                    objects[1] = "uid_";
                    objects[2] = "clientId_";
                    objects[3] = "type_";
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0001\u0000\u0001\u0004\u0002\u0004\u0003\u0208\u0004\u021a", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<checkServiceFindableParam> parser = PARSER;
                    if (parser == null) {
                        synchronized (checkServiceFindableParam.class) {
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

        public static final class Builder extends GeneratedMessageLite.Builder<checkServiceFindableParam, Builder> implements checkServiceFindableParamOrBuilder {
            private Builder() {
                super(checkServiceFindableParam.DEFAULT_INSTANCE);
            }

            public int getPid() {
                return this.instance.getPid();
            }

            public Builder setPid(int value) {
                copyOnWrite();
                this.instance.setPid(value);
                return this;
            }

            public Builder clearPid() {
                copyOnWrite();
                this.instance.clearPid();
                return this;
            }

            public int getUid() {
                return this.instance.getUid();
            }

            public Builder setUid(int value) {
                copyOnWrite();
                this.instance.setUid(value);
                return this;
            }

            public Builder clearUid() {
                copyOnWrite();
                this.instance.clearUid();
                return this;
            }

            public String getClientId() {
                return this.instance.getClientId();
            }

            public ByteString getClientIdBytes() {
                return this.instance.getClientIdBytes();
            }

            public Builder setClientId(String value) {
                copyOnWrite();
                this.instance.setClientId(value);
                return this;
            }

            public Builder clearClientId() {
                copyOnWrite();
                this.instance.clearClientId();
                return this;
            }

            public Builder setClientIdBytes(ByteString value) {
                copyOnWrite();
                this.instance.setClientIdBytes(value);
                return this;
            }

            public List<String> getTypeList() {
                return Collections.unmodifiableList(this.instance.getTypeList());
            }

            public int getTypeCount() {
                return this.instance.getTypeCount();
            }

            public String getType(int index) {
                return this.instance.getType(index);
            }

            public ByteString getTypeBytes(int index) {
                return this.instance.getTypeBytes(index);
            }

            public Builder setType(int index, String value) {
                copyOnWrite();
                this.instance.setType(index, value);
                return this;
            }

            public Builder addType(String value) {
                copyOnWrite();
                this.instance.addType(value);
                return this;
            }

            public Builder addAllType(Iterable<String> values) {
                copyOnWrite();
                this.instance.addAllType(values);
                return this;
            }

            public Builder clearType() {
                copyOnWrite();
                this.instance.clearType();
                return this;
            }

            public Builder addTypeBytes(ByteString value) {
                copyOnWrite();
                this.instance.addTypeBytes(value);
                return this;
            }
        }

        public static Parser<checkServiceFindableParam> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static checkServiceFindableParam getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }
    }

    public interface checkServiceFindableParamOrBuilder extends MessageLiteOrBuilder {
        String getClientId();

        ByteString getClientIdBytes();

        int getPid();

        String getType(int i);

        ByteString getTypeBytes(int i);

        int getTypeCount();

        List<String> getTypeList();

        int getUid();
    }

    public static final class checkServiceRegistrableParam extends GeneratedMessageLite<checkServiceRegistrableParam, checkServiceRegistrableParam.Builder> implements checkServiceRegistrableParamOrBuilder {
        public static final int CLIENTID_FIELD_NUMBER = 1;
        private static final checkServiceRegistrableParam DEFAULT_INSTANCE;
        private static volatile Parser<checkServiceRegistrableParam> PARSER = null;
        public static final int PID_FIELD_NUMBER = 3;
        public static final int TYPE_FIELD_NUMBER = 2;
        public static final int UID_FIELD_NUMBER = 4;
        private String clientId_ = "";
        private int pid_;
        private String type_ = "";
        private int uid_;

        private checkServiceRegistrableParam() {
        }

        static {
            checkServiceRegistrableParam checkserviceregistrableparam = new checkServiceRegistrableParam();
            DEFAULT_INSTANCE = checkserviceregistrableparam;
            GeneratedMessageLite.registerDefaultInstance(checkServiceRegistrableParam.class, checkserviceregistrableparam);
        }

        public String getClientId() {
            return this.clientId_;
        }

        public ByteString getClientIdBytes() {
            return ByteString.copyFromUtf8(this.clientId_);
        }

        private void setClientId(String value) {
            value.getClass();
            this.clientId_ = value;
        }

        private void clearClientId() {
            this.clientId_ = getDefaultInstance().getClientId();
        }

        private void setClientIdBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.clientId_ = value.toStringUtf8();
        }

        public String getType() {
            return this.type_;
        }

        public ByteString getTypeBytes() {
            return ByteString.copyFromUtf8(this.type_);
        }

        private void setType(String value) {
            value.getClass();
            this.type_ = value;
        }

        private void clearType() {
            this.type_ = getDefaultInstance().getType();
        }

        private void setTypeBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.type_ = value.toStringUtf8();
        }

        public int getPid() {
            return this.pid_;
        }

        private void setPid(int value) {
            this.pid_ = value;
        }

        private void clearPid() {
            this.pid_ = 0;
        }

        public int getUid() {
            return this.uid_;
        }

        private void setUid(int value) {
            this.uid_ = value;
        }

        private void clearUid() {
            this.uid_ = 0;
        }

        public static checkServiceRegistrableParam parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static checkServiceRegistrableParam parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static checkServiceRegistrableParam parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static checkServiceRegistrableParam parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static checkServiceRegistrableParam parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static checkServiceRegistrableParam parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static checkServiceRegistrableParam parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static checkServiceRegistrableParam parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static checkServiceRegistrableParam parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static checkServiceRegistrableParam parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static checkServiceRegistrableParam parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static checkServiceRegistrableParam parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(checkServiceRegistrableParam prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new checkServiceRegistrableParam();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[4];
                    objects[0] = "clientId_";
                    objects[1] = "type_";
                    objects[2] = "pid_";
                    objects[3] = "uid_";
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0004\u0004\u0004", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<checkServiceRegistrableParam> parser = PARSER;
                    if (parser == null) {
                        synchronized (checkServiceRegistrableParam.class) {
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

        public static final class Builder extends GeneratedMessageLite.Builder<checkServiceRegistrableParam, Builder> implements checkServiceRegistrableParamOrBuilder {
            private Builder() {
                super(checkServiceRegistrableParam.DEFAULT_INSTANCE);
            }

            public String getClientId() {
                return this.instance.getClientId();
            }

            public ByteString getClientIdBytes() {
                return this.instance.getClientIdBytes();
            }

            public Builder setClientId(String value) {
                copyOnWrite();
                this.instance.setClientId(value);
                return this;
            }

            public Builder clearClientId() {
                copyOnWrite();
                this.instance.clearClientId();
                return this;
            }

            public Builder setClientIdBytes(ByteString value) {
                copyOnWrite();
                this.instance.setClientIdBytes(value);
                return this;
            }

            public String getType() {
                return this.instance.getType();
            }

            public ByteString getTypeBytes() {
                return this.instance.getTypeBytes();
            }

            public Builder setType(String value) {
                copyOnWrite();
                this.instance.setType(value);
                return this;
            }

            public Builder clearType() {
                copyOnWrite();
                this.instance.clearType();
                return this;
            }

            public Builder setTypeBytes(ByteString value) {
                copyOnWrite();
                this.instance.setTypeBytes(value);
                return this;
            }

            public int getPid() {
                return this.instance.getPid();
            }

            public Builder setPid(int value) {
                copyOnWrite();
                this.instance.setPid(value);
                return this;
            }

            public Builder clearPid() {
                copyOnWrite();
                this.instance.clearPid();
                return this;
            }

            public int getUid() {
                return this.instance.getUid();
            }

            public Builder setUid(int value) {
                copyOnWrite();
                this.instance.setUid(value);
                return this;
            }

            public Builder clearUid() {
                copyOnWrite();
                this.instance.clearUid();
                return this;
            }
        }

        public static Parser<checkServiceRegistrableParam> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static checkServiceRegistrableParam getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }
    }

    public interface checkServiceRegistrableParamOrBuilder extends MessageLiteOrBuilder {
        String getClientId();

        ByteString getClientIdBytes();

        int getPid();

        String getType();

        ByteString getTypeBytes();

        int getUid();
    }

    public static final class filterAdvDiscTypeParam extends GeneratedMessageLite<filterAdvDiscTypeParam, filterAdvDiscTypeParam.Builder> implements filterAdvDiscTypeParamOrBuilder {
        public static final int DISCTYPE_FIELD_NUMBER = 1;
        private static final filterAdvDiscTypeParam DEFAULT_INSTANCE;
        private static volatile Parser<filterAdvDiscTypeParam> PARSER = null;
        public static final int PID_FIELD_NUMBER = 2;
        public static final int UID_FIELD_NUMBER = 3;
        private int discType_;
        private int pid_;
        private int uid_;

        private filterAdvDiscTypeParam() {
        }

        static {
            filterAdvDiscTypeParam filteradvdisctypeparam = new filterAdvDiscTypeParam();
            DEFAULT_INSTANCE = filteradvdisctypeparam;
            GeneratedMessageLite.registerDefaultInstance(filterAdvDiscTypeParam.class, filteradvdisctypeparam);
        }

        public int getDiscType() {
            return this.discType_;
        }

        private void setDiscType(int value) {
            this.discType_ = value;
        }

        private void clearDiscType() {
            this.discType_ = 0;
        }

        public int getPid() {
            return this.pid_;
        }

        private void setPid(int value) {
            this.pid_ = value;
        }

        private void clearPid() {
            this.pid_ = 0;
        }

        public int getUid() {
            return this.uid_;
        }

        private void setUid(int value) {
            this.uid_ = value;
        }

        private void clearUid() {
            this.uid_ = 0;
        }

        public static filterAdvDiscTypeParam parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static filterAdvDiscTypeParam parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static filterAdvDiscTypeParam parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static filterAdvDiscTypeParam parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static filterAdvDiscTypeParam parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static filterAdvDiscTypeParam parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static filterAdvDiscTypeParam parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static filterAdvDiscTypeParam parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static filterAdvDiscTypeParam parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static filterAdvDiscTypeParam parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static filterAdvDiscTypeParam parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static filterAdvDiscTypeParam parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(filterAdvDiscTypeParam prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new filterAdvDiscTypeParam();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[3];
                    objects[0] = "discType_";
                    objects[1] = "pid_";
                    objects[2] = "uid_";
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0004\u0002\u0004\u0003\u0004", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<filterAdvDiscTypeParam> parser = PARSER;
                    if (parser == null) {
                        synchronized (filterAdvDiscTypeParam.class) {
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

        public static final class Builder extends GeneratedMessageLite.Builder<filterAdvDiscTypeParam, Builder> implements filterAdvDiscTypeParamOrBuilder {
            private Builder() {
                super(filterAdvDiscTypeParam.DEFAULT_INSTANCE);
            }

            public int getDiscType() {
                return this.instance.getDiscType();
            }

            public Builder setDiscType(int value) {
                copyOnWrite();
                this.instance.setDiscType(value);
                return this;
            }

            public Builder clearDiscType() {
                copyOnWrite();
                this.instance.clearDiscType();
                return this;
            }

            public int getPid() {
                return this.instance.getPid();
            }

            public Builder setPid(int value) {
                copyOnWrite();
                this.instance.setPid(value);
                return this;
            }

            public Builder clearPid() {
                copyOnWrite();
                this.instance.clearPid();
                return this;
            }

            public int getUid() {
                return this.instance.getUid();
            }

            public Builder setUid(int value) {
                copyOnWrite();
                this.instance.setUid(value);
                return this;
            }

            public Builder clearUid() {
                copyOnWrite();
                this.instance.clearUid();
                return this;
            }
        }

        public static Parser<filterAdvDiscTypeParam> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static filterAdvDiscTypeParam getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }
    }

    public interface filterAdvDiscTypeParamOrBuilder extends MessageLiteOrBuilder {
        int getDiscType();

        int getPid();

        int getUid();
    }

    public static final class filterCommParam extends GeneratedMessageLite<filterCommParam, filterCommParam.Builder> implements filterCommParamOrBuilder {
        public static final int COMMTYPE_FIELD_NUMBER = 1;
        private static final filterCommParam DEFAULT_INSTANCE;
        private static volatile Parser<filterCommParam> PARSER = null;
        public static final int PID_FIELD_NUMBER = 2;
        public static final int UID_FIELD_NUMBER = 3;
        private int commType_;
        private int pid_;
        private int uid_;

        private filterCommParam() {
        }

        static {
            filterCommParam filtercommparam = new filterCommParam();
            DEFAULT_INSTANCE = filtercommparam;
            GeneratedMessageLite.registerDefaultInstance(filterCommParam.class, filtercommparam);
        }

        public int getCommType() {
            return this.commType_;
        }

        private void setCommType(int value) {
            this.commType_ = value;
        }

        private void clearCommType() {
            this.commType_ = 0;
        }

        public int getPid() {
            return this.pid_;
        }

        private void setPid(int value) {
            this.pid_ = value;
        }

        private void clearPid() {
            this.pid_ = 0;
        }

        public int getUid() {
            return this.uid_;
        }

        private void setUid(int value) {
            this.uid_ = value;
        }

        private void clearUid() {
            this.uid_ = 0;
        }

        public static filterCommParam parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static filterCommParam parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static filterCommParam parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static filterCommParam parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static filterCommParam parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static filterCommParam parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static filterCommParam parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static filterCommParam parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static filterCommParam parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static filterCommParam parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static filterCommParam parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static filterCommParam parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(filterCommParam prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new filterCommParam();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[3];
                    objects[0] = "commType_";
                    objects[1] = "pid_";
                    objects[2] = "uid_";
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0004\u0002\u0004\u0003\u0004", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<filterCommParam> parser = PARSER;
                    if (parser == null) {
                        synchronized (filterCommParam.class) {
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

        public static final class Builder extends GeneratedMessageLite.Builder<filterCommParam, Builder> implements filterCommParamOrBuilder {
            private Builder() {
                super(filterCommParam.DEFAULT_INSTANCE);
            }

            public int getCommType() {
                return this.instance.getCommType();
            }

            public Builder setCommType(int value) {
                copyOnWrite();
                this.instance.setCommType(value);
                return this;
            }

            public Builder clearCommType() {
                copyOnWrite();
                this.instance.clearCommType();
                return this;
            }

            public int getPid() {
                return this.instance.getPid();
            }

            public Builder setPid(int value) {
                copyOnWrite();
                this.instance.setPid(value);
                return this;
            }

            public Builder clearPid() {
                copyOnWrite();
                this.instance.clearPid();
                return this;
            }

            public int getUid() {
                return this.instance.getUid();
            }

            public Builder setUid(int value) {
                copyOnWrite();
                this.instance.setUid(value);
                return this;
            }

            public Builder clearUid() {
                copyOnWrite();
                this.instance.clearUid();
                return this;
            }
        }

        public static Parser<filterCommParam> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static filterCommParam getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }
    }

    public interface filterCommParamOrBuilder extends MessageLiteOrBuilder {
        int getCommType();

        int getPid();

        int getUid();
    }
}
