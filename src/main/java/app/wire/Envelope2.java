/*
 * Serializes and parses a protobuf nano message made of three varint fields (1 to 3), one payload
 * slot and two byte-array fields (14 and 15). The payload slot holds one of six nested message
 * types, and payloadCase records which one is set. mergeFrom reads tags until input ends, building
 * or reusing the payload object that matches each tag. computeSerializedSize and writeTo visit the
 * same fields in the same order, and both skip zero ints, zero-length arrays and unset payload
 * cases, so a default value and an absent field encode the same way.
 */
package app.wire;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

public final class Envelope2 extends MessageNano {
    public int count;
    public int flags;
    public int kind;
    /**
     * Holds an instance of the nested type that payloadCase names, or null when payloadCase is 0.
     * The MessageNano casts below depend on the two fields being kept in step.
     */
    private Object payload;
    /**
     * Is 0 when no payload is set. Otherwise it equals the field number (4 to 9) of the payload
     * that is held.
     */
    private int payloadCase = 0;
    public byte[] signature;
    public byte[] trailer;

    public Envelope2() {
        clear();
    }

    /**
     * Fills a fresh instance from the whole byte array. Malformed input surfaces as
     * InvalidProtocolBufferNanoException.
     */
    public static Envelope2 parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new Envelope2(), data);
    }

    public Envelope2 clear() {
        this.flags = 0;
        this.count = 0;
        this.kind = 0;
        // Both byte fields start as the shared empty array. Later checks use Arrays.equals rather
        // than identity, so any zero-length array also counts as unset.
        byte[] empty = WireFormatNano.EMPTY_BYTES;
        this.signature = empty;
        this.trailer = empty;
        clearPayload();
        // A cachedSize of -1 marks the serialized size as not yet computed for the cleared state.
        this.cachedSize = -1;
        return this;
    }

    public Envelope2 clearPayload() {
        this.payloadCase = 0;
        this.payload = null;
        return this;
    }

    /** Returns the payload when it holds a {@link Bundle2}, otherwise null. */
    public Bundle2 getBundle2() {
        if (this.payloadCase == 6) {
            return (Bundle2) this.payload;
        }
        return null;
    }

    /**
     * Must add exactly the bytes that writeTo emits, in the same cases. A mismatch would corrupt
     * the length prefix when this message is nested inside another.
     */
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        int flags = this.flags;
        if (flags != 0) {
            // The cost is one tag byte plus the varint. For example, flags = 300 encodes as 2
            // varint bytes, so this adds 3.
            size += CodedOutputByteBufferNano.computeUInt32Size(1, flags);
        }
        int count = this.count;
        if (count != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(2, count);
        }
        int kind = this.kind;
        if (kind != 0) {
            // kind is sized as signed int32, so a negative value set directly would cost a 10-byte
            // varint.
            size += CodedOutputByteBufferNano.computeInt32Size(3, kind);
        }
        // payloadCase holds one value, so at most one of these six branches adds anything.
        if (this.payloadCase == 4) {
            size += CodedOutputByteBufferNano.computeMessageSize(4, (MessageNano) this.payload);
        }
        if (this.payloadCase == 5) {
            size += CodedOutputByteBufferNano.computeMessageSize(5, (MessageNano) this.payload);
        }
        if (this.payloadCase == 6) {
            size += CodedOutputByteBufferNano.computeMessageSize(6, (MessageNano) this.payload);
        }
        if (this.payloadCase == 7) {
            size += CodedOutputByteBufferNano.computeMessageSize(7, (MessageNano) this.payload);
        }
        if (this.payloadCase == 8) {
            size += CodedOutputByteBufferNano.computeMessageSize(8, (MessageNano) this.payload);
        }
        if (this.payloadCase == 9) {
            size += CodedOutputByteBufferNano.computeMessageSize(9, (MessageNano) this.payload);
        }
        // A zero-length trailer or signature contributes nothing and is not written.
        if (!Arrays.equals(this.trailer, WireFormatNano.EMPTY_BYTES)) {
            size += CodedOutputByteBufferNano.computeBytesSize(14, this.trailer);
        }
        if (Arrays.equals(this.signature, WireFormatNano.EMPTY_BYTES)) {
            return size;
        }
        return size + CodedOutputByteBufferNano.computeBytesSize(15, this.signature);
    }

    public Envelope2 mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            // readTag returns 0 at end of input, which ends the loop.
            int tag = input.readTag();
            boolean known = false;
            switch (tag) {
                case 0:
                    return this;
                // Each tag is the field number shifted left by 3, OR'd with the wire type. So 8,
                // 16 and 24 are fields 1, 2 and 3 as varints.
                case 8:
                    this.flags = input.readUInt32();
                    break;
                case 16:
                    this.count = input.readUInt32();
                    break;
                case 24:
                    int value = input.readInt32();
                    // Only kind values 0 to 6 are stored. Any other value is read and dropped, and
                    // kind keeps its previous value.
                    switch (value) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            known = true;
                            break;
                    }
                    if (known) {
                        this.kind = value;
                        break;
                    } else {
                        break;
                    }
                // 34 is field 4 with wire type 2 (length-delimited). If the same case is already
                // set, the existing object is reused, so repeated occurrences merge into it. A
                // different case replaces the previous payload.
                case 34:
                    if (this.payloadCase != 4) {
                        this.payload = new Frame();
                    }
                    input.readMessage((MessageNano) this.payload);
                    this.payloadCase = 4;
                    break;
                case 42:
                    if (this.payloadCase != 5) {
                        this.payload = new Envelope();
                    }
                    input.readMessage((MessageNano) this.payload);
                    this.payloadCase = 5;
                    break;
                case 50:
                    if (this.payloadCase != 6) {
                        this.payload = new Bundle2();
                    }
                    input.readMessage((MessageNano) this.payload);
                    this.payloadCase = 6;
                    break;
                case 58:
                    if (this.payloadCase != 7) {
                        this.payload = new Section();
                    }
                    input.readMessage((MessageNano) this.payload);
                    this.payloadCase = 7;
                    break;
                case 66:
                    if (this.payloadCase != 8) {
                        this.payload = new Request();
                    }
                    input.readMessage((MessageNano) this.payload);
                    this.payloadCase = 8;
                    break;
                case 74:
                    if (this.payloadCase != 9) {
                        this.payload = new CirculateLog();
                    }
                    input.readMessage((MessageNano) this.payload);
                    this.payloadCase = 9;
                    break;
                // 114 and 122 are fields 14 and 15 as length-delimited bytes. A later occurrence
                // overwrites the earlier one instead of concatenating.
                case 114:
                    this.trailer = input.readBytes();
                    break;
                case 122:
                    this.signature = input.readBytes();
                    break;
                // Unrecognised fields are skipped. parseUnknownField returns false on an end-group
                // tag, which ends this message.
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        int flags = this.flags;
        if (flags != 0) {
            output.writeUInt32(1, flags);
        }
        int count = this.count;
        if (count != 0) {
            output.writeUInt32(2, count);
        }
        int kind = this.kind;
        if (kind != 0) {
            output.writeInt32(3, kind);
        }
        if (this.payloadCase == 4) {
            output.writeMessage(4, (MessageNano) this.payload);
        }
        if (this.payloadCase == 5) {
            output.writeMessage(5, (MessageNano) this.payload);
        }
        if (this.payloadCase == 6) {
            output.writeMessage(6, (MessageNano) this.payload);
        }
        if (this.payloadCase == 7) {
            output.writeMessage(7, (MessageNano) this.payload);
        }
        if (this.payloadCase == 8) {
            output.writeMessage(8, (MessageNano) this.payload);
        }
        if (this.payloadCase == 9) {
            output.writeMessage(9, (MessageNano) this.payload);
        }
        if (!Arrays.equals(this.trailer, WireFormatNano.EMPTY_BYTES)) {
            output.writeBytes(14, this.trailer);
        }
        if (!Arrays.equals(this.signature, WireFormatNano.EMPTY_BYTES)) {
            output.writeBytes(15, this.signature);
        }
        // The base class is called after this message's own fields have been written.
        super.writeTo(output);
    }
}
