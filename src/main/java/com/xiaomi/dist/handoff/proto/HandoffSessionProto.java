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

public final class HandoffSessionProto {
    private HandoffSessionProto() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistryLite) {
    }

    public static final class LinkInfoRequest extends GeneratedMessageLite<LinkInfoRequest, LinkInfoRequest.Builder> implements
            LinkInfoRequestOrBuilder {
        private static final LinkInfoRequest DEFAULT_INSTANCE = new LinkInfoRequest();
        private static volatile Parser<LinkInfoRequest> PARSER;
        public static final int SESSIONID_FIELD_NUMBER = 1;
        private int sessionId_;

        private LinkInfoRequest() {
        }

        // Package-level accessors used by the Builder.
        static void clearSessionIdOf(LinkInfoRequest request) {
            request.clearSessionId();
        }

        static void setSessionIdOf(LinkInfoRequest request, int value) {
            request.setSessionId(value);
        }

        static LinkInfoRequest internalDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private void clearSessionId() {
            sessionId_ = 0;
        }

        public static LinkInfoRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<LinkInfoRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        private void setSessionId(int value) {
            sessionId_ = value;
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        public final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new LinkInfoRequest();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
                            "\0\u0001\0\0\u0001\u0001\u0001\0\0\0\u0001\u0004", new Object[]{"sessionId_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<LinkInfoRequest> parser = PARSER;
                    if (parser == null) {
                        synchronized (LinkInfoRequest.class) {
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

        @Override // com.xiaomi.dist.handoff.proto.HandoffSessionProto.LinkInfoRequestOrBuilder
        public int getSessionId() {
            return sessionId_;
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(LinkInfoRequest.class, DEFAULT_INSTANCE);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<LinkInfoRequest,
                Builder> implements LinkInfoRequestOrBuilder {
            private Builder() {
                super(LinkInfoRequest.internalDefaultInstance());
            }

            public Builder clearSessionId() {
                copyOnWrite();
                LinkInfoRequest.clearSessionIdOf(instance);
                return this;
            }

            @Override // com.xiaomi.dist.handoff.proto.HandoffSessionProto.LinkInfoRequestOrBuilder
            public int getSessionId() {
                return instance.getSessionId();
            }

            public Builder setSessionId(int value) {
                copyOnWrite();
                LinkInfoRequest.setSessionIdOf(instance, value);
                return this;
            }
        }

        public static LinkInfoRequest parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE,
                    inputStream);
        }

        public static LinkInfoRequest parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
        }

        public static LinkInfoRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder(LinkInfoRequest linkInfoRequest) {
            return DEFAULT_INSTANCE.createBuilder(linkInfoRequest);
        }

        public static LinkInfoRequest parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite
                extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE,
                    inputStream, extensionRegistryLite);
        }

        public static LinkInfoRequest parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
        }

        public static LinkInfoRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistryLite);
        }

        public static LinkInfoRequest parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
        }

        public static LinkInfoRequest parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream,
                    extensionRegistryLite);
        }

        public static LinkInfoRequest parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static LinkInfoRequest parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream,
                    extensionRegistryLite);
        }

        public static LinkInfoRequest parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
        }

        public static LinkInfoRequest parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
        }
    }

    public interface LinkInfoRequestOrBuilder extends MessageLiteOrBuilder {
        int getSessionId();
    }

    public static final class LinkInfoResponse extends
            GeneratedMessageLite<LinkInfoResponse, LinkInfoResponse.Builder> implements LinkInfoResponseOrBuilder {
        public static final int APPLINK_FIELD_NUMBER = 2;
        private static final LinkInfoResponse DEFAULT_INSTANCE = new LinkInfoResponse();
        public static final int DEEPLINK_FIELD_NUMBER = 1;
        private static volatile Parser<LinkInfoResponse> PARSER;
        private String applink_ = "";
        private String deeplink_ = "";

        private LinkInfoResponse() {
        }

        // Package-level accessors used by the Builder.
        static void clearApplinkOf(LinkInfoResponse response) {
            response.clearApplink();
        }

        static void clearDeeplinkOf(LinkInfoResponse response) {
            response.clearDeeplink();
        }

        static void setApplinkOf(LinkInfoResponse response, String value) {
            response.setApplink(value);
        }

        static void setApplinkBytesOf(LinkInfoResponse response, ByteString byteString) {
            response.setApplinkBytes(byteString);
        }

        static void setDeeplinkOf(LinkInfoResponse response, String value) {
            response.setDeeplink(value);
        }

        static void setDeeplinkBytesOf(LinkInfoResponse response, ByteString byteString) {
            response.setDeeplinkBytes(byteString);
        }

        static LinkInfoResponse internalDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private void clearApplink() {
            applink_ = getDefaultInstance().getApplink();
        }

        private void clearDeeplink() {
            deeplink_ = getDefaultInstance().getDeeplink();
        }

        public static LinkInfoResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<LinkInfoResponse> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        private void setApplink(String value) {
            value.getClass();
            applink_ = value;
        }

        private void setApplinkBytes(ByteString byteString) {
            AbstractMessageLite.checkByteStringIsUtf8(byteString);
            applink_ = byteString.toStringUtf8();
        }

        private void setDeeplink(String value) {
            value.getClass();
            deeplink_ = value;
        }

        private void setDeeplinkBytes(ByteString byteString) {
            AbstractMessageLite.checkByteStringIsUtf8(byteString);
            deeplink_ = byteString.toStringUtf8();
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        public final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new LinkInfoResponse();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
                            "\0\u0002\0\0\u0001\u0002\u0002\0\0\0\u0001\u0208\u0002\u0208",
                            new Object[]{"deeplink_", "applink_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<LinkInfoResponse> parser = PARSER;
                    if (parser == null) {
                        synchronized (LinkInfoResponse.class) {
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

        @Override // com.xiaomi.dist.handoff.proto.HandoffSessionProto.LinkInfoResponseOrBuilder
        public String getApplink() {
            return applink_;
        }

        @Override // com.xiaomi.dist.handoff.proto.HandoffSessionProto.LinkInfoResponseOrBuilder
        public ByteString getApplinkBytes() {
            return ByteString.copyFromUtf8(applink_);
        }

        @Override // com.xiaomi.dist.handoff.proto.HandoffSessionProto.LinkInfoResponseOrBuilder
        public String getDeeplink() {
            return deeplink_;
        }

        @Override // com.xiaomi.dist.handoff.proto.HandoffSessionProto.LinkInfoResponseOrBuilder
        public ByteString getDeeplinkBytes() {
            return ByteString.copyFromUtf8(deeplink_);
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(LinkInfoResponse.class, DEFAULT_INSTANCE);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<LinkInfoResponse, Builder> implements LinkInfoResponseOrBuilder {
            private Builder() {
                super(LinkInfoResponse.internalDefaultInstance());
            }

            public Builder clearApplink() {
                copyOnWrite();
                LinkInfoResponse.clearApplinkOf(instance);
                return this;
            }

            public Builder clearDeeplink() {
                copyOnWrite();
                LinkInfoResponse.clearDeeplinkOf(instance);
                return this;
            }

            @Override // com.xiaomi.dist.handoff.proto.HandoffSessionProto.LinkInfoResponseOrBuilder
            public String getApplink() {
                return instance.getApplink();
            }

            @Override // com.xiaomi.dist.handoff.proto.HandoffSessionProto.LinkInfoResponseOrBuilder
            public ByteString getApplinkBytes() {
                return instance.getApplinkBytes();
            }

            @Override // com.xiaomi.dist.handoff.proto.HandoffSessionProto.LinkInfoResponseOrBuilder
            public String getDeeplink() {
                return instance.getDeeplink();
            }

            @Override // com.xiaomi.dist.handoff.proto.HandoffSessionProto.LinkInfoResponseOrBuilder
            public ByteString getDeeplinkBytes() {
                return instance.getDeeplinkBytes();
            }

            public Builder setApplink(String value) {
                copyOnWrite();
                LinkInfoResponse.setApplinkOf(instance, value);
                return this;
            }

            public Builder setApplinkBytes(ByteString byteString) {
                copyOnWrite();
                LinkInfoResponse.setApplinkBytesOf(instance, byteString);
                return this;
            }

            public Builder setDeeplink(String value) {
                copyOnWrite();
                LinkInfoResponse.setDeeplinkOf(instance, value);
                return this;
            }

            public Builder setDeeplinkBytes(ByteString byteString) {
                copyOnWrite();
                LinkInfoResponse.setDeeplinkBytesOf(instance, byteString);
                return this;
            }
        }

        public static LinkInfoResponse parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static LinkInfoResponse parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
        }

        public static LinkInfoResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder(LinkInfoResponse linkInfoResponse) {
            return DEFAULT_INSTANCE.createBuilder(linkInfoResponse);
        }

        public static LinkInfoResponse parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        public static LinkInfoResponse parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
        }

        public static LinkInfoResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistryLite);
        }

        public static LinkInfoResponse parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
        }

        public static LinkInfoResponse parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
        }

        public static LinkInfoResponse parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static LinkInfoResponse parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        public static LinkInfoResponse parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
        }

        public static LinkInfoResponse parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
        }
    }

    public interface LinkInfoResponseOrBuilder extends MessageLiteOrBuilder {
        String getApplink();
        ByteString getApplinkBytes();
        String getDeeplink();
        ByteString getDeeplinkBytes();
    }

    public static final class StateDataRequest extends GeneratedMessageLite<StateDataRequest, StateDataRequest.Builder> implements StateDataRequestOrBuilder {
        private static final StateDataRequest DEFAULT_INSTANCE = new StateDataRequest();
        private static volatile Parser<StateDataRequest> PARSER;
        public static final int SESSIONID_FIELD_NUMBER = 1;
        private int sessionId_;

        private StateDataRequest() {
        }

        // Package-level accessors used by the Builder.
        static void clearSessionIdOf(StateDataRequest request) {
            request.clearSessionId();
        }

        static void setSessionIdOf(StateDataRequest request, int value) {
            request.setSessionId(value);
        }

        static StateDataRequest internalDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private void clearSessionId() {
            sessionId_ = 0;
        }

        public static StateDataRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<StateDataRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        private void setSessionId(int value) {
            sessionId_ = value;
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        public final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new StateDataRequest();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
                            "\0\u0001\0\0\u0001\u0001\u0001\0\0\0\u0001\u0004", new Object[]{"sessionId_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<StateDataRequest> parser = PARSER;
                    if (parser == null) {
                        synchronized (StateDataRequest.class) {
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

        @Override // com.xiaomi.dist.handoff.proto.HandoffSessionProto.StateDataRequestOrBuilder
        public int getSessionId() {
            return sessionId_;
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(StateDataRequest.class, DEFAULT_INSTANCE);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<StateDataRequest, Builder> implements StateDataRequestOrBuilder  {
            private Builder() {
                super(StateDataRequest.internalDefaultInstance());
            }

            public Builder clearSessionId() {
                copyOnWrite();
                StateDataRequest.clearSessionIdOf(instance);
                return this;
            }

            @Override // com.xiaomi.dist.handoff.proto.HandoffSessionProto.StateDataRequestOrBuilder
            public int getSessionId() {
                return instance.getSessionId();
            }

            public Builder setSessionId(int value) {
                copyOnWrite();
                StateDataRequest.setSessionIdOf(instance, value);
                return this;
            }
        }

        public static StateDataRequest parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static StateDataRequest parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
        }

        public static StateDataRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder(StateDataRequest stateDataRequest) {
            return DEFAULT_INSTANCE.createBuilder(stateDataRequest);
        }

        public static StateDataRequest parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        public static StateDataRequest parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
        }

        public static StateDataRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistryLite);
        }

        public static StateDataRequest parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
        }

        public static StateDataRequest parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
        }

        public static StateDataRequest parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static StateDataRequest parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        public static StateDataRequest parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
        }

        public static StateDataRequest parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
        }
    }

    public interface StateDataRequestOrBuilder extends MessageLiteOrBuilder {
        int getSessionId();
    }

    public static final class StateDataResponse extends GeneratedMessageLite<StateDataResponse, StateDataResponse.Builder> implements StateDataResponseOrBuilder {
        private static final StateDataResponse DEFAULT_INSTANCE = new StateDataResponse();
        private static volatile Parser<StateDataResponse> PARSER;
        public static final int STATEDATA_FIELD_NUMBER = 1;
        private ByteString stateData_ = ByteString.EMPTY;

        private StateDataResponse() {
        }

        // Package-level accessors used by the Builder.
        static void clearStateDataOf(StateDataResponse response) {
            response.clearStateData();
        }

        static void setStateDataOf(StateDataResponse response, ByteString byteString) {
            response.setStateData(byteString);
        }

        static StateDataResponse internalDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private void clearStateData() {
            stateData_ = getDefaultInstance().getStateData();
        }

        public static StateDataResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<StateDataResponse> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        private void setStateData(ByteString byteString) {
            byteString.getClass();
            stateData_ = byteString;
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        public final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new StateDataResponse();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
                            "\0\u0001\0\0\u0001\u0001\u0001\0\0\0\u0001\n", new Object[]{"stateData_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<StateDataResponse> parser = PARSER;
                    if (parser == null) {
                        synchronized (StateDataResponse.class) {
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

        @Override // com.xiaomi.dist.handoff.proto.HandoffSessionProto.StateDataResponseOrBuilder
        public ByteString getStateData() {
            return stateData_;
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(StateDataResponse.class, DEFAULT_INSTANCE);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<StateDataResponse, Builder> implements StateDataResponseOrBuilder {
            private Builder() {
                super(StateDataResponse.internalDefaultInstance());
            }

            public Builder clearStateData() {
                copyOnWrite();
                StateDataResponse.clearStateDataOf(instance);
                return this;
            }

            @Override // com.xiaomi.dist.handoff.proto.HandoffSessionProto.StateDataResponseOrBuilder
            public ByteString getStateData() {
                return instance.getStateData();
            }

            public Builder setStateData(ByteString byteString) {
                copyOnWrite();
                StateDataResponse.setStateDataOf(instance, byteString);
                return this;
            }
        }

        public static StateDataResponse parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static StateDataResponse parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
        }

        public static StateDataResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder(StateDataResponse stateDataResponse) {
            return DEFAULT_INSTANCE.createBuilder(stateDataResponse);
        }

        public static StateDataResponse parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        public static StateDataResponse parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
        }

        public static StateDataResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistryLite);
        }

        public static StateDataResponse parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
        }

        public static StateDataResponse parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
        }

        public static StateDataResponse parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static StateDataResponse parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        public static StateDataResponse parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
        }

        public static StateDataResponse parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
        }
    }

    public interface StateDataResponseOrBuilder extends MessageLiteOrBuilder {
        ByteString getStateData();
    }

    public static final class SessionTransferResultMessage extends
            GeneratedMessageLite<SessionTransferResultMessage, SessionTransferResultMessage.Builder> implements
            SessionTransferResultMessageOrBuilder {
        public static final int CODE_FIELD_NUMBER = 2;
        public static final int MESSAGE_FIELD_NUMBER = 3;
        private static volatile Parser<SessionTransferResultMessage> PARSER;
        public static final int SESSIONID_FIELD_NUMBER = 1;
        private static final SessionTransferResultMessage DEFAULT_INSTANCE = new SessionTransferResultMessage();
        private int code_;
        private String message_ = "";
        private int sessionId_;

        private SessionTransferResultMessage() {
        }

        // Package-level accessors used by the Builder.
        static void clearCodeOf(SessionTransferResultMessage message) {
            message.clearCode();
        }

        static void clearMessageOf(SessionTransferResultMessage message) {
            message.clearMessage();
        }

        static void clearSessionIdOf(SessionTransferResultMessage message) {
            message.clearSessionId();
        }

        static void setCodeOf(SessionTransferResultMessage message, int value) {
            message.setCode(value);
        }

        static void setMessageOf(SessionTransferResultMessage message, String value) {
            message.setMessage(value);
        }

        static void setMessageBytesOf(SessionTransferResultMessage message, ByteString byteString) {
            message.setMessageBytes(byteString);
        }

        static void setSessionIdOf(SessionTransferResultMessage message, int value) {
            message.setSessionId(value);
        }

        static SessionTransferResultMessage internalDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private void clearCode() {
            code_ = 0;
        }

        private void clearMessage() {
            message_ = getDefaultInstance().getMessage();
        }

        private void clearSessionId() {
            sessionId_ = 0;
        }

        public static SessionTransferResultMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<SessionTransferResultMessage> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        private void setCode(int value) {
            code_ = value;
        }

        private void setMessage(String value) {
            value.getClass();
            message_ = value;
        }

        private void setMessageBytes(ByteString byteString) {
            AbstractMessageLite.checkByteStringIsUtf8(byteString);
            message_ = byteString.toStringUtf8();
        }

        private void setSessionId(int value) {
            sessionId_ = value;
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        public final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                return new SessionTransferResultMessage();
                case NEW_BUILDER:
                return new Builder();
                case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
                        "\0\u0003\0\0\u0001\u0003\u0003\0\0\0\u0001\u0004\u0002\u0004\u0003\u0208", new Object[]
                        {"sessionId_", "code_", "message_"});
                case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
                case GET_PARSER:
                Parser<SessionTransferResultMessage> parser = PARSER;
                if (parser == null) {
                    synchronized (SessionTransferResultMessage.class) {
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

        @Override // com.xiaomi.dist.handoff.proto.HandoffSessionProto.SessionTransferResultMessageOrBuilder
        public int getCode() {
            return code_;
        }

        @Override // com.xiaomi.dist.handoff.proto.HandoffSessionProto.SessionTransferResultMessageOrBuilder
        public String getMessage() {
            return message_;
        }

        @Override // com.xiaomi.dist.handoff.proto.HandoffSessionProto.SessionTransferResultMessageOrBuilder
        public ByteString getMessageBytes() {
            return ByteString.copyFromUtf8(message_);
        }

        @Override // com.xiaomi.dist.handoff.proto.HandoffSessionProto.SessionTransferResultMessageOrBuilder
        public int getSessionId() {
            return sessionId_;
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(SessionTransferResultMessage.class, DEFAULT_INSTANCE);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<SessionTransferResultMessage, Builder> implements SessionTransferResultMessageOrBuilder {
            private Builder() {
                super(SessionTransferResultMessage.internalDefaultInstance());
            }

            public Builder clearCode() {
                copyOnWrite();
                SessionTransferResultMessage.clearCodeOf(instance);
                return this;
            }

            public Builder clearMessage() {
                copyOnWrite();
                SessionTransferResultMessage.clearMessageOf(instance);
                return this;
            }

            public Builder clearSessionId() {
                copyOnWrite();
                SessionTransferResultMessage.clearSessionIdOf(instance);
                return this;
            }

            @Override // com.xiaomi.dist.handoff.proto.HandoffSessionProto.SessionTransferResultMessageOrBuilder
            public int getCode() {
                return instance.getCode();
            }

            @Override // com.xiaomi.dist.handoff.proto.HandoffSessionProto.SessionTransferResultMessageOrBuilder
            public String getMessage() {
                return instance.getMessage();
            }

            @Override // com.xiaomi.dist.handoff.proto.HandoffSessionProto.SessionTransferResultMessageOrBuilder
            public ByteString getMessageBytes() {
                return instance.getMessageBytes();
            }

            @Override // com.xiaomi.dist.handoff.proto.HandoffSessionProto.SessionTransferResultMessageOrBuilder
            public int getSessionId() {
                return instance.getSessionId();
            }

            public Builder setCode(int value) {
                copyOnWrite();
                SessionTransferResultMessage.setCodeOf(instance, value);
                return this;
            }

            public Builder setMessage(String value) {
                copyOnWrite();
                SessionTransferResultMessage.setMessageOf(instance, value);
                return this;
            }

            public Builder setMessageBytes(ByteString byteString) {
                copyOnWrite();
                SessionTransferResultMessage.setMessageBytesOf(instance, byteString);
                return this;
            }

            public Builder setSessionId(int value) {
                copyOnWrite();
                SessionTransferResultMessage.setSessionIdOf(instance, value);
                return this;
            }
        }

        public static SessionTransferResultMessage parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static SessionTransferResultMessage parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
        }

        public static SessionTransferResultMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder(SessionTransferResultMessage sessionTransferResultMessage) {
            return DEFAULT_INSTANCE.createBuilder(sessionTransferResultMessage);
        }

        public static SessionTransferResultMessage parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        public static SessionTransferResultMessage parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
        }

        public static SessionTransferResultMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistryLite);
        }

        public static SessionTransferResultMessage parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
        }

        public static SessionTransferResultMessage parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
        }

        public static SessionTransferResultMessage parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static SessionTransferResultMessage parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        public static SessionTransferResultMessage parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
        }

        public static SessionTransferResultMessage parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
        }
    }

    public interface SessionTransferResultMessageOrBuilder extends MessageLiteOrBuilder {
        int getCode();

        String getMessage();

        ByteString getMessageBytes();

        int getSessionId();
    }
}
