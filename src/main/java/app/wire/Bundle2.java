package app.wire;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A payload of {@link Envelope2}. No field of it is read by the code, so every incoming tag is
 * skipped, as in {@link Request.Ping}.
 */
public final class Bundle2 extends MessageNano {
    public Bundle2() {
        clear();
    }

    public Bundle2 clear() {
        this.cachedSize = -1;
        return this;
    }

    public Bundle2 mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
