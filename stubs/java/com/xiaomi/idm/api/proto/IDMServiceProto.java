/*
 * Stand-in for the vendor IDM client SDK: the protobuf messages of the IDM service API
 * (services, requests, responses, events, connection parameters). Written from the callers in
 * com.xiaomi.idm and the paipai client, not from the vendor's .proto: field numbers follow the
 * order of the fields here. Messages serialise for real with protobuf's CodedOutputStream and
 * CodedInputStream (proto3 rules: default values are not written, unknown fields are kept).
 */
package com.xiaomi.idm.api.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Objects;

public final class IDMServiceProto {
    private IDMServiceProto() {
    }

    private interface Writer {
        void writeTo(CodedOutputStream output) throws IOException;
    }

    private interface Reader<T> {
        T readFrom(CodedInputStream input) throws IOException;
    }

    private static byte[] write(Writer writer) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream output = CodedOutputStream.newInstance(bytes);
        try {
            writer.writeTo(output);
            output.flush();
        } catch (IOException e) {
            throw new IllegalStateException("Serializing to a byte array threw an IOException", e);
        }
        return bytes.toByteArray();
    }

    private static <T> T read(CodedInputStream input, Reader<T> reader) throws InvalidProtocolBufferException {
        try {
            return reader.readFrom(input);
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e);
        }
    }

    public static final class AppParam {
        private static final AppParam DEFAULT_INSTANCE = new Builder().build();

        private final int basicConfirm;
        private final ByteString unknownFields;

        private AppParam(Builder builder) {
            this.basicConfirm = builder.basicConfirm;
            this.unknownFields = builder.unknownFields;
        }

        public static AppParam getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        void writeTo(CodedOutputStream output) throws IOException {
            if (basicConfirm != 0) {
                output.writeInt32(1, basicConfirm);
            }
            output.writeRawBytes(unknownFields);
        }

        public byte[] toByteArray() {
            return write(this::writeTo);
        }

        public static AppParam parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return read(CodedInputStream.newInstance(data), AppParam::readFrom);
        }

        public static AppParam parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return read(data.newCodedInput(), AppParam::readFrom);
        }

        private static AppParam readFrom(CodedInputStream input) throws IOException {
            Builder builder = new Builder();
            ByteString.Output unknownBytes = ByteString.newOutput();
            CodedOutputStream unknown = CodedOutputStream.newInstance(unknownBytes);
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (tag) {
                    case 8:
                        builder.basicConfirm = input.readInt32();
                        break;
                    default:
                        input.skipField(tag, unknown);
                        break;
                }
            }
            unknown.flush();
            builder.unknownFields = unknownBytes.toByteString();
            return builder.build();
        }

        @Override
        public String toString() {
            return "AppParam{" + "basicConfirm=" + basicConfirm + "}";
        }

        public static final class Builder {
            private int basicConfirm = 0;
            private ByteString unknownFields = ByteString.EMPTY;

            private Builder() {
            }

            public Builder setBasicConfirm(int value) {
                this.basicConfirm = value;
                return this;
            }

            public AppParam build() {
                return new AppParam(this);
            }
        }
    }

    public static final class Endpoint {
        private static final Endpoint DEFAULT_INSTANCE = new Builder().build();

        private final String name;
        private final String ip;
        private final String mac;
        private final String idhash;
        private final float altitude;
        private final float azimuth;
        private final float distance;
        private final ByteString unknownFields;

        private Endpoint(Builder builder) {
            this.name = builder.name;
            this.ip = builder.ip;
            this.mac = builder.mac;
            this.idhash = builder.idhash;
            this.altitude = builder.altitude;
            this.azimuth = builder.azimuth;
            this.distance = builder.distance;
            this.unknownFields = builder.unknownFields;
        }

        public static Endpoint getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public String getName() {
            return name;
        }

        public String getIp() {
            return ip;
        }

        public String getMac() {
            return mac;
        }

        public String getIdhash() {
            return idhash;
        }

        public float getAltitude() {
            return altitude;
        }

        public float getAzimuth() {
            return azimuth;
        }

        public float getDistance() {
            return distance;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        void writeTo(CodedOutputStream output) throws IOException {
            if (!name.isEmpty()) {
                output.writeString(1, name);
            }
            if (!ip.isEmpty()) {
                output.writeString(2, ip);
            }
            if (!mac.isEmpty()) {
                output.writeString(3, mac);
            }
            if (!idhash.isEmpty()) {
                output.writeString(4, idhash);
            }
            if (altitude != 0f) {
                output.writeFloat(5, altitude);
            }
            if (azimuth != 0f) {
                output.writeFloat(6, azimuth);
            }
            if (distance != 0f) {
                output.writeFloat(7, distance);
            }
            output.writeRawBytes(unknownFields);
        }

        public byte[] toByteArray() {
            return write(this::writeTo);
        }

        public static Endpoint parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return read(CodedInputStream.newInstance(data), Endpoint::readFrom);
        }

        public static Endpoint parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return read(data.newCodedInput(), Endpoint::readFrom);
        }

        private static Endpoint readFrom(CodedInputStream input) throws IOException {
            Builder builder = new Builder();
            ByteString.Output unknownBytes = ByteString.newOutput();
            CodedOutputStream unknown = CodedOutputStream.newInstance(unknownBytes);
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (tag) {
                    case 10:
                        builder.name = input.readString();
                        break;
                    case 18:
                        builder.ip = input.readString();
                        break;
                    case 26:
                        builder.mac = input.readString();
                        break;
                    case 34:
                        builder.idhash = input.readString();
                        break;
                    case 45:
                        builder.altitude = input.readFloat();
                        break;
                    case 53:
                        builder.azimuth = input.readFloat();
                        break;
                    case 61:
                        builder.distance = input.readFloat();
                        break;
                    default:
                        input.skipField(tag, unknown);
                        break;
                }
            }
            unknown.flush();
            builder.unknownFields = unknownBytes.toByteString();
            return builder.build();
        }

        @Override
        public String toString() {
            return "Endpoint{" + "name=" + name + ", ip=" + ip + ", mac=" + mac + "}";
        }

        public static final class Builder {
            private String name = "";
            private String ip = "";
            private String mac = "";
            private String idhash = "";
            private float altitude = 0f;
            private float azimuth = 0f;
            private float distance = 0f;
            private ByteString unknownFields = ByteString.EMPTY;

            private Builder() {
            }

            public Builder setName(String value) {
                this.name = value;
                return this;
            }

            public Builder setIp(String value) {
                this.ip = value;
                return this;
            }

            public Builder setMac(String value) {
                this.mac = value;
                return this;
            }

            public Builder setIdhash(String value) {
                this.idhash = value;
                return this;
            }

            public Endpoint build() {
                return new Endpoint(this);
            }
        }
    }

    public static final class ConnConfig {
        private static final ConnConfig DEFAULT_INSTANCE = new Builder().build();

        private final ByteString unknownFields;

        private ConnConfig(Builder builder) {
            this.unknownFields = builder.unknownFields;
        }

        public static ConnConfig getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        void writeTo(CodedOutputStream output) throws IOException {
            output.writeRawBytes(unknownFields);
        }

        public byte[] toByteArray() {
            return write(this::writeTo);
        }

        public static ConnConfig parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return read(CodedInputStream.newInstance(data), ConnConfig::readFrom);
        }

        public static ConnConfig parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return read(data.newCodedInput(), ConnConfig::readFrom);
        }

        private static ConnConfig readFrom(CodedInputStream input) throws IOException {
            Builder builder = new Builder();
            ByteString.Output unknownBytes = ByteString.newOutput();
            CodedOutputStream unknown = CodedOutputStream.newInstance(unknownBytes);
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (tag) {
                    default:
                        input.skipField(tag, unknown);
                        break;
                }
            }
            unknown.flush();
            builder.unknownFields = unknownBytes.toByteString();
            return builder.build();
        }

        @Override
        public String toString() {
            return "ConnConfig{" + "" + "}";
        }

        public static final class Builder {
            private ByteString unknownFields = ByteString.EMPTY;

            private Builder() {
            }

            public ConnConfig build() {
                return new ConnConfig(this);
            }
        }
    }

    public static final class ConnParam {
        private static final ConnParam DEFAULT_INSTANCE = new Builder().build();

        private final int connLevel;
        private final int linkRole;
        private final int errCode;
        private final String errMsg;
        private final ConnConfig config;
        private final ByteString unknownFields;

        private ConnParam(Builder builder) {
            this.connLevel = builder.connLevel;
            this.linkRole = builder.linkRole;
            this.errCode = builder.errCode;
            this.errMsg = builder.errMsg;
            this.config = builder.config;
            this.unknownFields = builder.unknownFields;
        }

        public static ConnParam getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public int getConnLevel() {
            return connLevel;
        }

        public int getLinkRole() {
            return linkRole;
        }

        public int getErrCode() {
            return errCode;
        }

        public String getErrMsg() {
            return errMsg;
        }

        public boolean hasConfig() {
            return config != null;
        }

        public ConnConfig getConfig() {
            return config == null ? ConnConfig.getDefaultInstance() : config;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        void writeTo(CodedOutputStream output) throws IOException {
            if (connLevel != 0) {
                output.writeInt32(1, connLevel);
            }
            if (linkRole != 0) {
                output.writeInt32(2, linkRole);
            }
            if (errCode != 0) {
                output.writeInt32(3, errCode);
            }
            if (!errMsg.isEmpty()) {
                output.writeString(4, errMsg);
            }
            if (config != null) {
                output.writeByteArray(5, config.toByteArray());
            }
            output.writeRawBytes(unknownFields);
        }

        public byte[] toByteArray() {
            return write(this::writeTo);
        }

        public static ConnParam parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return read(CodedInputStream.newInstance(data), ConnParam::readFrom);
        }

        public static ConnParam parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return read(data.newCodedInput(), ConnParam::readFrom);
        }

        private static ConnParam readFrom(CodedInputStream input) throws IOException {
            Builder builder = new Builder();
            ByteString.Output unknownBytes = ByteString.newOutput();
            CodedOutputStream unknown = CodedOutputStream.newInstance(unknownBytes);
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (tag) {
                    case 8:
                        builder.connLevel = input.readInt32();
                        break;
                    case 16:
                        builder.linkRole = input.readInt32();
                        break;
                    case 24:
                        builder.errCode = input.readInt32();
                        break;
                    case 34:
                        builder.errMsg = input.readString();
                        break;
                    case 42:
                        builder.config = ConnConfig.parseFrom(input.readBytes());
                        break;
                    default:
                        input.skipField(tag, unknown);
                        break;
                }
            }
            unknown.flush();
            builder.unknownFields = unknownBytes.toByteString();
            return builder.build();
        }

        @Override
        public String toString() {
            return "ConnParam{" + "connLevel=" + connLevel + ", " + "linkRole=" + linkRole + ", " + "errCode=" + errCode + ", " + "errMsg=" + errMsg + ", " + "config=" + config + "}";
        }

        public static final class Builder {
            private int connLevel = 0;
            private int linkRole = 0;
            private int errCode = 0;
            private String errMsg = "";
            private ConnConfig config = null;
            private ByteString unknownFields = ByteString.EMPTY;

            private Builder() {
            }

            public Builder setConnLevel(int value) {
                this.connLevel = value;
                return this;
            }

            public Builder setLinkRole(int value) {
                this.linkRole = value;
                return this;
            }

            public Builder setErrCode(int value) {
                this.errCode = value;
                return this;
            }

            public Builder setErrMsg(String value) {
                this.errMsg = Objects.requireNonNull(value);
                return this;
            }

            public Builder setConfig(ConnConfig value) {
                this.config = Objects.requireNonNull(value);
                return this;
            }

            public ConnParam build() {
                return new ConnParam(this);
            }
        }
    }

    public static final class IDMService {
        private static final IDMService DEFAULT_INSTANCE = new Builder().build();

        private final String serviceId;
        private final String name;
        private final String type;
        private final String superType;
        private final ByteString appData;
        private final Endpoint endpoint;
        private final String originalServiceId;
        private final ByteString unknownFields;

        private IDMService(Builder builder) {
            this.serviceId = builder.serviceId;
            this.name = builder.name;
            this.type = builder.type;
            this.superType = builder.superType;
            this.appData = builder.appData;
            this.endpoint = builder.endpoint;
            this.originalServiceId = builder.originalServiceId;
            this.unknownFields = builder.unknownFields;
        }

        public static IDMService getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public String getServiceId() {
            return serviceId;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getSuperType() {
            return superType;
        }

        public ByteString getAppData() {
            return appData;
        }

        public boolean hasEndpoint() {
            return endpoint != null;
        }

        public Endpoint getEndpoint() {
            return endpoint == null ? Endpoint.getDefaultInstance() : endpoint;
        }

        public String getOriginalServiceId() {
            return originalServiceId;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static Builder newBuilder(IDMService prototype) {
            Builder builder = new Builder();
            builder.serviceId = prototype.serviceId;
            builder.name = prototype.name;
            builder.type = prototype.type;
            builder.superType = prototype.superType;
            builder.appData = prototype.appData;
            builder.endpoint = prototype.endpoint;
            builder.originalServiceId = prototype.originalServiceId;
            builder.unknownFields = prototype.unknownFields;
            return builder;
        }

        void writeTo(CodedOutputStream output) throws IOException {
            if (!serviceId.isEmpty()) {
                output.writeString(1, serviceId);
            }
            if (!name.isEmpty()) {
                output.writeString(2, name);
            }
            if (!type.isEmpty()) {
                output.writeString(3, type);
            }
            if (!superType.isEmpty()) {
                output.writeString(4, superType);
            }
            if (!appData.isEmpty()) {
                output.writeBytes(5, appData);
            }
            if (endpoint != null) {
                output.writeByteArray(6, endpoint.toByteArray());
            }
            if (!originalServiceId.isEmpty()) {
                output.writeString(7, originalServiceId);
            }
            output.writeRawBytes(unknownFields);
        }

        public byte[] toByteArray() {
            return write(this::writeTo);
        }

        public static IDMService parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return read(CodedInputStream.newInstance(data), IDMService::readFrom);
        }

        public static IDMService parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return read(data.newCodedInput(), IDMService::readFrom);
        }

        private static IDMService readFrom(CodedInputStream input) throws IOException {
            Builder builder = new Builder();
            ByteString.Output unknownBytes = ByteString.newOutput();
            CodedOutputStream unknown = CodedOutputStream.newInstance(unknownBytes);
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (tag) {
                    case 10:
                        builder.serviceId = input.readString();
                        break;
                    case 18:
                        builder.name = input.readString();
                        break;
                    case 26:
                        builder.type = input.readString();
                        break;
                    case 34:
                        builder.superType = input.readString();
                        break;
                    case 42:
                        builder.appData = input.readBytes();
                        break;
                    case 50:
                        builder.endpoint = Endpoint.parseFrom(input.readBytes());
                        break;
                    case 58:
                        builder.originalServiceId = input.readString();
                        break;
                    default:
                        input.skipField(tag, unknown);
                        break;
                }
            }
            unknown.flush();
            builder.unknownFields = unknownBytes.toByteString();
            return builder.build();
        }

        @Override
        public String toString() {
            return "IDMService{" + "serviceId=" + serviceId + ", " + "name=" + name + ", " + "type=" + type + ", " + "superType=" + superType + ", " + "appData=" + appData + ", " + "endpoint=" + endpoint + ", " + "originalServiceId=" + originalServiceId + "}";
        }

        public static final class Builder {
            private String serviceId = "";
            private String name = "";
            private String type = "";
            private String superType = "";
            private ByteString appData = ByteString.EMPTY;
            private Endpoint endpoint = null;
            private String originalServiceId = "";
            private ByteString unknownFields = ByteString.EMPTY;

            private Builder() {
            }

            public Builder setServiceId(String value) {
                this.serviceId = Objects.requireNonNull(value);
                return this;
            }

            public Builder setName(String value) {
                this.name = Objects.requireNonNull(value);
                return this;
            }

            public Builder setType(String value) {
                this.type = Objects.requireNonNull(value);
                return this;
            }

            public Builder setSuperType(String value) {
                this.superType = Objects.requireNonNull(value);
                return this;
            }

            public Builder setAppData(ByteString value) {
                this.appData = Objects.requireNonNull(value);
                return this;
            }

            public Builder setEndpoint(Endpoint value) {
                this.endpoint = Objects.requireNonNull(value);
                return this;
            }

            public Builder setOriginalServiceId(String value) {
                this.originalServiceId = Objects.requireNonNull(value);
                return this;
            }

            public IDMService build() {
                return new IDMService(this);
            }
        }
    }

    public static final class IDMRequest {
        private static final IDMRequest DEFAULT_INSTANCE = new Builder().build();

        private final String clientId;
        private final String serviceId;
        private final String requestId;
        private final int aid;
        private final ByteString request;
        private final ByteString unknownFields;

        private IDMRequest(Builder builder) {
            this.clientId = builder.clientId;
            this.serviceId = builder.serviceId;
            this.requestId = builder.requestId;
            this.aid = builder.aid;
            this.request = builder.request;
            this.unknownFields = builder.unknownFields;
        }

        public static IDMRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public String getClientId() {
            return clientId;
        }

        public String getServiceId() {
            return serviceId;
        }

        public String getRequestId() {
            return requestId;
        }

        public int getAid() {
            return aid;
        }

        public ByteString getRequest() {
            return request;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        void writeTo(CodedOutputStream output) throws IOException {
            if (!clientId.isEmpty()) {
                output.writeString(1, clientId);
            }
            if (!serviceId.isEmpty()) {
                output.writeString(2, serviceId);
            }
            if (!requestId.isEmpty()) {
                output.writeString(3, requestId);
            }
            if (aid != 0) {
                output.writeInt32(4, aid);
            }
            if (!request.isEmpty()) {
                output.writeBytes(5, request);
            }
            output.writeRawBytes(unknownFields);
        }

        public byte[] toByteArray() {
            return write(this::writeTo);
        }

        public static IDMRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return read(CodedInputStream.newInstance(data), IDMRequest::readFrom);
        }

        public static IDMRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return read(data.newCodedInput(), IDMRequest::readFrom);
        }

        private static IDMRequest readFrom(CodedInputStream input) throws IOException {
            Builder builder = new Builder();
            ByteString.Output unknownBytes = ByteString.newOutput();
            CodedOutputStream unknown = CodedOutputStream.newInstance(unknownBytes);
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (tag) {
                    case 10:
                        builder.clientId = input.readString();
                        break;
                    case 18:
                        builder.serviceId = input.readString();
                        break;
                    case 26:
                        builder.requestId = input.readString();
                        break;
                    case 32:
                        builder.aid = input.readInt32();
                        break;
                    case 42:
                        builder.request = input.readBytes();
                        break;
                    default:
                        input.skipField(tag, unknown);
                        break;
                }
            }
            unknown.flush();
            builder.unknownFields = unknownBytes.toByteString();
            return builder.build();
        }

        @Override
        public String toString() {
            return "IDMRequest{" + "clientId=" + clientId + ", " + "serviceId=" + serviceId + ", " + "requestId=" + requestId + ", " + "aid=" + aid + ", " + "request=" + request + "}";
        }

        public static final class Builder {
            private String clientId = "";
            private String serviceId = "";
            private String requestId = "";
            private int aid = 0;
            private ByteString request = ByteString.EMPTY;
            private ByteString unknownFields = ByteString.EMPTY;

            private Builder() {
            }

            public Builder setClientId(String value) {
                this.clientId = Objects.requireNonNull(value);
                return this;
            }

            public Builder setServiceId(String value) {
                this.serviceId = Objects.requireNonNull(value);
                return this;
            }

            public Builder setRequestId(String value) {
                this.requestId = Objects.requireNonNull(value);
                return this;
            }

            public Builder setAid(int value) {
                this.aid = value;
                return this;
            }

            public Builder setRequest(ByteString value) {
                this.request = Objects.requireNonNull(value);
                return this;
            }

            public IDMRequest build() {
                return new IDMRequest(this);
            }
        }
    }

    public static final class IDMResponse {
        private static final IDMResponse DEFAULT_INSTANCE = new Builder().build();

        private final int code;
        private final String msg;
        private final String requestId;
        private final String serviceId;
        private final String clientId;
        private final ByteString response;
        private final ByteString unknownFields;

        private IDMResponse(Builder builder) {
            this.code = builder.code;
            this.msg = builder.msg;
            this.requestId = builder.requestId;
            this.serviceId = builder.serviceId;
            this.clientId = builder.clientId;
            this.response = builder.response;
            this.unknownFields = builder.unknownFields;
        }

        public static IDMResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public String getRequestId() {
            return requestId;
        }

        public String getServiceId() {
            return serviceId;
        }

        public String getClientId() {
            return clientId;
        }

        public ByteString getResponse() {
            return response;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        void writeTo(CodedOutputStream output) throws IOException {
            if (code != 0) {
                output.writeInt32(1, code);
            }
            if (!msg.isEmpty()) {
                output.writeString(2, msg);
            }
            if (!requestId.isEmpty()) {
                output.writeString(3, requestId);
            }
            if (!serviceId.isEmpty()) {
                output.writeString(4, serviceId);
            }
            if (!clientId.isEmpty()) {
                output.writeString(5, clientId);
            }
            if (!response.isEmpty()) {
                output.writeBytes(6, response);
            }
            output.writeRawBytes(unknownFields);
        }

        public byte[] toByteArray() {
            return write(this::writeTo);
        }

        public static IDMResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return read(CodedInputStream.newInstance(data), IDMResponse::readFrom);
        }

        public static IDMResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return read(data.newCodedInput(), IDMResponse::readFrom);
        }

        private static IDMResponse readFrom(CodedInputStream input) throws IOException {
            Builder builder = new Builder();
            ByteString.Output unknownBytes = ByteString.newOutput();
            CodedOutputStream unknown = CodedOutputStream.newInstance(unknownBytes);
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (tag) {
                    case 8:
                        builder.code = input.readInt32();
                        break;
                    case 18:
                        builder.msg = input.readString();
                        break;
                    case 26:
                        builder.requestId = input.readString();
                        break;
                    case 34:
                        builder.serviceId = input.readString();
                        break;
                    case 42:
                        builder.clientId = input.readString();
                        break;
                    case 50:
                        builder.response = input.readBytes();
                        break;
                    default:
                        input.skipField(tag, unknown);
                        break;
                }
            }
            unknown.flush();
            builder.unknownFields = unknownBytes.toByteString();
            return builder.build();
        }

        @Override
        public String toString() {
            return "IDMResponse{" + "code=" + code + ", " + "msg=" + msg + ", " + "requestId=" + requestId + ", " + "serviceId=" + serviceId + ", " + "clientId=" + clientId + ", " + "response=" + response + "}";
        }

        public static final class Builder {
            private int code = 0;
            private String msg = "";
            private String requestId = "";
            private String serviceId = "";
            private String clientId = "";
            private ByteString response = ByteString.EMPTY;
            private ByteString unknownFields = ByteString.EMPTY;

            private Builder() {
            }

            public Builder setCode(int value) {
                this.code = value;
                return this;
            }

            public Builder setMsg(String value) {
                this.msg = Objects.requireNonNull(value);
                return this;
            }

            public Builder setRequestId(String value) {
                this.requestId = Objects.requireNonNull(value);
                return this;
            }

            public Builder setServiceId(String value) {
                this.serviceId = Objects.requireNonNull(value);
                return this;
            }

            public Builder setClientId(String value) {
                this.clientId = Objects.requireNonNull(value);
                return this;
            }

            public Builder setResponse(ByteString value) {
                this.response = Objects.requireNonNull(value);
                return this;
            }

            public IDMResponse build() {
                return new IDMResponse(this);
            }
        }
    }

    public static final class IDMEvent {
        private static final IDMEvent DEFAULT_INSTANCE = new Builder().build();

        private final String clientId;
        private final String serviceId;
        private final int eid;
        private final String requestId;
        private final int classType;
        private final ByteString event;
        private final boolean enable;
        private final ByteString unknownFields;

        private IDMEvent(Builder builder) {
            this.clientId = builder.clientId;
            this.serviceId = builder.serviceId;
            this.eid = builder.eid;
            this.requestId = builder.requestId;
            this.classType = builder.classType;
            this.event = builder.event;
            this.enable = builder.enable;
            this.unknownFields = builder.unknownFields;
        }

        public static IDMEvent getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public String getClientId() {
            return clientId;
        }

        public String getServiceId() {
            return serviceId;
        }

        public int getEid() {
            return eid;
        }

        public String getRequestId() {
            return requestId;
        }

        public int getClassType() {
            return classType;
        }

        public ByteString getEvent() {
            return event;
        }

        public boolean getEnable() {
            return enable;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        void writeTo(CodedOutputStream output) throws IOException {
            if (!clientId.isEmpty()) {
                output.writeString(1, clientId);
            }
            if (!serviceId.isEmpty()) {
                output.writeString(2, serviceId);
            }
            if (eid != 0) {
                output.writeInt32(3, eid);
            }
            if (!requestId.isEmpty()) {
                output.writeString(4, requestId);
            }
            if (classType != 0) {
                output.writeInt32(5, classType);
            }
            if (!event.isEmpty()) {
                output.writeBytes(6, event);
            }
            if (enable) {
                output.writeBool(7, enable);
            }
            output.writeRawBytes(unknownFields);
        }

        public byte[] toByteArray() {
            return write(this::writeTo);
        }

        public static IDMEvent parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return read(CodedInputStream.newInstance(data), IDMEvent::readFrom);
        }

        public static IDMEvent parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return read(data.newCodedInput(), IDMEvent::readFrom);
        }

        private static IDMEvent readFrom(CodedInputStream input) throws IOException {
            Builder builder = new Builder();
            ByteString.Output unknownBytes = ByteString.newOutput();
            CodedOutputStream unknown = CodedOutputStream.newInstance(unknownBytes);
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (tag) {
                    case 10:
                        builder.clientId = input.readString();
                        break;
                    case 18:
                        builder.serviceId = input.readString();
                        break;
                    case 24:
                        builder.eid = input.readInt32();
                        break;
                    case 34:
                        builder.requestId = input.readString();
                        break;
                    case 40:
                        builder.classType = input.readInt32();
                        break;
                    case 50:
                        builder.event = input.readBytes();
                        break;
                    case 56:
                        builder.enable = input.readBool();
                        break;
                    default:
                        input.skipField(tag, unknown);
                        break;
                }
            }
            unknown.flush();
            builder.unknownFields = unknownBytes.toByteString();
            return builder.build();
        }

        @Override
        public String toString() {
            return "IDMEvent{" + "clientId=" + clientId + ", " + "serviceId=" + serviceId + ", " + "eid=" + eid + ", " + "requestId=" + requestId + ", " + "classType=" + classType + ", " + "event=" + event + ", " + "enable=" + enable + "}";
        }

        public static final class Builder {
            private String clientId = "";
            private String serviceId = "";
            private int eid = 0;
            private String requestId = "";
            private int classType = 0;
            private ByteString event = ByteString.EMPTY;
            private boolean enable = false;
            private ByteString unknownFields = ByteString.EMPTY;

            private Builder() {
            }

            public Builder setClientId(String value) {
                this.clientId = Objects.requireNonNull(value);
                return this;
            }

            public Builder setServiceId(String value) {
                this.serviceId = Objects.requireNonNull(value);
                return this;
            }

            public Builder setEid(int value) {
                this.eid = value;
                return this;
            }

            public Builder setRequestId(String value) {
                this.requestId = Objects.requireNonNull(value);
                return this;
            }

            public Builder setClassType(int value) {
                this.classType = value;
                return this;
            }

            public Builder setEvent(ByteString value) {
                this.event = Objects.requireNonNull(value);
                return this;
            }

            public Builder setEnable(boolean value) {
                this.enable = value;
                return this;
            }

            public IDMEvent build() {
                return new IDMEvent(this);
            }
        }
    }

    public static final class IDMEventResult {
        private static final IDMEventResult DEFAULT_INSTANCE = new Builder().build();

        private final String clientId;
        private final String serviceId;
        private final int eid;
        private final int code;
        private final ByteString unknownFields;

        private IDMEventResult(Builder builder) {
            this.clientId = builder.clientId;
            this.serviceId = builder.serviceId;
            this.eid = builder.eid;
            this.code = builder.code;
            this.unknownFields = builder.unknownFields;
        }

        public static IDMEventResult getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        void writeTo(CodedOutputStream output) throws IOException {
            if (!clientId.isEmpty()) {
                output.writeString(1, clientId);
            }
            if (!serviceId.isEmpty()) {
                output.writeString(2, serviceId);
            }
            if (eid != 0) {
                output.writeInt32(3, eid);
            }
            if (code != 0) {
                output.writeInt32(4, code);
            }
            output.writeRawBytes(unknownFields);
        }

        public byte[] toByteArray() {
            return write(this::writeTo);
        }

        public static IDMEventResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return read(CodedInputStream.newInstance(data), IDMEventResult::readFrom);
        }

        public static IDMEventResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return read(data.newCodedInput(), IDMEventResult::readFrom);
        }

        private static IDMEventResult readFrom(CodedInputStream input) throws IOException {
            Builder builder = new Builder();
            ByteString.Output unknownBytes = ByteString.newOutput();
            CodedOutputStream unknown = CodedOutputStream.newInstance(unknownBytes);
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (tag) {
                    case 10:
                        builder.clientId = input.readString();
                        break;
                    case 18:
                        builder.serviceId = input.readString();
                        break;
                    case 24:
                        builder.eid = input.readInt32();
                        break;
                    case 32:
                        builder.code = input.readInt32();
                        break;
                    default:
                        input.skipField(tag, unknown);
                        break;
                }
            }
            unknown.flush();
            builder.unknownFields = unknownBytes.toByteString();
            return builder.build();
        }

        @Override
        public String toString() {
            return "IDMEventResult{" + "clientId=" + clientId + ", " + "serviceId=" + serviceId + ", " + "eid=" + eid + ", " + "code=" + code + "}";
        }

        public static final class Builder {
            private String clientId = "";
            private String serviceId = "";
            private int eid = 0;
            private int code = 0;
            private ByteString unknownFields = ByteString.EMPTY;

            private Builder() {
            }

            public Builder setClientId(String value) {
                this.clientId = Objects.requireNonNull(value);
                return this;
            }

            public Builder setServiceId(String value) {
                this.serviceId = Objects.requireNonNull(value);
                return this;
            }

            public Builder setEid(int value) {
                this.eid = value;
                return this;
            }

            public Builder setCode(int value) {
                this.code = value;
                return this;
            }

            public IDMEventResult build() {
                return new IDMEventResult(this);
            }
        }
    }

    public static final class IDMEventResponse {
        private static final IDMEventResponse DEFAULT_INSTANCE = new Builder().build();

        private final String clientId;
        private final String requestId;
        private final int code;
        private final String msg;
        private final ByteString response;
        private final ByteString unknownFields;

        private IDMEventResponse(Builder builder) {
            this.clientId = builder.clientId;
            this.requestId = builder.requestId;
            this.code = builder.code;
            this.msg = builder.msg;
            this.response = builder.response;
            this.unknownFields = builder.unknownFields;
        }

        public static IDMEventResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public String getClientId() {
            return clientId;
        }

        public String getRequestId() {
            return requestId;
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public ByteString getResponse() {
            return response;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        void writeTo(CodedOutputStream output) throws IOException {
            if (!clientId.isEmpty()) {
                output.writeString(1, clientId);
            }
            if (!requestId.isEmpty()) {
                output.writeString(2, requestId);
            }
            if (code != 0) {
                output.writeInt32(3, code);
            }
            if (!msg.isEmpty()) {
                output.writeString(4, msg);
            }
            if (!response.isEmpty()) {
                output.writeBytes(5, response);
            }
            output.writeRawBytes(unknownFields);
        }

        public byte[] toByteArray() {
            return write(this::writeTo);
        }

        public static IDMEventResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return read(CodedInputStream.newInstance(data), IDMEventResponse::readFrom);
        }

        public static IDMEventResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return read(data.newCodedInput(), IDMEventResponse::readFrom);
        }

        private static IDMEventResponse readFrom(CodedInputStream input) throws IOException {
            Builder builder = new Builder();
            ByteString.Output unknownBytes = ByteString.newOutput();
            CodedOutputStream unknown = CodedOutputStream.newInstance(unknownBytes);
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (tag) {
                    case 10:
                        builder.clientId = input.readString();
                        break;
                    case 18:
                        builder.requestId = input.readString();
                        break;
                    case 24:
                        builder.code = input.readInt32();
                        break;
                    case 34:
                        builder.msg = input.readString();
                        break;
                    case 42:
                        builder.response = input.readBytes();
                        break;
                    default:
                        input.skipField(tag, unknown);
                        break;
                }
            }
            unknown.flush();
            builder.unknownFields = unknownBytes.toByteString();
            return builder.build();
        }

        @Override
        public String toString() {
            return "IDMEventResponse{" + "clientId=" + clientId + ", " + "requestId=" + requestId + ", " + "code=" + code + ", " + "msg=" + msg + ", " + "response=" + response + "}";
        }

        public static final class Builder {
            private String clientId = "";
            private String requestId = "";
            private int code = 0;
            private String msg = "";
            private ByteString response = ByteString.EMPTY;
            private ByteString unknownFields = ByteString.EMPTY;

            private Builder() {
            }

            public Builder setClientId(String value) {
                this.clientId = Objects.requireNonNull(value);
                return this;
            }

            public Builder setRequestId(String value) {
                this.requestId = Objects.requireNonNull(value);
                return this;
            }

            public Builder setCode(int value) {
                this.code = value;
                return this;
            }

            public Builder setResponse(ByteString value) {
                this.response = Objects.requireNonNull(value);
                return this;
            }

            public IDMEventResponse build() {
                return new IDMEventResponse(this);
            }
        }
    }

    public static final class IDMConnectServiceRequest {
        private static final IDMConnectServiceRequest DEFAULT_INSTANCE = new Builder().build();

        private final String serviceId;
        private final String clientId;
        private final int status;
        private final Endpoint endpoint;
        private final ConnParam connParam;
        private final ByteString unknownFields;

        private IDMConnectServiceRequest(Builder builder) {
            this.serviceId = builder.serviceId;
            this.clientId = builder.clientId;
            this.status = builder.status;
            this.endpoint = builder.endpoint;
            this.connParam = builder.connParam;
            this.unknownFields = builder.unknownFields;
        }

        public static IDMConnectServiceRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public String getServiceId() {
            return serviceId;
        }

        public String getClientId() {
            return clientId;
        }

        public int getStatus() {
            return status;
        }

        public boolean hasEndpoint() {
            return endpoint != null;
        }

        public Endpoint getEndpoint() {
            return endpoint == null ? Endpoint.getDefaultInstance() : endpoint;
        }

        public boolean hasConnParam() {
            return connParam != null;
        }

        public ConnParam getConnParam() {
            return connParam == null ? ConnParam.getDefaultInstance() : connParam;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        void writeTo(CodedOutputStream output) throws IOException {
            if (!serviceId.isEmpty()) {
                output.writeString(1, serviceId);
            }
            if (!clientId.isEmpty()) {
                output.writeString(2, clientId);
            }
            if (status != 0) {
                output.writeInt32(3, status);
            }
            if (endpoint != null) {
                output.writeByteArray(4, endpoint.toByteArray());
            }
            if (connParam != null) {
                output.writeByteArray(5, connParam.toByteArray());
            }
            output.writeRawBytes(unknownFields);
        }

        public byte[] toByteArray() {
            return write(this::writeTo);
        }

        public static IDMConnectServiceRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return read(CodedInputStream.newInstance(data), IDMConnectServiceRequest::readFrom);
        }

        public static IDMConnectServiceRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return read(data.newCodedInput(), IDMConnectServiceRequest::readFrom);
        }

        private static IDMConnectServiceRequest readFrom(CodedInputStream input) throws IOException {
            Builder builder = new Builder();
            ByteString.Output unknownBytes = ByteString.newOutput();
            CodedOutputStream unknown = CodedOutputStream.newInstance(unknownBytes);
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (tag) {
                    case 10:
                        builder.serviceId = input.readString();
                        break;
                    case 18:
                        builder.clientId = input.readString();
                        break;
                    case 24:
                        builder.status = input.readInt32();
                        break;
                    case 34:
                        builder.endpoint = Endpoint.parseFrom(input.readBytes());
                        break;
                    case 42:
                        builder.connParam = ConnParam.parseFrom(input.readBytes());
                        break;
                    default:
                        input.skipField(tag, unknown);
                        break;
                }
            }
            unknown.flush();
            builder.unknownFields = unknownBytes.toByteString();
            return builder.build();
        }

        @Override
        public String toString() {
            return "IDMConnectServiceRequest{" + "serviceId=" + serviceId + ", " + "clientId=" + clientId + ", " + "status=" + status + ", " + "endpoint=" + endpoint + ", " + "connParam=" + connParam + "}";
        }

        public static final class Builder {
            private String serviceId = "";
            private String clientId = "";
            private int status = 0;
            private Endpoint endpoint = null;
            private ConnParam connParam = null;
            private ByteString unknownFields = ByteString.EMPTY;

            private Builder() {
            }

            public Builder setServiceId(String value) {
                this.serviceId = Objects.requireNonNull(value);
                return this;
            }

            public Builder setClientId(String value) {
                this.clientId = Objects.requireNonNull(value);
                return this;
            }

            public Builder setStatus(int value) {
                this.status = value;
                return this;
            }

            public Builder setConnParam(ConnParam value) {
                this.connParam = Objects.requireNonNull(value);
                return this;
            }

            public IDMConnectServiceRequest build() {
                return new IDMConnectServiceRequest(this);
            }
        }
    }

    public static final class IDMConnectServiceResponse {
        private static final IDMConnectServiceResponse DEFAULT_INSTANCE = new Builder().build();

        private final int status;
        private final String clientId;
        private final String serviceId;
        private final int connLevel;
        private final ByteString unknownFields;

        private IDMConnectServiceResponse(Builder builder) {
            this.status = builder.status;
            this.clientId = builder.clientId;
            this.serviceId = builder.serviceId;
            this.connLevel = builder.connLevel;
            this.unknownFields = builder.unknownFields;
        }

        public static IDMConnectServiceResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public int getStatus() {
            return status;
        }

        public String getClientId() {
            return clientId;
        }

        public String getServiceId() {
            return serviceId;
        }

        public int getConnLevel() {
            return connLevel;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        void writeTo(CodedOutputStream output) throws IOException {
            if (status != 0) {
                output.writeInt32(1, status);
            }
            if (!clientId.isEmpty()) {
                output.writeString(2, clientId);
            }
            if (!serviceId.isEmpty()) {
                output.writeString(3, serviceId);
            }
            if (connLevel != 0) {
                output.writeInt32(4, connLevel);
            }
            output.writeRawBytes(unknownFields);
        }

        public byte[] toByteArray() {
            return write(this::writeTo);
        }

        public static IDMConnectServiceResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return read(CodedInputStream.newInstance(data), IDMConnectServiceResponse::readFrom);
        }

        public static IDMConnectServiceResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return read(data.newCodedInput(), IDMConnectServiceResponse::readFrom);
        }

        private static IDMConnectServiceResponse readFrom(CodedInputStream input) throws IOException {
            Builder builder = new Builder();
            ByteString.Output unknownBytes = ByteString.newOutput();
            CodedOutputStream unknown = CodedOutputStream.newInstance(unknownBytes);
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (tag) {
                    case 8:
                        builder.status = input.readInt32();
                        break;
                    case 18:
                        builder.clientId = input.readString();
                        break;
                    case 26:
                        builder.serviceId = input.readString();
                        break;
                    case 32:
                        builder.connLevel = input.readInt32();
                        break;
                    default:
                        input.skipField(tag, unknown);
                        break;
                }
            }
            unknown.flush();
            builder.unknownFields = unknownBytes.toByteString();
            return builder.build();
        }

        @Override
        public String toString() {
            return "IDMConnectServiceResponse{" + "status=" + status + ", " + "clientId=" + clientId + ", " + "serviceId=" + serviceId + ", " + "connLevel=" + connLevel + "}";
        }

        public static final class Builder {
            private int status = 0;
            private String clientId = "";
            private String serviceId = "";
            private int connLevel = 0;
            private ByteString unknownFields = ByteString.EMPTY;

            private Builder() {
            }

            public Builder setStatus(int value) {
                this.status = value;
                return this;
            }

            public Builder setClientId(String value) {
                this.clientId = Objects.requireNonNull(value);
                return this;
            }

            public Builder setServiceId(String value) {
                this.serviceId = Objects.requireNonNull(value);
                return this;
            }

            public Builder setConnLevel(int value) {
                this.connLevel = value;
                return this;
            }

            public IDMConnectServiceResponse build() {
                return new IDMConnectServiceResponse(this);
            }
        }
    }

    public static final class IDMAdvertisingResult {
        private static final IDMAdvertisingResult DEFAULT_INSTANCE = new Builder().build();

        private final String serviceId;
        private final int status;
        private final ByteString unknownFields;

        private IDMAdvertisingResult(Builder builder) {
            this.serviceId = builder.serviceId;
            this.status = builder.status;
            this.unknownFields = builder.unknownFields;
        }

        public static IDMAdvertisingResult getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public String getServiceId() {
            return serviceId;
        }

        public int getStatus() {
            return status;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        void writeTo(CodedOutputStream output) throws IOException {
            if (!serviceId.isEmpty()) {
                output.writeString(1, serviceId);
            }
            if (status != 0) {
                output.writeInt32(2, status);
            }
            output.writeRawBytes(unknownFields);
        }

        public byte[] toByteArray() {
            return write(this::writeTo);
        }

        public static IDMAdvertisingResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return read(CodedInputStream.newInstance(data), IDMAdvertisingResult::readFrom);
        }

        public static IDMAdvertisingResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return read(data.newCodedInput(), IDMAdvertisingResult::readFrom);
        }

        private static IDMAdvertisingResult readFrom(CodedInputStream input) throws IOException {
            Builder builder = new Builder();
            ByteString.Output unknownBytes = ByteString.newOutput();
            CodedOutputStream unknown = CodedOutputStream.newInstance(unknownBytes);
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (tag) {
                    case 10:
                        builder.serviceId = input.readString();
                        break;
                    case 16:
                        builder.status = input.readInt32();
                        break;
                    default:
                        input.skipField(tag, unknown);
                        break;
                }
            }
            unknown.flush();
            builder.unknownFields = unknownBytes.toByteString();
            return builder.build();
        }

        @Override
        public String toString() {
            return "IDMAdvertisingResult{" + "serviceId=" + serviceId + ", " + "status=" + status + "}";
        }

        public static final class Builder {
            private String serviceId = "";
            private int status = 0;
            private ByteString unknownFields = ByteString.EMPTY;

            private Builder() {
            }

            public IDMAdvertisingResult build() {
                return new IDMAdvertisingResult(this);
            }
        }
    }
}
