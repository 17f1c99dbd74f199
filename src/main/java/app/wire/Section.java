package app.wire;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A payload of {@link Envelope2}. No field of it is read by the code, so every incoming tag is
 * skipped, as in {@link Request.Ping}.
 */
public final class Section extends MessageNano {
    public Section() {
        clear();
    }

    public Section clear() {
        this.cachedSize = -1;
        return this;
    }

    public Section mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
