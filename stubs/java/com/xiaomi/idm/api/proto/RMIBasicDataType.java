/*
 * Stand-in for the vendor IDM client SDK: the protobuf wrappers of basic values that RMI calls
 * answer with (Boolean, field v). Serialises for real with protobuf's CodedOutputStream and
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

public final class RMIBasicDataType {
    private RMIBasicDataType() {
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

    public static final class Boolean {
        private static final Boolean DEFAULT_INSTANCE = new Builder().build();

        private final boolean v;
        private final ByteString unknownFields;

        private Boolean(Builder builder) {
            this.v = builder.v;
            this.unknownFields = builder.unknownFields;
        }

        public static Boolean getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public boolean getV() {
            return v;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        void writeTo(CodedOutputStream output) throws IOException {
            if (v) {
                output.writeBool(1, v);
            }
            output.writeRawBytes(unknownFields);
        }

        public byte[] toByteArray() {
            return write(this::writeTo);
        }

        public static Boolean parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return read(CodedInputStream.newInstance(data), Boolean::readFrom);
        }

        public static Boolean parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return read(data.newCodedInput(), Boolean::readFrom);
        }

        private static Boolean readFrom(CodedInputStream input) throws IOException {
            Builder builder = new Builder();
            ByteString.Output unknownBytes = ByteString.newOutput();
            CodedOutputStream unknown = CodedOutputStream.newInstance(unknownBytes);
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (tag) {
                    case 8:
                        builder.v = input.readBool();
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
            return "Boolean{" + "v=" + v + "}";
        }

        public static final class Builder {
            private boolean v = false;
            private ByteString unknownFields = ByteString.EMPTY;

            private Builder() {
            }

            public Builder setV(boolean value) {
                this.v = value;
                return this;
            }

            public Boolean build() {
                return new Boolean(this);
            }
        }
    }
}
