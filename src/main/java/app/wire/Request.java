/*
 * Parses and serializes a protobuf nano message with an int32 type (field 1) and one payload
 * chosen from Pong (2), Counter (3), Ping (4) or Label (5). payloadCase records which payload is
 * set. Envelope2 builds a Request for its field 8. Counter carries a uint32 and Label a string.
 * Ping and Pong declare no fields and keep the inherited sizing and writing, so their mergeFrom
 * only consumes tags. Type values outside 0 to 4 and 255 are dropped on read, and sizing and
 * writing follow the same conditions and order.
 */
package app.wire;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class Request extends MessageNano {
    /**
     * Holds the Pong, Counter, Ping or Label instance named by payloadCase, or null when
     * payloadCase is 0.
     */
    private Object payload;
    private int payloadCase = 0;
    public int type;

    /**
     * Wraps one uint32 count in field 1. Zero is omitted.
     */
    public static final class Counter extends MessageNano {
        public int count;

        public Counter() {
            clear();
        }

        public Counter clear() {
            this.count = 0;
            this.cachedSize = -1;
            return this;
        }

        public Counter mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag != 8) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    // readUInt32 returns a Java int, so counts above 2147483647 are stored as
                    // negative numbers.
                    this.count = input.readUInt32();
                }
            }
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            int count = this.count;
            if (count != 0) {
                // For example, count = 1 costs 1 tag byte plus 1 varint byte, 2 in all.
                return size + CodedOutputByteBufferNano.computeUInt32Size(1, count);
            }
            return size;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            int count = this.count;
            if (count != 0) {
                output.writeUInt32(1, count);
            }
            super.writeTo(output);
        }
    }

    /**
     * Wraps one UTF-8 string in field 1. An empty string is omitted.
     */
    public static final class Label extends MessageNano {
        public String text;

        public Label() {
            clear();
        }

        public Label clear() {
            this.text = "";
            this.cachedSize = -1;
            return this;
        }

        public Label mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag != 10) {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    // Tag 10 is field 1, length-delimited. A repeated tag replaces the earlier
                    // text.
                    this.text = input.readString();
                }
            }
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // text must be non-null here, because equals is called on it. clear sets it to an
            // empty string.
            if (this.text.equals("")) {
                return size;
            }
            return size + CodedOutputByteBufferNano.computeStringSize(1, this.text);
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.text.equals("")) {
                output.writeString(1, this.text);
            }
            super.writeTo(output);
        }
    }

    /**
     * Has no fields. clear only marks the size as stale.
     */
    public static final class Ping extends MessageNano {
        public Ping() {
            clear();
        }

        public Ping clear() {
            this.cachedSize = -1;
            return this;
        }

        /**
         * Consumes any fields present as unknown. It stops at end of input or when
         * parseUnknownField reports an end-group tag.
         */
        public Ping mergeFrom(CodedInputByteBufferNano input) throws IOException {
            int tag;
            do {
                tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
            } while (WireFormatNano.parseUnknownField(input, tag));
            return this;
        }
    }

    /**
     * Is an empty message with the same tag-skipping behaviour as Ping.
     */
    public static final class Pong extends MessageNano {
        public Pong() {
            clear();
        }

        public Pong clear() {
            this.cachedSize = -1;
            return this;
        }

        public Pong mergeFrom(CodedInputByteBufferNano input) throws IOException {
            int tag;
            do {
                tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
            } while (WireFormatNano.parseUnknownField(input, tag));
            return this;
        }
    }

    public Request() {
        clear();
    }

    public Request clear() {
        this.type = 0;
        clearPayload();
        this.cachedSize = -1;
        return this;
    }

    public Request clearPayload() {
        this.payloadCase = 0;
        this.payload = null;
        return this;
    }

    /**
     * Tag 8 is type. Tags 18, 26 and 34 select Pong, Counter and Ping, and tag 42 in the final
     * else selects Label.
     */
    public Request mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            boolean known = false;
            if (tag == 0) {
                return this;
            }
            if (tag == 8) {
                // A type value outside 0 to 4 and 255 is consumed without changing type.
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
                // The payload object is reused when the same case repeats, so repeated occurrences
                // merge. A different case replaces it.
                if (this.payloadCase != 2) {
                    this.payload = new Pong();
                }
                input.readMessage((MessageNano) this.payload);
                this.payloadCase = 2;
            } else if (tag == 26) {
                if (this.payloadCase != 3) {
                    this.payload = new Counter();
                }
                input.readMessage((MessageNano) this.payload);
                this.payloadCase = 3;
            } else if (tag == 34) {
                if (this.payloadCase != 4) {
                    this.payload = new Ping();
                }
                input.readMessage((MessageNano) this.payload);
                this.payloadCase = 4;
            } else if (tag != 42) {
                // Unrecognised tags are skipped, and an end-group tag ends parsing.
                if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            } else {
                if (this.payloadCase != 5) {
                    this.payload = new Label();
                }
                input.readMessage((MessageNano) this.payload);
                this.payloadCase = 5;
            }
        }
    }

    /**
     * Mirrors writeTo. Because at most one payload case matches, exactly one or none of the four
     * message sizes is added.
     */
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        int type = this.type;
        if (type != 0) {
            // A negative type would be sized as a 10-byte varint.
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
     * Writes type first and then the single set payload, both skipped when they are at their
     * defaults.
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
