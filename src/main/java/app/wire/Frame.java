/*
 * Parses and serializes a protobuf nano message with an int32 type (field 1) and one payload
 * chosen from four nested messages: Token (2), Signature2 (3), Credentials (4) or Blob (5).
 * payloadCase records which payload is set. Envelope2 builds a Frame for its field 4. Each nested
 * type holds only byte-array fields, and omits a zero-length array both when sizing and when
 * writing. As in Envelope2, computeSerializedSize and writeTo follow identical conditions and
 * field order, and mergeFrom loops over tags until input ends or an end-group tag appears.
 */
package app.wire;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

public final class Frame extends MessageNano {
    /**
     * Holds the Token, Signature2, Credentials or Blob instance named by payloadCase, or null when
     * payloadCase is 0.
     */
    private Object payload;
    /**
     * Is 0 when unset. Otherwise it is the field number (2 to 5) of the payload that is held.
     */
    private int payloadCase = 0;
    public int type;

    /**
     * Wraps one byte array in field 1.
     */
    public static final class Blob extends MessageNano {
        public byte[] data;

        public Blob() {
            clear();
        }

        public Blob clear() {
            this.data = WireFormatNano.EMPTY_BYTES;
            this.cachedSize = -1;
            return this;
        }

        public Blob mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Tag 10 is field 1, length-delimited. Any other tag is skipped as unknown.
                if (tag != 10) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.data = input.readBytes();
                }
            }
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (Arrays.equals(this.data, WireFormatNano.EMPTY_BYTES)) {
                return size;
            }
            // For example, 3 data bytes cost 1 tag byte, 1 length byte and 3 payload bytes, 5 in
            // all.
            return size + CodedOutputByteBufferNano.computeBytesSize(1, this.data);
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!Arrays.equals(this.data, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(1, this.data);
            }
            super.writeTo(output);
        }
    }

    /**
     * Carries two byte arrays, key in field 1 and value in field 2. Each is omitted when empty.
     */
    public static final class Credentials extends MessageNano {
        public byte[] key;
        public byte[] value;

        public Credentials() {
            clear();
        }

        public Credentials clear() {
            this.value = WireFormatNano.EMPTY_BYTES;
            this.key = WireFormatNano.EMPTY_BYTES;
            this.cachedSize = -1;
            return this;
        }

        public Credentials mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Tag 10 is key (field 1) and tag 18 is value (field 2). A repeated tag overwrites
                // the earlier bytes.
                if (tag == 10) {
                    this.key = input.readBytes();
                } else if (tag != 18) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.value = input.readBytes();
                }
            }
        }

        protected int computeSerializedSize() {
            // If both arrays are empty, the size is just the base class size.
            int size = super.computeSerializedSize();
            if (!Arrays.equals(this.key, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(1, this.key);
            }
            if (Arrays.equals(this.value, WireFormatNano.EMPTY_BYTES)) {
                return size;
            }
            return size + CodedOutputByteBufferNano.computeBytesSize(2, this.value);
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!Arrays.equals(this.key, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(1, this.key);
            }
            if (!Arrays.equals(this.value, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(2, this.value);
            }
            super.writeTo(output);
        }
    }

    /**
     * Has the same key/value layout as Credentials and Token. Frame tells the three apart only by
     * the payload field number they arrive in.
     */
    public static final class Signature2 extends MessageNano {
        public byte[] key;
        public byte[] value;

        public Signature2() {
            clear();
        }

        public Signature2 clear() {
            this.value = WireFormatNano.EMPTY_BYTES;
            this.key = WireFormatNano.EMPTY_BYTES;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Decodes exactly as Credentials does: tag 10 to key, tag 18 to value, and other tags
         * skipped.
         */
        public Signature2 mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.key = input.readBytes();
                } else if (tag != 18) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.value = input.readBytes();
                }
            }
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!Arrays.equals(this.key, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(1, this.key);
            }
            if (Arrays.equals(this.value, WireFormatNano.EMPTY_BYTES)) {
                return size;
            }
            return size + CodedOutputByteBufferNano.computeBytesSize(2, this.value);
        }

        /**
         * key is written before value, matching the order in which computeSerializedSize counts
         * them.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!Arrays.equals(this.key, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(1, this.key);
            }
            if (!Arrays.equals(this.value, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(2, this.value);
            }
            super.writeTo(output);
        }
    }

    /**
     * Is a third key/value byte-array pair with the same encoding as Credentials and Signature2.
     */
    public static final class Token extends MessageNano {
        public byte[] key;
        public byte[] value;

        public Token() {
            clear();
        }

        public Token clear() {
            this.value = WireFormatNano.EMPTY_BYTES;
            this.key = WireFormatNano.EMPTY_BYTES;
            this.cachedSize = -1;
            return this;
        }

        /**
         * A zero tag ends the message. An unknown tag whose parseUnknownField returns false also
         * ends it.
         */
        public Token mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.key = input.readBytes();
                } else if (tag != 18) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.value = input.readBytes();
                }
            }
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!Arrays.equals(this.key, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(1, this.key);
            }
            if (Arrays.equals(this.value, WireFormatNano.EMPTY_BYTES)) {
                return size;
            }
            return size + CodedOutputByteBufferNano.computeBytesSize(2, this.value);
        }

        /**
         * Empty arrays are not written, so they read back as the empty default.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!Arrays.equals(this.key, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(1, this.key);
            }
            if (!Arrays.equals(this.value, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(2, this.value);
            }
            super.writeTo(output);
        }
    }

    public Frame() {
        clear();
    }

    /**
     * Resets type and payload and marks the cached size as stale.
     */
    public Frame clear() {
        this.type = 0;
        clearPayload();
        this.cachedSize = -1;
        return this;
    }

    public Frame clearPayload() {
        this.payloadCase = 0;
        this.payload = null;
        return this;
    }

    public Frame mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            // The flag is reset on each pass and only matters for tag 8.
            boolean known = false;
            if (tag == 0) {
                return this;
            }
            if (tag == 8) {
                // Only type values 0 to 4 and 255 are kept. For example, a value of 7 is consumed
                // but ignored, and type keeps its previous value.
                int value = input.readInt32();
                switch (value) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 255:
                        known = true;
                        break;
                }
                if (known) {
                    this.type = value;
                }
            } else if (tag == 18) {
                // Tag 18 is field 2 (Token), 26 is field 3 (Signature2), 34 is field 4
                // (Credentials), and 42 in the final else is field 5 (Blob).
                if (this.payloadCase != 2) {
                    // A new object is created only when switching cases, so a repeated occurrence
                    // of the same payload merges into the existing object.
                    this.payload = new Token();
                }
                input.readMessage((MessageNano) this.payload);
                this.payloadCase = 2;
            } else if (tag == 26) {
                if (this.payloadCase != 3) {
                    this.payload = new Signature2();
                }
                input.readMessage((MessageNano) this.payload);
                this.payloadCase = 3;
            } else if (tag == 34) {
                if (this.payloadCase != 4) {
                    this.payload = new Credentials();
                }
                input.readMessage((MessageNano) this.payload);
                this.payloadCase = 4;
            } else if (tag != 42) {
                if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            } else {
                if (this.payloadCase != 5) {
                    this.payload = new Blob();
                }
                input.readMessage((MessageNano) this.payload);
                this.payloadCase = 5;
            }
        }
    }

    /**
     * The early return for case 5 gives the same total as falling through, because case 5 is the
     * last field counted.
     */
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        int type = this.type;
        if (type != 0) {
            // For example, type = 255 needs a 2-byte varint plus 1 tag byte, adding 3. A negative
            // type would take 10 varint bytes.
            size += CodedOutputByteBufferNano.computeInt32Size(1, type);
        }
        if (this.payloadCase == 2) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, (MessageNano) this.payload);
        }
        if (this.payloadCase == 3) {
            size += CodedOutputByteBufferNano.computeMessageSize(3, (MessageNano) this.payload);
        }
        if (this.payloadCase == 4) {
            size += CodedOutputByteBufferNano.computeMessageSize(4, (MessageNano) this.payload);
        }
        if (this.payloadCase == 5) {
            return size + CodedOutputByteBufferNano.computeMessageSize(5, (MessageNano) this.payload);
        }
        return size;
    }

    /**
     * Fields are written in ascending field-number order, with the same conditions that
     * computeSerializedSize uses.
     */
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        int type = this.type;
        if (type != 0) {
            output.writeInt32(1, type);
        }
        if (this.payloadCase == 2) {
            output.writeMessage(2, (MessageNano) this.payload);
        }
        if (this.payloadCase == 3) {
            output.writeMessage(3, (MessageNano) this.payload);
        }
        if (this.payloadCase == 4) {
            output.writeMessage(4, (MessageNano) this.payload);
        }
        if (this.payloadCase == 5) {
            output.writeMessage(5, (MessageNano) this.payload);
        }
        super.writeTo(output);
    }
}
