// Stand-in for the nano build of protobuf's descriptor.proto (not served): the options messages that extensions extend.
package com.google.protobuf.nano;

import java.io.IOException;

public final class DescriptorProtos {
    private DescriptorProtos() {
    }

    /** Reads every field into the unknown fields, where extensions are looked up. */
    abstract static class Options<M extends Options<M>> extends ExtendableMessageNano<M> {
        @Override
        public M mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0 || !storeUnknownField(input, tag)) {
                    @SuppressWarnings("unchecked")
                    M self = (M) this;
                    return self;
                }
            }
        }
    }

    public static final class FileOptions extends Options<FileOptions> {
    }

    public static final class MessageOptions extends Options<MessageOptions> {
    }

    public static final class EnumOptions extends Options<EnumOptions> {
    }

    public static final class FieldOptions extends Options<FieldOptions> {
    }
}
