/*
 * Declares a protobuf nano message, NanoPBOptions, along with four extensions that attach it to
 * file, message, enum and field options. It also declares int constants whose values match what
 * the message's enum-like fields accept. Reading goes through mergeFrom, which dispatches on each
 * wire tag, filters enum-like values against fixed sets and hands unrecognised tags to the
 * extendable base class. Writing uses computeSerializedSize and writeTo, which apply the same
 * skip-if-default tests in the same field order. As a result, a field left at its clear() default
 * takes no bytes, and the precomputed size matches the bytes actually written.
 */
package com.xiaomi.wear.protobuf.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.DescriptorProtos;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.Extension;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;

public interface Nanopb {

    /**
     * The DS_ values are exactly the set mergeFrom accepts for descriptorsize (field 20): 0, 1, 2,
     * 4 and 8, with DS_AUTO equal to the default of zero.
     */
    public static final int DS_1 = 1;
    public static final int DS_2 = 2;
    public static final int DS_4 = 4;
    public static final int DS_8 = 8;
    public static final int DS_AUTO = 0;
    /**
     * The FT_ values 0 to 5 are exactly the set mergeFrom accepts for type (field 3), and
     * FT_DEFAULT equals the cleared value.
     */
    public static final int FT_CALLBACK = 1;
    public static final int FT_DEFAULT = 0;
    public static final int FT_IGNORE = 3;
    public static final int FT_INLINE = 5;
    public static final int FT_POINTER = 4;
    public static final int FT_STATIC = 2;
    /**
     * The IS_ values 0, 8, 16, 32 and 64 are exactly the set mergeFrom accepts for intSize (field
     * 7).
     */
    public static final int IS_16 = 16;
    public static final int IS_32 = 32;
    public static final int IS_64 = 64;
    public static final int IS_8 = 8;
    public static final int IS_DEFAULT = 0;
    /**
     * The M_ values 0 to 2 are exactly the set mergeFrom accepts for mangleNames (field 17).
     */
    public static final int M_FLATTEN = 2;
    public static final int M_NONE = 0;
    public static final int M_STRIP_PACKAGE = 1;

    /**
     * Holds one options record as plain public fields; the extendable base class keeps any unknown
     * fields and extensions in unknownFieldData so they survive a parse-then-write round trip.
     */
    public final static class NanoPBOptions extends ExtendableMessageNano<NanoPBOptions> {
        /**
         * Must be volatile so the double-checked locking in emptyArray publishes the array fully
         * built to other threads.
         */
        private static volatile NanoPBOptions[] _emptyArray;

        /**
         * Lazily creates one shared zero-length array, under the library-wide lazy-init lock, so
         * that every caller gets the same instance.
         */
        public static NanoPBOptions[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    // Checked again inside the lock because another thread may have created the
                    // array while this one waited.
                    if (_emptyArray == null) {
                        _emptyArray = new NanoPBOptions[0];
                    }
                }
            }
            return _emptyArray;
        }

        public boolean anonymousOneof;
        public String callbackDatatype;
        public String callbackFunction;
        public int descriptorsize;
        public boolean enumToString;
        public boolean fixedCount;
        public boolean fixedLength;
        public int intSize;
        public boolean longNames;
        public int mangleNames;
        public int maxCount;
        public int maxLength;
        public int maxSize;
        public int msgid;
        public boolean noUnions;
        public boolean packedEnum;
        public boolean packedStruct;
        public boolean proto3;
        public boolean skipMessage;
        public int type;

        /**
         * Calling clear() here is what sets the non-zero defaults, since Java alone would leave
         * longNames false and the strings null.
         */
        public NanoPBOptions() {
            clear();
        }

        public NanoPBOptions clear() {
            this.maxSize = 0;
            this.maxLength = 0;
            this.maxCount = 0;
            this.intSize = 0;
            this.type = 0;
            // longNames is the only boolean that defaults to true, which is why both serializers
            // test it with negation.
            this.longNames = true;
            this.packedStruct = false;
            this.packedEnum = false;
            this.skipMessage = false;
            this.noUnions = false;
            this.msgid = 0;
            this.anonymousOneof = false;
            this.proto3 = false;
            this.enumToString = false;
            this.fixedLength = false;
            this.fixedCount = false;
            this.mangleNames = 0;
            // Both serializers compare these callback strings against the same literals with
            // equals, so a parsed or assigned value must not be null.
            this.callbackDatatype = "pb_callback_t";
            this.callbackFunction = "pb_default_field_callback";
            this.descriptorsize = 0;
            // Dropping unknownFieldData discards stored unknown fields and extensions; a
            // cachedSize of -1 marks the size as not yet computed.
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Reads tags in a loop, overwriting fields as they arrive, so a field repeated in the
         * input keeps its last value and fields absent from the input keep their current values.
         */
        @Override
        public NanoPBOptions mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // A tag is the field number shifted left by three, OR'd with the wire type: for
                // example, 8 is field 1 as a varint (1<<3|0) and 146 is field 18 as
                // length-delimited (18<<3|2).
                int tag = input.readTag();
                switch (tag) {
                    // A tag of 0 means the input is exhausted, so the merged message is returned.
                    case 0:
                        return this;
                    case 8:
                        this.maxSize = input.readInt32();
                        break;
                    case 16:
                        this.maxCount = input.readInt32();
                        break;
                    case 24: {
                        // Unknown enum values are ignored.
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                this.type = value;
                                break;
                        }
                        break;
                    }
                    case 32:
                        this.longNames = input.readBool();
                        break;
                    case 40:
                        this.packedStruct = input.readBool();
                        break;
                    case 48:
                        this.skipMessage = input.readBool();
                        break;
                    // Same filtering as for type: an intSize of 12, for example, matches no case,
                    // so the previous value is kept.
                    case 56: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 8:
                            case 16:
                            case 32:
                            case 64:
                                this.intSize = value;
                                break;
                        }
                        break;
                    }
                    case 64:
                        this.noUnions = input.readBool();
                        break;
                    case 72:
                        // Read as unsigned, so a wire value above 2147483647 shows up in the Java
                        // int as negative.
                        this.msgid = input.readUInt32();
                        break;
                    case 80:
                        this.packedEnum = input.readBool();
                        break;
                    case 88:
                        this.anonymousOneof = input.readBool();
                        break;
                    case 96:
                        this.proto3 = input.readBool();
                        break;
                    case 104:
                        this.enumToString = input.readBool();
                        break;
                    case 112:
                        this.maxLength = input.readInt32();
                        break;
                    case 120:
                        this.fixedLength = input.readBool();
                        break;
                    // Field 16 is the first whose tag (16<<3 = 128) needs a two-byte varint.
                    case 128:
                        this.fixedCount = input.readBool();
                        break;
                    case 136: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                                this.mangleNames = value;
                                break;
                        }
                        break;
                    }
                    // Tags 146 and 154 carry wire type 2, so these two fields are read as
                    // length-prefixed strings.
                    case 146:
                        this.callbackDatatype = input.readString();
                        break;
                    case 154:
                        this.callbackFunction = input.readString();
                        break;
                    // Only the DS_ sizes are kept; 3, for example, is ignored and descriptorsize
                    // stays unchanged.
                    case 160: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 4:
                            case 8:
                                this.descriptorsize = value;
                                break;
                        }
                        break;
                    }
                    // Unrecognised tags are passed to the base class; when it returns false,
                    // parsing stops and the message is returned as it stands.
                    default:
                        if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Adds the size of each field that writeTo would emit, on top of the base class's size for
         * unknown data; any change to a skip test here must be mirrored in writeTo, or the buffer
         * size will not match the bytes written.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.maxSize != 0) {
                // A negative int32 is sign-extended to ten varint bytes, so maxSize = -1 costs
                // eleven bytes with its one-byte tag.
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.maxSize);
            }
            if (this.maxCount != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.maxCount);
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.type);
            }
            // Counted only when longNames differs from its true default.
            if (!this.longNames) {
                size += CodedOutputByteBufferNano.computeBoolSize(4, this.longNames);
            }
            if (this.packedStruct) {
                size += CodedOutputByteBufferNano.computeBoolSize(5, this.packedStruct);
            }
            if (this.skipMessage) {
                size += CodedOutputByteBufferNano.computeBoolSize(6, this.skipMessage);
            }
            if (this.intSize != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.intSize);
            }
            if (this.noUnions) {
                size += CodedOutputByteBufferNano.computeBoolSize(8, this.noUnions);
            }
            // Sized as unsigned, matching the way it is read and written.
            if (this.msgid != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(9, this.msgid);
            }
            if (this.packedEnum) {
                size += CodedOutputByteBufferNano.computeBoolSize(10, this.packedEnum);
            }
            if (this.anonymousOneof) {
                size += CodedOutputByteBufferNano.computeBoolSize(11, this.anonymousOneof);
            }
            if (this.proto3) {
                size += CodedOutputByteBufferNano.computeBoolSize(12, this.proto3);
            }
            if (this.enumToString) {
                size += CodedOutputByteBufferNano.computeBoolSize(13, this.enumToString);
            }
            if (this.maxLength != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(14, this.maxLength);
            }
            if (this.fixedLength) {
                size += CodedOutputByteBufferNano.computeBoolSize(15, this.fixedLength);
            }
            if (this.fixedCount) {
                size += CodedOutputByteBufferNano.computeBoolSize(16, this.fixedCount);
            }
            if (this.mangleNames != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(17, this.mangleNames);
            }
            // The default strings are left out, just as the zero and false defaults are.
            if (!this.callbackDatatype.equals("pb_callback_t")) {
                size += CodedOutputByteBufferNano.computeStringSize(18, this.callbackDatatype);
            }
            if (!this.callbackFunction.equals("pb_default_field_callback")) {
                size += CodedOutputByteBufferNano.computeStringSize(19, this.callbackFunction);
            }
            if (this.descriptorsize != 0) {
                return size + CodedOutputByteBufferNano.computeInt32Size(20, this.descriptorsize);
            }
            return size;
        }

        /**
         * Emits non-default fields in ascending field number, using the same conditions as
         * computeSerializedSize.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.maxSize != 0) {
                output.writeInt32(1, this.maxSize);
            }
            if (this.maxCount != 0) {
                output.writeInt32(2, this.maxCount);
            }
            if (this.type != 0) {
                output.writeInt32(3, this.type);
            }
            if (!this.longNames) {
                output.writeBool(4, this.longNames);
            }
            if (this.packedStruct) {
                output.writeBool(5, this.packedStruct);
            }
            if (this.skipMessage) {
                output.writeBool(6, this.skipMessage);
            }
            if (this.intSize != 0) {
                output.writeInt32(7, this.intSize);
            }
            if (this.noUnions) {
                output.writeBool(8, this.noUnions);
            }
            if (this.msgid != 0) {
                output.writeUInt32(9, this.msgid);
            }
            if (this.packedEnum) {
                output.writeBool(10, this.packedEnum);
            }
            if (this.anonymousOneof) {
                output.writeBool(11, this.anonymousOneof);
            }
            if (this.proto3) {
                output.writeBool(12, this.proto3);
            }
            if (this.enumToString) {
                output.writeBool(13, this.enumToString);
            }
            if (this.maxLength != 0) {
                output.writeInt32(14, this.maxLength);
            }
            if (this.fixedLength) {
                output.writeBool(15, this.fixedLength);
            }
            if (this.fixedCount) {
                output.writeBool(16, this.fixedCount);
            }
            if (this.mangleNames != 0) {
                output.writeInt32(17, this.mangleNames);
            }
            if (!this.callbackDatatype.equals("pb_callback_t")) {
                output.writeString(18, this.callbackDatatype);
            }
            if (!this.callbackFunction.equals("pb_default_field_callback")) {
                output.writeString(19, this.callbackFunction);
            }
            if (this.descriptorsize != 0) {
                output.writeInt32(20, this.descriptorsize);
            }
            // Unknown fields and extensions kept by the base class are written after all known
            // fields.
            super.writeTo(output);
        }

        /**
         * Parses a whole byte array into a fresh instance; the library's static helper reports
         * malformed input as InvalidProtocolBufferNanoException.
         */
        public static NanoPBOptions parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new NanoPBOptions(), data);
        }

        /**
         * Merges into a fresh instance, so fields missing from the stream keep the defaults set by
         * clear().
         */
        public static NanoPBOptions parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new NanoPBOptions().mergeFrom(input);
        }
    }

    /**
     * Type 11 is the protobuf message type, and 8082 is the tag for field 1010 with wire type 2
     * (1010<<3|2), so the options travel as a length-delimited embedded message.
     */
    public static final Extension<DescriptorProtos.FileOptions, NanoPBOptions> nanopbFileopt = Extension.createMessageTyped(11, NanoPBOptions.class, 8082L);
    /**
     * Same field number and message class as the file-level extension, but attached to message
     * options.
     */
    public static final Extension<DescriptorProtos.MessageOptions, NanoPBOptions> nanopbMsgopt = Extension.createMessageTyped(11, NanoPBOptions.class, 8082L);
    public static final Extension<DescriptorProtos.EnumOptions, NanoPBOptions> nanopbEnumopt = Extension.createMessageTyped(11, NanoPBOptions.class, 8082L);
    /**
     * The field-level extension reuses field 1010, so one NanoPBOptions layout serves all four
     * option kinds.
     */
    public static final Extension<DescriptorProtos.FieldOptions, NanoPBOptions> nanopb = Extension.createMessageTyped(11, NanoPBOptions.class, 8082L);

}
