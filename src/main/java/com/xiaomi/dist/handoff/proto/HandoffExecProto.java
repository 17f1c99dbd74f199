package com.xiaomi.dist.handoff.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class HandoffExecProto {
    private HandoffExecProto() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static final class CastResultMessage extends GeneratedMessageLite<CastResultMessage, CastResultMessage.Builder>
            implements CastResultMessageOrBuilder {
        private static final CastResultMessage DEFAULT_INSTANCE = new CastResultMessage();
        public static final int RESULTCODE_FIELD_NUMBER = 3;
        public static final int RESULTMSG_FIELD_NUMBER = 4;
        private static volatile Parser<CastResultMessage> PARSER = null;
        public static final int SESSIONID_FIELD_NUMBER = 1;
        public static final int TASKID_FIELD_NUMBER = 2;
        private int resultCode_;
        private String resultMsg_ = "";
        private int sessionId_;
        private int taskId_;

        public static final class Builder extends GeneratedMessageLite.Builder<CastResultMessage, Builder>
                implements CastResultMessageOrBuilder {
            private Builder() {
                super(CastResultMessage.sharedDefault());
            }

            public Builder clearResultCode() {
                copyOnWrite();
                CastResultMessage.resetResultCode(instance);
                return this;
            }

            public Builder clearResultMsg() {
                copyOnWrite();
                CastResultMessage.resetResultMsg(instance);
                return this;
            }

            public Builder clearSessionId() {
                copyOnWrite();
                CastResultMessage.resetSessionId(instance);
                return this;
            }

            public Builder clearTaskId() {
                copyOnWrite();
                CastResultMessage.resetTaskId(instance);
                return this;
            }

            @Override // com.xiaomi.dist.handoff.proto.HandoffExecProto.CastResultMessageOrBuilder
            public int getResultCode() {
                return instance.getResultCode();
            }

            @Override // com.xiaomi.dist.handoff.proto.HandoffExecProto.CastResultMessageOrBuilder
            public String getResultMsg() {
                return instance.getResultMsg();
            }

            @Override // com.xiaomi.dist.handoff.proto.HandoffExecProto.CastResultMessageOrBuilder
            public ByteString getResultMsgBytes() {
                return instance.getResultMsgBytes();
            }

            @Override // com.xiaomi.dist.handoff.proto.HandoffExecProto.CastResultMessageOrBuilder
            public int getSessionId() {
                return instance.getSessionId();
            }

            @Override // com.xiaomi.dist.handoff.proto.HandoffExecProto.CastResultMessageOrBuilder
            public int getTaskId() {
                return instance.getTaskId();
            }

            public Builder setResultCode(int value) {
                copyOnWrite();
                CastResultMessage.applyResultCode(instance, value);
                return this;
            }

            public Builder setResultMsg(String value) {
                copyOnWrite();
                CastResultMessage.applyResultMsg(instance, value);
                return this;
            }

            public Builder setResultMsgBytes(ByteString value) {
                copyOnWrite();
                CastResultMessage.applyResultMsgBytes(instance, value);
                return this;
            }

            public Builder setSessionId(int value) {
                copyOnWrite();
                CastResultMessage.applySessionId(instance, value);
                return this;
            }

            public Builder setTaskId(int value) {
                copyOnWrite();
                CastResultMessage.applyTaskId(instance, value);
                return this;
            }
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(CastResultMessage.class, DEFAULT_INSTANCE);
        }

        private CastResultMessage() {
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static CastResultMessage parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static CastResultMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        static void resetResultCode(CastResultMessage castResultMessage) {
            castResultMessage.clearResultCode();
        }

        static void resetResultMsg(CastResultMessage castResultMessage) {
            castResultMessage.clearResultMsg();
        }

        static void resetSessionId(CastResultMessage castResultMessage) {
            castResultMessage.clearSessionId();
        }

        static void resetTaskId(CastResultMessage castResultMessage) {
            castResultMessage.clearTaskId();
        }

        static void applyResultCode(CastResultMessage castResultMessage, int value) {
            castResultMessage.setResultCode(value);
        }

        static void applyResultMsg(CastResultMessage castResultMessage, String value) {
            castResultMessage.setResultMsg(value);
        }

        static void applyResultMsgBytes(CastResultMessage castResultMessage, ByteString value) {
            castResultMessage.setResultMsgBytes(value);
        }

        static void applySessionId(CastResultMessage castResultMessage, int value) {
            castResultMessage.setSessionId(value);
        }

        static void applyTaskId(CastResultMessage castResultMessage, int value) {
            castResultMessage.setTaskId(value);
        }

        static CastResultMessage sharedDefault() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder(CastResultMessage prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static CastResultMessage parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite registryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, registryLite);
        }

        public static CastResultMessage parseFrom(ByteString data, ExtensionRegistryLite registryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registryLite);
        }

        public static CastResultMessage parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
        }

        public static Parser<CastResultMessage> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static CastResultMessage parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite registryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, registryLite);
        }

        public static CastResultMessage parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static CastResultMessage parseFrom(InputStream inputStream, ExtensionRegistryLite registryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, registryLite);
        }

        public static CastResultMessage parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static CastResultMessage parseFrom(ByteBuffer data, ExtensionRegistryLite registryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registryLite);
        }

        public static CastResultMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static CastResultMessage parseFrom(byte[] data, ExtensionRegistryLite registryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registryLite);
        }

        private void clearResultCode() {
            this.resultCode_ = 0;
        }

        private void clearResultMsg() {
            this.resultMsg_ = getDefaultInstance().getResultMsg();
        }

        private void clearSessionId() {
            this.sessionId_ = 0;
        }

        private void clearTaskId() {
            this.taskId_ = 0;
        }

        public static CastResultMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private void setResultCode(int value) {
            this.resultCode_ = value;
        }

        private void setResultMsg(String value) {
            value.getClass();
            this.resultMsg_ = value;
        }

        private void setResultMsgBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.resultMsg_ = value.toStringUtf8();
        }

        private void setSessionId(int value) {
            this.sessionId_ = value;
        }

        private void setTaskId(int value) {
            this.taskId_ = value;
        }

        @Override
        public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new CastResultMessage();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0004\u0002\u0004\u0003\u0004\u0004\u0208", new Object[]{"sessionId_", "taskId_", "resultCode_", "resultMsg_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<CastResultMessage> parser = PARSER;
                    if (parser == null) {
                        synchronized (CastResultMessage.class) {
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

        @Override // com.xiaomi.dist.handoff.proto.HandoffExecProto.CastResultMessageOrBuilder
        public int getResultCode() {
            return this.resultCode_;
        }

        @Override // com.xiaomi.dist.handoff.proto.HandoffExecProto.CastResultMessageOrBuilder
        public String getResultMsg() {
            return this.resultMsg_;
        }

        @Override // com.xiaomi.dist.handoff.proto.HandoffExecProto.CastResultMessageOrBuilder
        public ByteString getResultMsgBytes() {
            return ByteString.copyFromUtf8(this.resultMsg_);
        }

        @Override // com.xiaomi.dist.handoff.proto.HandoffExecProto.CastResultMessageOrBuilder
        public int getSessionId() {
            return this.sessionId_;
        }

        @Override // com.xiaomi.dist.handoff.proto.HandoffExecProto.CastResultMessageOrBuilder
        public int getTaskId() {
            return this.taskId_;
        }
    }

    public interface CastResultMessageOrBuilder extends MessageLiteOrBuilder {
        int getResultCode();

        String getResultMsg();

        ByteString getResultMsgBytes();

        int getSessionId();

        int getTaskId();
    }

    public static final class StartCastMessage extends GeneratedMessageLite<StartCastMessage, StartCastMessage.Builder>
            implements StartCastMessageOrBuilder {
        public static final int APPNAME_FIELD_NUMBER = 3;
        private static final StartCastMessage DEFAULT_INSTANCE = new StartCastMessage();
        private static volatile Parser<StartCastMessage> PARSER = null;
        public static final int SESSIONID_FIELD_NUMBER = 2;
        public static final int TASKID_FIELD_NUMBER = 1;
        private String appName_ = "";
        private int sessionId_;
        private int taskId_;

        public static final class Builder extends GeneratedMessageLite.Builder<StartCastMessage, Builder>
                implements StartCastMessageOrBuilder {
            private Builder() {
                super(StartCastMessage.sharedDefault());
            }

            public Builder clearAppName() {
                copyOnWrite();
                StartCastMessage.resetAppName(instance);
                return this;
            }

            public Builder clearSessionId() {
                copyOnWrite();
                StartCastMessage.resetSessionId(instance);
                return this;
            }

            public Builder clearTaskId() {
                copyOnWrite();
                StartCastMessage.resetTaskId(instance);
                return this;
            }

            @Override // com.xiaomi.dist.handoff.proto.HandoffExecProto.StartCastMessageOrBuilder
            public String getAppName() {
                return instance.getAppName();
            }

            @Override // com.xiaomi.dist.handoff.proto.HandoffExecProto.StartCastMessageOrBuilder
            public ByteString getAppNameBytes() {
                return instance.getAppNameBytes();
            }

            @Override // com.xiaomi.dist.handoff.proto.HandoffExecProto.StartCastMessageOrBuilder
            public int getSessionId() {
                return instance.getSessionId();
            }

            @Override // com.xiaomi.dist.handoff.proto.HandoffExecProto.StartCastMessageOrBuilder
            public int getTaskId() {
                return instance.getTaskId();
            }

            public Builder setAppName(String value) {
                copyOnWrite();
                StartCastMessage.applyAppName(instance, value);
                return this;
            }

            public Builder setAppNameBytes(ByteString value) {
                copyOnWrite();
                StartCastMessage.applyAppNameBytes(instance, value);
                return this;
            }

            public Builder setSessionId(int value) {
                copyOnWrite();
                StartCastMessage.applySessionId(instance, value);
                return this;
            }

            public Builder setTaskId(int value) {
                copyOnWrite();
                StartCastMessage.applyTaskId(instance, value);
                return this;
            }
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(StartCastMessage.class, DEFAULT_INSTANCE);
        }

        private StartCastMessage() {
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static StartCastMessage parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static StartCastMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        static void resetAppName(StartCastMessage startCastMessage) {
            startCastMessage.clearAppName();
        }

        static void resetSessionId(StartCastMessage startCastMessage) {
            startCastMessage.clearSessionId();
        }

        static void resetTaskId(StartCastMessage startCastMessage) {
            startCastMessage.clearTaskId();
        }

        static void applyAppName(StartCastMessage startCastMessage, String value) {
            startCastMessage.setAppName(value);
        }

        static void applyAppNameBytes(StartCastMessage startCastMessage, ByteString value) {
            startCastMessage.setAppNameBytes(value);
        }

        static void applySessionId(StartCastMessage startCastMessage, int value) {
            startCastMessage.setSessionId(value);
        }

        static void applyTaskId(StartCastMessage startCastMessage, int value) {
            startCastMessage.setTaskId(value);
        }

        static StartCastMessage sharedDefault() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder(StartCastMessage prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static StartCastMessage parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite registryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, registryLite);
        }

        public static StartCastMessage parseFrom(ByteString data, ExtensionRegistryLite registryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registryLite);
        }

        public static StartCastMessage parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
        }

        public static Parser<StartCastMessage> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static StartCastMessage parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite registryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, registryLite);
        }

        public static StartCastMessage parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static StartCastMessage parseFrom(InputStream inputStream, ExtensionRegistryLite registryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, registryLite);
        }

        public static StartCastMessage parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static StartCastMessage parseFrom(ByteBuffer data, ExtensionRegistryLite registryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registryLite);
        }

        public static StartCastMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static StartCastMessage parseFrom(byte[] data, ExtensionRegistryLite registryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registryLite);
        }

        private void clearAppName() {
            this.appName_ = getDefaultInstance().getAppName();
        }

        private void clearSessionId() {
            this.sessionId_ = 0;
        }

        private void clearTaskId() {
            this.taskId_ = 0;
        }

        public static StartCastMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private void setAppName(String value) {
            value.getClass();
            this.appName_ = value;
        }

        private void setAppNameBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.appName_ = value.toStringUtf8();
        }

        private void setSessionId(int value) {
            this.sessionId_ = value;
        }

        private void setTaskId(int value) {
            this.taskId_ = value;
        }

        @Override
        public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new StartCastMessage();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0004\u0002\u0004\u0003\u0208", new Object[]{"taskId_", "sessionId_", "appName_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<StartCastMessage> parser = PARSER;
                    if (parser == null) {
                        synchronized (StartCastMessage.class) {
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

        @Override // com.xiaomi.dist.handoff.proto.HandoffExecProto.StartCastMessageOrBuilder
        public String getAppName() {
            return this.appName_;
        }

        @Override // com.xiaomi.dist.handoff.proto.HandoffExecProto.StartCastMessageOrBuilder
        public ByteString getAppNameBytes() {
            return ByteString.copyFromUtf8(this.appName_);
        }

        @Override // com.xiaomi.dist.handoff.proto.HandoffExecProto.StartCastMessageOrBuilder
        public int getSessionId() {
            return this.sessionId_;
        }

        @Override // com.xiaomi.dist.handoff.proto.HandoffExecProto.StartCastMessageOrBuilder
        public int getTaskId() {
            return this.taskId_;
        }
    }

    public interface StartCastMessageOrBuilder extends MessageLiteOrBuilder {
        String getAppName();

        ByteString getAppNameBytes();

        int getSessionId();

        int getTaskId();
    }

    public static final class StartTaskMessage extends GeneratedMessageLite<StartTaskMessage, StartTaskMessage.Builder> implements StartTaskMessageOrBuilder {
        private static final StartTaskMessage DEFAULT_INSTANCE = new StartTaskMessage();
        private static volatile Parser<StartTaskMessage> PARSER = null;
        public static final int TASKID_FIELD_NUMBER = 1;
        private int taskId_;

        public static final class Builder extends GeneratedMessageLite.Builder<StartTaskMessage, Builder> implements StartTaskMessageOrBuilder {
            private Builder() {
                super(StartTaskMessage.sharedDefault());
            }

            public Builder clearTaskId() {
                copyOnWrite();
                StartTaskMessage.resetTaskId(this.instance);
                return this;
            }

            @Override // com.xiaomi.dist.handoff.proto.HandoffExecProto.StartTaskMessageOrBuilder
            public int getTaskId() {
                return this.instance.getTaskId();
            }

            public Builder setTaskId(int value) {
                copyOnWrite();
                StartTaskMessage.applyTaskId(this.instance, value);
                return this;
            }
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(StartTaskMessage.class, DEFAULT_INSTANCE);
        }

        private StartTaskMessage() {
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static StartTaskMessage parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static StartTaskMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        static void resetTaskId(StartTaskMessage startTaskMessage) {
            startTaskMessage.clearTaskId();
        }

        static void applyTaskId(StartTaskMessage startTaskMessage, int value) {
            startTaskMessage.setTaskId(value);
        }

        static StartTaskMessage sharedDefault() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder(StartTaskMessage prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static StartTaskMessage parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite registryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, registryLite);
        }

        public static StartTaskMessage parseFrom(ByteString data, ExtensionRegistryLite registryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registryLite);
        }

        public static StartTaskMessage parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
        }

        public static Parser<StartTaskMessage> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static StartTaskMessage parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite registryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, registryLite);
        }

        public static StartTaskMessage parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static StartTaskMessage parseFrom(InputStream inputStream, ExtensionRegistryLite registryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, registryLite);
        }

        public static StartTaskMessage parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static StartTaskMessage parseFrom(ByteBuffer data, ExtensionRegistryLite registryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registryLite);
        }

        public static StartTaskMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static StartTaskMessage parseFrom(byte[] data, ExtensionRegistryLite registryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registryLite);
        }

        private void clearTaskId() {
            this.taskId_ = 0;
        }

        public static StartTaskMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private void setTaskId(int value) {
            this.taskId_ = value;
        }

        @Override
        public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new StartTaskMessage();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0004", new Object[]{"taskId_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<StartTaskMessage> parser = PARSER;
                    if (parser == null) {
                        synchronized (StartTaskMessage.class) {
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

        @Override // com.xiaomi.dist.handoff.proto.HandoffExecProto.StartTaskMessageOrBuilder
        public int getTaskId() {
            return this.taskId_;
        }
    }

    public interface StartTaskMessageOrBuilder extends MessageLiteOrBuilder {
        int getTaskId();
    }
}
