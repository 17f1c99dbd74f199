package MiCastTvService.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.util.List;

/**
 * Messages of the micast-tv IDM service (proto3, lite runtime): the actions the client sends, the
 * ActionInfo event and their payloads. Field numbers follow the order of each message's fields;
 * payloads whose fields no code reads or writes carry none.
 */
public final class MiCastTvServiceProto {
    private MiCastTvServiceProto() {
    }

    public static final class ActionInfo extends GeneratedMessageLite<ActionInfo, ActionInfo.Builder> implements MessageLiteOrBuilder {
        public static final int ACTIONINFO_FIELD_NUMBER = 1;
        private static volatile Parser<ActionInfo> PARSER;
        private static final ActionInfo DEFAULT_INSTANCE = new ActionInfo();
        private int actionInfo_;

        static {
            GeneratedMessageLite.registerDefaultInstance(ActionInfo.class, DEFAULT_INSTANCE);
        }

        private ActionInfo() {
        }

        public int getActionInfo() {
            return actionInfo_;
        }

        private void setActionInfo(int value) {
            actionInfo_ = value;
        }

        public static ActionInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static ActionInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ActionInfo, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setActionInfo(int value) {
                copyOnWrite();
                instance.setActionInfo(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ActionInfo();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0004", new Object[]{"actionInfo_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<ActionInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (ActionInfo.class) {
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

    public static final class ActionResult extends GeneratedMessageLite<ActionResult, ActionResult.Builder> implements MessageLiteOrBuilder {
        public static final int ACTION_FIELD_NUMBER = 1;
        public static final int RESULT_FIELD_NUMBER = 2;
        private static volatile Parser<ActionResult> PARSER;
        private static final ActionResult DEFAULT_INSTANCE = new ActionResult();
        private int action_;
        private int result_;

        static {
            GeneratedMessageLite.registerDefaultInstance(ActionResult.class, DEFAULT_INSTANCE);
        }

        private ActionResult() {
        }

        public int getAction() {
            return action_;
        }

        private void setAction(int value) {
            action_ = value;
        }

        public int getResult() {
            return result_;
        }

        private void setResult(int value) {
            result_ = value;
        }

        public static ActionResult getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static ActionResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ActionResult, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setAction(int value) {
                copyOnWrite();
                instance.setAction(value);
                return this;
            }

            public Builder setResult(int value) {
                copyOnWrite();
                instance.setResult(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ActionResult();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0004\u0002\u0004", new Object[]{"action_", "result_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<ActionResult> parser = PARSER;
                    if (parser == null) {
                        synchronized (ActionResult.class) {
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

    public static final class AdvConnectInfo extends GeneratedMessageLite<AdvConnectInfo, AdvConnectInfo.Builder> implements MessageLiteOrBuilder {
        public static final int COMPARENUMBER_FIELD_NUMBER = 1;
        private static volatile Parser<AdvConnectInfo> PARSER;
        private static final AdvConnectInfo DEFAULT_INSTANCE = new AdvConnectInfo();
        private int compareNumber_;

        static {
            GeneratedMessageLite.registerDefaultInstance(AdvConnectInfo.class, DEFAULT_INSTANCE);
        }

        private AdvConnectInfo() {
        }

        public int getCompareNumber() {
            return compareNumber_;
        }

        private void setCompareNumber(int value) {
            compareNumber_ = value;
        }

        public static AdvConnectInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static AdvConnectInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<AdvConnectInfo, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setCompareNumber(int value) {
                copyOnWrite();
                instance.setCompareNumber(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new AdvConnectInfo();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0004", new Object[]{"compareNumber_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<AdvConnectInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (AdvConnectInfo.class) {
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

    public static final class NetworkInfo extends GeneratedMessageLite<NetworkInfo, NetworkInfo.Builder> implements MessageLiteOrBuilder {
        public static final int SSID_FIELD_NUMBER = 1;
        public static final int NETWORKID_FIELD_NUMBER = 2;
        public static final int WIFITYPE_FIELD_NUMBER = 3;
        public static final int USERID_FIELD_NUMBER = 4;
        private static volatile Parser<NetworkInfo> PARSER;
        private static final NetworkInfo DEFAULT_INSTANCE = new NetworkInfo();
        private String ssid_ = "";
        private String networkId_ = "";
        private int wifiType_;
        private String userId_ = "";

        static {
            GeneratedMessageLite.registerDefaultInstance(NetworkInfo.class, DEFAULT_INSTANCE);
        }

        private NetworkInfo() {
        }

        public String getSsid() {
            return ssid_;
        }

        private void setSsid(String value) {
            value.getClass();
            ssid_ = value;
        }

        public String getNetworkId() {
            return networkId_;
        }

        private void setNetworkId(String value) {
            value.getClass();
            networkId_ = value;
        }

        public int getWifiType() {
            return wifiType_;
        }

        private void setWifiType(int value) {
            wifiType_ = value;
        }

        public String getUserId() {
            return userId_;
        }

        private void setUserId(String value) {
            value.getClass();
            userId_ = value;
        }

        public static NetworkInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static NetworkInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<NetworkInfo, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setSsid(String value) {
                copyOnWrite();
                instance.setSsid(value);
                return this;
            }

            public Builder setNetworkId(String value) {
                copyOnWrite();
                instance.setNetworkId(value);
                return this;
            }

            public Builder setWifiType(int value) {
                copyOnWrite();
                instance.setWifiType(value);
                return this;
            }

            public Builder setUserId(String value) {
                copyOnWrite();
                instance.setUserId(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new NetworkInfo();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001Ȉ\u0002Ȉ\u0003\u0004\u0004Ȉ", new Object[]{"ssid_", "networkId_", "wifiType_", "userId_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<NetworkInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (NetworkInfo.class) {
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

    public static final class PaipaiClientInfo extends GeneratedMessageLite<PaipaiClientInfo, PaipaiClientInfo.Builder> implements MessageLiteOrBuilder {
        private static volatile Parser<PaipaiClientInfo> PARSER;
        private static final PaipaiClientInfo DEFAULT_INSTANCE = new PaipaiClientInfo();

        static {
            GeneratedMessageLite.registerDefaultInstance(PaipaiClientInfo.class, DEFAULT_INSTANCE);
        }

        private PaipaiClientInfo() {
        }

        public static PaipaiClientInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static PaipaiClientInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<PaipaiClientInfo, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new PaipaiClientInfo();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0000", null);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<PaipaiClientInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (PaipaiClientInfo.class) {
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

    public static final class PaipaiServerInfo extends GeneratedMessageLite<PaipaiServerInfo, PaipaiServerInfo.Builder> implements MessageLiteOrBuilder {
        private static volatile Parser<PaipaiServerInfo> PARSER;
        private static final PaipaiServerInfo DEFAULT_INSTANCE = new PaipaiServerInfo();

        static {
            GeneratedMessageLite.registerDefaultInstance(PaipaiServerInfo.class, DEFAULT_INSTANCE);
        }

        private PaipaiServerInfo() {
        }

        public static PaipaiServerInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static PaipaiServerInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<PaipaiServerInfo, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new PaipaiServerInfo();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0000", null);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<PaipaiServerInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (PaipaiServerInfo.class) {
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

    public static final class ToastInfo extends GeneratedMessageLite<ToastInfo, ToastInfo.Builder> implements MessageLiteOrBuilder {
        private static volatile Parser<ToastInfo> PARSER;
        private static final ToastInfo DEFAULT_INSTANCE = new ToastInfo();

        static {
            GeneratedMessageLite.registerDefaultInstance(ToastInfo.class, DEFAULT_INSTANCE);
        }

        private ToastInfo() {
        }

        public static ToastInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static ToastInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ToastInfo, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ToastInfo();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0000", null);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<ToastInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (ToastInfo.class) {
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

    public static final class TrackInfo extends GeneratedMessageLite<TrackInfo, TrackInfo.Builder> implements MessageLiteOrBuilder {
        private static volatile Parser<TrackInfo> PARSER;
        private static final TrackInfo DEFAULT_INSTANCE = new TrackInfo();

        static {
            GeneratedMessageLite.registerDefaultInstance(TrackInfo.class, DEFAULT_INSTANCE);
        }

        private TrackInfo() {
        }

        public static TrackInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static TrackInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<TrackInfo, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new TrackInfo();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0000", null);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<TrackInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (TrackInfo.class) {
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

    public static final class UpdateInfo extends GeneratedMessageLite<UpdateInfo, UpdateInfo.Builder> implements MessageLiteOrBuilder {
        private static volatile Parser<UpdateInfo> PARSER;
        private static final UpdateInfo DEFAULT_INSTANCE = new UpdateInfo();

        static {
            GeneratedMessageLite.registerDefaultInstance(UpdateInfo.class, DEFAULT_INSTANCE);
        }

        private UpdateInfo() {
        }

        public static UpdateInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static UpdateInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<UpdateInfo, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new UpdateInfo();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0000", null);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<UpdateInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (UpdateInfo.class) {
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

    public static final class FileInfo extends GeneratedMessageLite<FileInfo, FileInfo.Builder> implements MessageLiteOrBuilder {
        private static volatile Parser<FileInfo> PARSER;
        private static final FileInfo DEFAULT_INSTANCE = new FileInfo();

        static {
            GeneratedMessageLite.registerDefaultInstance(FileInfo.class, DEFAULT_INSTANCE);
        }

        private FileInfo() {
        }

        public static FileInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static FileInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<FileInfo, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new FileInfo();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0000", null);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<FileInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (FileInfo.class) {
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

    public static final class PlayInfo extends GeneratedMessageLite<PlayInfo, PlayInfo.Builder> implements MessageLiteOrBuilder {
        private static volatile Parser<PlayInfo> PARSER;
        private static final PlayInfo DEFAULT_INSTANCE = new PlayInfo();

        static {
            GeneratedMessageLite.registerDefaultInstance(PlayInfo.class, DEFAULT_INSTANCE);
        }

        private PlayInfo() {
        }

        public static PlayInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static PlayInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<PlayInfo, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new PlayInfo();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0000", null);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<PlayInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (PlayInfo.class) {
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

    public static final class SyncInfo extends GeneratedMessageLite<SyncInfo, SyncInfo.Builder> implements MessageLiteOrBuilder {
        public static final int PAIPAICLIENTINFO_FIELD_NUMBER = 1;
        private static volatile Parser<SyncInfo> PARSER;
        private static final SyncInfo DEFAULT_INSTANCE = new SyncInfo();
        private PaipaiClientInfo paipaiClientInfo_;

        static {
            GeneratedMessageLite.registerDefaultInstance(SyncInfo.class, DEFAULT_INSTANCE);
        }

        private SyncInfo() {
        }

        public PaipaiClientInfo getPaipaiClientInfo() {
            return paipaiClientInfo_ == null ? PaipaiClientInfo.getDefaultInstance() : paipaiClientInfo_;
        }

        private void setPaipaiClientInfo(PaipaiClientInfo value) {
            value.getClass();
            paipaiClientInfo_ = value;
        }

        public static SyncInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static SyncInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<SyncInfo, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setPaipaiClientInfo(PaipaiClientInfo value) {
                copyOnWrite();
                instance.setPaipaiClientInfo(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SyncInfo();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0009", new Object[]{"paipaiClientInfo_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<SyncInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (SyncInfo.class) {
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

    public static final class ShowToast extends GeneratedMessageLite<ShowToast, ShowToast.Builder> implements MessageLiteOrBuilder {
        public static final int TOASTINFO_FIELD_NUMBER = 1;
        private static volatile Parser<ShowToast> PARSER;
        private static final ShowToast DEFAULT_INSTANCE = new ShowToast();
        private ToastInfo toastInfo_;

        static {
            GeneratedMessageLite.registerDefaultInstance(ShowToast.class, DEFAULT_INSTANCE);
        }

        private ShowToast() {
        }

        public ToastInfo getToastInfo() {
            return toastInfo_ == null ? ToastInfo.getDefaultInstance() : toastInfo_;
        }

        private void setToastInfo(ToastInfo value) {
            value.getClass();
            toastInfo_ = value;
        }

        public static ShowToast getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static ShowToast parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ShowToast, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setToastInfo(ToastInfo value) {
                copyOnWrite();
                instance.setToastInfo(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ShowToast();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0009", new Object[]{"toastInfo_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<ShowToast> parser = PARSER;
                    if (parser == null) {
                        synchronized (ShowToast.class) {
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

    public static final class Track extends GeneratedMessageLite<Track, Track.Builder> implements MessageLiteOrBuilder {
        public static final int TRACKINFO_FIELD_NUMBER = 1;
        private static volatile Parser<Track> PARSER;
        private static final Track DEFAULT_INSTANCE = new Track();
        private Internal.ProtobufList<TrackInfo> trackInfo_ = GeneratedMessageLite.emptyProtobufList();

        static {
            GeneratedMessageLite.registerDefaultInstance(Track.class, DEFAULT_INSTANCE);
        }

        private Track() {
        }

        public List<TrackInfo> getTrackInfoList() {
            return trackInfo_;
        }

        private void addAllTrackInfo(Iterable<? extends TrackInfo> values) {
            if (!trackInfo_.isModifiable()) {
                trackInfo_ = GeneratedMessageLite.mutableCopy(trackInfo_);
            }
            AbstractMessageLite.addAll(values, trackInfo_);
        }

        public static Track getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Track parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Track, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder addAllTrackInfo(Iterable<? extends TrackInfo> values) {
                copyOnWrite();
                instance.addAllTrackInfo(values);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Track();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001b", new Object[]{"trackInfo_", TrackInfo.class});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<Track> parser = PARSER;
                    if (parser == null) {
                        synchronized (Track.class) {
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

    public static final class RequestFile extends GeneratedMessageLite<RequestFile, RequestFile.Builder> implements MessageLiteOrBuilder {
        public static final int FILEINFO_FIELD_NUMBER = 1;
        private static volatile Parser<RequestFile> PARSER;
        private static final RequestFile DEFAULT_INSTANCE = new RequestFile();
        private FileInfo fileInfo_;

        static {
            GeneratedMessageLite.registerDefaultInstance(RequestFile.class, DEFAULT_INSTANCE);
        }

        private RequestFile() {
        }

        public FileInfo getFileInfo() {
            return fileInfo_ == null ? FileInfo.getDefaultInstance() : fileInfo_;
        }

        private void setFileInfo(FileInfo value) {
            value.getClass();
            fileInfo_ = value;
        }

        public static RequestFile getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static RequestFile parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<RequestFile, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setFileInfo(FileInfo value) {
                copyOnWrite();
                instance.setFileInfo(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new RequestFile();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0009", new Object[]{"fileInfo_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<RequestFile> parser = PARSER;
                    if (parser == null) {
                        synchronized (RequestFile.class) {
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

    public static final class Play extends GeneratedMessageLite<Play, Play.Builder> implements MessageLiteOrBuilder {
        public static final int MIRRORINFO_FIELD_NUMBER = 1;
        private static volatile Parser<Play> PARSER;
        private static final Play DEFAULT_INSTANCE = new Play();
        private PlayInfo mirrorInfo_;

        static {
            GeneratedMessageLite.registerDefaultInstance(Play.class, DEFAULT_INSTANCE);
        }

        private Play() {
        }

        public PlayInfo getMirrorInfo() {
            return mirrorInfo_ == null ? PlayInfo.getDefaultInstance() : mirrorInfo_;
        }

        private void setMirrorInfo(PlayInfo value) {
            value.getClass();
            mirrorInfo_ = value;
        }

        public static Play getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Play parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Play, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setMirrorInfo(PlayInfo value) {
                copyOnWrite();
                instance.setMirrorInfo(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Play();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0009", new Object[]{"mirrorInfo_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<Play> parser = PARSER;
                    if (parser == null) {
                        synchronized (Play.class) {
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

    public static final class SyncActionResult extends GeneratedMessageLite<SyncActionResult, SyncActionResult.Builder> implements MessageLiteOrBuilder {
        public static final int SYNCACTIONRESULT_FIELD_NUMBER = 1;
        private static volatile Parser<SyncActionResult> PARSER;
        private static final SyncActionResult DEFAULT_INSTANCE = new SyncActionResult();
        private ActionResult syncActionResult_;

        static {
            GeneratedMessageLite.registerDefaultInstance(SyncActionResult.class, DEFAULT_INSTANCE);
        }

        private SyncActionResult() {
        }

        public ActionResult getSyncActionResult() {
            return syncActionResult_ == null ? ActionResult.getDefaultInstance() : syncActionResult_;
        }

        private void setSyncActionResult(ActionResult value) {
            value.getClass();
            syncActionResult_ = value;
        }

        public static SyncActionResult getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static SyncActionResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<SyncActionResult, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setSyncActionResult(ActionResult value) {
                copyOnWrite();
                instance.setSyncActionResult(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SyncActionResult();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0009", new Object[]{"syncActionResult_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<SyncActionResult> parser = PARSER;
                    if (parser == null) {
                        synchronized (SyncActionResult.class) {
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

    public static final class ConfigNetwork extends GeneratedMessageLite<ConfigNetwork, ConfigNetwork.Builder> implements MessageLiteOrBuilder {
        public static final int NETWORKINFO_FIELD_NUMBER = 1;
        private static volatile Parser<ConfigNetwork> PARSER;
        private static final ConfigNetwork DEFAULT_INSTANCE = new ConfigNetwork();
        private NetworkInfo networkInfo_;

        static {
            GeneratedMessageLite.registerDefaultInstance(ConfigNetwork.class, DEFAULT_INSTANCE);
        }

        private ConfigNetwork() {
        }

        public NetworkInfo getNetworkInfo() {
            return networkInfo_ == null ? NetworkInfo.getDefaultInstance() : networkInfo_;
        }

        private void setNetworkInfo(NetworkInfo value) {
            value.getClass();
            networkInfo_ = value;
        }

        public static ConfigNetwork getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static ConfigNetwork parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ConfigNetwork, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setNetworkInfo(NetworkInfo value) {
                copyOnWrite();
                instance.setNetworkInfo(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ConfigNetwork();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0009", new Object[]{"networkInfo_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<ConfigNetwork> parser = PARSER;
                    if (parser == null) {
                        synchronized (ConfigNetwork.class) {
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
}
