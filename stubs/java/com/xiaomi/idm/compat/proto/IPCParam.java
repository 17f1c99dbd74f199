/*
 * Stand-in for the vendor IDM client SDK: the protobuf messages passed over the binder to the
 * MiConnect service (registration, advertising, requests, events, block transfer, connection
 * and configuration results). Written from the callers in com.xiaomi.idm, not from the
 * vendor's .proto: field numbers follow the order of the fields here. Messages serialise for
 * real with protobuf's CodedOutputStream and CodedInputStream (proto3 rules: default values are
 * not written, unknown fields are kept).
 */
package com.xiaomi.idm.compat.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import com.xiaomi.idm.api.proto.IDMServiceProto;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Objects;

public final class IPCParam {
    private IPCParam() {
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

    public static final class TransHead {
        private static final TransHead DEFAULT_INSTANCE = new Builder().build();

        private final String seq;
        private final String ack;
        private final ByteString unknownFields;

        private TransHead(Builder builder) {
            this.seq = builder.seq;
            this.ack = builder.ack;
            this.unknownFields = builder.unknownFields;
        }

        public static TransHead getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public String getSeq() {
            return seq;
        }

        public String getAck() {
            return ack;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        void writeTo(CodedOutputStream output) throws IOException {
            if (!seq.isEmpty()) {
                output.writeString(1, seq);
            }
            if (!ack.isEmpty()) {
                output.writeString(2, ack);
            }
            output.writeRawBytes(unknownFields);
        }

        public byte[] toByteArray() {
            return write(this::writeTo);
        }

        public static TransHead parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return read(CodedInputStream.newInstance(data), TransHead::readFrom);
        }

        public static TransHead parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return read(data.newCodedInput(), TransHead::readFrom);
        }

        private static TransHead readFrom(CodedInputStream input) throws IOException {
            Builder builder = new Builder();
            ByteString.Output unknownBytes = ByteString.newOutput();
            CodedOutputStream unknown = CodedOutputStream.newInstance(unknownBytes);
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (tag) {
                    case 10:
                        builder.seq = input.readString();
                        break;
                    case 18:
                        builder.ack = input.readString();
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
            return "TransHead{" + "seq=" + seq + ", " + "ack=" + ack + "}";
        }

        public static final class Builder {
            private String seq = "";
            private String ack = "";
            private ByteString unknownFields = ByteString.EMPTY;

            private Builder() {
            }

            public Builder setSeq(String value) {
                this.seq = Objects.requireNonNull(value);
                return this;
            }

            public Builder setAck(String value) {
                this.ack = Objects.requireNonNull(value);
                return this;
            }

            public TransHead build() {
                return new TransHead(this);
            }
        }
    }

    public static final class BlockFragment {
        private static final BlockFragment DEFAULT_INSTANCE = new Builder().build();

        private final int blockId;
        private final int blockSize;
        private final int fragmentOffset;
        private final int fragmentSize;
        private final ByteString unknownFields;

        private BlockFragment(Builder builder) {
            this.blockId = builder.blockId;
            this.blockSize = builder.blockSize;
            this.fragmentOffset = builder.fragmentOffset;
            this.fragmentSize = builder.fragmentSize;
            this.unknownFields = builder.unknownFields;
        }

        public static BlockFragment getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public int getBlockId() {
            return blockId;
        }

        public int getBlockSize() {
            return blockSize;
        }

        public int getFragmentOffset() {
            return fragmentOffset;
        }

        public int getFragmentSize() {
            return fragmentSize;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        void writeTo(CodedOutputStream output) throws IOException {
            if (blockId != 0) {
                output.writeInt32(1, blockId);
            }
            if (blockSize != 0) {
                output.writeInt32(2, blockSize);
            }
            if (fragmentOffset != 0) {
                output.writeInt32(3, fragmentOffset);
            }
            if (fragmentSize != 0) {
                output.writeInt32(4, fragmentSize);
            }
            output.writeRawBytes(unknownFields);
        }

        public byte[] toByteArray() {
            return write(this::writeTo);
        }

        public static BlockFragment parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return read(CodedInputStream.newInstance(data), BlockFragment::readFrom);
        }

        public static BlockFragment parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return read(data.newCodedInput(), BlockFragment::readFrom);
        }

        private static BlockFragment readFrom(CodedInputStream input) throws IOException {
            Builder builder = new Builder();
            ByteString.Output unknownBytes = ByteString.newOutput();
            CodedOutputStream unknown = CodedOutputStream.newInstance(unknownBytes);
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (tag) {
                    case 8:
                        builder.blockId = input.readInt32();
                        break;
                    case 16:
                        builder.blockSize = input.readInt32();
                        break;
                    case 24:
                        builder.fragmentOffset = input.readInt32();
                        break;
                    case 32:
                        builder.fragmentSize = input.readInt32();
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
            return "BlockFragment{" + "blockId=" + blockId + ", " + "blockSize=" + blockSize + ", " + "fragmentOffset=" + fragmentOffset + ", " + "fragmentSize=" + fragmentSize + "}";
        }

        public static final class Builder {
            private int blockId = 0;
            private int blockSize = 0;
            private int fragmentOffset = 0;
            private int fragmentSize = 0;
            private ByteString unknownFields = ByteString.EMPTY;

            private Builder() {
            }

            public int getBlockId() {
                return blockId;
            }

            public void setBlockId(int value) {
                this.blockId = value;
            }

            public int getBlockSize() {
                return blockSize;
            }

            public void setBlockSize(int value) {
                this.blockSize = value;
            }

            public int getFragmentOffset() {
                return fragmentOffset;
            }

            public void setFragmentOffset(int value) {
                this.fragmentOffset = value;
            }

            public int getFragmentSize() {
                return fragmentSize;
            }

            public void setFragmentSize(int value) {
                this.fragmentSize = value;
            }

            public BlockFragment build() {
                return new BlockFragment(this);
            }
        }
    }

    public static final class OnAdvertisingResult {
        private static final OnAdvertisingResult DEFAULT_INSTANCE = new Builder().build();

        private final IDMServiceProto.IDMAdvertisingResult idmAdvertisingResult;
        private final ByteString unknownFields;

        private OnAdvertisingResult(Builder builder) {
            this.idmAdvertisingResult = builder.idmAdvertisingResult;
            this.unknownFields = builder.unknownFields;
        }

        public static OnAdvertisingResult getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public boolean hasIdmAdvertisingResult() {
            return idmAdvertisingResult != null;
        }

        public IDMServiceProto.IDMAdvertisingResult getIdmAdvertisingResult() {
            return idmAdvertisingResult == null ? IDMServiceProto.IDMAdvertisingResult.getDefaultInstance() : idmAdvertisingResult;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        void writeTo(CodedOutputStream output) throws IOException {
            if (idmAdvertisingResult != null) {
                output.writeByteArray(1, idmAdvertisingResult.toByteArray());
            }
            output.writeRawBytes(unknownFields);
        }

        public byte[] toByteArray() {
            return write(this::writeTo);
        }

        public static OnAdvertisingResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return read(CodedInputStream.newInstance(data), OnAdvertisingResult::readFrom);
        }

        public static OnAdvertisingResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return read(data.newCodedInput(), OnAdvertisingResult::readFrom);
        }

        private static OnAdvertisingResult readFrom(CodedInputStream input) throws IOException {
            Builder builder = new Builder();
            ByteString.Output unknownBytes = ByteString.newOutput();
            CodedOutputStream unknown = CodedOutputStream.newInstance(unknownBytes);
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (tag) {
                    case 10:
                        builder.idmAdvertisingResult = IDMServiceProto.IDMAdvertisingResult.parseFrom(input.readBytes());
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
            return "OnAdvertisingResult{" + "idmAdvertisingResult=" + idmAdvertisingResult + "}";
        }

        public static final class Builder {
            private IDMServiceProto.IDMAdvertisingResult idmAdvertisingResult = null;
            private ByteString unknownFields = ByteString.EMPTY;

            private Builder() {
            }

            public OnAdvertisingResult build() {
                return new OnAdvertisingResult(this);
            }
        }
    }

    public static final class Response {
        private static final Response DEFAULT_INSTANCE = new Builder().build();

        private final IDMServiceProto.IDMResponse idmResponse;
        private final ByteString unknownFields;

        private Response(Builder builder) {
            this.idmResponse = builder.idmResponse;
            this.unknownFields = builder.unknownFields;
        }

        public static Response getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public IDMServiceProto.IDMResponse getIdmResponse() {
            return idmResponse == null ? IDMServiceProto.IDMResponse.getDefaultInstance() : idmResponse;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        void writeTo(CodedOutputStream output) throws IOException {
            if (idmResponse != null) {
                output.writeByteArray(1, idmResponse.toByteArray());
            }
            output.writeRawBytes(unknownFields);
        }

        public byte[] toByteArray() {
            return write(this::writeTo);
        }

        public static Response parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return read(CodedInputStream.newInstance(data), Response::readFrom);
        }

        public static Response parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return read(data.newCodedInput(), Response::readFrom);
        }

        private static Response readFrom(CodedInputStream input) throws IOException {
            Builder builder = new Builder();
            ByteString.Output unknownBytes = ByteString.newOutput();
            CodedOutputStream unknown = CodedOutputStream.newInstance(unknownBytes);
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (tag) {
                    case 10:
                        builder.idmResponse = IDMServiceProto.IDMResponse.parseFrom(input.readBytes());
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
            return "Response{" + "idmResponse=" + idmResponse + "}";
        }

        public static final class Builder {
            private IDMServiceProto.IDMResponse idmResponse = null;
            private ByteString unknownFields = ByteString.EMPTY;

            private Builder() {
            }

            public Builder setIdmResponse(IDMServiceProto.IDMResponse value) {
                this.idmResponse = Objects.requireNonNull(value);
                return this;
            }

            public Response build() {
                return new Response(this);
            }
        }
    }

    public static final class SubscribeEventResult {
        private static final SubscribeEventResult DEFAULT_INSTANCE = new Builder().build();

        private final IDMServiceProto.IDMEventResult eventResult;
        private final ByteString unknownFields;

        private SubscribeEventResult(Builder builder) {
            this.eventResult = builder.eventResult;
            this.unknownFields = builder.unknownFields;
        }

        public static SubscribeEventResult getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        void writeTo(CodedOutputStream output) throws IOException {
            if (eventResult != null) {
                output.writeByteArray(1, eventResult.toByteArray());
            }
            output.writeRawBytes(unknownFields);
        }

        public byte[] toByteArray() {
            return write(this::writeTo);
        }

        public static SubscribeEventResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return read(CodedInputStream.newInstance(data), SubscribeEventResult::readFrom);
        }

        public static SubscribeEventResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return read(data.newCodedInput(), SubscribeEventResult::readFrom);
        }

        private static SubscribeEventResult readFrom(CodedInputStream input) throws IOException {
            Builder builder = new Builder();
            ByteString.Output unknownBytes = ByteString.newOutput();
            CodedOutputStream unknown = CodedOutputStream.newInstance(unknownBytes);
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (tag) {
                    case 10:
                        builder.eventResult = IDMServiceProto.IDMEventResult.parseFrom(input.readBytes());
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
            return "SubscribeEventResult{" + "eventResult=" + eventResult + "}";
        }

        public static final class Builder {
            private IDMServiceProto.IDMEventResult eventResult = null;
            private ByteString unknownFields = ByteString.EMPTY;

            private Builder() {
            }

            public Builder setEventResult(IDMServiceProto.IDMEventResult value) {
                this.eventResult = Objects.requireNonNull(value);
                return this;
            }

            public SubscribeEventResult build() {
                return new SubscribeEventResult(this);
            }
        }
    }

    public static final class OnBlockReceived {
        private static final OnBlockReceived DEFAULT_INSTANCE = new Builder().build();

        private final String clientId;
        private final String serviceId;
        private final BlockFragment blockFragment;
        private final ByteString unknownFields;

        private OnBlockReceived(Builder builder) {
            this.clientId = builder.clientId;
            this.serviceId = builder.serviceId;
            this.blockFragment = builder.blockFragment;
            this.unknownFields = builder.unknownFields;
        }

        public static OnBlockReceived getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public String getClientId() {
            return clientId;
        }

        public String getServiceId() {
            return serviceId;
        }

        public boolean hasBlockFragment() {
            return blockFragment != null;
        }

        public BlockFragment getBlockFragment() {
            return blockFragment == null ? BlockFragment.getDefaultInstance() : blockFragment;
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
            if (blockFragment != null) {
                output.writeByteArray(3, blockFragment.toByteArray());
            }
            output.writeRawBytes(unknownFields);
        }

        public byte[] toByteArray() {
            return write(this::writeTo);
        }

        public static OnBlockReceived parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return read(CodedInputStream.newInstance(data), OnBlockReceived::readFrom);
        }

        public static OnBlockReceived parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return read(data.newCodedInput(), OnBlockReceived::readFrom);
        }

        private static OnBlockReceived readFrom(CodedInputStream input) throws IOException {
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
                        builder.blockFragment = BlockFragment.parseFrom(input.readBytes());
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
            return "OnBlockReceived{" + "clientId=" + clientId + ", " + "serviceId=" + serviceId + ", " + "blockFragment=" + blockFragment + "}";
        }

        public static final class Builder {
            private String clientId = "";
            private String serviceId = "";
            private BlockFragment blockFragment = null;
            private ByteString unknownFields = ByteString.EMPTY;

            private Builder() {
            }

            public OnBlockReceived build() {
                return new OnBlockReceived(this);
            }
        }
    }

    public static final class OnBlockSendResult {
        private static final OnBlockSendResult DEFAULT_INSTANCE = new Builder().build();

        private final TransHead head;
        private final int code;
        private final ByteString unknownFields;

        private OnBlockSendResult(Builder builder) {
            this.head = builder.head;
            this.code = builder.code;
            this.unknownFields = builder.unknownFields;
        }

        public static OnBlockSendResult getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public boolean hasHead() {
            return head != null;
        }

        public TransHead getHead() {
            return head == null ? TransHead.getDefaultInstance() : head;
        }

        public int getCode() {
            return code;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        void writeTo(CodedOutputStream output) throws IOException {
            if (head != null) {
                output.writeByteArray(1, head.toByteArray());
            }
            if (code != 0) {
                output.writeInt32(2, code);
            }
            output.writeRawBytes(unknownFields);
        }

        public byte[] toByteArray() {
            return write(this::writeTo);
        }

        public static OnBlockSendResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return read(CodedInputStream.newInstance(data), OnBlockSendResult::readFrom);
        }

        public static OnBlockSendResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return read(data.newCodedInput(), OnBlockSendResult::readFrom);
        }

        private static OnBlockSendResult readFrom(CodedInputStream input) throws IOException {
            Builder builder = new Builder();
            ByteString.Output unknownBytes = ByteString.newOutput();
            CodedOutputStream unknown = CodedOutputStream.newInstance(unknownBytes);
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (tag) {
                    case 10:
                        builder.head = TransHead.parseFrom(input.readBytes());
                        break;
                    case 16:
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
            return "OnBlockSendResult{" + "head=" + head + ", " + "code=" + code + "}";
        }

        public static final class Builder {
            private TransHead head = null;
            private int code = 0;
            private ByteString unknownFields = ByteString.EMPTY;

            private Builder() {
            }

            public OnBlockSendResult build() {
                return new OnBlockSendResult(this);
            }
        }
    }

    public static final class Configuration {
        public enum Type {
            UNKNOWN(0), SEND_BLOCK(1);
            private final int number;

            Type(int number) {
                this.number = number;
            }

            public int getNumber() {
                return number;
            }

            public static Type forNumber(int number) {
                for (Type value : values()) {
                    if (value.number == number) {
                        return value;
                    }
                }
                return UNKNOWN;
            }
        }

        private static final Configuration DEFAULT_INSTANCE = new Builder().build();

        private final Type type;
        private final ByteString protoBytes;
        private final ByteString unknownFields;

        private Configuration(Builder builder) {
            this.type = builder.type;
            this.protoBytes = builder.protoBytes;
            this.unknownFields = builder.unknownFields;
        }

        public static Configuration getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public Type getType() {
            return type;
        }

        public ByteString getProtoBytes() {
            return protoBytes;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        void writeTo(CodedOutputStream output) throws IOException {
            if (type.getNumber() != 0) {
                output.writeEnum(1, type.getNumber());
            }
            if (!protoBytes.isEmpty()) {
                output.writeBytes(2, protoBytes);
            }
            output.writeRawBytes(unknownFields);
        }

        public byte[] toByteArray() {
            return write(this::writeTo);
        }

        public static Configuration parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return read(CodedInputStream.newInstance(data), Configuration::readFrom);
        }

        public static Configuration parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return read(data.newCodedInput(), Configuration::readFrom);
        }

        private static Configuration readFrom(CodedInputStream input) throws IOException {
            Builder builder = new Builder();
            ByteString.Output unknownBytes = ByteString.newOutput();
            CodedOutputStream unknown = CodedOutputStream.newInstance(unknownBytes);
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (tag) {
                    case 8:
                        builder.type = Type.forNumber(input.readEnum());
                        break;
                    case 18:
                        builder.protoBytes = input.readBytes();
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
            return "Configuration{" + "type=" + type + ", " + "protoBytes=" + protoBytes + "}";
        }

        public static final class Builder {
            private Type type = Type.forNumber(0);
            private ByteString protoBytes = ByteString.EMPTY;
            private ByteString unknownFields = ByteString.EMPTY;

            private Builder() {
            }

            public Configuration build() {
                return new Configuration(this);
            }
        }
    }

    public static final class SendBlockConfiguration {
        private static final SendBlockConfiguration DEFAULT_INSTANCE = new Builder().build();

        private final String clientId;
        private final String serviceId;
        private final long timeout;
        private final int sizePerPacket;
        private final int maxParallelTask;
        private final ByteString unknownFields;

        private SendBlockConfiguration(Builder builder) {
            this.clientId = builder.clientId;
            this.serviceId = builder.serviceId;
            this.timeout = builder.timeout;
            this.sizePerPacket = builder.sizePerPacket;
            this.maxParallelTask = builder.maxParallelTask;
            this.unknownFields = builder.unknownFields;
        }

        public static SendBlockConfiguration getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public String getClientId() {
            return clientId;
        }

        public String getServiceId() {
            return serviceId;
        }

        public long getTimeout() {
            return timeout;
        }

        public int getSizePerPacket() {
            return sizePerPacket;
        }

        public int getMaxParallelTask() {
            return maxParallelTask;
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
            if (timeout != 0L) {
                output.writeInt64(3, timeout);
            }
            if (sizePerPacket != 0) {
                output.writeInt32(4, sizePerPacket);
            }
            if (maxParallelTask != 0) {
                output.writeInt32(5, maxParallelTask);
            }
            output.writeRawBytes(unknownFields);
        }

        public byte[] toByteArray() {
            return write(this::writeTo);
        }

        public static SendBlockConfiguration parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return read(CodedInputStream.newInstance(data), SendBlockConfiguration::readFrom);
        }

        public static SendBlockConfiguration parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return read(data.newCodedInput(), SendBlockConfiguration::readFrom);
        }

        private static SendBlockConfiguration readFrom(CodedInputStream input) throws IOException {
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
                        builder.timeout = input.readInt64();
                        break;
                    case 32:
                        builder.sizePerPacket = input.readInt32();
                        break;
                    case 40:
                        builder.maxParallelTask = input.readInt32();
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
            return "SendBlockConfiguration{" + "clientId=" + clientId + ", " + "serviceId=" + serviceId + ", " + "timeout=" + timeout + ", " + "sizePerPacket=" + sizePerPacket + ", " + "maxParallelTask=" + maxParallelTask + "}";
        }

        public static final class Builder {
            private String clientId = "";
            private String serviceId = "";
            private long timeout = 0L;
            private int sizePerPacket = 0;
            private int maxParallelTask = 0;
            private ByteString unknownFields = ByteString.EMPTY;

            private Builder() {
            }

            public SendBlockConfiguration build() {
                return new SendBlockConfiguration(this);
            }
        }
    }

    public static final class OnConnectServiceRequest {
        private static final OnConnectServiceRequest DEFAULT_INSTANCE = new Builder().build();

        private final IDMServiceProto.IDMConnectServiceRequest idmConnectServiceRequest;
        private final ByteString unknownFields;

        private OnConnectServiceRequest(Builder builder) {
            this.idmConnectServiceRequest = builder.idmConnectServiceRequest;
            this.unknownFields = builder.unknownFields;
        }

        public static OnConnectServiceRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public boolean hasIdmConnectServiceRequest() {
            return idmConnectServiceRequest != null;
        }

        public IDMServiceProto.IDMConnectServiceRequest getIdmConnectServiceRequest() {
            return idmConnectServiceRequest == null ? IDMServiceProto.IDMConnectServiceRequest.getDefaultInstance() : idmConnectServiceRequest;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        void writeTo(CodedOutputStream output) throws IOException {
            if (idmConnectServiceRequest != null) {
                output.writeByteArray(1, idmConnectServiceRequest.toByteArray());
            }
            output.writeRawBytes(unknownFields);
        }

        public byte[] toByteArray() {
            return write(this::writeTo);
        }

        public static OnConnectServiceRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return read(CodedInputStream.newInstance(data), OnConnectServiceRequest::readFrom);
        }

        public static OnConnectServiceRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return read(data.newCodedInput(), OnConnectServiceRequest::readFrom);
        }

        private static OnConnectServiceRequest readFrom(CodedInputStream input) throws IOException {
            Builder builder = new Builder();
            ByteString.Output unknownBytes = ByteString.newOutput();
            CodedOutputStream unknown = CodedOutputStream.newInstance(unknownBytes);
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (tag) {
                    case 10:
                        builder.idmConnectServiceRequest = IDMServiceProto.IDMConnectServiceRequest.parseFrom(input.readBytes());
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
            return "OnConnectServiceRequest{" + "idmConnectServiceRequest=" + idmConnectServiceRequest + "}";
        }

        public static final class Builder {
            private IDMServiceProto.IDMConnectServiceRequest idmConnectServiceRequest = null;
            private ByteString unknownFields = ByteString.EMPTY;

            private Builder() {
            }

            public Builder setIdmConnectServiceRequest(IDMServiceProto.IDMConnectServiceRequest value) {
                this.idmConnectServiceRequest = Objects.requireNonNull(value);
                return this;
            }

            public OnConnectServiceRequest build() {
                return new OnConnectServiceRequest(this);
            }
        }
    }

    public static final class OnNotifyEventResponse {
        private static final OnNotifyEventResponse DEFAULT_INSTANCE = new Builder().build();

        private final IDMServiceProto.IDMEventResponse eventResponse;
        private final ByteString unknownFields;

        private OnNotifyEventResponse(Builder builder) {
            this.eventResponse = builder.eventResponse;
            this.unknownFields = builder.unknownFields;
        }

        public static OnNotifyEventResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public boolean hasEventResponse() {
            return eventResponse != null;
        }

        public IDMServiceProto.IDMEventResponse getEventResponse() {
            return eventResponse == null ? IDMServiceProto.IDMEventResponse.getDefaultInstance() : eventResponse;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        void writeTo(CodedOutputStream output) throws IOException {
            if (eventResponse != null) {
                output.writeByteArray(1, eventResponse.toByteArray());
            }
            output.writeRawBytes(unknownFields);
        }

        public byte[] toByteArray() {
            return write(this::writeTo);
        }

        public static OnNotifyEventResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return read(CodedInputStream.newInstance(data), OnNotifyEventResponse::readFrom);
        }

        public static OnNotifyEventResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return read(data.newCodedInput(), OnNotifyEventResponse::readFrom);
        }

        private static OnNotifyEventResponse readFrom(CodedInputStream input) throws IOException {
            Builder builder = new Builder();
            ByteString.Output unknownBytes = ByteString.newOutput();
            CodedOutputStream unknown = CodedOutputStream.newInstance(unknownBytes);
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (tag) {
                    case 10:
                        builder.eventResponse = IDMServiceProto.IDMEventResponse.parseFrom(input.readBytes());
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
            return "OnNotifyEventResponse{" + "eventResponse=" + eventResponse + "}";
        }

        public static final class Builder {
            private IDMServiceProto.IDMEventResponse eventResponse = null;
            private ByteString unknownFields = ByteString.EMPTY;

            private Builder() {
            }

            public Builder setEventResponse(IDMServiceProto.IDMEventResponse value) {
                this.eventResponse = Objects.requireNonNull(value);
                return this;
            }

            public OnNotifyEventResponse build() {
                return new OnNotifyEventResponse(this);
            }
        }
    }

    public static final class OnOobInfoCreatedResult {
        private static final OnOobInfoCreatedResult DEFAULT_INSTANCE = new Builder().build();

        private final TransHead head;
        private final int code;
        private final String oobInfo;
        private final ByteString unknownFields;

        private OnOobInfoCreatedResult(Builder builder) {
            this.head = builder.head;
            this.code = builder.code;
            this.oobInfo = builder.oobInfo;
            this.unknownFields = builder.unknownFields;
        }

        public static OnOobInfoCreatedResult getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public boolean hasHead() {
            return head != null;
        }

        public TransHead getHead() {
            return head == null ? TransHead.getDefaultInstance() : head;
        }

        public int getCode() {
            return code;
        }

        public String getOobInfo() {
            return oobInfo;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        void writeTo(CodedOutputStream output) throws IOException {
            if (head != null) {
                output.writeByteArray(1, head.toByteArray());
            }
            if (code != 0) {
                output.writeInt32(2, code);
            }
            if (!oobInfo.isEmpty()) {
                output.writeString(3, oobInfo);
            }
            output.writeRawBytes(unknownFields);
        }

        public byte[] toByteArray() {
            return write(this::writeTo);
        }

        public static OnOobInfoCreatedResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return read(CodedInputStream.newInstance(data), OnOobInfoCreatedResult::readFrom);
        }

        public static OnOobInfoCreatedResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return read(data.newCodedInput(), OnOobInfoCreatedResult::readFrom);
        }

        private static OnOobInfoCreatedResult readFrom(CodedInputStream input) throws IOException {
            Builder builder = new Builder();
            ByteString.Output unknownBytes = ByteString.newOutput();
            CodedOutputStream unknown = CodedOutputStream.newInstance(unknownBytes);
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (tag) {
                    case 10:
                        builder.head = TransHead.parseFrom(input.readBytes());
                        break;
                    case 16:
                        builder.code = input.readInt32();
                        break;
                    case 26:
                        builder.oobInfo = input.readString();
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
            return "OnOobInfoCreatedResult{" + "head=" + head + ", " + "code=" + code + ", " + "oobInfo=" + oobInfo + "}";
        }

        public static final class Builder {
            private TransHead head = null;
            private int code = 0;
            private String oobInfo = "";
            private ByteString unknownFields = ByteString.EMPTY;

            private Builder() {
            }

            public Builder setHead(TransHead value) {
                this.head = Objects.requireNonNull(value);
                return this;
            }

            public Builder setOobInfo(String value) {
                this.oobInfo = Objects.requireNonNull(value);
                return this;
            }

            public OnOobInfoCreatedResult build() {
                return new OnOobInfoCreatedResult(this);
            }
        }
    }

    public static final class OnRequest {
        private static final OnRequest DEFAULT_INSTANCE = new Builder().build();

        private final IDMServiceProto.IDMRequest idmRequest;
        private final ByteString unknownFields;

        private OnRequest(Builder builder) {
            this.idmRequest = builder.idmRequest;
            this.unknownFields = builder.unknownFields;
        }

        public static OnRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public boolean hasIdmRequest() {
            return idmRequest != null;
        }

        public IDMServiceProto.IDMRequest getIdmRequest() {
            return idmRequest == null ? IDMServiceProto.IDMRequest.getDefaultInstance() : idmRequest;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        void writeTo(CodedOutputStream output) throws IOException {
            if (idmRequest != null) {
                output.writeByteArray(1, idmRequest.toByteArray());
            }
            output.writeRawBytes(unknownFields);
        }

        public byte[] toByteArray() {
            return write(this::writeTo);
        }

        public static OnRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return read(CodedInputStream.newInstance(data), OnRequest::readFrom);
        }

        public static OnRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return read(data.newCodedInput(), OnRequest::readFrom);
        }

        private static OnRequest readFrom(CodedInputStream input) throws IOException {
            Builder builder = new Builder();
            ByteString.Output unknownBytes = ByteString.newOutput();
            CodedOutputStream unknown = CodedOutputStream.newInstance(unknownBytes);
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (tag) {
                    case 10:
                        builder.idmRequest = IDMServiceProto.IDMRequest.parseFrom(input.readBytes());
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
            return "OnRequest{" + "idmRequest=" + idmRequest + "}";
        }

        public static final class Builder {
            private IDMServiceProto.IDMRequest idmRequest = null;
            private ByteString unknownFields = ByteString.EMPTY;

            private Builder() {
            }

            public Builder setIdmRequest(IDMServiceProto.IDMRequest value) {
                this.idmRequest = Objects.requireNonNull(value);
                return this;
            }

            public OnRequest build() {
                return new OnRequest(this);
            }
        }
    }

    public static final class RpcChannelStatus {
        private static final RpcChannelStatus DEFAULT_INSTANCE = new Builder().build();

        private final String serviceId;
        private final int connectLevel;
        private final int rpcChannelType;
        private final ByteString unknownFields;

        private RpcChannelStatus(Builder builder) {
            this.serviceId = builder.serviceId;
            this.connectLevel = builder.connectLevel;
            this.rpcChannelType = builder.rpcChannelType;
            this.unknownFields = builder.unknownFields;
        }

        public static RpcChannelStatus getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public String getServiceId() {
            return serviceId;
        }

        public int getConnectLevel() {
            return connectLevel;
        }

        public int getRpcChannelType() {
            return rpcChannelType;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        void writeTo(CodedOutputStream output) throws IOException {
            if (!serviceId.isEmpty()) {
                output.writeString(1, serviceId);
            }
            if (connectLevel != 0) {
                output.writeInt32(2, connectLevel);
            }
            if (rpcChannelType != 0) {
                output.writeInt32(3, rpcChannelType);
            }
            output.writeRawBytes(unknownFields);
        }

        public byte[] toByteArray() {
            return write(this::writeTo);
        }

        public static RpcChannelStatus parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return read(CodedInputStream.newInstance(data), RpcChannelStatus::readFrom);
        }

        public static RpcChannelStatus parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return read(data.newCodedInput(), RpcChannelStatus::readFrom);
        }

        private static RpcChannelStatus readFrom(CodedInputStream input) throws IOException {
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
                        builder.connectLevel = input.readInt32();
                        break;
                    case 24:
                        builder.rpcChannelType = input.readInt32();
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
            return "RpcChannelStatus{" + "serviceId=" + serviceId + ", " + "connectLevel=" + connectLevel + ", " + "rpcChannelType=" + rpcChannelType + "}";
        }

        public static final class Builder {
            private String serviceId = "";
            private int connectLevel = 0;
            private int rpcChannelType = 0;
            private ByteString unknownFields = ByteString.EMPTY;

            private Builder() {
            }

            public RpcChannelStatus build() {
                return new RpcChannelStatus(this);
            }
        }
    }

    public static final class ServiceOnServiceChanged {
        private static final ServiceOnServiceChanged DEFAULT_INSTANCE = new Builder().build();

        private final String serviceId;
        private final String newServiceId;
        private final int subChangeType;
        private final ByteString unknownFields;

        private ServiceOnServiceChanged(Builder builder) {
            this.serviceId = builder.serviceId;
            this.newServiceId = builder.newServiceId;
            this.subChangeType = builder.subChangeType;
            this.unknownFields = builder.unknownFields;
        }

        public static ServiceOnServiceChanged getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public String getServiceId() {
            return serviceId;
        }

        public String getNewServiceId() {
            return newServiceId;
        }

        public int getSubChangeTypeValue() {
            return subChangeType;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        void writeTo(CodedOutputStream output) throws IOException {
            if (!serviceId.isEmpty()) {
                output.writeString(1, serviceId);
            }
            if (!newServiceId.isEmpty()) {
                output.writeString(2, newServiceId);
            }
            if (subChangeType != 0) {
                output.writeInt32(3, subChangeType);
            }
            output.writeRawBytes(unknownFields);
        }

        public byte[] toByteArray() {
            return write(this::writeTo);
        }

        public static ServiceOnServiceChanged parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return read(CodedInputStream.newInstance(data), ServiceOnServiceChanged::readFrom);
        }

        public static ServiceOnServiceChanged parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return read(data.newCodedInput(), ServiceOnServiceChanged::readFrom);
        }

        private static ServiceOnServiceChanged readFrom(CodedInputStream input) throws IOException {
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
                        builder.newServiceId = input.readString();
                        break;
                    case 24:
                        builder.subChangeType = input.readInt32();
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
            return "ServiceOnServiceChanged{" + "serviceId=" + serviceId + ", " + "newServiceId=" + newServiceId + ", " + "subChangeType=" + subChangeType + "}";
        }

        public static final class Builder {
            private String serviceId = "";
            private String newServiceId = "";
            private int subChangeType = 0;
            private ByteString unknownFields = ByteString.EMPTY;

            private Builder() {
            }

            public ServiceOnServiceChanged build() {
                return new ServiceOnServiceChanged(this);
            }
        }
    }

    public static final class OnSubscribeEventRequest {
        private static final OnSubscribeEventRequest DEFAULT_INSTANCE = new Builder().build();

        private final IDMServiceProto.IDMEvent subsEventRequest;
        private final ByteString unknownFields;

        private OnSubscribeEventRequest(Builder builder) {
            this.subsEventRequest = builder.subsEventRequest;
            this.unknownFields = builder.unknownFields;
        }

        public static OnSubscribeEventRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public boolean hasSubsEventRequest() {
            return subsEventRequest != null;
        }

        public IDMServiceProto.IDMEvent getSubsEventRequest() {
            return subsEventRequest == null ? IDMServiceProto.IDMEvent.getDefaultInstance() : subsEventRequest;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        void writeTo(CodedOutputStream output) throws IOException {
            if (subsEventRequest != null) {
                output.writeByteArray(1, subsEventRequest.toByteArray());
            }
            output.writeRawBytes(unknownFields);
        }

        public byte[] toByteArray() {
            return write(this::writeTo);
        }

        public static OnSubscribeEventRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return read(CodedInputStream.newInstance(data), OnSubscribeEventRequest::readFrom);
        }

        public static OnSubscribeEventRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return read(data.newCodedInput(), OnSubscribeEventRequest::readFrom);
        }

        private static OnSubscribeEventRequest readFrom(CodedInputStream input) throws IOException {
            Builder builder = new Builder();
            ByteString.Output unknownBytes = ByteString.newOutput();
            CodedOutputStream unknown = CodedOutputStream.newInstance(unknownBytes);
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (tag) {
                    case 10:
                        builder.subsEventRequest = IDMServiceProto.IDMEvent.parseFrom(input.readBytes());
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
            return "OnSubscribeEventRequest{" + "subsEventRequest=" + subsEventRequest + "}";
        }

        public static final class Builder {
            private IDMServiceProto.IDMEvent subsEventRequest = null;
            private ByteString unknownFields = ByteString.EMPTY;

            private Builder() {
            }

            public Builder setSubsEventRequest(IDMServiceProto.IDMEvent value) {
                this.subsEventRequest = Objects.requireNonNull(value);
                return this;
            }

            public OnSubscribeEventRequest build() {
                return new OnSubscribeEventRequest(this);
            }
        }
    }

    public static final class RegisterIDMServer {
        private static final RegisterIDMServer DEFAULT_INSTANCE = new Builder().build();

        private final int sdkVersion;
        private final ByteString unknownFields;

        private RegisterIDMServer(Builder builder) {
            this.sdkVersion = builder.sdkVersion;
            this.unknownFields = builder.unknownFields;
        }

        public static RegisterIDMServer getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        void writeTo(CodedOutputStream output) throws IOException {
            if (sdkVersion != 0) {
                output.writeInt32(1, sdkVersion);
            }
            output.writeRawBytes(unknownFields);
        }

        public byte[] toByteArray() {
            return write(this::writeTo);
        }

        public static RegisterIDMServer parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return read(CodedInputStream.newInstance(data), RegisterIDMServer::readFrom);
        }

        public static RegisterIDMServer parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return read(data.newCodedInput(), RegisterIDMServer::readFrom);
        }

        private static RegisterIDMServer readFrom(CodedInputStream input) throws IOException {
            Builder builder = new Builder();
            ByteString.Output unknownBytes = ByteString.newOutput();
            CodedOutputStream unknown = CodedOutputStream.newInstance(unknownBytes);
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (tag) {
                    case 8:
                        builder.sdkVersion = input.readInt32();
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
            return "RegisterIDMServer{" + "sdkVersion=" + sdkVersion + "}";
        }

        public static final class Builder {
            private int sdkVersion = 0;
            private ByteString unknownFields = ByteString.EMPTY;

            private Builder() {
            }

            public Builder setSdkVersion(int value) {
                this.sdkVersion = value;
                return this;
            }

            public RegisterIDMServer build() {
                return new RegisterIDMServer(this);
            }
        }
    }

    public static final class Event {
        private static final Event DEFAULT_INSTANCE = new Builder().build();

        private final IDMServiceProto.IDMEvent idmEvent;
        private final ByteString unknownFields;

        private Event(Builder builder) {
            this.idmEvent = builder.idmEvent;
            this.unknownFields = builder.unknownFields;
        }

        public static Event getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public IDMServiceProto.IDMEvent getIdmEvent() {
            return idmEvent == null ? IDMServiceProto.IDMEvent.getDefaultInstance() : idmEvent;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        void writeTo(CodedOutputStream output) throws IOException {
            if (idmEvent != null) {
                output.writeByteArray(1, idmEvent.toByteArray());
            }
            output.writeRawBytes(unknownFields);
        }

        public byte[] toByteArray() {
            return write(this::writeTo);
        }

        public static Event parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return read(CodedInputStream.newInstance(data), Event::readFrom);
        }

        public static Event parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return read(data.newCodedInput(), Event::readFrom);
        }

        private static Event readFrom(CodedInputStream input) throws IOException {
            Builder builder = new Builder();
            ByteString.Output unknownBytes = ByteString.newOutput();
            CodedOutputStream unknown = CodedOutputStream.newInstance(unknownBytes);
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (tag) {
                    case 10:
                        builder.idmEvent = IDMServiceProto.IDMEvent.parseFrom(input.readBytes());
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
            return "Event{" + "idmEvent=" + idmEvent + "}";
        }

        public static final class Builder {
            private IDMServiceProto.IDMEvent idmEvent = null;
            private ByteString unknownFields = ByteString.EMPTY;

            private Builder() {
            }

            public Builder setIdmEvent(IDMServiceProto.IDMEvent value) {
                this.idmEvent = Objects.requireNonNull(value);
                return this;
            }

            public Event build() {
                return new Event(this);
            }
        }
    }

    public static final class RegisterService {
        private static final RegisterService DEFAULT_INSTANCE = new Builder().build();

        private final IDMServiceProto.IDMService serviceProto;
        private final int discType;
        private final int commType;
        private final int serviceSecurityType;
        private final String intentStr;
        private final String intentType;
        private final IDMServiceProto.AppParam appParam;
        private final ByteString privateData;
        private final ByteString unknownFields;

        private RegisterService(Builder builder) {
            this.serviceProto = builder.serviceProto;
            this.discType = builder.discType;
            this.commType = builder.commType;
            this.serviceSecurityType = builder.serviceSecurityType;
            this.intentStr = builder.intentStr;
            this.intentType = builder.intentType;
            this.appParam = builder.appParam;
            this.privateData = builder.privateData;
            this.unknownFields = builder.unknownFields;
        }

        public static RegisterService getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public IDMServiceProto.IDMService getServiceProto() {
            return serviceProto == null ? IDMServiceProto.IDMService.getDefaultInstance() : serviceProto;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        void writeTo(CodedOutputStream output) throws IOException {
            if (serviceProto != null) {
                output.writeByteArray(1, serviceProto.toByteArray());
            }
            if (discType != 0) {
                output.writeInt32(2, discType);
            }
            if (commType != 0) {
                output.writeInt32(3, commType);
            }
            if (serviceSecurityType != 0) {
                output.writeInt32(4, serviceSecurityType);
            }
            if (!intentStr.isEmpty()) {
                output.writeString(5, intentStr);
            }
            if (!intentType.isEmpty()) {
                output.writeString(6, intentType);
            }
            if (appParam != null) {
                output.writeByteArray(7, appParam.toByteArray());
            }
            if (!privateData.isEmpty()) {
                output.writeBytes(8, privateData);
            }
            output.writeRawBytes(unknownFields);
        }

        public byte[] toByteArray() {
            return write(this::writeTo);
        }

        public static RegisterService parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return read(CodedInputStream.newInstance(data), RegisterService::readFrom);
        }

        public static RegisterService parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return read(data.newCodedInput(), RegisterService::readFrom);
        }

        private static RegisterService readFrom(CodedInputStream input) throws IOException {
            Builder builder = new Builder();
            ByteString.Output unknownBytes = ByteString.newOutput();
            CodedOutputStream unknown = CodedOutputStream.newInstance(unknownBytes);
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (tag) {
                    case 10:
                        builder.serviceProto = IDMServiceProto.IDMService.parseFrom(input.readBytes());
                        break;
                    case 16:
                        builder.discType = input.readInt32();
                        break;
                    case 24:
                        builder.commType = input.readInt32();
                        break;
                    case 32:
                        builder.serviceSecurityType = input.readInt32();
                        break;
                    case 42:
                        builder.intentStr = input.readString();
                        break;
                    case 50:
                        builder.intentType = input.readString();
                        break;
                    case 58:
                        builder.appParam = IDMServiceProto.AppParam.parseFrom(input.readBytes());
                        break;
                    case 66:
                        builder.privateData = input.readBytes();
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
            return "RegisterService{" + "serviceProto=" + serviceProto + ", " + "discType=" + discType + ", " + "commType=" + commType + ", " + "serviceSecurityType=" + serviceSecurityType + ", " + "intentStr=" + intentStr + ", " + "intentType=" + intentType + ", " + "appParam=" + appParam + ", " + "privateData=" + privateData + "}";
        }

        public static final class Builder {
            private IDMServiceProto.IDMService serviceProto = null;
            private int discType = 0;
            private int commType = 0;
            private int serviceSecurityType = 0;
            private String intentStr = "";
            private String intentType = "";
            private IDMServiceProto.AppParam appParam = null;
            private ByteString privateData = ByteString.EMPTY;
            private ByteString unknownFields = ByteString.EMPTY;

            private Builder() {
            }

            public Builder setServiceProto(IDMServiceProto.IDMService value) {
                this.serviceProto = Objects.requireNonNull(value);
                return this;
            }

            public Builder setDiscType(int value) {
                this.discType = value;
                return this;
            }

            public Builder setCommType(int value) {
                this.commType = value;
                return this;
            }

            public Builder setServiceSecurityType(int value) {
                this.serviceSecurityType = value;
                return this;
            }

            public Builder setIntentStr(String value) {
                this.intentStr = Objects.requireNonNull(value);
                return this;
            }

            public Builder setIntentType(String value) {
                this.intentType = Objects.requireNonNull(value);
                return this;
            }

            public Builder setAppParam(IDMServiceProto.AppParam value) {
                this.appParam = Objects.requireNonNull(value);
                return this;
            }

            public Builder setPrivateData(ByteString value) {
                this.privateData = Objects.requireNonNull(value);
                return this;
            }

            public RegisterService build() {
                return new RegisterService(this);
            }
        }
    }

    public static final class UnregisterService {
        private static final UnregisterService DEFAULT_INSTANCE = new Builder().build();

        private final IDMServiceProto.IDMService idmService;
        private final ByteString unknownFields;

        private UnregisterService(Builder builder) {
            this.idmService = builder.idmService;
            this.unknownFields = builder.unknownFields;
        }

        public static UnregisterService getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public IDMServiceProto.IDMService getIdmService() {
            return idmService == null ? IDMServiceProto.IDMService.getDefaultInstance() : idmService;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        void writeTo(CodedOutputStream output) throws IOException {
            if (idmService != null) {
                output.writeByteArray(1, idmService.toByteArray());
            }
            output.writeRawBytes(unknownFields);
        }

        public byte[] toByteArray() {
            return write(this::writeTo);
        }

        public static UnregisterService parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return read(CodedInputStream.newInstance(data), UnregisterService::readFrom);
        }

        public static UnregisterService parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return read(data.newCodedInput(), UnregisterService::readFrom);
        }

        private static UnregisterService readFrom(CodedInputStream input) throws IOException {
            Builder builder = new Builder();
            ByteString.Output unknownBytes = ByteString.newOutput();
            CodedOutputStream unknown = CodedOutputStream.newInstance(unknownBytes);
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (tag) {
                    case 10:
                        builder.idmService = IDMServiceProto.IDMService.parseFrom(input.readBytes());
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
            return "UnregisterService{" + "idmService=" + idmService + "}";
        }

        public static final class Builder {
            private IDMServiceProto.IDMService idmService = null;
            private ByteString unknownFields = ByteString.EMPTY;

            private Builder() {
            }

            public Builder setIdmService(IDMServiceProto.IDMService value) {
                this.idmService = Objects.requireNonNull(value);
                return this;
            }

            public UnregisterService build() {
                return new UnregisterService(this);
            }
        }
    }

    public static final class UpdateServiceParam {
        private static final UpdateServiceParam DEFAULT_INSTANCE = new Builder().build();

        private final ByteString appData;
        private final int advMode;
        private final int discType;
        private final int commType;
        private final int updateStrategy;
        private final boolean updateAppData;
        private final int updateType;
        private final int advModeScreenOff;
        private final ByteString unknownFields;

        private UpdateServiceParam(Builder builder) {
            this.appData = builder.appData;
            this.advMode = builder.advMode;
            this.discType = builder.discType;
            this.commType = builder.commType;
            this.updateStrategy = builder.updateStrategy;
            this.updateAppData = builder.updateAppData;
            this.updateType = builder.updateType;
            this.advModeScreenOff = builder.advModeScreenOff;
            this.unknownFields = builder.unknownFields;
        }

        public static UpdateServiceParam getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        void writeTo(CodedOutputStream output) throws IOException {
            if (!appData.isEmpty()) {
                output.writeBytes(1, appData);
            }
            if (advMode != 0) {
                output.writeInt32(2, advMode);
            }
            if (discType != 0) {
                output.writeInt32(3, discType);
            }
            if (commType != 0) {
                output.writeInt32(4, commType);
            }
            if (updateStrategy != 0) {
                output.writeInt32(5, updateStrategy);
            }
            if (updateAppData) {
                output.writeBool(6, updateAppData);
            }
            if (updateType != 0) {
                output.writeInt32(7, updateType);
            }
            if (advModeScreenOff != 0) {
                output.writeInt32(8, advModeScreenOff);
            }
            output.writeRawBytes(unknownFields);
        }

        public byte[] toByteArray() {
            return write(this::writeTo);
        }

        public static UpdateServiceParam parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return read(CodedInputStream.newInstance(data), UpdateServiceParam::readFrom);
        }

        public static UpdateServiceParam parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return read(data.newCodedInput(), UpdateServiceParam::readFrom);
        }

        private static UpdateServiceParam readFrom(CodedInputStream input) throws IOException {
            Builder builder = new Builder();
            ByteString.Output unknownBytes = ByteString.newOutput();
            CodedOutputStream unknown = CodedOutputStream.newInstance(unknownBytes);
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (tag) {
                    case 10:
                        builder.appData = input.readBytes();
                        break;
                    case 16:
                        builder.advMode = input.readInt32();
                        break;
                    case 24:
                        builder.discType = input.readInt32();
                        break;
                    case 32:
                        builder.commType = input.readInt32();
                        break;
                    case 40:
                        builder.updateStrategy = input.readInt32();
                        break;
                    case 48:
                        builder.updateAppData = input.readBool();
                        break;
                    case 56:
                        builder.updateType = input.readInt32();
                        break;
                    case 64:
                        builder.advModeScreenOff = input.readInt32();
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
            return "UpdateServiceParam{" + "appData=" + appData + ", " + "advMode=" + advMode + ", " + "discType=" + discType + ", " + "commType=" + commType + ", " + "updateStrategy=" + updateStrategy + ", " + "updateAppData=" + updateAppData + ", " + "updateType=" + updateType + ", " + "advModeScreenOff=" + advModeScreenOff + "}";
        }

        public static final class Builder {
            private ByteString appData = ByteString.EMPTY;
            private int advMode = 0;
            private int discType = 0;
            private int commType = 0;
            private int updateStrategy = 0;
            private boolean updateAppData = false;
            private int updateType = 0;
            private int advModeScreenOff = 0;
            private ByteString unknownFields = ByteString.EMPTY;

            private Builder() {
            }

            public Builder setAppData(ByteString value) {
                this.appData = Objects.requireNonNull(value);
                return this;
            }

            public Builder setAdvMode(int value) {
                this.advMode = value;
                return this;
            }

            public Builder setDiscType(int value) {
                this.discType = value;
                return this;
            }

            public Builder setCommType(int value) {
                this.commType = value;
                return this;
            }

            public Builder setUpdateStrategy(int value) {
                this.updateStrategy = value;
                return this;
            }

            public Builder setUpdateAppData(boolean value) {
                this.updateAppData = value;
                return this;
            }

            public Builder setUpdateType(int value) {
                this.updateType = value;
                return this;
            }

            public Builder setAdvModeScreenOff(int value) {
                this.advModeScreenOff = value;
                return this;
            }

            public UpdateServiceParam build() {
                return new UpdateServiceParam(this);
            }
        }
    }

    public static final class ConnectServiceResponse {
        private static final ConnectServiceResponse DEFAULT_INSTANCE = new Builder().build();

        private final IDMServiceProto.IDMConnectServiceResponse idmConnectServiceResponse;
        private final ByteString unknownFields;

        private ConnectServiceResponse(Builder builder) {
            this.idmConnectServiceResponse = builder.idmConnectServiceResponse;
            this.unknownFields = builder.unknownFields;
        }

        public static ConnectServiceResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public IDMServiceProto.IDMConnectServiceResponse getIdmConnectServiceResponse() {
            return idmConnectServiceResponse == null ? IDMServiceProto.IDMConnectServiceResponse.getDefaultInstance() : idmConnectServiceResponse;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        void writeTo(CodedOutputStream output) throws IOException {
            if (idmConnectServiceResponse != null) {
                output.writeByteArray(1, idmConnectServiceResponse.toByteArray());
            }
            output.writeRawBytes(unknownFields);
        }

        public byte[] toByteArray() {
            return write(this::writeTo);
        }

        public static ConnectServiceResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return read(CodedInputStream.newInstance(data), ConnectServiceResponse::readFrom);
        }

        public static ConnectServiceResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return read(data.newCodedInput(), ConnectServiceResponse::readFrom);
        }

        private static ConnectServiceResponse readFrom(CodedInputStream input) throws IOException {
            Builder builder = new Builder();
            ByteString.Output unknownBytes = ByteString.newOutput();
            CodedOutputStream unknown = CodedOutputStream.newInstance(unknownBytes);
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (tag) {
                    case 10:
                        builder.idmConnectServiceResponse = IDMServiceProto.IDMConnectServiceResponse.parseFrom(input.readBytes());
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
            return "ConnectServiceResponse{" + "idmConnectServiceResponse=" + idmConnectServiceResponse + "}";
        }

        public static final class Builder {
            private IDMServiceProto.IDMConnectServiceResponse idmConnectServiceResponse = null;
            private ByteString unknownFields = ByteString.EMPTY;

            private Builder() {
            }

            public Builder setIdmConnectServiceResponse(IDMServiceProto.IDMConnectServiceResponse value) {
                this.idmConnectServiceResponse = Objects.requireNonNull(value);
                return this;
            }

            public ConnectServiceResponse build() {
                return new ConnectServiceResponse(this);
            }
        }
    }

    public static final class AcceptInvitation {
        private static final AcceptInvitation DEFAULT_INSTANCE = new Builder().build();

        private final String serviceId;
        private final String inviteStr;
        private final ByteString unknownFields;

        private AcceptInvitation(Builder builder) {
            this.serviceId = builder.serviceId;
            this.inviteStr = builder.inviteStr;
            this.unknownFields = builder.unknownFields;
        }

        public static AcceptInvitation getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        void writeTo(CodedOutputStream output) throws IOException {
            if (!serviceId.isEmpty()) {
                output.writeString(1, serviceId);
            }
            if (!inviteStr.isEmpty()) {
                output.writeString(2, inviteStr);
            }
            output.writeRawBytes(unknownFields);
        }

        public byte[] toByteArray() {
            return write(this::writeTo);
        }

        public static AcceptInvitation parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return read(CodedInputStream.newInstance(data), AcceptInvitation::readFrom);
        }

        public static AcceptInvitation parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return read(data.newCodedInput(), AcceptInvitation::readFrom);
        }

        private static AcceptInvitation readFrom(CodedInputStream input) throws IOException {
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
                        builder.inviteStr = input.readString();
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
            return "AcceptInvitation{" + "serviceId=" + serviceId + ", " + "inviteStr=" + inviteStr + "}";
        }

        public static final class Builder {
            private String serviceId = "";
            private String inviteStr = "";
            private ByteString unknownFields = ByteString.EMPTY;

            private Builder() {
            }

            public Builder setServiceId(String value) {
                this.serviceId = Objects.requireNonNull(value);
                return this;
            }

            public Builder setInviteStr(String value) {
                this.inviteStr = Objects.requireNonNull(value);
                return this;
            }

            public AcceptInvitation build() {
                return new AcceptInvitation(this);
            }
        }
    }

    public static final class SetConnParam {
        private static final SetConnParam DEFAULT_INSTANCE = new Builder().build();

        private final IDMServiceProto.ConnParam connParam;
        private final ByteString unknownFields;

        private SetConnParam(Builder builder) {
            this.connParam = builder.connParam;
            this.unknownFields = builder.unknownFields;
        }

        public static SetConnParam getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        void writeTo(CodedOutputStream output) throws IOException {
            if (connParam != null) {
                output.writeByteArray(1, connParam.toByteArray());
            }
            output.writeRawBytes(unknownFields);
        }

        public byte[] toByteArray() {
            return write(this::writeTo);
        }

        public static SetConnParam parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return read(CodedInputStream.newInstance(data), SetConnParam::readFrom);
        }

        public static SetConnParam parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return read(data.newCodedInput(), SetConnParam::readFrom);
        }

        private static SetConnParam readFrom(CodedInputStream input) throws IOException {
            Builder builder = new Builder();
            ByteString.Output unknownBytes = ByteString.newOutput();
            CodedOutputStream unknown = CodedOutputStream.newInstance(unknownBytes);
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (tag) {
                    case 10:
                        builder.connParam = IDMServiceProto.ConnParam.parseFrom(input.readBytes());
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
            return "SetConnParam{" + "connParam=" + connParam + "}";
        }

        public static final class Builder {
            private IDMServiceProto.ConnParam connParam = null;
            private ByteString unknownFields = ByteString.EMPTY;

            private Builder() {
            }

            public Builder setConnParam(IDMServiceProto.ConnParam value) {
                this.connParam = Objects.requireNonNull(value);
                return this;
            }

            public SetConnParam build() {
                return new SetConnParam(this);
            }
        }
    }

    public static final class CreateOutOfBoundInfo {
        private static final CreateOutOfBoundInfo DEFAULT_INSTANCE = new Builder().build();

        private final TransHead head;
        private final String serviceId;
        private final ByteString unknownFields;

        private CreateOutOfBoundInfo(Builder builder) {
            this.head = builder.head;
            this.serviceId = builder.serviceId;
            this.unknownFields = builder.unknownFields;
        }

        public static CreateOutOfBoundInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public TransHead getHead() {
            return head == null ? TransHead.getDefaultInstance() : head;
        }

        public String getServiceId() {
            return serviceId;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        void writeTo(CodedOutputStream output) throws IOException {
            if (head != null) {
                output.writeByteArray(1, head.toByteArray());
            }
            if (!serviceId.isEmpty()) {
                output.writeString(2, serviceId);
            }
            output.writeRawBytes(unknownFields);
        }

        public byte[] toByteArray() {
            return write(this::writeTo);
        }

        public static CreateOutOfBoundInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return read(CodedInputStream.newInstance(data), CreateOutOfBoundInfo::readFrom);
        }

        public static CreateOutOfBoundInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return read(data.newCodedInput(), CreateOutOfBoundInfo::readFrom);
        }

        private static CreateOutOfBoundInfo readFrom(CodedInputStream input) throws IOException {
            Builder builder = new Builder();
            ByteString.Output unknownBytes = ByteString.newOutput();
            CodedOutputStream unknown = CodedOutputStream.newInstance(unknownBytes);
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (tag) {
                    case 10:
                        builder.head = TransHead.parseFrom(input.readBytes());
                        break;
                    case 18:
                        builder.serviceId = input.readString();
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
            return "CreateOutOfBoundInfo{" + "head=" + head + ", " + "serviceId=" + serviceId + "}";
        }

        public static final class Builder {
            private TransHead head = null;
            private String serviceId = "";
            private ByteString unknownFields = ByteString.EMPTY;

            private Builder() {
            }

            public Builder setHead(TransHead value) {
                this.head = Objects.requireNonNull(value);
                return this;
            }

            public Builder setServiceId(String value) {
                this.serviceId = Objects.requireNonNull(value);
                return this;
            }

            public CreateOutOfBoundInfo build() {
                return new CreateOutOfBoundInfo(this);
            }
        }
    }

    public static final class SendBlock {
        private static final SendBlock DEFAULT_INSTANCE = new Builder().build();

        private final TransHead head;
        private final String clientId;
        private final String serviceId;
        private final BlockFragment blockFragment;
        private final ByteString unknownFields;

        private SendBlock(Builder builder) {
            this.head = builder.head;
            this.clientId = builder.clientId;
            this.serviceId = builder.serviceId;
            this.blockFragment = builder.blockFragment;
            this.unknownFields = builder.unknownFields;
        }

        public static SendBlock getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        void writeTo(CodedOutputStream output) throws IOException {
            if (head != null) {
                output.writeByteArray(1, head.toByteArray());
            }
            if (!clientId.isEmpty()) {
                output.writeString(2, clientId);
            }
            if (!serviceId.isEmpty()) {
                output.writeString(3, serviceId);
            }
            if (blockFragment != null) {
                output.writeByteArray(4, blockFragment.toByteArray());
            }
            output.writeRawBytes(unknownFields);
        }

        public byte[] toByteArray() {
            return write(this::writeTo);
        }

        public static SendBlock parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return read(CodedInputStream.newInstance(data), SendBlock::readFrom);
        }

        public static SendBlock parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return read(data.newCodedInput(), SendBlock::readFrom);
        }

        private static SendBlock readFrom(CodedInputStream input) throws IOException {
            Builder builder = new Builder();
            ByteString.Output unknownBytes = ByteString.newOutput();
            CodedOutputStream unknown = CodedOutputStream.newInstance(unknownBytes);
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (tag) {
                    case 10:
                        builder.head = TransHead.parseFrom(input.readBytes());
                        break;
                    case 18:
                        builder.clientId = input.readString();
                        break;
                    case 26:
                        builder.serviceId = input.readString();
                        break;
                    case 34:
                        builder.blockFragment = BlockFragment.parseFrom(input.readBytes());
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
            return "SendBlock{" + "head=" + head + ", " + "clientId=" + clientId + ", " + "serviceId=" + serviceId + ", " + "blockFragment=" + blockFragment + "}";
        }

        public static final class Builder {
            private TransHead head = null;
            private String clientId = "";
            private String serviceId = "";
            private BlockFragment blockFragment = null;
            private ByteString unknownFields = ByteString.EMPTY;

            private Builder() {
            }

            public Builder setHead(TransHead value) {
                this.head = Objects.requireNonNull(value);
                return this;
            }

            public Builder setHead(TransHead.Builder builderForValue) {
                return setHead(builderForValue.build());
            }

            public Builder setClientId(String value) {
                this.clientId = Objects.requireNonNull(value);
                return this;
            }

            public Builder setServiceId(String value) {
                this.serviceId = Objects.requireNonNull(value);
                return this;
            }

            public Builder setBlockFragment(BlockFragment value) {
                this.blockFragment = Objects.requireNonNull(value);
                return this;
            }

            public Builder setBlockFragment(BlockFragment.Builder builderForValue) {
                return setBlockFragment(builderForValue.build());
            }

            public SendBlock build() {
                return new SendBlock(this);
            }
        }
    }
}
