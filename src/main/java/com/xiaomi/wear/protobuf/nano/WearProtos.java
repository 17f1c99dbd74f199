package com.xiaomi.wear.protobuf.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The packet every watch message travels in: its type and id, then one payload. Only the
 * interconnection payload (the phone's link to cars and cameras) is read here. The field numbers
 * are this project's own (type 1, id 2, interconnection 23); the watch stand-in uses the same.
 */
public interface WearProtos {

    public final class WearPacket extends MessageNano {
        public int type;
        public int id;
        private InterconnectionProtos.Interconnection interconnection;

        public WearPacket() {
            clear();
        }

        public WearPacket clear() {
            this.type = 0;
            this.id = 0;
            this.interconnection = null;
            this.cachedSize = -1;
            return this;
        }

        public InterconnectionProtos.Interconnection getInterconnection() {
            return this.interconnection;
        }

        public WearPacket setInterconnection(InterconnectionProtos.Interconnection value) {
            this.interconnection = value;
            return this;
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.type)
                    + CodedOutputByteBufferNano.computeInt32Size(2, this.id);
            if (this.interconnection != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(23, this.interconnection);
            }
            return size;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeInt32(1, this.type);
            output.writeInt32(2, this.id);
            if (this.interconnection != null) {
                output.writeMessage(23, this.interconnection);
            }
            super.writeTo(output);
        }

        @Override
        public WearPacket mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                } else if (tag == 8) {
                    this.type = input.readInt32();
                } else if (tag == 16) {
                    this.id = input.readInt32();
                } else if (tag == 186) {
                    if (this.interconnection == null) {
                        this.interconnection = new InterconnectionProtos.Interconnection();
                    }
                    input.readMessage(this.interconnection);
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static WearPacket parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WearPacket(), data);
        }
    }
}
