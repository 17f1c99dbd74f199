package com.xiaomi.wearinput.protobuf.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Input a watch sends to the phone: a HID keyboard report. The field numbers are this project's
 * own (WearInput.hidInput 1, HidInput.hidData 1); the watch stand-in uses the same.
 */
public interface WearInputProto {

    public final class WearInput extends MessageNano {
        public HidInput hidInput;

        public WearInput() {
            this.hidInput = null;
            this.cachedSize = -1;
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            return this.hidInput == null ? size : size + CodedOutputByteBufferNano.computeMessageSize(1, this.hidInput);
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.hidInput != null) {
                output.writeMessage(1, this.hidInput);
            }
            super.writeTo(output);
        }

        @Override
        public WearInput mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                } else if (tag == 10) {
                    if (this.hidInput == null) {
                        this.hidInput = new HidInput();
                    }
                    input.readMessage(this.hidInput);
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static WearInput parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WearInput(), data);
        }
    }

    public final class HidInput extends MessageNano {
        public byte[] hidData;

        public HidInput() {
            this.hidData = WireFormatNano.EMPTY_BYTES;
            this.cachedSize = -1;
        }

        @Override
        protected int computeSerializedSize() {
            return super.computeSerializedSize() + CodedOutputByteBufferNano.computeBytesSize(1, this.hidData);
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeBytes(1, this.hidData);
            super.writeTo(output);
        }

        @Override
        public HidInput mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                } else if (tag == 10) {
                    this.hidData = input.readBytes();
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }
    }
}
