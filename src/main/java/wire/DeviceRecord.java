package wire;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/** Messages of the device report sent to the MIS service. */
public final class DeviceRecord {
    private DeviceRecord() {
    }

    /**
     * A device's identity: string fields 1 uid, 3 pid, 4 vid, 5 model, 6 name, 7 ddfVersion,
     * 8 firmwareVersion and bytes field 2 did. Empty values are not written.
     */
    public static final class Device extends MessageNano {
        public String uid;
        public byte[] did;
        public String pid;
        public String vid;
        public String model;
        public String name;
        public String ddfVersion;
        public String firmwareVersion;

        public Device() {
            clear();
        }

        public Device clear() {
            this.uid = "";
            this.did = WireFormatNano.EMPTY_BYTES;
            this.pid = "";
            this.vid = "";
            this.model = "";
            this.name = "";
            this.ddfVersion = "";
            this.firmwareVersion = "";
            this.cachedSize = -1;
            return this;
        }

        private String[] strings() {
            return new String[] {uid, null, pid, vid, model, name, ddfVersion, firmwareVersion};
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            String[] values = strings();
            for (int i = 0; i < values.length; i++) {
                if (i == 1) {
                    if (did != null && did.length > 0) {
                        output.writeBytes(2, did);
                    }
                } else if (values[i] != null && !values[i].isEmpty()) {
                    output.writeString(i + 1, values[i]);
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            String[] values = strings();
            for (int i = 0; i < values.length; i++) {
                if (i == 1) {
                    if (did != null && did.length > 0) {
                        size += CodedOutputByteBufferNano.computeBytesSize(2, did);
                    }
                } else if (values[i] != null && !values[i].isEmpty()) {
                    size += CodedOutputByteBufferNano.computeStringSize(i + 1, values[i]);
                }
            }
            return size;
        }

        @Override
        public Device mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: uid = input.readString(); break;
                    case 18: did = input.readBytes(); break;
                    case 26: pid = input.readString(); break;
                    case 34: vid = input.readString(); break;
                    case 42: model = input.readString(); break;
                    case 50: name = input.readString(); break;
                    case 58: ddfVersion = input.readString(); break;
                    case 66: firmwareVersion = input.readString(); break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }
    }
}
