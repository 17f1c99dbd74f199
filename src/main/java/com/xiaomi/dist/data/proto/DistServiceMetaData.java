package com.xiaomi.dist.data.proto;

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

public final class DistServiceMetaData {
    private DistServiceMetaData() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public enum ActionType implements Internal.EnumLite {
        UNKNOWN_ACTION(0),
        PULL_REQUEST(1),
        PULL_RESPONSE(2),
        PUSH_REQUEST(3),
        PUSH_RESPONSE(4),
        PULL_BY_KEYS_REQUEST(5),
        PULL_BY_KEYS_RESPONSE(6),
        UNRECOGNIZED(-1);

        public static final int PULL_BY_KEYS_REQUEST_VALUE = 5;
        public static final int PULL_BY_KEYS_RESPONSE_VALUE = 6;
        public static final int PULL_REQUEST_VALUE = 1;
        public static final int PULL_RESPONSE_VALUE = 2;
        public static final int PUSH_REQUEST_VALUE = 3;
        public static final int PUSH_RESPONSE_VALUE = 4;
        public static final int UNKNOWN_ACTION_VALUE = 0;
        private static final Internal.EnumLiteMap<ActionType> internalValueMap =
                new Internal.EnumLiteMap<ActionType>() {
            @Override
            public ActionType findValueByNumber(int number) {
                return ActionType.forNumber(number);
            }
        };
        private final int value;

        public static ActionType forNumber(int number) {
            switch (number) {
                case 0:
                    return UNKNOWN_ACTION;
                case 1:
                    return PULL_REQUEST;
                case 2:
                    return PULL_RESPONSE;
                case 3:
                    return PUSH_REQUEST;
                case 4:
                    return PUSH_RESPONSE;
                case 5:
                    return PULL_BY_KEYS_REQUEST;
                case 6:
                    return PULL_BY_KEYS_RESPONSE;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<ActionType> internalGetValueMap() {
            return internalValueMap;
        }

        public static Internal.EnumVerifier internalGetVerifier() {
            return ActionTypeVerifier.INSTANCE;
        }

        private static final class ActionTypeVerifier implements Internal.EnumVerifier {
            static final Internal.EnumVerifier INSTANCE = new ActionTypeVerifier();

            private ActionTypeVerifier() {
            }

            @Override
            public boolean isInRange(int number) {
                return ActionType.forNumber(number) != null;
            }
        }

        @Deprecated
        public static ActionType valueOf(int number) {
            return forNumber(number);
        }

        ActionType(int value) {
            this.value = value;
        }

        @Override // com.google.protobuf.Internal.EnumLite
        public final int getNumber() {
            if (this != UNRECOGNIZED) {
                return this.value;
            }
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }
    }

    public enum DataFlag implements Internal.EnumLite {
        DEFAULT(0),
        REMOVE(1),
        UPDATE(2),
        UNRECOGNIZED(-1);

        public static final int DEFAULT_VALUE = 0;
        public static final int REMOVE_VALUE = 1;
        public static final int UPDATE_VALUE = 2;
        private static final Internal.EnumLiteMap<DataFlag> internalValueMap =
                new Internal.EnumLiteMap<DataFlag>() {
            @Override
            public DataFlag findValueByNumber(int number) {
                return DataFlag.forNumber(number);
            }
        };
        private final int value;

        public static DataFlag forNumber(int number) {
            if (number == 0) {
                return DEFAULT;
            }
            if (number == 1) {
                return REMOVE;
            }
            if (number != 2) {
                return null;
            }
            return UPDATE;
        }

        public static Internal.EnumLiteMap<DataFlag> internalGetValueMap() {
            return internalValueMap;
        }

        public static Internal.EnumVerifier internalGetVerifier() {
            return DataFlagVerifier.INSTANCE;
        }

        private static final class DataFlagVerifier implements Internal.EnumVerifier {
            static final Internal.EnumVerifier INSTANCE = new DataFlagVerifier();

            private DataFlagVerifier() {
            }

            @Override
            public boolean isInRange(int number) {
                return DataFlag.forNumber(number) != null;
            }
        }

        @Deprecated
        public static DataFlag valueOf(int number) {
            return forNumber(number);
        }

        DataFlag(int value) {
            this.value = value;
        }

        @Override // com.google.protobuf.Internal.EnumLite
        public final int getNumber() {
            if (this != UNRECOGNIZED) {
                return this.value;
            }
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }
    }

    public interface KvDataOrBuilder extends MessageLiteOrBuilder {
        DataFlag getFlag();

        int getFlagValue();

        String getKey();

        ByteString getKeyBytes();

        ByteString getValue();

        long getWriteVersion();
    }

    public static final class KvData extends GeneratedMessageLite<KvData, KvData.Builder> implements KvDataOrBuilder {
        public static final int FLAG_FIELD_NUMBER = 4;
        public static final int KEY_FIELD_NUMBER = 1;
        private static volatile Parser<KvData> PARSER;
        public static final int VALUE_FIELD_NUMBER = 2;
        public static final int WRITEVERSION_FIELD_NUMBER = 3;
        private static final KvData DEFAULT_INSTANCE = new KvData();
        private int flag_;
        private long writeVersion_;
        private String key_ = "";
        private ByteString value_ = ByteString.EMPTY;

        private KvData() {
        }

        public static final class Builder extends GeneratedMessageLite.Builder<KvData, Builder> implements KvDataOrBuilder {
            private Builder() {
                super(KvData.defaultInstance());
            }

            @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.KvDataOrBuilder
            public String getKey() {
                return this.instance.getKey();
            }

            @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.KvDataOrBuilder
            public ByteString getKeyBytes() {
                return this.instance.getKeyBytes();
            }

            public Builder setKey(String value) {
                copyOnWrite();
                KvData.setKeyOn(this.instance, value);
                return this;
            }

            public Builder setKeyBytes(ByteString value) {
                copyOnWrite();
                KvData.setKeyBytesOn(this.instance, value);
                return this;
            }

            @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.KvDataOrBuilder
            public ByteString getValue() {
                return this.instance.getValue();
            }

            public Builder setValue(ByteString value) {
                copyOnWrite();
                KvData.setValueOn(this.instance, value);
                return this;
            }

            @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.KvDataOrBuilder
            public long getWriteVersion() {
                return this.instance.getWriteVersion();
            }

            public Builder setWriteVersion(long value) {
                copyOnWrite();
                KvData.setWriteVersionOn(this.instance, value);
                return this;
            }

            public Builder clearWriteVersion() {
                copyOnWrite();
                KvData.clearWriteVersionOf(this.instance);
                return this;
            }

            @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.KvDataOrBuilder
            public int getFlagValue() {
                return this.instance.getFlagValue();
            }

            public Builder setFlagValue(int value) {
                copyOnWrite();
                KvData.setFlagValueOn(this.instance, value);
                return this;
            }

            @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.KvDataOrBuilder
            public DataFlag getFlag() {
                return this.instance.getFlag();
            }

            public Builder setFlag(DataFlag value) {
                copyOnWrite();
                KvData.setFlagOn(this.instance, value);
                return this;
            }

            public Builder clearFlag() {
                copyOnWrite();
                KvData.clearFlagOf(this.instance);
                return this;
            }

            public Builder clearKey() {
                copyOnWrite();
                KvData.clearKeyOf(this.instance);
                return this;
            }

            public Builder clearValue() {
                copyOnWrite();
                KvData.clearValueOf(this.instance);
                return this;
            }
        }

        static void setKeyOn(KvData message, String value) {
            message.setKey(value);
        }

        static void setKeyBytesOn(KvData message, ByteString value) {
            message.setKeyBytes(value);
        }

        static void setValueOn(KvData message, ByteString value) {
            message.setValue(value);
        }

        static void setWriteVersionOn(KvData message, long value) {
            message.setWriteVersion(value);
        }

        static void clearWriteVersionOf(KvData message) {
            message.clearWriteVersion();
        }

        static void setFlagValueOn(KvData message, int value) {
            message.setFlagValue(value);
        }

        static void setFlagOn(KvData message, DataFlag value) {
            message.setFlag(value);
        }

        static void clearFlagOf(KvData message) {
            message.clearFlag();
        }

        static void clearKeyOf(KvData message) {
            message.clearKey();
        }

        static void clearValueOf(KvData message) {
            message.clearValue();
        }

        @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.KvDataOrBuilder
        public String getKey() {
            return this.key_;
        }

        @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.KvDataOrBuilder
        public ByteString getKeyBytes() {
            return ByteString.copyFromUtf8(this.key_);
        }

        private void setKey(String value) {
            value.getClass();
            this.key_ = value;
        }

        private void setKeyBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.key_ = value.toStringUtf8();
        }

        private void clearKey() {
            this.key_ = getDefaultInstance().getKey();
        }

        @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.KvDataOrBuilder
        public ByteString getValue() {
            return this.value_;
        }

        private void setValue(ByteString value) {
            value.getClass();
            this.value_ = value;
        }

        private void clearValue() {
            this.value_ = getDefaultInstance().getValue();
        }

        @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.KvDataOrBuilder
        public long getWriteVersion() {
            return this.writeVersion_;
        }

        private void setWriteVersion(long value) {
            this.writeVersion_ = value;
        }

        private void clearWriteVersion() {
            this.writeVersion_ = 0;
        }

        @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.KvDataOrBuilder
        public int getFlagValue() {
            return this.flag_;
        }

        private void setFlagValue(int value) {
            this.flag_ = value;
        }

        @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.KvDataOrBuilder
        public DataFlag getFlag() {
            DataFlag result = DataFlag.forNumber(this.flag_);
            return result == null ? DataFlag.UNRECOGNIZED : result;
        }

        private void setFlag(DataFlag value) {
            this.flag_ = value.getNumber();
        }

        private void clearFlag() {
            this.flag_ = 0;
        }

        public static KvData parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static KvData parseFrom(
                ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static KvData parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static KvData parseFrom(
                ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static KvData parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static KvData parseFrom(
                byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static KvData parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static KvData parseFrom(
                InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static KvData parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static KvData parseDelimitedFrom(
                InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static KvData parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static KvData parseFrom(
                CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(KvData prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new KvData();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001Ȉ\u0002\n\u0003\u0002\u0004\f", new Object[]{"key_", "value_", "writeVersion_", "flag_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<KvData> parser = PARSER;
                    if (parser == null) {
                        synchronized (KvData.class) {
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
            GeneratedMessageLite.registerDefaultInstance(KvData.class, DEFAULT_INSTANCE);
        }

        public static KvData getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<KvData> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        static KvData defaultInstance() {
            return DEFAULT_INSTANCE;
        }
    }

    public interface PacketOrBuilder extends MessageLiteOrBuilder {
        ActionType getActionType();

        int getActionTypeValue();

        int getMediumTypes();

        long getSessionId();

        SyncData getSyncData(int i);

        int getSyncDataCount();

        List<SyncData> getSyncDataList();

        int getVersion();

        long getVersionSum();
    }

    public static final class Packet extends GeneratedMessageLite<Packet, Packet.Builder> implements PacketOrBuilder {
        public static final int ACTIONTYPE_FIELD_NUMBER = 3;
        public static final int MEDIUMTYPES_FIELD_NUMBER = 5;
        private static volatile Parser<Packet> PARSER = null;
        public static final int SESSIONID_FIELD_NUMBER = 2;
        public static final int SYNCDATA_FIELD_NUMBER = 4;
        public static final int VERSIONSUM_FIELD_NUMBER = 6;
        public static final int VERSION_FIELD_NUMBER = 1;
        private static final Packet DEFAULT_INSTANCE = new Packet();
        private int actionType_;
        private int mediumTypes_;
        private long sessionId_;
        private long versionSum_;
        private int version_;
        private Internal.ProtobufList<SyncData> syncData_ =
                GeneratedMessageLite.emptyProtobufList();

        private Packet() {
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Packet, Builder> implements PacketOrBuilder {
            private Builder() {
                super(Packet.defaultInstance());
            }

            @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.PacketOrBuilder
            public int getVersion() {
                return this.instance.getVersion();
            }

            public Builder setVersion(int value) {
                copyOnWrite();
                Packet.setVersionOn(this.instance, value);
                return this;
            }

            public Builder clearVersion() {
                copyOnWrite();
                Packet.clearVersionOf(this.instance);
                return this;
            }

            @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.PacketOrBuilder
            public long getSessionId() {
                return this.instance.getSessionId();
            }

            public Builder setSessionId(long value) {
                copyOnWrite();
                Packet.setSessionIdOn(this.instance, value);
                return this;
            }

            public Builder clearSessionId() {
                copyOnWrite();
                Packet.clearSessionIdOf(this.instance);
                return this;
            }

            @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.PacketOrBuilder
            public int getActionTypeValue() {
                return this.instance.getActionTypeValue();
            }

            public Builder setActionTypeValue(int value) {
                copyOnWrite();
                Packet.setActionTypeValueOn(this.instance, value);
                return this;
            }

            @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.PacketOrBuilder
            public ActionType getActionType() {
                return this.instance.getActionType();
            }

            public Builder setActionType(ActionType value) {
                copyOnWrite();
                Packet.setActionTypeOn(this.instance, value);
                return this;
            }

            public Builder clearActionType() {
                copyOnWrite();
                Packet.clearActionTypeOf(this.instance);
                return this;
            }

            @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.PacketOrBuilder
            public List<SyncData> getSyncDataList() {
                return Collections.unmodifiableList(this.instance.getSyncDataList());
            }

            @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.PacketOrBuilder
            public int getSyncDataCount() {
                return this.instance.getSyncDataCount();
            }

            @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.PacketOrBuilder
            public SyncData getSyncData(int index) {
                return this.instance.getSyncData(index);
            }

            public Builder setSyncData(int index, SyncData value) {
                copyOnWrite();
                Packet.setSyncDataOn(this.instance, index, value);
                return this;
            }

            public Builder setSyncData(int index, SyncData.Builder builderForValue) {
                copyOnWrite();
                Packet.setSyncDataOn(this.instance, index, builderForValue.build());
                return this;
            }

            public Builder addSyncData(SyncData value) {
                copyOnWrite();
                Packet.addSyncDataOn(this.instance, value);
                return this;
            }

            public Builder addSyncData(int index, SyncData value) {
                copyOnWrite();
                Packet.addSyncDataAtOn(this.instance, index, value);
                return this;
            }

            public Builder addSyncData(SyncData.Builder builderForValue) {
                copyOnWrite();
                Packet.addSyncDataOn(this.instance, builderForValue.build());
                return this;
            }

            public Builder addSyncData(int index, SyncData.Builder builderForValue) {
                copyOnWrite();
                Packet.addSyncDataAtOn(this.instance, index, builderForValue.build());
                return this;
            }

            public Builder addAllSyncData(Iterable<? extends SyncData> values) {
                copyOnWrite();
                Packet.addAllSyncDataOn(this.instance, values);
                return this;
            }

            public Builder removeSyncData(int index) {
                copyOnWrite();
                Packet.removeSyncDataOn(this.instance, index);
                return this;
            }

            public Builder clearSyncData() {
                copyOnWrite();
                Packet.clearSyncDataOf(this.instance);
                return this;
            }

            @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.PacketOrBuilder
            public int getMediumTypes() {
                return this.instance.getMediumTypes();
            }

            public Builder setMediumTypes(int value) {
                copyOnWrite();
                Packet.setMediumTypesOn(this.instance, value);
                return this;
            }

            public Builder clearMediumTypes() {
                copyOnWrite();
                Packet.clearMediumTypesOf(this.instance);
                return this;
            }

            @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.PacketOrBuilder
            public long getVersionSum() {
                return this.instance.getVersionSum();
            }

            public Builder setVersionSum(long value) {
                copyOnWrite();
                Packet.setVersionSumOn(this.instance, value);
                return this;
            }

            public Builder clearVersionSum() {
                copyOnWrite();
                Packet.clearVersionSumOf(this.instance);
                return this;
            }
        }

        static void setVersionOn(Packet message, int value) {
            message.setVersion(value);
        }

        static void clearVersionOf(Packet message) {
            message.clearVersion();
        }

        static void setSessionIdOn(Packet message, long value) {
            message.setSessionId(value);
        }

        static void clearSessionIdOf(Packet message) {
            message.clearSessionId();
        }

        static void setActionTypeValueOn(Packet message, int value) {
            message.setActionTypeValue(value);
        }

        static void setActionTypeOn(Packet message, ActionType value) {
            message.setActionType(value);
        }

        static void clearActionTypeOf(Packet message) {
            message.clearActionType();
        }

        static void addSyncDataOn(Packet message, SyncData value) {
            message.addSyncData(value);
        }

        static void addSyncDataAtOn(Packet message, int index, SyncData value) {
            message.addSyncData(index, value);
        }

        static void addAllSyncDataOn(Packet message, Iterable values) {
            message.addAllSyncData(values);
        }

        static void removeSyncDataOn(Packet message, int index) {
            message.removeSyncData(index);
        }

        static void setSyncDataOn(Packet message, int index, SyncData value) {
            message.setSyncData(index, value);
        }

        static void clearSyncDataOf(Packet message) {
            message.clearSyncData();
        }

        static void setMediumTypesOn(Packet message, int value) {
            message.setMediumTypes(value);
        }

        static void clearMediumTypesOf(Packet message) {
            message.clearMediumTypes();
        }

        static void setVersionSumOn(Packet message, long value) {
            message.setVersionSum(value);
        }

        static void clearVersionSumOf(Packet message) {
            message.clearVersionSum();
        }

        @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.PacketOrBuilder
        public int getVersion() {
            return this.version_;
        }

        private void setVersion(int value) {
            this.version_ = value;
        }

        private void clearVersion() {
            this.version_ = 0;
        }

        @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.PacketOrBuilder
        public long getSessionId() {
            return this.sessionId_;
        }

        private void setSessionId(long value) {
            this.sessionId_ = value;
        }

        private void clearSessionId() {
            this.sessionId_ = 0;
        }

        @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.PacketOrBuilder
        public int getActionTypeValue() {
            return this.actionType_;
        }

        private void setActionTypeValue(int value) {
            this.actionType_ = value;
        }

        @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.PacketOrBuilder
        public ActionType getActionType() {
            ActionType result = ActionType.forNumber(this.actionType_);
            return result == null ? ActionType.UNRECOGNIZED : result;
        }

        private void setActionType(ActionType value) {
            this.actionType_ = value.getNumber();
        }

        private void clearActionType() {
            this.actionType_ = 0;
        }

        @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.PacketOrBuilder
        public List<SyncData> getSyncDataList() {
            return this.syncData_;
        }

        public List<? extends SyncDataOrBuilder> getSyncDataOrBuilderList() {
            return this.syncData_;
        }

        @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.PacketOrBuilder
        public int getSyncDataCount() {
            return this.syncData_.size();
        }

        @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.PacketOrBuilder
        public SyncData getSyncData(int index) {
            return this.syncData_.get(index);
        }

        public SyncDataOrBuilder getSyncDataOrBuilder(int index) {
            return this.syncData_.get(index);
        }

        private void ensureSyncDataIsMutable() {
            Internal.ProtobufList<SyncData> tmp = this.syncData_;
            if (!tmp.isModifiable()) {
                this.syncData_ = GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        private void setSyncData(int index, SyncData value) {
            value.getClass();
            ensureSyncDataIsMutable();
            this.syncData_.set(index, value);
        }

        private void addSyncData(SyncData value) {
            value.getClass();
            ensureSyncDataIsMutable();
            this.syncData_.add(value);
        }

        private void addSyncData(int index, SyncData value) {
            value.getClass();
            ensureSyncDataIsMutable();
            this.syncData_.add(index, value);
        }

        private void addAllSyncData(Iterable<? extends SyncData> values) {
            ensureSyncDataIsMutable();
            AbstractMessageLite.addAll(values, this.syncData_);
        }

        private void removeSyncData(int index) {
            ensureSyncDataIsMutable();
            this.syncData_.remove(index);
        }

        private void clearSyncData() {
            this.syncData_ = GeneratedMessageLite.emptyProtobufList();
        }

        @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.PacketOrBuilder
        public int getMediumTypes() {
            return this.mediumTypes_;
        }

        private void setMediumTypes(int value) {
            this.mediumTypes_ = value;
        }

        private void clearMediumTypes() {
            this.mediumTypes_ = 0;
        }

        @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.PacketOrBuilder
        public long getVersionSum() {
            return this.versionSum_;
        }

        private void setVersionSum(long value) {
            this.versionSum_ = value;
        }

        private void clearVersionSum() {
            this.versionSum_ = 0;
        }

        public static Packet parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Packet parseFrom(
                ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Packet parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Packet parseFrom(
                ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Packet parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Packet parseFrom(
                byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Packet parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Packet parseFrom(
                InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Packet parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Packet parseDelimitedFrom(
                InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Packet parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Packet parseFrom(
                CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(Packet prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Packet();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0001\u0000\u0001\u0004\u0002\u0002\u0003\f\u0004\u001b\u0005\u0004\u0006\u0002", new Object[]{"version_", "sessionId_", "actionType_", "syncData_", SyncData.class, "mediumTypes_", "versionSum_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<Packet> parser = PARSER;
                    if (parser == null) {
                        synchronized (Packet.class) {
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
            GeneratedMessageLite.registerDefaultInstance(Packet.class, DEFAULT_INSTANCE);
        }

        public static Packet getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<Packet> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        static Packet defaultInstance() {
            return DEFAULT_INSTANCE;
        }
    }

    public interface SyncDataOrBuilder extends MessageLiteOrBuilder {
        String getDeviceId();

        ByteString getDeviceIdBytes();

        DataFlag getFlag();

        int getFlagValue();

        KvData getKvData(int i);

        int getKvDataCount();

        List<KvData> getKvDataList();

        long getMaxVersion();

        String getRemoteDeviceId();

        ByteString getRemoteDeviceIdBytes();

        long getRemoteMaxVersion();

        int getResetCount();

        int getSeqNum();

        String getServiceId();

        ByteString getServiceIdBytes();
    }

    public static final class SyncData extends GeneratedMessageLite<SyncData, SyncData.Builder> implements SyncDataOrBuilder {
        public static final int DEVICEID_FIELD_NUMBER = 2;
        public static final int FLAG_FIELD_NUMBER = 5;
        public static final int KVDATA_FIELD_NUMBER = 6;
        public static final int MAXVERSION_FIELD_NUMBER = 3;
        private static volatile Parser<SyncData> PARSER = null;
        public static final int REMOTEDEVICEID_FIELD_NUMBER = 8;
        public static final int REMOTEMAXVERSION_FIELD_NUMBER = 9;
        public static final int RESETCOUNT_FIELD_NUMBER = 7;
        public static final int SEQNUM_FIELD_NUMBER = 4;
        public static final int SERVICEID_FIELD_NUMBER = 1;
        private static final SyncData DEFAULT_INSTANCE = new SyncData();
        private int flag_;
        private long maxVersion_;
        private long remoteMaxVersion_;
        private int resetCount_;
        private int seqNum_;
        private String serviceId_ = "";
        private String deviceId_ = "";
        private Internal.ProtobufList<KvData> kvData_ =
                GeneratedMessageLite.emptyProtobufList();
        private String remoteDeviceId_ = "";

        private SyncData() {
        }

        public static final class Builder extends GeneratedMessageLite.Builder<SyncData, Builder> implements SyncDataOrBuilder {
            private Builder() {
                super(SyncData.defaultInstance());
            }

            @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.SyncDataOrBuilder
            public String getServiceId() {
                return this.instance.getServiceId();
            }

            @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.SyncDataOrBuilder
            public ByteString getServiceIdBytes() {
                return this.instance.getServiceIdBytes();
            }

            public Builder setServiceId(String value) {
                copyOnWrite();
                SyncData.setServiceIdOn(this.instance, value);
                return this;
            }

            public Builder setServiceIdBytes(ByteString value) {
                copyOnWrite();
                SyncData.setServiceIdBytesOn(this.instance, value);
                return this;
            }

            public Builder clearServiceId() {
                copyOnWrite();
                SyncData.clearServiceIdOf(this.instance);
                return this;
            }

            @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.SyncDataOrBuilder
            public String getDeviceId() {
                return this.instance.getDeviceId();
            }

            @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.SyncDataOrBuilder
            public ByteString getDeviceIdBytes() {
                return this.instance.getDeviceIdBytes();
            }

            public Builder setDeviceId(String value) {
                copyOnWrite();
                SyncData.setDeviceIdOn(this.instance, value);
                return this;
            }

            public Builder setDeviceIdBytes(ByteString value) {
                copyOnWrite();
                SyncData.setDeviceIdBytesOn(this.instance, value);
                return this;
            }

            public Builder clearDeviceId() {
                copyOnWrite();
                SyncData.clearDeviceIdOf(this.instance);
                return this;
            }

            @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.SyncDataOrBuilder
            public long getMaxVersion() {
                return this.instance.getMaxVersion();
            }

            public Builder setMaxVersion(long value) {
                copyOnWrite();
                SyncData.setMaxVersionOn(this.instance, value);
                return this;
            }

            public Builder clearMaxVersion() {
                copyOnWrite();
                SyncData.clearMaxVersionOf(this.instance);
                return this;
            }

            @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.SyncDataOrBuilder
            public int getSeqNum() {
                return this.instance.getSeqNum();
            }

            public Builder setSeqNum(int value) {
                copyOnWrite();
                SyncData.setSeqNumOn(this.instance, value);
                return this;
            }

            public Builder clearSeqNum() {
                copyOnWrite();
                SyncData.clearSeqNumOf(this.instance);
                return this;
            }

            @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.SyncDataOrBuilder
            public int getFlagValue() {
                return this.instance.getFlagValue();
            }

            public Builder setFlagValue(int value) {
                copyOnWrite();
                SyncData.setFlagValueOn(this.instance, value);
                return this;
            }

            @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.SyncDataOrBuilder
            public DataFlag getFlag() {
                return this.instance.getFlag();
            }

            public Builder setFlag(DataFlag value) {
                copyOnWrite();
                SyncData.setFlagOn(this.instance, value);
                return this;
            }

            public Builder clearFlag() {
                copyOnWrite();
                SyncData.clearFlagOf(this.instance);
                return this;
            }

            @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.SyncDataOrBuilder
            public List<KvData> getKvDataList() {
                return Collections.unmodifiableList(this.instance.getKvDataList());
            }

            @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.SyncDataOrBuilder
            public int getKvDataCount() {
                return this.instance.getKvDataCount();
            }

            @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.SyncDataOrBuilder
            public KvData getKvData(int index) {
                return this.instance.getKvData(index);
            }

            public Builder setKvData(int index, KvData value) {
                copyOnWrite();
                SyncData.setKvDataOn(this.instance, index, value);
                return this;
            }

            public Builder setKvData(int index, KvData.Builder builderForValue) {
                copyOnWrite();
                SyncData.setKvDataOn(this.instance, index, builderForValue.build());
                return this;
            }

            public Builder addKvData(KvData value) {
                copyOnWrite();
                SyncData.addKvDataOn(this.instance, value);
                return this;
            }

            public Builder addKvData(int index, KvData value) {
                copyOnWrite();
                SyncData.addKvDataAtOn(this.instance, index, value);
                return this;
            }

            public Builder addKvData(KvData.Builder builderForValue) {
                copyOnWrite();
                SyncData.addKvDataOn(this.instance, builderForValue.build());
                return this;
            }

            public Builder addKvData(int index, KvData.Builder builderForValue) {
                copyOnWrite();
                SyncData.addKvDataAtOn(this.instance, index, builderForValue.build());
                return this;
            }

            public Builder addAllKvData(Iterable<? extends KvData> values) {
                copyOnWrite();
                SyncData.addAllKvDataOn(this.instance, values);
                return this;
            }

            public Builder removeKvData(int index) {
                copyOnWrite();
                SyncData.removeKvDataOn(this.instance, index);
                return this;
            }

            public Builder clearKvData() {
                copyOnWrite();
                SyncData.clearKvDataOf(this.instance);
                return this;
            }

            @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.SyncDataOrBuilder
            public int getResetCount() {
                return this.instance.getResetCount();
            }

            public Builder setResetCount(int value) {
                copyOnWrite();
                SyncData.setResetCountOn(this.instance, value);
                return this;
            }

            public Builder clearResetCount() {
                copyOnWrite();
                SyncData.clearResetCountOf(this.instance);
                return this;
            }

            @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.SyncDataOrBuilder
            public String getRemoteDeviceId() {
                return this.instance.getRemoteDeviceId();
            }

            @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.SyncDataOrBuilder
            public ByteString getRemoteDeviceIdBytes() {
                return this.instance.getRemoteDeviceIdBytes();
            }

            public Builder setRemoteDeviceId(String value) {
                copyOnWrite();
                SyncData.setRemoteDeviceIdOn(this.instance, value);
                return this;
            }

            public Builder setRemoteDeviceIdBytes(ByteString value) {
                copyOnWrite();
                SyncData.setRemoteDeviceIdBytesOn(this.instance, value);
                return this;
            }

            public Builder clearRemoteDeviceId() {
                copyOnWrite();
                SyncData.clearRemoteDeviceIdOf(this.instance);
                return this;
            }

            @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.SyncDataOrBuilder
            public long getRemoteMaxVersion() {
                return this.instance.getRemoteMaxVersion();
            }

            public Builder setRemoteMaxVersion(long value) {
                copyOnWrite();
                SyncData.setRemoteMaxVersionOn(this.instance, value);
                return this;
            }

            public Builder clearRemoteMaxVersion() {
                copyOnWrite();
                SyncData.clearRemoteMaxVersionOf(this.instance);
                return this;
            }
        }

        static void setServiceIdOn(SyncData message, String value) {
            message.setServiceId(value);
        }

        static void setServiceIdBytesOn(SyncData message, ByteString value) {
            message.setServiceIdBytes(value);
        }

        static void clearServiceIdOf(SyncData message) {
            message.clearServiceId();
        }

        static void setDeviceIdOn(SyncData message, String value) {
            message.setDeviceId(value);
        }

        static void setDeviceIdBytesOn(SyncData message, ByteString value) {
            message.setDeviceIdBytes(value);
        }

        static void clearDeviceIdOf(SyncData message) {
            message.clearDeviceId();
        }

        static void setMaxVersionOn(SyncData message, long value) {
            message.setMaxVersion(value);
        }

        static void clearMaxVersionOf(SyncData message) {
            message.clearMaxVersion();
        }

        static void setSeqNumOn(SyncData message, int value) {
            message.setSeqNum(value);
        }

        static void clearSeqNumOf(SyncData message) {
            message.clearSeqNum();
        }

        static void setFlagValueOn(SyncData message, int value) {
            message.setFlagValue(value);
        }

        static void setFlagOn(SyncData message, DataFlag value) {
            message.setFlag(value);
        }

        static void clearFlagOf(SyncData message) {
            message.clearFlag();
        }

        static void addAllKvDataOn(SyncData message, Iterable values) {
            message.addAllKvData(values);
        }

        static void setKvDataOn(SyncData message, int index, KvData value) {
            message.setKvData(index, value);
        }

        static void addKvDataOn(SyncData message, KvData value) {
            message.addKvData(value);
        }

        static void addKvDataAtOn(SyncData message, int index, KvData value) {
            message.addKvData(index, value);
        }

        static void removeKvDataOn(SyncData message, int index) {
            message.removeKvData(index);
        }

        static void clearKvDataOf(SyncData message) {
            message.clearKvData();
        }

        static void setResetCountOn(SyncData message, int value) {
            message.setResetCount(value);
        }

        static void clearResetCountOf(SyncData message) {
            message.clearResetCount();
        }

        static void setRemoteDeviceIdOn(SyncData message, String value) {
            message.setRemoteDeviceId(value);
        }

        static void setRemoteDeviceIdBytesOn(SyncData message, ByteString value) {
            message.setRemoteDeviceIdBytes(value);
        }

        static void clearRemoteDeviceIdOf(SyncData message) {
            message.clearRemoteDeviceId();
        }

        static void setRemoteMaxVersionOn(SyncData message, long value) {
            message.setRemoteMaxVersion(value);
        }

        static void clearRemoteMaxVersionOf(SyncData message) {
            message.clearRemoteMaxVersion();
        }

        @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.SyncDataOrBuilder
        public String getServiceId() {
            return this.serviceId_;
        }

        @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.SyncDataOrBuilder
        public ByteString getServiceIdBytes() {
            return ByteString.copyFromUtf8(this.serviceId_);
        }

        private void setServiceId(String value) {
            value.getClass();
            this.serviceId_ = value;
        }

        private void setServiceIdBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.serviceId_ = value.toStringUtf8();
        }

        private void clearServiceId() {
            this.serviceId_ = getDefaultInstance().getServiceId();
        }

        @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.SyncDataOrBuilder
        public String getDeviceId() {
            return this.deviceId_;
        }

        @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.SyncDataOrBuilder
        public ByteString getDeviceIdBytes() {
            return ByteString.copyFromUtf8(this.deviceId_);
        }

        private void setDeviceId(String value) {
            value.getClass();
            this.deviceId_ = value;
        }

        private void setDeviceIdBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.deviceId_ = value.toStringUtf8();
        }

        private void clearDeviceId() {
            this.deviceId_ = getDefaultInstance().getDeviceId();
        }

        @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.SyncDataOrBuilder
        public long getMaxVersion() {
            return this.maxVersion_;
        }

        private void setMaxVersion(long value) {
            this.maxVersion_ = value;
        }

        private void clearMaxVersion() {
            this.maxVersion_ = 0;
        }

        @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.SyncDataOrBuilder
        public int getSeqNum() {
            return this.seqNum_;
        }

        private void setSeqNum(int value) {
            this.seqNum_ = value;
        }

        private void clearSeqNum() {
            this.seqNum_ = 0;
        }

        @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.SyncDataOrBuilder
        public int getFlagValue() {
            return this.flag_;
        }

        private void setFlagValue(int value) {
            this.flag_ = value;
        }

        @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.SyncDataOrBuilder
        public DataFlag getFlag() {
            DataFlag result = DataFlag.forNumber(this.flag_);
            return result == null ? DataFlag.UNRECOGNIZED : result;
        }

        private void setFlag(DataFlag value) {
            this.flag_ = value.getNumber();
        }

        private void clearFlag() {
            this.flag_ = 0;
        }

        @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.SyncDataOrBuilder
        public List<KvData> getKvDataList() {
            return this.kvData_;
        }

        public List<? extends KvDataOrBuilder> getKvDataOrBuilderList() {
            return this.kvData_;
        }

        @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.SyncDataOrBuilder
        public int getKvDataCount() {
            return this.kvData_.size();
        }

        @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.SyncDataOrBuilder
        public KvData getKvData(int index) {
            return this.kvData_.get(index);
        }

        public KvDataOrBuilder getKvDataOrBuilder(int index) {
            return this.kvData_.get(index);
        }

        private void ensureKvDataIsMutable() {
            Internal.ProtobufList<KvData> tmp = this.kvData_;
            if (!tmp.isModifiable()) {
                this.kvData_ = GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        private void setKvData(int index, KvData value) {
            value.getClass();
            ensureKvDataIsMutable();
            this.kvData_.set(index, value);
        }

        private void addKvData(KvData value) {
            value.getClass();
            ensureKvDataIsMutable();
            this.kvData_.add(value);
        }

        private void addKvData(int index, KvData value) {
            value.getClass();
            ensureKvDataIsMutable();
            this.kvData_.add(index, value);
        }

        private void addAllKvData(Iterable<? extends KvData> values) {
            ensureKvDataIsMutable();
            AbstractMessageLite.addAll(values, this.kvData_);
        }

        private void removeKvData(int index) {
            ensureKvDataIsMutable();
            this.kvData_.remove(index);
        }

        private void clearKvData() {
            this.kvData_ = GeneratedMessageLite.emptyProtobufList();
        }

        @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.SyncDataOrBuilder
        public int getResetCount() {
            return this.resetCount_;
        }

        private void setResetCount(int value) {
            this.resetCount_ = value;
        }

        private void clearResetCount() {
            this.resetCount_ = 0;
        }

        @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.SyncDataOrBuilder
        public String getRemoteDeviceId() {
            return this.remoteDeviceId_;
        }

        @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.SyncDataOrBuilder
        public ByteString getRemoteDeviceIdBytes() {
            return ByteString.copyFromUtf8(this.remoteDeviceId_);
        }

        private void setRemoteDeviceId(String value) {
            value.getClass();
            this.remoteDeviceId_ = value;
        }

        private void setRemoteDeviceIdBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.remoteDeviceId_ = value.toStringUtf8();
        }

        private void clearRemoteDeviceId() {
            this.remoteDeviceId_ = getDefaultInstance().getRemoteDeviceId();
        }

        @Override // com.xiaomi.dist.data.proto.DistServiceMetaData.SyncDataOrBuilder
        public long getRemoteMaxVersion() {
            return this.remoteMaxVersion_;
        }

        private void setRemoteMaxVersion(long value) {
            this.remoteMaxVersion_ = value;
        }

        private void clearRemoteMaxVersion() {
            this.remoteMaxVersion_ = 0;
        }

        public static SyncData parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SyncData parseFrom(
                ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SyncData parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SyncData parseFrom(
                ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SyncData parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SyncData parseFrom(
                byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SyncData parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static SyncData parseFrom(
                InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static SyncData parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static SyncData parseDelimitedFrom(
                InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static SyncData parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static SyncData parseFrom(
                CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(SyncData prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SyncData();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\t\u0000\u0000\u0001\t\t\u0000\u0001\u0000\u0001Ȉ\u0002Ȉ\u0003\u0002\u0004\u0004\u0005\f\u0006\u001b\u0007\u0004\bȈ\t\u0002", new Object[]{"serviceId_", "deviceId_", "maxVersion_", "seqNum_", "flag_", "kvData_", KvData.class, "resetCount_", "remoteDeviceId_", "remoteMaxVersion_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<SyncData> parser = PARSER;
                    if (parser == null) {
                        synchronized (SyncData.class) {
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
            GeneratedMessageLite.registerDefaultInstance(SyncData.class, DEFAULT_INSTANCE);
        }

        public static SyncData getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<SyncData> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        static SyncData defaultInstance() {
            return DEFAULT_INSTANCE;
        }
    }
}
