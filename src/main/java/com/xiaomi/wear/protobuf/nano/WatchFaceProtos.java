/*
 * Defines protocol-buffer message classes on the protobuf nano runtime that carry watch-face data:
 * face descriptions and lists, install preparation and results, edit requests and replies, and a
 * WatchFace envelope that holds at most one payload chosen by a case number. Every class follows
 * one cycle: the constructor calls clear to set defaults, computeSerializedSize and writeTo visit
 * the same fields under the same conditions and in the same order, and mergeFrom reads tags until
 * the input ends and dispatches on each one. During a merge, repeated fields grow by appending and
 * nested messages merge into any instance already present. Tags a class does not recognize are
 * kept by storeUnknownField and written again by super.writeTo after the known fields.
 */
package com.xiaomi.wear.protobuf.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

/**
 * Acts only as a namespace: every message type below is a static nested class, and the interface
 * declares no methods or constants of its own.
 */
public interface WatchFaceProtos {
    /**
     * Describes one watch face with twenty fields. Only fields 1 to 3 (id, name, isCurrent) are
     * written unconditionally; the rest are skipped while they hold their clear value, and for
     * supportVideoFormat that value is 1, not 0. The nested List and Request classes carry
     * collections of these items and an index number, and a single item is the WatchFace case 10
     * payload.
     */
    public static final class WatchFaceItem extends ExtendableMessageNano<WatchFaceItem> {
        /**
         * Zero-length array handed out by emptyArray. It is volatile so that a thread reading a
         * non-null reference also sees the finished array that was created under the lock.
         */
        private static volatile WatchFaceItem[] _emptyArray;
        public String id;
        public String name;
        /**
         * Field 3. It is written even when false, so every encoded item spends two bytes on it:
         * one tag byte and one value byte.
         */
        public boolean isCurrent;
        public boolean canRemove;
        /**
         * Field 5, encoded as an unsigned 64-bit varint. A negative long is not rejected and takes
         * the full ten varint bytes.
         */
        public long versionCode;
        public boolean canEdit;
        public String backgroundColor;
        /**
         * Field 14, raw bytes. It is skipped whenever its content equals the empty byte array,
         * whether or not it is the shared EMPTY_BYTES instance.
         */
        public byte[] foregroundColor;
        public String backgroundImage;
        /**
         * Field 10, a repeated int32 written with one tag per value. The reader keeps only values
         * 0 to 20, which is the range the WatchFaceSlot constants span.
         */
        public int[] dataList;
        public String style;
        /**
         * Field 12. Null entries are skipped both when sizing and when writing, so they disappear
         * from the encoded form and do not come back on decode.
         */
        public String[] backgroundImageList;
        /**
         * Field 11. The reader stores only 0 to 12; any other value read leaves the field as it
         * was.
         */
        public int supportImageFormat;
        public int supportVideoFormat;
        public boolean supportImageGroup;
        /**
         * Field 17. Null means absent. A value read from the wire is merged into an instance that
         * is already here instead of replacing it.
         */
        public WatchFaceImage.GroupList imageGroupList;
        /**
         * Field 19. Null means absent, and it merges on read the same way imageGroupList does.
         */
        public WatchFaceLiteral.Item.List literalItems;
        /**
         * Field 13. Each element becomes its own length-prefixed entry, and null elements are
         * skipped.
         */
        public WatchFaceSlot.Item[] slotItemList;
        /**
         * Field 15, an unsigned 32-bit varint, omitted when 0.
         */
        public int styleColorIndex;
        public boolean onTrial;

        /**
         * Holds a repeated WatchFaceItem (field 1) plus a nextIndex number (field 2). It is the
         * payload type behind WatchFace case 1, set through setWatchFaceList.
         */
        public static final class List extends ExtendableMessageNano<List> {
            private static volatile List[] _emptyArray;
            public WatchFaceItem[] list;
            /**
             * Omitted when 0, so a decoded List shows 0 both when the sender wrote 0 and when the
             * sender wrote nothing.
             */
            public int nextIndex;

            /**
             * Creates the array lazily with double-checked locking on the runtime's shared
             * InternalNano.LAZY_INIT_LOCK. The outer null test skips the lock once the array
             * exists. The inner test stops two threads that both saw null from each allocating
             * their own array.
             */
            public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceItem.List[] emptyArray() {
                if (_emptyArray == null) {
                    Object obj = InternalNano.LAZY_INIT_LOCK;
                    synchronized (obj) {
                        if (_emptyArray == null) {
                            _emptyArray = new List[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Runs clear, so a fresh List starts with a non-null empty list array and nextIndex 0.
             */
            public List() {
                clear();
            }

            /**
             * Resets this instance in place and returns it so calls can be chained. list points at
             * the shared zero-length WatchFaceItem array instead of null, so loops over it simply
             * do nothing.
             */
            public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceItem.List clear() {
                this.list = WatchFaceItem.emptyArray();
                this.nextIndex = 0;
                // Drops anything storeUnknownField kept, so a cleared message no longer writes out
                // foreign tags.
                this.unknownFieldData = null;
                // -1 marks the cached size as not yet computed, so the next size query recomputes
                // it instead of using a stale value.
                this.cachedSize = -1;
                return this;
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // list is a public field a caller may set to null. Both this method and writeTo
                // treat null like an empty array.
                if (this.list != null && this.list.length > 0) {
                    for (int i = 0; i < this.list.length; i++) {
                        WatchFaceItem element = this.list[i];
                        if (element != null) {
                            // Each element costs its tag, a length varint and its own encoded
                            // size. An item that encodes to 20 bytes adds 1 + 1 + 20 = 22.
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                // A nextIndex of 300 adds 3 bytes: one tag byte plus a two-byte varint, because
                // 300 is at least 128.
                if (this.nextIndex != 0) {
                    return size + CodedOutputByteBufferNano.computeUInt32Size(2, this.nextIndex);
                }
                return size;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.list != null && this.list.length > 0) {
                    for (int i = 0; i < this.list.length; i++) {
                        WatchFaceItem element = this.list[i];
                        if (element != null) {
                            output.writeMessage(1, element);
                        }
                    }
                }
                if (this.nextIndex != 0) {
                    output.writeUInt32(2, this.nextIndex);
                }
                // Appends the unknown fields that mergeFrom stored, so foreign tags survive a
                // decode followed by a re-encode.
                super.writeTo(output);
            }

            @Override
            public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceItem.List mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), the length-prefixed form
                    // used for nested messages.
                    if (tag == 10) {
                        // Counts how many consecutive tag-10 fields start here, the current one
                        // included, then returns the stream to where it was so the elements can be
                        // read in one pass.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = this.list == null ? 0 : this.list.length;
                        // Sized for old plus new elements. With two items already held and three
                        // arriving, the array has 5 slots, and indices 2 to 4 are filled.
                        WatchFaceItem[] newArray = new WatchFaceItem[(arrayLength + i)];
                        if (i != 0) {
                            System.arraycopy(this.list, 0, newArray, 0, i);
                        }
                        // Every element except the last is followed by a readTag that consumes the
                        // next tag 10, which the count guarantees is there. The last element is
                        // read after the loop, so the tag after it is left for the outer loop to
                        // dispatch.
                        while (i < newArray.length - 1) {
                            newArray[i] = new WatchFaceItem();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            i++;
                        }
                        newArray[i] = new WatchFaceItem();
                        input.readMessage(newArray[i]);
                        this.list = newArray;
                    } else if (tag == 16) {
                        this.nextIndex = input.readUInt32();
                    } else if (!storeUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            /**
             * Decodes a complete byte array into a new List. Malformed input raises
             * InvalidProtocolBufferNanoException.
             */
            public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceItem.List parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new List(), data);
            }

            /**
             * Decodes from the stream's current position into a new List, stopping at the end of
             * input or at the limit currently pushed.
             */
            public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceItem.List parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new List().mergeFrom(input);
            }
        }

        /**
         * Carries a single nextIndex (field 1). It is the payload type behind WatchFace case 16.
         */
        public static final class Request extends ExtendableMessageNano<Request> {
            private static volatile Request[] _emptyArray;
            /**
             * Written even when 0, unlike the nextIndex of WatchFaceItem.List.
             */
            public int nextIndex;

            public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceItem.Request[] emptyArray() {
                if (_emptyArray == null) {
                    Object obj = InternalNano.LAZY_INIT_LOCK;
                    synchronized (obj) {
                        if (_emptyArray == null) {
                            _emptyArray = new Request[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public Request() {
                clear();
            }

            /**
             * Only nextIndex, the unknown data and the cached size need resetting.
             */
            public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceItem.Request clear() {
                this.nextIndex = 0;
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            @Override
            protected int computeSerializedSize() {
                // nextIndex is counted unconditionally. A value of 0 still costs 2 bytes: one for
                // tag 8 and one for the varint 0.
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeUInt32Size(1, this.nextIndex);
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Written with no default check, so the receiver always sees field 1, matching the
                // unconditional size above.
                output.writeUInt32(1, this.nextIndex);
                super.writeTo(output);
            }

            @Override
            public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceItem.Request mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Tag 8 is field 1 as a varint (1 << 3 | 0). Repeated occurrences overwrite,
                    // so the last one wins.
                    if (tag == 8) {
                        this.nextIndex = input.readUInt32();
                    } else if (!storeUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceItem.Request parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Request(), data);
            }

            public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceItem.Request parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new Request().mergeFrom(input);
            }
        }

        /**
         * Lazily creates the shared empty WatchFaceItem array that WatchFaceItem.List.clear
         * assigns to its list field.
         */
        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceItem[] emptyArray() {
            if (_emptyArray == null) {
                Object obj = InternalNano.LAZY_INIT_LOCK;
                synchronized (obj) {
                    if (_emptyArray == null) {
                        _emptyArray = new WatchFaceItem[0];
                    }
                }
            }
            return _emptyArray;
        }

        public WatchFaceItem() {
            clear();
        }

        /**
         * Restores every field to its default: strings to "", arrays to shared empty constants,
         * nested messages to null, and supportVideoFormat to 1. The write methods compare against
         * these exact values, so changing a default here also changes which values are left off
         * the wire.
         */
        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceItem clear() {
            this.id = "";
            this.name = "";
            this.isCurrent = false;
            this.canRemove = false;
            this.versionCode = 0;
            this.canEdit = false;
            this.backgroundColor = "";
            this.foregroundColor = WireFormatNano.EMPTY_BYTES;
            this.supportImageFormat = 0;
            // 1 is this field's default, matching the != 1 test used when sizing and writing field
            // 20.
            this.supportVideoFormat = 1;
            this.backgroundImage = "";
            this.backgroundImageList = WireFormatNano.EMPTY_STRING_ARRAY;
            this.supportImageGroup = false;
            // Null rather than an empty GroupList, so field 17 stays off the wire until a caller
            // or the reader supplies one.
            this.imageGroupList = null;
            this.dataList = WireFormatNano.EMPTY_INT_ARRAY;
            // Uses WatchFaceSlot.Item's shared empty array, so an item with no slots encodes
            // nothing for field 13.
            this.slotItemList = com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceSlot.Item.emptyArray();
            this.style = "";
            this.styleColorIndex = 0;
            this.onTrial = false;
            this.literalItems = null;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        protected int computeSerializedSize() {
            int size = ((super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.id)) + CodedOutputByteBufferNano.computeStringSize(2, this.name)) + CodedOutputByteBufferNano.computeBoolSize(3, this.isCurrent);
            if (this.canRemove) {
                size += CodedOutputByteBufferNano.computeBoolSize(4, this.canRemove);
            }
            if (this.versionCode != 0) {
                // A versionCode of 300 adds 3 bytes: the tag byte and a two-byte varint.
                size += CodedOutputByteBufferNano.computeUInt64Size(5, this.versionCode);
            }
            if (this.canEdit) {
                size += CodedOutputByteBufferNano.computeBoolSize(6, this.canEdit);
            }
            // The string fields tested with equals must not be null, or the test throws
            // NullPointerException. clear starts each of them as "".
            if (!this.backgroundColor.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.backgroundColor);
            }
            if (!this.backgroundImage.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.backgroundImage);
            }
            if (!this.style.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.style);
            }
            // Field 10 is written unpacked, so each value costs its own varint plus one tag byte.
            // Tag 80 fits in one byte because the field number is below 16. For [3, 7, 20] that is
            // 3 + 3 = 6 bytes. A negative value would take 10 bytes as a sign-extended int32.
            if (this.dataList != null && this.dataList.length > 0) {
                int dataSize = 0;
                for (int i = 0; i < this.dataList.length; i++) {
                    dataSize += CodedOutputByteBufferNano.computeInt32SizeNoTag(this.dataList[i]);
                }
                size = (size + dataSize) + (this.dataList.length * 1);
            }
            if (this.supportImageFormat != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(11, this.supportImageFormat);
            }
            // Only non-null strings are counted, matching writeTo. For ["a", null, "bc"] the data
            // is (1 + 1) + (1 + 2) = 5 bytes, plus 2 tag bytes, 7 in total.
            if (this.backgroundImageList != null && this.backgroundImageList.length > 0) {
                int dataCount = 0;
                int dataSize2 = 0;
                for (int i2 = 0; i2 < this.backgroundImageList.length; i2++) {
                    String element = this.backgroundImageList[i2];
                    if (element != null) {
                        dataCount++;
                        dataSize2 += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                }
                size = (size + dataSize2) + (dataCount * 1);
            }
            // Each non-null slot item is sized as a separate field 13 entry with its own tag and
            // length prefix.
            if (this.slotItemList != null && this.slotItemList.length > 0) {
                for (int i3 = 0; i3 < this.slotItemList.length; i3++) {
                    WatchFaceSlot.Item element2 = this.slotItemList[i3];
                    if (element2 != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(13, element2);
                    }
                }
            }
            // Compares by content, so any zero-length array counts as the default and is left out.
            if (!Arrays.equals(this.foregroundColor, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(14, this.foregroundColor);
            }
            if (this.styleColorIndex != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(15, this.styleColorIndex);
            }
            // Field numbers from 16 up need a two-byte tag. supportImageGroup true therefore costs
            // 3 bytes: tag 128 as a two-byte varint, then the value 1.
            if (this.supportImageGroup) {
                size += CodedOutputByteBufferNano.computeBoolSize(16, this.supportImageGroup);
            }
            // A non-null imageGroupList is counted even when it is empty. An empty GroupList still
            // costs 3 bytes: two tag bytes for field 17 and a length byte of 0.
            if (this.imageGroupList != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(17, this.imageGroupList);
            }
            if (this.onTrial) {
                size += CodedOutputByteBufferNano.computeBoolSize(18, this.onTrial);
            }
            if (this.literalItems != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(19, this.literalItems);
            }
            // supportVideoFormat is left out only when it equals its default 1. A value of 0 costs
            // 3 bytes: two for the tag of field 20 and one for the value.
            if (this.supportVideoFormat != 1) {
                return size + CodedOutputByteBufferNano.computeInt32Size(20, this.supportVideoFormat);
            }
            return size;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Fields 1 to 3 go out unconditionally, so a receiver always finds id, name and
            // isCurrent, even when they are empty or false.
            output.writeString(1, this.id);
            output.writeString(2, this.name);
            output.writeBool(3, this.isCurrent);
            if (this.canRemove) {
                output.writeBool(4, this.canRemove);
            }
            if (this.versionCode != 0) {
                output.writeUInt64(5, this.versionCode);
            }
            if (this.canEdit) {
                output.writeBool(6, this.canEdit);
            }
            if (!this.backgroundColor.equals("")) {
                output.writeString(7, this.backgroundColor);
            }
            if (!this.backgroundImage.equals("")) {
                output.writeString(8, this.backgroundImage);
            }
            if (!this.style.equals("")) {
                output.writeString(9, this.style);
            }
            if (this.dataList != null && this.dataList.length > 0) {
                for (int i = 0; i < this.dataList.length; i++) {
                    // Each value gets its own tag 80. mergeFrom also accepts the packed form under
                    // tag 82, so a sender may use either encoding.
                    output.writeInt32(10, this.dataList[i]);
                }
            }
            if (this.supportImageFormat != 0) {
                output.writeInt32(11, this.supportImageFormat);
            }
            if (this.backgroundImageList != null && this.backgroundImageList.length > 0) {
                for (int i2 = 0; i2 < this.backgroundImageList.length; i2++) {
                    String element = this.backgroundImageList[i2];
                    if (element != null) {
                        // Null entries are skipped here, just as they are left out of the size
                        // count.
                        output.writeString(12, element);
                    }
                }
            }
            if (this.slotItemList != null && this.slotItemList.length > 0) {
                for (int i3 = 0; i3 < this.slotItemList.length; i3++) {
                    WatchFaceSlot.Item element2 = this.slotItemList[i3];
                    if (element2 != null) {
                        // writeMessage writes the tag, then the nested message's size, then its
                        // bytes.
                        output.writeMessage(13, element2);
                    }
                }
            }
            if (!Arrays.equals(this.foregroundColor, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(14, this.foregroundColor);
            }
            if (this.styleColorIndex != 0) {
                output.writeUInt32(15, this.styleColorIndex);
            }
            if (this.supportImageGroup) {
                output.writeBool(16, this.supportImageGroup);
            }
            if (this.imageGroupList != null) {
                output.writeMessage(17, this.imageGroupList);
            }
            if (this.onTrial) {
                output.writeBool(18, this.onTrial);
            }
            if (this.literalItems != null) {
                output.writeMessage(19, this.literalItems);
            }
            if (this.supportVideoFormat != 1) {
                output.writeInt32(20, this.supportVideoFormat);
            }
            super.writeTo(output);
        }

        @Override
        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceItem mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // Each tag is field number << 3 | wire type: 10 is field 1 length-delimited, 18 is
                // field 2, 24 is field 3 as a varint, and so on up to 160 for field 20.
                if (tag == 10) {
                    this.id = input.readString();
                } else if (tag == 18) {
                    this.name = input.readString();
                } else if (tag == 24) {
                    this.isCurrent = input.readBool();
                } else if (tag == 32) {
                    this.canRemove = input.readBool();
                } else if (tag == 40) {
                    this.versionCode = input.readUInt64();
                } else if (tag == 48) {
                    this.canEdit = input.readBool();
                } else if (tag == 58) {
                    this.backgroundColor = input.readString();
                } else if (tag == 66) {
                    this.backgroundImage = input.readString();
                } else if (tag == 74) {
                    this.style = input.readString();
                } else if (tag == 80) {
                    // Tag 80 is field 10 in unpacked form. The count covers the run of consecutive
                    // tag-80 fields starting here.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 80);
                    int[] values = new int[arrayLength];
                    int i = 0;
                    // For every value after the first, readTag consumes the tag 80 that comes
                    // before it, which the count above guarantees is present.
                    for (int j = 0; j < arrayLength; j++) {
                        if (j != 0) {
                            input.readTag();
                        }
                        int value = input.readInt32();
                        // Values outside 0 to 20 are dropped without being stored as unknown data.
                        // With input [5, 99, 2], values becomes [5, 2, unused] and i ends at 2.
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                            case 15:
                            case 16:
                            case 17:
                            case 18:
                            case 19:
                            case 20:
                                values[i] = value;
                                i++;
                                break;
                        }
                    }
                    // If no value was in range, dataList is left exactly as it was.
                    if (i != 0) {
                        int i2 = this.dataList == null ? 0 : this.dataList.length;
                        // Fast path: with no earlier values and nothing dropped, the scratch array
                        // already has the right length and is used directly without a copy.
                        if (i2 == 0 && i == arrayLength) {
                            this.dataList = values;
                        } else {
                            // Otherwise a new array holds the old values followed by only the i
                            // kept ones. With one old value and the [5, 99, 2] input above, the
                            // result has length 3.
                            int[] newArray = new int[(i2 + i)];
                            if (i2 != 0) {
                                System.arraycopy(this.dataList, 0, newArray, 0, i2);
                            }
                            System.arraycopy(values, 0, newArray, i2, i);
                            this.dataList = newArray;
                        }
                    }
                } else if (tag == 82) {
                    // pushLimit confines reads to the packed block and returns the previous limit,
                    // which popLimit restores below.
                    int length = input.readRawVarint32();
                    int limit = input.pushLimit(length);
                    int startPos = input.getPosition();
                    int arrayLength2 = 0;
                    // The first pass only counts in-range values, so the new array can be sized
                    // exactly. For the block 1, 30, 4 it counts 2.
                    while (input.getBytesUntilLimit() > 0) {
                        switch (input.readInt32()) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                            case 15:
                            case 16:
                            case 17:
                            case 18:
                            case 19:
                            case 20:
                                arrayLength2++;
                                break;
                        }
                    }
                    // When nothing is in range there is no rewind. The first pass has already
                    // consumed the block, so after popLimit parsing continues past it.
                    if (arrayLength2 != 0) {
                        // The second pass re-reads the same bytes from the start of the block and
                        // stores the in-range values after the existing ones.
                        input.rewindToPosition(startPos);
                        int i3 = this.dataList == null ? 0 : this.dataList.length;
                        int[] newArray2 = new int[(i3 + arrayLength2)];
                        if (i3 != 0) {
                            System.arraycopy(this.dataList, 0, newArray2, 0, i3);
                        }
                        while (input.getBytesUntilLimit() > 0) {
                            int value2 = input.readInt32();
                            switch (value2) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                case 12:
                                case 13:
                                case 14:
                                case 15:
                                case 16:
                                case 17:
                                case 18:
                                case 19:
                                case 20:
                                    int i4 = i3 + 1;
                                    newArray2[i3] = value2;
                                    i3 = i4;
                                    break;
                            }
                        }
                        this.dataList = newArray2;
                    }
                    // Restores the enclosing limit so the rest of the item can be read.
                    input.popLimit(limit);
                } else if (tag == 88) {
                    // Tag 88 is field 11. A value outside 0 to 12 is discarded, and the field
                    // keeps its previous value.
                    int value3 = input.readInt32();
                    switch (value3) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            this.supportImageFormat = value3;
                            break;
                    }
                } else if (tag == 98) {
                    // Tag 98 is field 12. Strings are appended using the same count, read and
                    // consume-next-tag scheme as the repeated messages.
                    int arrayLength3 = WireFormatNano.getRepeatedFieldArrayLength(input, 98);
                    int i5 = this.backgroundImageList == null ? 0 : this.backgroundImageList.length;
                    String[] newArray3 = new String[(arrayLength3 + i5)];
                    if (i5 != 0) {
                        System.arraycopy(this.backgroundImageList, 0, newArray3, 0, i5);
                    }
                    while (i5 < newArray3.length - 1) {
                        newArray3[i5] = input.readString();
                        input.readTag();
                        i5++;
                    }
                    newArray3[i5] = input.readString();
                    this.backgroundImageList = newArray3;
                } else if (tag == 106) {
                    // Tag 106 is field 13. Each slot item is decoded into a new WatchFaceSlot.Item
                    // and appended after the existing ones.
                    int arrayLength4 = WireFormatNano.getRepeatedFieldArrayLength(input, 106);
                    int i6 = this.slotItemList == null ? 0 : this.slotItemList.length;
                    WatchFaceSlot.Item[] newArray4 = new WatchFaceSlot.Item[(arrayLength4 + i6)];
                    if (i6 != 0) {
                        System.arraycopy(this.slotItemList, 0, newArray4, 0, i6);
                    }
                    while (i6 < newArray4.length - 1) {
                        newArray4[i6] = new WatchFaceSlot.Item();
                        input.readMessage(newArray4[i6]);
                        input.readTag();
                        i6++;
                    }
                    newArray4[i6] = new WatchFaceSlot.Item();
                    input.readMessage(newArray4[i6]);
                    this.slotItemList = newArray4;
                } else if (tag == 114) {
                    // Tag 114 is field 14. The bytes replace any earlier foregroundColor rather
                    // than being concatenated.
                    this.foregroundColor = input.readBytes();
                } else if (tag == 120) {
                    // Tag 120 is field 15, read as unsigned 32-bit.
                    this.styleColorIndex = input.readUInt32();
                } else if (tag == 128) {
                    // Tag 128 is field 16. Its tag takes two bytes on the wire, but readTag
                    // returns it as one int.
                    this.supportImageGroup = input.readBool();
                } else if (tag == 138) {
                    // Tag 138 is field 17. A second occurrence merges into the GroupList already
                    // held, so the group lists concatenate instead of the later one replacing the
                    // earlier.
                    if (this.imageGroupList == null) {
                        this.imageGroupList = new WatchFaceImage.GroupList();
                    }
                    input.readMessage(this.imageGroupList);
                } else if (tag == 144) {
                    this.onTrial = input.readBool();
                } else if (tag == 154) {
                    // Tag 154 is field 19. It merges into an existing Item.List the same way, so
                    // literal items from repeated occurrences accumulate.
                    if (this.literalItems == null) {
                        this.literalItems = new WatchFaceLiteral.Item.List();
                    }
                    input.readMessage(this.literalItems);
                } else if (tag != 160) {
                    if (!storeUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    int value4 = input.readInt32();
                    if (value4 == 1) {
                        this.supportVideoFormat = value4;
                    }
                }
            }
        }

        /**
         * Decodes a full byte array into a new WatchFaceItem, with clear defaults for every field
         * the data leaves out.
         */
        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WatchFaceItem(), data);
        }

        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceItem parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new WatchFaceItem().mergeFrom(input);
        }
    }

    /**
     * Minimal record holding only an id (field 1), which is written even when empty. A List of
     * these is the WatchFace case 8 payload.
     */
    public static final class WatchFaceInfo extends ExtendableMessageNano<WatchFaceInfo> {
        private static volatile WatchFaceInfo[] _emptyArray;
        public String id;

        /**
         * Repeated WatchFaceInfo under field 1 and nothing else. An empty list encodes to zero
         * bytes apart from unknown data.
         */
        public static final class List extends ExtendableMessageNano<List> {
            private static volatile List[] _emptyArray;
            public WatchFaceInfo[] list;

            public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceInfo.List[] emptyArray() {
                if (_emptyArray == null) {
                    Object obj = InternalNano.LAZY_INIT_LOCK;
                    synchronized (obj) {
                        if (_emptyArray == null) {
                            _emptyArray = new List[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public List() {
                clear();
            }

            public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceInfo.List clear() {
                // Points at WatchFaceInfo's shared empty array, which is created on first use.
                this.list = WatchFaceInfo.emptyArray();
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.list != null && this.list.length > 0) {
                    for (int i = 0; i < this.list.length; i++) {
                        WatchFaceInfo element = this.list[i];
                        if (element != null) {
                            // Every non-null entry adds a tag, a length and its body. An info with
                            // id "x" encodes to 3 bytes, so it adds 1 + 1 + 3 = 5.
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.list != null && this.list.length > 0) {
                    for (int i = 0; i < this.list.length; i++) {
                        WatchFaceInfo element = this.list[i];
                        if (element != null) {
                            output.writeMessage(1, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            @Override
            public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceInfo.List mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag != 10) {
                        if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                    } else {
                        // Same approach as WatchFaceItem.List: the run of consecutive tag-10
                        // entries is counted first, then read, with a readTag between entries and
                        // none after the last.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = this.list == null ? 0 : this.list.length;
                        WatchFaceInfo[] newArray = new WatchFaceInfo[(arrayLength + i)];
                        if (i != 0) {
                            System.arraycopy(this.list, 0, newArray, 0, i);
                        }
                        while (i < newArray.length - 1) {
                            newArray[i] = new WatchFaceInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            i++;
                        }
                        newArray[i] = new WatchFaceInfo();
                        input.readMessage(newArray[i]);
                        this.list = newArray;
                    }
                }
            }

            public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceInfo.List parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new List(), data);
            }

            public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceInfo.List parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new List().mergeFrom(input);
            }
        }

        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceInfo[] emptyArray() {
            if (_emptyArray == null) {
                Object obj = InternalNano.LAZY_INIT_LOCK;
                synchronized (obj) {
                    if (_emptyArray == null) {
                        _emptyArray = new WatchFaceInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public WatchFaceInfo() {
            clear();
        }

        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceInfo clear() {
            this.id = "";
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        protected int computeSerializedSize() {
            // id is counted unconditionally. An empty id still costs 2 bytes: the tag and a zero
            // length.
            return super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.id);
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeString(1, this.id);
            super.writeTo(output);
        }

        @Override
        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag != 10) {
                    if (!storeUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.id = input.readString();
                }
            }
        }

        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WatchFaceInfo(), data);
        }

        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new WatchFaceInfo().mergeFrom(input);
        }
    }

    /**
     * Pairs an id (field 1, always written) with a size (field 2, left out when 0). Group uses it
     * for both bgImage and fgImage.
     */
    public static final class WatchFaceImage extends ExtendableMessageNano<WatchFaceImage> {
        private static volatile WatchFaceImage[] _emptyArray;
        public String id;
        /**
         * Shares its name with the running total in computeSerializedSize. There the local
         * variable size shadows it, and this.size names the field.
         */
        public int size;

        /**
         * Repeated Group entries (field 1) plus supportMaxCount (field 2, left out when 0). It is
         * the type of imageGroupList in both WatchFaceItem and EditRequest.
         */
        public static final class GroupList extends ExtendableMessageNano<GroupList> {
            private static volatile GroupList[] _emptyArray;
            public Group[] list;
            public int supportMaxCount;

            public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceImage.GroupList[] emptyArray() {
                if (_emptyArray == null) {
                    Object obj = InternalNano.LAZY_INIT_LOCK;
                    synchronized (obj) {
                        if (_emptyArray == null) {
                            _emptyArray = new GroupList[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public GroupList() {
                clear();
            }

            public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceImage.GroupList clear() {
                // Shares Group's empty array, so a fresh GroupList encodes no field 1 entries.
                this.list = Group.emptyArray();
                this.supportMaxCount = 0;
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.list != null && this.list.length > 0) {
                    for (int i = 0; i < this.list.length; i++) {
                        Group element = this.list[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                if (this.supportMaxCount != 0) {
                    // A supportMaxCount of 5 adds 2 bytes: tag 16 and a one-byte varint.
                    return size + CodedOutputByteBufferNano.computeUInt32Size(2, this.supportMaxCount);
                }
                return size;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.list != null && this.list.length > 0) {
                    for (int i = 0; i < this.list.length; i++) {
                        Group element = this.list[i];
                        if (element != null) {
                            output.writeMessage(1, element);
                        }
                    }
                }
                if (this.supportMaxCount != 0) {
                    output.writeUInt32(2, this.supportMaxCount);
                }
                super.writeTo(output);
            }

            @Override
            public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceImage.GroupList mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = this.list == null ? 0 : this.list.length;
                        Group[] newArray = new Group[(arrayLength + i)];
                        if (i != 0) {
                            System.arraycopy(this.list, 0, newArray, 0, i);
                        }
                        while (i < newArray.length - 1) {
                            newArray[i] = new Group();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            i++;
                        }
                        newArray[i] = new Group();
                        input.readMessage(newArray[i]);
                        this.list = newArray;
                    } else if (tag == 16) {
                        this.supportMaxCount = input.readUInt32();
                    } else if (!storeUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceImage.GroupList parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GroupList(), data);
            }

            public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceImage.GroupList parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new GroupList().mergeFrom(input);
            }
        }

        /**
         * One image group: id and contentPosIndex (fields 1 and 2, always written) plus optional
         * background and foreground images (fields 3 and 4, left out when null).
         */
        public static final class Group extends ExtendableMessageNano<Group> {
            private static volatile Group[] _emptyArray;
            public String id;
            public int contentPosIndex;
            public WatchFaceImage bgImage;
            public WatchFaceImage fgImage;

            public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceImage.Group[] emptyArray() {
                if (_emptyArray == null) {
                    Object obj = InternalNano.LAZY_INIT_LOCK;
                    synchronized (obj) {
                        if (_emptyArray == null) {
                            _emptyArray = new Group[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public Group() {
                clear();
            }

            public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceImage.Group clear() {
                this.id = "";
                this.contentPosIndex = 0;
                this.bgImage = null;
                this.fgImage = null;
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            @Override
            protected int computeSerializedSize() {
                // For id "g1" and contentPosIndex 0 the fixed part is 4 + 2 = 6 bytes, before the
                // optional images are added.
                int size = (super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.id)) + CodedOutputByteBufferNano.computeUInt32Size(2, this.contentPosIndex);
                if (this.bgImage != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, this.bgImage);
                }
                if (this.fgImage != null) {
                    // An fgImage with id "" and size 0 encodes to 2 bytes, so it adds 1 + 1 + 2 =
                    // 4.
                    return size + CodedOutputByteBufferNano.computeMessageSize(4, this.fgImage);
                }
                return size;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeString(1, this.id);
                output.writeUInt32(2, this.contentPosIndex);
                if (this.bgImage != null) {
                    output.writeMessage(3, this.bgImage);
                }
                if (this.fgImage != null) {
                    output.writeMessage(4, this.fgImage);
                }
                super.writeTo(output);
            }

            @Override
            public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceImage.Group mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        this.id = input.readString();
                    } else if (tag == 16) {
                        this.contentPosIndex = input.readUInt32();
                    } else if (tag == 26) {
                        if (this.bgImage == null) {
                            this.bgImage = new WatchFaceImage();
                        }
                        input.readMessage(this.bgImage);
                    } else if (tag != 34) {
                        if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                    } else {
                        if (this.fgImage == null) {
                            this.fgImage = new WatchFaceImage();
                        }
                        input.readMessage(this.fgImage);
                    }
                }
            }

            public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceImage.Group parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Group(), data);
            }

            public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceImage.Group parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new Group().mergeFrom(input);
            }
        }

        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceImage[] emptyArray() {
            if (_emptyArray == null) {
                Object obj = InternalNano.LAZY_INIT_LOCK;
                synchronized (obj) {
                    if (_emptyArray == null) {
                        _emptyArray = new WatchFaceImage[0];
                    }
                }
            }
            return _emptyArray;
        }

        public WatchFaceImage() {
            clear();
        }

        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceImage clear() {
            this.id = "";
            this.size = 0;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        protected int computeSerializedSize() {
            // Local size is the running total, and this.size is the field being encoded.
            int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.id);
            if (this.size != 0) {
                // A size of 1000 adds 3 bytes: tag 16 plus a two-byte varint.
                return size + CodedOutputByteBufferNano.computeUInt32Size(2, this.size);
            }
            return size;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeString(1, this.id);
            if (this.size != 0) {
                output.writeUInt32(2, this.size);
            }
            super.writeTo(output);
        }

        @Override
        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceImage mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.id = input.readString();
                } else if (tag == 16) {
                    this.size = input.readUInt32();
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceImage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WatchFaceImage(), data);
        }

        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceImage parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new WatchFaceImage().mergeFrom(input);
        }
    }

    /**
     * Text settings: an Item.List of literal items (field 1), a font name (field 2) and a font
     * size (field 3), each left out at its default. EditRequest carries one of these as field 16.
     */
    public static final class WatchFaceLiteral extends ExtendableMessageNano<WatchFaceLiteral> {
        private static volatile WatchFaceLiteral[] _emptyArray;
        public Item.List items;
        public String font;
        public int fontSize;

        /**
         * One literal entry: id (field 1, always written), repeated text strings (field 2) and a
         * source number (field 3, left out when 0).
         */
        public static final class Item extends ExtendableMessageNano<Item> {
            private static volatile Item[] _emptyArray;
            public String id;
            /**
             * Null entries are skipped when sizing and writing, so they do not survive a round
             * trip.
             */
            public String[] textList;
            public int source;

            /**
             * Wraps repeated Item under field 1. WatchFaceItem uses it as literalItems, and
             * WatchFaceLiteral uses it as items.
             */
            public static final class List extends ExtendableMessageNano<List> {
                private static volatile List[] _emptyArray;
                public Item[] literalItems;

                public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceLiteral.Item.List[] emptyArray() {
                    if (_emptyArray == null) {
                        Object obj = InternalNano.LAZY_INIT_LOCK;
                        synchronized (obj) {
                            if (_emptyArray == null) {
                                _emptyArray = new List[0];
                            }
                        }
                    }
                    return _emptyArray;
                }

                public List() {
                    clear();
                }

                public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceLiteral.Item.List clear() {
                    // Shares Item's lazily created empty array.
                    this.literalItems = Item.emptyArray();
                    this.unknownFieldData = null;
                    this.cachedSize = -1;
                    return this;
                }

                @Override
                protected int computeSerializedSize() {
                    int size = super.computeSerializedSize();
                    if (this.literalItems != null && this.literalItems.length > 0) {
                        for (int i = 0; i < this.literalItems.length; i++) {
                            Item element = this.literalItems[i];
                            if (element != null) {
                                size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                            }
                        }
                    }
                    return size;
                }

                @Override
                public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                    if (this.literalItems != null && this.literalItems.length > 0) {
                        for (int i = 0; i < this.literalItems.length; i++) {
                            Item element = this.literalItems[i];
                            if (element != null) {
                                output.writeMessage(1, element);
                            }
                        }
                    }
                    super.writeTo(output);
                }

                @Override
                public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceLiteral.Item.List mergeFrom(CodedInputByteBufferNano input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        if (tag == 0) {
                            return this;
                        }
                        if (tag != 10) {
                            if (!storeUnknownField(input, tag)) {
                                return this;
                            }
                        } else {
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                            int i = this.literalItems == null ? 0 : this.literalItems.length;
                            Item[] newArray = new Item[(arrayLength + i)];
                            if (i != 0) {
                                System.arraycopy(this.literalItems, 0, newArray, 0, i);
                            }
                            while (i < newArray.length - 1) {
                                newArray[i] = new Item();
                                input.readMessage(newArray[i]);
                                input.readTag();
                                i++;
                            }
                            newArray[i] = new Item();
                            input.readMessage(newArray[i]);
                            this.literalItems = newArray;
                        }
                    }
                }

                public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceLiteral.Item.List parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                    return MessageNano.mergeFrom(new List(), data);
                }

                public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceLiteral.Item.List parseFrom(CodedInputByteBufferNano input) throws IOException {
                    return new List().mergeFrom(input);
                }
            }

            public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceLiteral.Item[] emptyArray() {
                if (_emptyArray == null) {
                    Object obj = InternalNano.LAZY_INIT_LOCK;
                    synchronized (obj) {
                        if (_emptyArray == null) {
                            _emptyArray = new Item[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public Item() {
                clear();
            }

            public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceLiteral.Item clear() {
                this.id = "";
                this.textList = WireFormatNano.EMPTY_STRING_ARRAY;
                this.source = 0;
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            @Override
            protected int computeSerializedSize() {
                // id is counted unconditionally; text entries are added below only when they are
                // non-null.
                int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.id);
                if (this.textList != null && this.textList.length > 0) {
                    int dataCount = 0;
                    int dataSize = 0;
                    for (int i = 0; i < this.textList.length; i++) {
                        String element = this.textList[i];
                        if (element != null) {
                            dataCount++;
                            dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                        }
                    }
                    // One tag byte (18) per non-null string. For ["hi"] that is 1 + 2 data bytes
                    // plus 1 tag byte, 4 in total.
                    size = (size + dataSize) + (dataCount * 1);
                }
                if (this.source != 0) {
                    return size + CodedOutputByteBufferNano.computeUInt32Size(3, this.source);
                }
                return size;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeString(1, this.id);
                if (this.textList != null && this.textList.length > 0) {
                    for (int i = 0; i < this.textList.length; i++) {
                        String element = this.textList[i];
                        if (element != null) {
                            output.writeString(2, element);
                        }
                    }
                }
                if (this.source != 0) {
                    output.writeUInt32(3, this.source);
                }
                super.writeTo(output);
            }

            @Override
            public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceLiteral.Item mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        this.id = input.readString();
                    } else if (tag == 18) {
                        // Counts the run of tag-18 strings, then reads them with a readTag between
                        // each pair and none after the last.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        int i = this.textList == null ? 0 : this.textList.length;
                        String[] newArray = new String[(arrayLength + i)];
                        if (i != 0) {
                            System.arraycopy(this.textList, 0, newArray, 0, i);
                        }
                        while (i < newArray.length - 1) {
                            newArray[i] = input.readString();
                            input.readTag();
                            i++;
                        }
                        newArray[i] = input.readString();
                        this.textList = newArray;
                    } else if (tag == 24) {
                        this.source = input.readUInt32();
                    } else if (!storeUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceLiteral.Item parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Item(), data);
            }

            public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceLiteral.Item parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new Item().mergeFrom(input);
            }
        }

        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceLiteral[] emptyArray() {
            if (_emptyArray == null) {
                Object obj = InternalNano.LAZY_INIT_LOCK;
                synchronized (obj) {
                    if (_emptyArray == null) {
                        _emptyArray = new WatchFaceLiteral[0];
                    }
                }
            }
            return _emptyArray;
        }

        public WatchFaceLiteral() {
            clear();
        }

        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceLiteral clear() {
            // Null, so field 1 is omitted until items are set.
            this.items = null;
            this.font = "";
            this.fontSize = 0;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.items != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.items);
            }
            // font must be non-null because equals is called on it; clear starts it as "".
            if (!this.font.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.font);
            }
            if (this.fontSize != 0) {
                // A fontSize of 24 adds 2 bytes: tag 24 and a one-byte varint.
                return size + CodedOutputByteBufferNano.computeUInt32Size(3, this.fontSize);
            }
            return size;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.items != null) {
                output.writeMessage(1, this.items);
            }
            if (!this.font.equals("")) {
                output.writeString(2, this.font);
            }
            if (this.fontSize != 0) {
                output.writeUInt32(3, this.fontSize);
            }
            super.writeTo(output);
        }

        @Override
        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceLiteral mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    if (this.items == null) {
                        this.items = new Item.List();
                    }
                    input.readMessage(this.items);
                } else if (tag == 18) {
                    this.font = input.readString();
                } else if (tag != 24) {
                    if (!storeUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.fontSize = input.readUInt32();
                }
            }
        }

        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceLiteral parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WatchFaceLiteral(), data);
        }

        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceLiteral parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new WatchFaceLiteral().mergeFrom(input);
        }
    }

    /**
     * Carries changes to one watch face. id and setCurrent are always written, and the other
     * fourteen fields are sent only when set. It is the WatchFace case 12 payload, and its reader
     * accepts both the unpacked and the packed form for dataList and for backgroundImageSizeList.
     */
    public static final class EditRequest extends ExtendableMessageNano<EditRequest> {
        private static volatile EditRequest[] _emptyArray;
        public String id;
        public boolean setCurrent;
        public String backgroundColor;
        /**
         * Field 13, bytes, omitted when its content is empty.
         */
        public byte[] foregroundColor;
        public String backgroundImage;
        /**
         * Field 5, unsigned 32-bit, omitted when 0.
         */
        public int backgroundImageSize;
        /**
         * Field 8, repeated strings; null entries are skipped on write.
         */
        public String[] backgroundImageList;
        /**
         * Field 9, one unsigned varint per entry. Unlike dataList, no range filter applies when
         * reading.
         */
        public int[] backgroundImageSizeList;
        /**
         * Field 10, repeated strings; null entries are skipped on write.
         */
        public String[] orderImageList;
        /**
         * Field 11, written only when true.
         */
        public boolean deleteAllImages;
        public WatchFaceSlot.Item[] slotItemList;
        public String style;
        public int styleColorIndex;
        /**
         * Field 7. The reader keeps only 0 to 20, the same filter as WatchFaceItem.dataList.
         */
        public int[] dataList;
        public WatchFaceImage.GroupList imageGroupList;
        /**
         * Field 16. Its field number needs a two-byte tag.
         */
        public WatchFaceLiteral literal;

        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.EditRequest[] emptyArray() {
            if (_emptyArray == null) {
                Object obj = InternalNano.LAZY_INIT_LOCK;
                synchronized (obj) {
                    if (_emptyArray == null) {
                        _emptyArray = new EditRequest[0];
                    }
                }
            }
            return _emptyArray;
        }

        public EditRequest() {
            clear();
        }

        /**
         * Unlike WatchFaceItem, no field here defaults to a non-zero value, so every optional
         * field is left off the wire while it holds its clear value.
         */
        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.EditRequest clear() {
            this.id = "";
            this.setCurrent = false;
            this.backgroundColor = "";
            this.foregroundColor = WireFormatNano.EMPTY_BYTES;
            this.backgroundImage = "";
            this.backgroundImageSize = 0;
            this.backgroundImageList = WireFormatNano.EMPTY_STRING_ARRAY;
            this.backgroundImageSizeList = WireFormatNano.EMPTY_INT_ARRAY;
            this.orderImageList = WireFormatNano.EMPTY_STRING_ARRAY;
            this.deleteAllImages = false;
            this.imageGroupList = null;
            this.dataList = WireFormatNano.EMPTY_INT_ARRAY;
            this.slotItemList = com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceSlot.Item.emptyArray();
            this.style = "";
            this.styleColorIndex = 0;
            this.literal = null;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        protected int computeSerializedSize() {
            // id and setCurrent are counted unconditionally. An empty id and a false setCurrent
            // cost 2 + 2 = 4 bytes.
            int size = (super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.id)) + CodedOutputByteBufferNano.computeBoolSize(2, this.setCurrent);
            if (!this.backgroundColor.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.backgroundColor);
            }
            if (!this.backgroundImage.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.backgroundImage);
            }
            if (this.backgroundImageSize != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(5, this.backgroundImageSize);
            }
            if (!this.style.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.style);
            }
            if (this.dataList != null && this.dataList.length > 0) {
                int dataSize = 0;
                for (int i = 0; i < this.dataList.length; i++) {
                    dataSize += CodedOutputByteBufferNano.computeInt32SizeNoTag(this.dataList[i]);
                }
                // dataList is field 7 with tag 56, one byte per tag. [1, 2] costs 2 data bytes
                // plus 2 tag bytes.
                size = (size + dataSize) + (this.dataList.length * 1);
            }
            if (this.backgroundImageList != null && this.backgroundImageList.length > 0) {
                int dataCount = 0;
                int dataSize2 = 0;
                for (int i2 = 0; i2 < this.backgroundImageList.length; i2++) {
                    String element = this.backgroundImageList[i2];
                    if (element != null) {
                        dataCount++;
                        dataSize2 += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                }
                size = (size + dataSize2) + (dataCount * 1);
            }
            if (this.backgroundImageSizeList != null && this.backgroundImageSizeList.length > 0) {
                int dataSize3 = 0;
                for (int i3 = 0; i3 < this.backgroundImageSizeList.length; i3++) {
                    dataSize3 += CodedOutputByteBufferNano.computeUInt32SizeNoTag(this.backgroundImageSizeList[i3]);
                }
                // Each uint32 costs its varint plus one tag byte. [100, 200000] takes 1 + 3 data
                // bytes and 2 tag bytes, 6 in total.
                size = (size + dataSize3) + (this.backgroundImageSizeList.length * 1);
            }
            if (this.orderImageList != null && this.orderImageList.length > 0) {
                int dataCount2 = 0;
                int dataSize4 = 0;
                for (int i4 = 0; i4 < this.orderImageList.length; i4++) {
                    String element2 = this.orderImageList[i4];
                    if (element2 != null) {
                        dataCount2++;
                        dataSize4 += CodedOutputByteBufferNano.computeStringSizeNoTag(element2);
                    }
                }
                // orderImageList counts only non-null strings, mirroring the skip in writeTo.
                size = (size + dataSize4) + (dataCount2 * 1);
            }
            if (this.deleteAllImages) {
                // deleteAllImages true adds 2 bytes for field 11.
                size += CodedOutputByteBufferNano.computeBoolSize(11, this.deleteAllImages);
            }
            if (this.slotItemList != null && this.slotItemList.length > 0) {
                for (int i5 = 0; i5 < this.slotItemList.length; i5++) {
                    WatchFaceSlot.Item element3 = this.slotItemList[i5];
                    if (element3 != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(12, element3);
                    }
                }
            }
            if (!Arrays.equals(this.foregroundColor, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(13, this.foregroundColor);
            }
            if (this.styleColorIndex != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(14, this.styleColorIndex);
            }
            if (this.imageGroupList != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(15, this.imageGroupList);
            }
            if (this.literal != null) {
                // literal is field 16, whose tag takes two bytes. An empty WatchFaceLiteral still
                // adds 3 bytes.
                return size + CodedOutputByteBufferNano.computeMessageSize(16, this.literal);
            }
            return size;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeString(1, this.id);
            output.writeBool(2, this.setCurrent);
            if (!this.backgroundColor.equals("")) {
                output.writeString(3, this.backgroundColor);
            }
            if (!this.backgroundImage.equals("")) {
                output.writeString(4, this.backgroundImage);
            }
            if (this.backgroundImageSize != 0) {
                output.writeUInt32(5, this.backgroundImageSize);
            }
            if (!this.style.equals("")) {
                output.writeString(6, this.style);
            }
            if (this.dataList != null && this.dataList.length > 0) {
                for (int i = 0; i < this.dataList.length; i++) {
                    output.writeInt32(7, this.dataList[i]);
                }
            }
            if (this.backgroundImageList != null && this.backgroundImageList.length > 0) {
                for (int i2 = 0; i2 < this.backgroundImageList.length; i2++) {
                    String element = this.backgroundImageList[i2];
                    if (element != null) {
                        output.writeString(8, element);
                    }
                }
            }
            if (this.backgroundImageSizeList != null && this.backgroundImageSizeList.length > 0) {
                for (int i3 = 0; i3 < this.backgroundImageSizeList.length; i3++) {
                    output.writeUInt32(9, this.backgroundImageSizeList[i3]);
                }
            }
            if (this.orderImageList != null && this.orderImageList.length > 0) {
                for (int i4 = 0; i4 < this.orderImageList.length; i4++) {
                    String element2 = this.orderImageList[i4];
                    if (element2 != null) {
                        output.writeString(10, element2);
                    }
                }
            }
            if (this.deleteAllImages) {
                output.writeBool(11, this.deleteAllImages);
            }
            if (this.slotItemList != null && this.slotItemList.length > 0) {
                for (int i5 = 0; i5 < this.slotItemList.length; i5++) {
                    WatchFaceSlot.Item element3 = this.slotItemList[i5];
                    if (element3 != null) {
                        output.writeMessage(12, element3);
                    }
                }
            }
            if (!Arrays.equals(this.foregroundColor, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(13, this.foregroundColor);
            }
            if (this.styleColorIndex != 0) {
                output.writeUInt32(14, this.styleColorIndex);
            }
            if (this.imageGroupList != null) {
                output.writeMessage(15, this.imageGroupList);
            }
            if (this.literal != null) {
                output.writeMessage(16, this.literal);
            }
            super.writeTo(output);
        }

        @Override
        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.EditRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.id = input.readString();
                } else if (tag == 16) {
                    this.setCurrent = input.readBool();
                } else if (tag == 26) {
                    this.backgroundColor = input.readString();
                } else if (tag == 34) {
                    this.backgroundImage = input.readString();
                } else if (tag == 40) {
                    this.backgroundImageSize = input.readUInt32();
                } else if (tag == 50) {
                    this.style = input.readString();
                } else if (tag == 56) {
                    // Tag 56 is field 7, unpacked. Values outside 0 to 20 are dropped before the
                    // kept ones are appended.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 56);
                    int[] values = new int[arrayLength];
                    int i = 0;
                    for (int j = 0; j < arrayLength; j++) {
                        if (j != 0) {
                            input.readTag();
                        }
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                            case 15:
                            case 16:
                            case 17:
                            case 18:
                            case 19:
                            case 20:
                                values[i] = value;
                                i++;
                                break;
                        }
                    }
                    // An empty result leaves dataList untouched. Otherwise the scratch array is
                    // used directly when nothing came before it and nothing was dropped.
                    if (i != 0) {
                        int i2 = this.dataList == null ? 0 : this.dataList.length;
                        if (i2 == 0 && i == arrayLength) {
                            this.dataList = values;
                        } else {
                            int[] newArray = new int[(i2 + i)];
                            if (i2 != 0) {
                                System.arraycopy(this.dataList, 0, newArray, 0, i2);
                            }
                            System.arraycopy(values, 0, newArray, i2, i);
                            this.dataList = newArray;
                        }
                    }
                } else if (tag == 58) {
                    // Tag 58 is field 7, packed. The block is scanned twice: once to count
                    // in-range values, and once after a rewind to store them.
                    int length = input.readRawVarint32();
                    int limit = input.pushLimit(length);
                    int startPos = input.getPosition();
                    int arrayLength2 = 0;
                    while (input.getBytesUntilLimit() > 0) {
                        switch (input.readInt32()) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                            case 15:
                            case 16:
                            case 17:
                            case 18:
                            case 19:
                            case 20:
                                arrayLength2++;
                                break;
                        }
                    }
                    // Rewinds only when something was counted. With nothing in range, the block
                    // has already been consumed.
                    if (arrayLength2 != 0) {
                        input.rewindToPosition(startPos);
                        int i3 = this.dataList == null ? 0 : this.dataList.length;
                        int[] newArray2 = new int[(i3 + arrayLength2)];
                        if (i3 != 0) {
                            System.arraycopy(this.dataList, 0, newArray2, 0, i3);
                        }
                        while (input.getBytesUntilLimit() > 0) {
                            int value2 = input.readInt32();
                            switch (value2) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                case 12:
                                case 13:
                                case 14:
                                case 15:
                                case 16:
                                case 17:
                                case 18:
                                case 19:
                                case 20:
                                    int i4 = i3 + 1;
                                    newArray2[i3] = value2;
                                    i3 = i4;
                                    break;
                            }
                        }
                        this.dataList = newArray2;
                    }
                    input.popLimit(limit);
                } else if (tag == 66) {
                    // Tag 66 is field 8. Strings are appended to backgroundImageList.
                    int arrayLength3 = WireFormatNano.getRepeatedFieldArrayLength(input, 66);
                    int i5 = this.backgroundImageList == null ? 0 : this.backgroundImageList.length;
                    String[] newArray3 = new String[(arrayLength3 + i5)];
                    if (i5 != 0) {
                        System.arraycopy(this.backgroundImageList, 0, newArray3, 0, i5);
                    }
                    while (i5 < newArray3.length - 1) {
                        newArray3[i5] = input.readString();
                        input.readTag();
                        i5++;
                    }
                    newArray3[i5] = input.readString();
                    this.backgroundImageList = newArray3;
                } else if (tag == 72) {
                    // Tag 72 is field 9, unpacked. Every value is kept because sizes have no range
                    // filter.
                    int arrayLength4 = WireFormatNano.getRepeatedFieldArrayLength(input, 72);
                    int i6 = this.backgroundImageSizeList == null ? 0 : this.backgroundImageSizeList.length;
                    int[] newArray4 = new int[(arrayLength4 + i6)];
                    if (i6 != 0) {
                        System.arraycopy(this.backgroundImageSizeList, 0, newArray4, 0, i6);
                    }
                    // The loop alternates a value read with a readTag for the next tag 72. The
                    // final value is read after the loop.
                    while (i6 < newArray4.length - 1) {
                        newArray4[i6] = input.readUInt32();
                        input.readTag();
                        i6++;
                    }
                    newArray4[i6] = input.readUInt32();
                    this.backgroundImageSizeList = newArray4;
                } else if (tag == 74) {
                    // Tag 74 is field 9, packed. The first pass counts every varint in the block,
                    // whatever its magnitude.
                    int length2 = input.readRawVarint32();
                    int limit2 = input.pushLimit(length2);
                    int arrayLength5 = 0;
                    int startPos2 = input.getPosition();
                    while (input.getBytesUntilLimit() > 0) {
                        input.readUInt32();
                        arrayLength5++;
                    }
                    // The rewind here is unconditional. With an empty block the new array is
                    // simply a copy of the old one.
                    input.rewindToPosition(startPos2);
                    int i7 = this.backgroundImageSizeList == null ? 0 : this.backgroundImageSizeList.length;
                    int[] newArray5 = new int[(i7 + arrayLength5)];
                    if (i7 != 0) {
                        System.arraycopy(this.backgroundImageSizeList, 0, newArray5, 0, i7);
                    }
                    // Fills exactly the counted slots, so a block of three varints appended to two
                    // existing sizes gives length 5.
                    while (i7 < newArray5.length) {
                        newArray5[i7] = input.readUInt32();
                        i7++;
                    }
                    this.backgroundImageSizeList = newArray5;
                    input.popLimit(limit2);
                } else if (tag == 82) {
                    // Tag 82 is field 10. Strings are appended to orderImageList.
                    int arrayLength6 = WireFormatNano.getRepeatedFieldArrayLength(input, 82);
                    int i8 = this.orderImageList == null ? 0 : this.orderImageList.length;
                    String[] newArray6 = new String[(arrayLength6 + i8)];
                    if (i8 != 0) {
                        System.arraycopy(this.orderImageList, 0, newArray6, 0, i8);
                    }
                    while (i8 < newArray6.length - 1) {
                        newArray6[i8] = input.readString();
                        input.readTag();
                        i8++;
                    }
                    newArray6[i8] = input.readString();
                    this.orderImageList = newArray6;
                } else if (tag == 88) {
                    // Tag 88 is field 11.
                    this.deleteAllImages = input.readBool();
                } else if (tag == 98) {
                    // Tag 98 is field 12. Slot items are appended after existing ones.
                    int arrayLength7 = WireFormatNano.getRepeatedFieldArrayLength(input, 98);
                    int i9 = this.slotItemList == null ? 0 : this.slotItemList.length;
                    WatchFaceSlot.Item[] newArray7 = new WatchFaceSlot.Item[(arrayLength7 + i9)];
                    if (i9 != 0) {
                        System.arraycopy(this.slotItemList, 0, newArray7, 0, i9);
                    }
                    while (i9 < newArray7.length - 1) {
                        newArray7[i9] = new WatchFaceSlot.Item();
                        input.readMessage(newArray7[i9]);
                        input.readTag();
                        i9++;
                    }
                    newArray7[i9] = new WatchFaceSlot.Item();
                    input.readMessage(newArray7[i9]);
                    this.slotItemList = newArray7;
                } else if (tag == 106) {
                    // Tag 106 is field 13. Replaces foregroundColor.
                    this.foregroundColor = input.readBytes();
                } else if (tag == 112) {
                    // Tag 112 is field 14, unsigned 32-bit.
                    this.styleColorIndex = input.readUInt32();
                } else if (tag == 122) {
                    // Tag 122 is field 15. Merges into an existing GroupList, so groups from
                    // repeated occurrences accumulate.
                    if (this.imageGroupList == null) {
                        this.imageGroupList = new WatchFaceImage.GroupList();
                    }
                    input.readMessage(this.imageGroupList);
                } else if (tag != 130) {
                    if (!storeUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    if (this.literal == null) {
                        this.literal = new WatchFaceLiteral();
                    }
                    input.readMessage(this.literal);
                }
            }
        }

        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.EditRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new EditRequest(), data);
        }

        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.EditRequest parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new EditRequest().mergeFrom(input);
        }
    }

    /**
     * Reply to an edit. id and code (fields 1 and 2) are always written; canAcceptImageCount and
     * expectedSliceLength (fields 3 and 4) only when non-zero. The five constants are exactly the
     * code values mergeFrom stores. It is the WatchFace case 13 payload.
     */
    public static final class EditResponse extends ExtendableMessageNano<EditResponse> {
        public static final int SUCCESS = 0;
        public static final int SUCCESS_BUT_LOW_STORAGE = 1;
        public static final int FAIL_FOR_LOW_STORAGE = 2;
        public static final int FAIL_FOR_INVALID_PARAM = 3;
        public static final int FAIL = 4;
        private static volatile EditResponse[] _emptyArray;
        public String id;
        /**
         * int32 code. Any value outside 0 to 4 read from the wire is ignored, and the previous
         * code is kept.
         */
        public int code;
        public int canAcceptImageCount;
        public int expectedSliceLength;

        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.EditResponse[] emptyArray() {
            if (_emptyArray == null) {
                Object obj = InternalNano.LAZY_INIT_LOCK;
                synchronized (obj) {
                    if (_emptyArray == null) {
                        _emptyArray = new EditResponse[0];
                    }
                }
            }
            return _emptyArray;
        }

        public EditResponse() {
            clear();
        }

        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.EditResponse clear() {
            this.id = "";
            this.code = 0;
            this.canAcceptImageCount = 0;
            this.expectedSliceLength = 0;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        protected int computeSerializedSize() {
            // With id "" and code SUCCESS the fixed part is 2 + 2 = 4 bytes. code is int32, so a
            // negative value would take 10 varint bytes.
            int size = (super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.id)) + CodedOutputByteBufferNano.computeInt32Size(2, this.code);
            if (this.canAcceptImageCount != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(3, this.canAcceptImageCount);
            }
            if (this.expectedSliceLength != 0) {
                return size + CodedOutputByteBufferNano.computeUInt32Size(4, this.expectedSliceLength);
            }
            return size;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeString(1, this.id);
            output.writeInt32(2, this.code);
            if (this.canAcceptImageCount != 0) {
                output.writeUInt32(3, this.canAcceptImageCount);
            }
            if (this.expectedSliceLength != 0) {
                output.writeUInt32(4, this.expectedSliceLength);
            }
            super.writeTo(output);
        }

        @Override
        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.EditResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag != 10) {
                    if (tag != 16) {
                        if (tag != 24) {
                            if (tag != 32) {
                                if (!storeUnknownField(input, tag)) {
                                    return this;
                                }
                            } else {
                                this.expectedSliceLength = input.readUInt32();
                            }
                        } else {
                            this.canAcceptImageCount = input.readUInt32();
                        }
                    } else {
                        // Only 0 to 4 are stored. For input 7, code keeps its earlier value, which
                        // is 0 on a fresh instance.
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                this.code = value;
                                break;
                        }
                    }
                } else {
                    this.id = input.readString();
                }
            }
        }

        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.EditResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new EditResponse(), data);
        }

        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.EditResponse parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new EditResponse().mergeFrom(input);
        }
    }

    /**
     * Reports a code (field 1, uint32, always written) and an optional id (field 2). It is the
     * WatchFace case 15 payload. Unlike most classes here, id is the second field and is left out
     * when empty.
     */
    public static final class FontResult extends ExtendableMessageNano<FontResult> {
        private static volatile FontResult[] _emptyArray;
        public String id;
        /**
         * No range filter applies on read; any uint32 is stored.
         */
        public int code;

        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.FontResult[] emptyArray() {
            if (_emptyArray == null) {
                Object obj = InternalNano.LAZY_INIT_LOCK;
                synchronized (obj) {
                    if (_emptyArray == null) {
                        _emptyArray = new FontResult[0];
                    }
                }
            }
            return _emptyArray;
        }

        public FontResult() {
            clear();
        }

        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.FontResult clear() {
            this.code = 0;
            this.id = "";
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        protected int computeSerializedSize() {
            // A code of 0 and an empty id encode to 2 bytes: tag 8 and varint 0, with field 2
            // omitted.
            int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeUInt32Size(1, this.code);
            if (!this.id.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(2, this.id);
            }
            return size;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeUInt32(1, this.code);
            if (!this.id.equals("")) {
                output.writeString(2, this.id);
            }
            super.writeTo(output);
        }

        @Override
        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.FontResult mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.code = input.readUInt32();
                } else if (tag != 18) {
                    if (!storeUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.id = input.readString();
                }
            }
        }

        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.FontResult parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new FontResult(), data);
        }

        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.FontResult parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new FontResult().mergeFrom(input);
        }
    }

    /**
     * Reports a code (field 1, always written), an optional id (field 2) and an optional
     * backgroundImage string (field 3). The four constants are the only code values the reader
     * stores. It is the WatchFace case 14 payload.
     */
    public static final class BgImageResult extends ExtendableMessageNano<BgImageResult> {
        public static final int SUCCESS = 0;
        public static final int IMAGE_SAVE_FAILED = 1;
        public static final int IMAGE_RESOLVE_FAILED = 2;
        public static final int NO_WATCH_FACE_MATCHED = 3;
        private static volatile BgImageResult[] _emptyArray;
        public String id;
        public int code;
        public String backgroundImage;

        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.BgImageResult[] emptyArray() {
            if (_emptyArray == null) {
                Object obj = InternalNano.LAZY_INIT_LOCK;
                synchronized (obj) {
                    if (_emptyArray == null) {
                        _emptyArray = new BgImageResult[0];
                    }
                }
            }
            return _emptyArray;
        }

        public BgImageResult() {
            clear();
        }

        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.BgImageResult clear() {
            this.code = 0;
            this.id = "";
            this.backgroundImage = "";
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        protected int computeSerializedSize() {
            // code is int32. With SUCCESS and empty strings the whole message is 2 bytes.
            int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            if (!this.id.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.id);
            }
            if (!this.backgroundImage.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(3, this.backgroundImage);
            }
            return size;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeInt32(1, this.code);
            if (!this.id.equals("")) {
                output.writeString(2, this.id);
            }
            if (!this.backgroundImage.equals("")) {
                output.writeString(3, this.backgroundImage);
            }
            super.writeTo(output);
        }

        @Override
        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.BgImageResult mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    // Values outside 0 to 3 are ignored, leaving code unchanged.
                    int value = input.readInt32();
                    switch (value) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            this.code = value;
                            break;
                    }
                } else if (tag == 18) {
                    this.id = input.readString();
                } else if (tag != 26) {
                    if (!storeUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.backgroundImage = input.readString();
                }
            }
        }

        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.BgImageResult parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BgImageResult(), data);
        }

        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.BgImageResult parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new BgImageResult().mergeFrom(input);
        }
    }

    /**
     * Outcome of an install. id and code are always written; the capability fields after them are
     * written only when they differ from their clear defaults. Codes 0 to 3 correspond to the four
     * constants, and supportImageFormat accepts 0 to 12 on read. It is the WatchFace case 7
     * payload.
     */
    public static final class InstallResult extends ExtendableMessageNano<InstallResult> {
        public static final int VERIFY_FAILED = 0;
        public static final int INSTALL_FAILED = 1;
        public static final int INSTALL_SUCCESS = 2;
        public static final int INSTALL_USED = 3;
        private static volatile InstallResult[] _emptyArray;
        public String id;
        public int code;
        /**
         * Field 3, written only when true.
         */
        public boolean supportEdit;
        public int supportImageFormat;
        public int supportVideoFormat;
        /**
         * Field 5, unsigned 32-bit, omitted when 0.
         */
        public int supportMaxImageCount;
        public boolean supportImageGroup;

        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.InstallResult[] emptyArray() {
            if (_emptyArray == null) {
                Object obj = InternalNano.LAZY_INIT_LOCK;
                synchronized (obj) {
                    if (_emptyArray == null) {
                        _emptyArray = new InstallResult[0];
                    }
                }
            }
            return _emptyArray;
        }

        public InstallResult() {
            clear();
        }

        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.InstallResult clear() {
            this.id = "";
            this.code = 0;
            this.supportEdit = false;
            this.supportImageFormat = 0;
            // supportVideoFormat defaults to 1, and the write methods treat 1 as the value to
            // omit.
            this.supportVideoFormat = 1;
            this.supportMaxImageCount = 0;
            this.supportImageGroup = false;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        protected int computeSerializedSize() {
            // For id "" and VERIFY_FAILED the fixed part is 4 bytes.
            int size = (super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.id)) + CodedOutputByteBufferNano.computeInt32Size(2, this.code);
            if (this.supportEdit) {
                size += CodedOutputByteBufferNano.computeBoolSize(3, this.supportEdit);
            }
            if (this.supportImageFormat != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.supportImageFormat);
            }
            if (this.supportMaxImageCount != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(5, this.supportMaxImageCount);
            }
            if (this.supportImageGroup) {
                size += CodedOutputByteBufferNano.computeBoolSize(6, this.supportImageGroup);
            }
            if (this.supportVideoFormat != 1) {
                return size + CodedOutputByteBufferNano.computeInt32Size(7, this.supportVideoFormat);
            }
            return size;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeString(1, this.id);
            output.writeInt32(2, this.code);
            if (this.supportEdit) {
                output.writeBool(3, this.supportEdit);
            }
            if (this.supportImageFormat != 0) {
                output.writeInt32(4, this.supportImageFormat);
            }
            if (this.supportMaxImageCount != 0) {
                output.writeUInt32(5, this.supportMaxImageCount);
            }
            if (this.supportImageGroup) {
                output.writeBool(6, this.supportImageGroup);
            }
            if (this.supportVideoFormat != 1) {
                output.writeInt32(7, this.supportVideoFormat);
            }
            super.writeTo(output);
        }

        @Override
        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.InstallResult mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.id = input.readString();
                } else if (tag == 16) {
                    int value = input.readInt32();
                    switch (value) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            this.code = value;
                            break;
                    }
                } else if (tag == 24) {
                    this.supportEdit = input.readBool();
                } else if (tag == 32) {
                    int value2 = input.readInt32();
                    switch (value2) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            this.supportImageFormat = value2;
                            break;
                    }
                } else if (tag == 40) {
                    this.supportMaxImageCount = input.readUInt32();
                } else if (tag == 48) {
                    this.supportImageGroup = input.readBool();
                } else if (tag != 56) {
                    if (!storeUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    int value3 = input.readInt32();
                    if (value3 == 1) {
                        this.supportVideoFormat = value3;
                    }
                }
            }
        }

        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.InstallResult parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new InstallResult(), data);
        }

        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.InstallResult parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new InstallResult().mergeFrom(input);
        }
    }

    /**
     * Reply to an install preparation. id and prepareStatus are always written, followed by
     * selectCompressMode, expectedSliceLength and canReplaceIfLowStorage when non-default.
     * canReplaceIfLowStorage is field 5 even though it is declared third. It is the WatchFace case
     * 9 payload.
     */
    public static final class PrepareReply extends ExtendableMessageNano<PrepareReply> {
        private static volatile PrepareReply[] _emptyArray;
        public String id;
        /**
         * Field 2, int32. The reader accepts only 0 to 10 and 255.
         */
        public int prepareStatus;
        public boolean canReplaceIfLowStorage;
        public int selectCompressMode;
        public int expectedSliceLength;

        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.PrepareReply[] emptyArray() {
            if (_emptyArray == null) {
                Object obj = InternalNano.LAZY_INIT_LOCK;
                synchronized (obj) {
                    if (_emptyArray == null) {
                        _emptyArray = new PrepareReply[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PrepareReply() {
            clear();
        }

        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.PrepareReply clear() {
            this.id = "";
            this.prepareStatus = 0;
            this.canReplaceIfLowStorage = false;
            this.selectCompressMode = 0;
            this.expectedSliceLength = 0;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        protected int computeSerializedSize() {
            // Fields are counted in field-number order 1 to 5, which puts canReplaceIfLowStorage
            // last.
            int size = (super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.id)) + CodedOutputByteBufferNano.computeInt32Size(2, this.prepareStatus);
            if (this.selectCompressMode != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(3, this.selectCompressMode);
            }
            if (this.expectedSliceLength != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(4, this.expectedSliceLength);
            }
            if (this.canReplaceIfLowStorage) {
                // canReplaceIfLowStorage true adds 2 bytes for field 5.
                return size + CodedOutputByteBufferNano.computeBoolSize(5, this.canReplaceIfLowStorage);
            }
            return size;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeString(1, this.id);
            output.writeInt32(2, this.prepareStatus);
            if (this.selectCompressMode != 0) {
                output.writeUInt32(3, this.selectCompressMode);
            }
            if (this.expectedSliceLength != 0) {
                output.writeUInt32(4, this.expectedSliceLength);
            }
            if (this.canReplaceIfLowStorage) {
                output.writeBool(5, this.canReplaceIfLowStorage);
            }
            super.writeTo(output);
        }

        @Override
        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.PrepareReply mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.id = input.readString();
                } else if (tag == 16) {
                    // A prepareStatus outside 0 to 10 and other than 255 is discarded, and the
                    // field keeps its prior value.
                    int value = input.readInt32();
                    switch (value) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 255:
                            this.prepareStatus = value;
                            break;
                    }
                } else if (tag == 24) {
                    this.selectCompressMode = input.readUInt32();
                } else if (tag == 32) {
                    this.expectedSliceLength = input.readUInt32();
                } else if (tag != 40) {
                    if (!storeUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.canReplaceIfLowStorage = input.readBool();
                }
            }
        }

        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.PrepareReply parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PrepareReply(), data);
        }

        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.PrepareReply parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new PrepareReply().mergeFrom(input);
        }
    }

    /**
     * Describes a package offered for install: id and size are always written; versionCode
     * (uint64), supportCompressMode and a nested Verification are written when set. It is the
     * WatchFace case 6 payload.
     */
    public static final class PrepareInfo extends ExtendableMessageNano<PrepareInfo> {
        private static volatile PrepareInfo[] _emptyArray;
        public String id;
        /**
         * Field 2, unsigned 32-bit, written even when 0.
         */
        public int size;
        public long versionCode;
        public int supportCompressMode;
        public Verification verification;

        /**
         * Pairs info and sign strings (fields 1 and 2, always written) with an optional
         * trialDuration (field 3, left out when 0).
         */
        public static final class Verification extends ExtendableMessageNano<Verification> {
            private static volatile Verification[] _emptyArray;
            public String info;
            public String sign;
            public int trialDuration;

            public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.PrepareInfo.Verification[] emptyArray() {
                if (_emptyArray == null) {
                    Object obj = InternalNano.LAZY_INIT_LOCK;
                    synchronized (obj) {
                        if (_emptyArray == null) {
                            _emptyArray = new Verification[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public Verification() {
                clear();
            }

            public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.PrepareInfo.Verification clear() {
                this.info = "";
                this.sign = "";
                this.trialDuration = 0;
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            @Override
            protected int computeSerializedSize() {
                // Two empty strings cost 4 bytes before trialDuration.
                int size = (super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.info)) + CodedOutputByteBufferNano.computeStringSize(2, this.sign);
                if (this.trialDuration != 0) {
                    return size + CodedOutputByteBufferNano.computeUInt32Size(3, this.trialDuration);
                }
                return size;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeString(1, this.info);
                output.writeString(2, this.sign);
                if (this.trialDuration != 0) {
                    output.writeUInt32(3, this.trialDuration);
                }
                super.writeTo(output);
            }

            @Override
            public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.PrepareInfo.Verification mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        this.info = input.readString();
                    } else if (tag == 18) {
                        this.sign = input.readString();
                    } else if (tag != 24) {
                        if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                    } else {
                        this.trialDuration = input.readUInt32();
                    }
                }
            }

            public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.PrepareInfo.Verification parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Verification(), data);
            }

            public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.PrepareInfo.Verification parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new Verification().mergeFrom(input);
            }
        }

        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.PrepareInfo[] emptyArray() {
            if (_emptyArray == null) {
                Object obj = InternalNano.LAZY_INIT_LOCK;
                synchronized (obj) {
                    if (_emptyArray == null) {
                        _emptyArray = new PrepareInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PrepareInfo() {
            clear();
        }

        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.PrepareInfo clear() {
            this.id = "";
            this.size = 0;
            this.versionCode = 0;
            this.supportCompressMode = 0;
            // Null until set, so field 5 is left out.
            this.verification = null;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        protected int computeSerializedSize() {
            // With id "" and size 1024 the fixed part is 2 + 3 = 5 bytes, since 1024 needs a
            // two-byte varint.
            int size = (super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.id)) + CodedOutputByteBufferNano.computeUInt32Size(2, this.size);
            if (this.versionCode != 0) {
                // versionCode is unsigned 64-bit here too, so a negative long costs ten varint
                // bytes.
                size += CodedOutputByteBufferNano.computeUInt64Size(3, this.versionCode);
            }
            if (this.supportCompressMode != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(4, this.supportCompressMode);
            }
            if (this.verification != null) {
                return size + CodedOutputByteBufferNano.computeMessageSize(5, this.verification);
            }
            return size;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeString(1, this.id);
            output.writeUInt32(2, this.size);
            if (this.versionCode != 0) {
                output.writeUInt64(3, this.versionCode);
            }
            if (this.supportCompressMode != 0) {
                output.writeUInt32(4, this.supportCompressMode);
            }
            if (this.verification != null) {
                output.writeMessage(5, this.verification);
            }
            super.writeTo(output);
        }

        @Override
        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.PrepareInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.id = input.readString();
                } else if (tag == 16) {
                    this.size = input.readUInt32();
                } else if (tag == 24) {
                    this.versionCode = input.readUInt64();
                } else if (tag == 32) {
                    this.supportCompressMode = input.readUInt32();
                } else if (tag != 42) {
                    if (!storeUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    if (this.verification == null) {
                        this.verification = new Verification();
                    }
                    input.readMessage(this.verification);
                }
            }
        }

        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.PrepareInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PrepareInfo(), data);
        }

        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.PrepareInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new PrepareInfo().mergeFrom(input);
        }
    }

    /**
     * Event record: type (field 1, uint32) and id (field 2) are always written, and nextCurrentId
     * (field 3) only when non-empty. It is the WatchFace case 17 payload.
     */
    public static final class WatchFaceEvent extends ExtendableMessageNano<WatchFaceEvent> {
        private static volatile WatchFaceEvent[] _emptyArray;
        public int type;
        public String id;
        public String nextCurrentId;

        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceEvent[] emptyArray() {
            if (_emptyArray == null) {
                Object obj = InternalNano.LAZY_INIT_LOCK;
                synchronized (obj) {
                    if (_emptyArray == null) {
                        _emptyArray = new WatchFaceEvent[0];
                    }
                }
            }
            return _emptyArray;
        }

        public WatchFaceEvent() {
            clear();
        }

        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceEvent clear() {
            this.type = 0;
            this.id = "";
            this.nextCurrentId = "";
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        protected int computeSerializedSize() {
            // A type of 0 and an empty id cost 4 bytes.
            int size = (super.computeSerializedSize() + CodedOutputByteBufferNano.computeUInt32Size(1, this.type)) + CodedOutputByteBufferNano.computeStringSize(2, this.id);
            if (!this.nextCurrentId.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(3, this.nextCurrentId);
            }
            return size;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeUInt32(1, this.type);
            output.writeString(2, this.id);
            if (!this.nextCurrentId.equals("")) {
                output.writeString(3, this.nextCurrentId);
            }
            super.writeTo(output);
        }

        @Override
        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.type = input.readUInt32();
                } else if (tag == 18) {
                    this.id = input.readString();
                } else if (tag != 26) {
                    if (!storeUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.nextCurrentId = input.readString();
                }
            }
        }

        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WatchFaceEvent(), data);
        }

        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new WatchFaceEvent().mergeFrom(input);
        }
    }

    /**
     * Envelope for a watch-face exchange that holds at most one payload at a time, chosen by
     * payloadCase_. Each case number equals its payload's field number, 1 to 17. The
     * *_FIELD_NUMBER constants name those field numbers; the other int constants are not read
     * anywhere in this class.
     */
    public static final class WatchFace extends ExtendableMessageNano<WatchFace> {
        public static final int GET_INSTALLED_LIST = 0;
        public static final int SET_WATCH_FACE = 1;
        public static final int REMOVE_WATCH_FACE = 2;
        public static final int REMOVE_WATCH_FACE_PHOTO = 3;
        public static final int PREPARE_INSTALL_WATCH_FACE = 4;
        public static final int REPORT_INSTALL_RESULT = 5;
        public static final int REMOVE_MULTI_WATCH_FACE = 6;
        public static final int GET_CURRENT_WATCH_FACE = 7;
        public static final int GET_SUPPORT_DATA = 10;
        public static final int EDIT_WATCH_FACE = 11;
        public static final int EDIT_REQUEST_FIELD_NUMBER = 12;
        public static final int EDIT_RESPONSE_FIELD_NUMBER = 13;
        public static final int FONT_RESULT = 13;
        public static final int FONT_RESULT_FIELD_NUMBER = 15;
        public static final int BG_IMAGE_RESULT = 12;
        public static final int BG_IMAGE_RESULT_FIELD_NUMBER = 14;
        public static final int GET_SPECIFIED_WATCH_FACE = 14;
        public static final int REPORT_WATCH_FACE_EVENT = 15;
        public static final int WATCH_FACE_LIST_FIELD_NUMBER = 1;
        public static final int ID_FIELD_NUMBER = 2;
        public static final int PATH_FIELD_NUMBER = 3;
        public static final int SUCCESS_FIELD_NUMBER = 4;
        public static final int PREPARE_STATUS_FIELD_NUMBER = 5;
        public static final int PREPARE_INFO_FIELD_NUMBER = 6;
        public static final int INSTALL_RESULT_FIELD_NUMBER = 7;
        public static final int INFO_LIST_FIELD_NUMBER = 8;
        public static final int PREPARE_REPLY_FIELD_NUMBER = 9;
        public static final int WATCH_FACE_FIELD_NUMBER = 10;
        public static final int SUPPORT_DATA_LIST_FIELD_NUMBER = 11;
        public static final int WATCH_FACE_REQUEST_FIELD_NUMBER = 16;
        public static final int WATCH_FACE_EVENT_FIELD_NUMBER = 17;
        private static volatile WatchFace[] _emptyArray;
        /**
         * 0 means no payload; any other value is the field number of the payload held in payload_.
         * Getters cast payload_ according to this number, so the two must change together, which
         * happens only through the setters, clearPayload and mergeFrom.
         */
        private int payloadCase_ = 0;
        /**
         * Holds a message, a String, a Boolean or an Integer, depending on payloadCase_.
         */
        private Object payload_;

        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFace[] emptyArray() {
            if (_emptyArray == null) {
                Object obj = InternalNano.LAZY_INIT_LOCK;
                synchronized (obj) {
                    if (_emptyArray == null) {
                        _emptyArray = new WatchFace[0];
                    }
                }
            }
            return _emptyArray;
        }

        public WatchFace() {
            clear();
        }

        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFace clear() {
            clearPayload();
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Returns 0 when no payload is set, otherwise the field number, 1 to 17, of the one that
         * is set.
         */
        public int getPayloadCase() {
            return this.payloadCase_;
        }

        /**
         * Drops the payload and returns this. clear relies on it.
         */
        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFace clearPayload() {
            this.payloadCase_ = 0;
            this.payload_ = null;
            return this;
        }

        public boolean hasWatchFaceList() {
            return this.payloadCase_ == 1;
        }

        /**
         * Returns null unless case 1 is set, so a caller must check for null or call
         * hasWatchFaceList first.
         */
        public WatchFaceItem.List getWatchFaceList() {
            if (this.payloadCase_ == 1) {
                return (WatchFaceItem.List) this.payload_;
            }
            return null;
        }

        /**
         * Selecting a payload replaces whatever other payload was held. A null argument throws
         * NullPointerException and leaves the old payload in place. The other message setters
         * below behave the same way.
         */
        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFace setWatchFaceList(WatchFaceItem.List value) {
            if (value != null) {
                this.payloadCase_ = 1;
                this.payload_ = value;
                return this;
            }
            throw new NullPointerException();
        }

        public boolean hasId() {
            return this.payloadCase_ == 2;
        }

        /**
         * Returns "" when case 2 is not set, so an empty result does not tell an unset id from an
         * empty one; hasId does.
         */
        public String getId() {
            if (this.payloadCase_ == 2) {
                return (String) this.payload_;
            }
            return "";
        }

        /**
         * Stores the value without a null check, unlike the message setters.
         */
        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFace setId(String value) {
            this.payloadCase_ = 2;
            this.payload_ = value;
            return this;
        }

        public boolean hasPath() {
            return this.payloadCase_ == 3;
        }

        public String getPath() {
            if (this.payloadCase_ == 3) {
                return (String) this.payload_;
            }
            return "";
        }

        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFace setPath(String value) {
            this.payloadCase_ = 3;
            this.payload_ = value;
            return this;
        }

        public boolean hasSuccess() {
            return this.payloadCase_ == 4;
        }

        /**
         * Unboxes the stored Boolean. Returns false when case 4 is not set.
         */
        public boolean getSuccess() {
            if (this.payloadCase_ == 4) {
                return ((Boolean) this.payload_).booleanValue();
            }
            return false;
        }

        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFace setSuccess(boolean value) {
            this.payloadCase_ = 4;
            // Boxed because payload_ is an Object.
            this.payload_ = Boolean.valueOf(value);
            return this;
        }

        public boolean hasPrepareStatus() {
            return this.payloadCase_ == 5;
        }

        /**
         * Returns 0 when case 5 is not set. Values read from the wire are not range-checked.
         */
        public int getPrepareStatus() {
            if (this.payloadCase_ == 5) {
                return ((Integer) this.payload_).intValue();
            }
            return 0;
        }

        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFace setPrepareStatus(int value) {
            this.payloadCase_ = 5;
            this.payload_ = Integer.valueOf(value);
            return this;
        }

        public boolean hasPrepareInfo() {
            return this.payloadCase_ == 6;
        }

        public PrepareInfo getPrepareInfo() {
            if (this.payloadCase_ == 6) {
                return (PrepareInfo) this.payload_;
            }
            return null;
        }

        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFace setPrepareInfo(PrepareInfo value) {
            if (value != null) {
                this.payloadCase_ = 6;
                this.payload_ = value;
                return this;
            }
            throw new NullPointerException();
        }

        public boolean hasInstallResult() {
            return this.payloadCase_ == 7;
        }

        public InstallResult getInstallResult() {
            if (this.payloadCase_ == 7) {
                return (InstallResult) this.payload_;
            }
            return null;
        }

        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFace setInstallResult(InstallResult value) {
            if (value != null) {
                this.payloadCase_ = 7;
                this.payload_ = value;
                return this;
            }
            throw new NullPointerException();
        }

        public boolean hasInfoList() {
            return this.payloadCase_ == 8;
        }

        public WatchFaceInfo.List getInfoList() {
            if (this.payloadCase_ == 8) {
                return (WatchFaceInfo.List) this.payload_;
            }
            return null;
        }

        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFace setInfoList(WatchFaceInfo.List value) {
            if (value != null) {
                this.payloadCase_ = 8;
                this.payload_ = value;
                return this;
            }
            throw new NullPointerException();
        }

        public boolean hasPrepareReply() {
            return this.payloadCase_ == 9;
        }

        public PrepareReply getPrepareReply() {
            if (this.payloadCase_ == 9) {
                return (PrepareReply) this.payload_;
            }
            return null;
        }

        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFace setPrepareReply(PrepareReply value) {
            if (value != null) {
                this.payloadCase_ = 9;
                this.payload_ = value;
                return this;
            }
            throw new NullPointerException();
        }

        public boolean hasWatchFace() {
            return this.payloadCase_ == 10;
        }

        public WatchFaceItem getWatchFace() {
            if (this.payloadCase_ == 10) {
                return (WatchFaceItem) this.payload_;
            }
            return null;
        }

        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFace setWatchFace(WatchFaceItem value) {
            if (value != null) {
                this.payloadCase_ = 10;
                this.payload_ = value;
                return this;
            }
            throw new NullPointerException();
        }

        public boolean hasSupportDataList() {
            return this.payloadCase_ == 11;
        }

        public WatchFaceSlot.List getSupportDataList() {
            if (this.payloadCase_ == 11) {
                return (WatchFaceSlot.List) this.payload_;
            }
            return null;
        }

        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFace setSupportDataList(WatchFaceSlot.List value) {
            if (value != null) {
                this.payloadCase_ = 11;
                this.payload_ = value;
                return this;
            }
            throw new NullPointerException();
        }

        public boolean hasEditRequest() {
            return this.payloadCase_ == 12;
        }

        public EditRequest getEditRequest() {
            if (this.payloadCase_ == 12) {
                return (EditRequest) this.payload_;
            }
            return null;
        }

        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFace setEditRequest(EditRequest value) {
            if (value != null) {
                this.payloadCase_ = 12;
                this.payload_ = value;
                return this;
            }
            throw new NullPointerException();
        }

        public boolean hasEditResponse() {
            return this.payloadCase_ == 13;
        }

        public EditResponse getEditResponse() {
            if (this.payloadCase_ == 13) {
                return (EditResponse) this.payload_;
            }
            return null;
        }

        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFace setEditResponse(EditResponse value) {
            if (value != null) {
                this.payloadCase_ = 13;
                this.payload_ = value;
                return this;
            }
            throw new NullPointerException();
        }

        /**
         * FontResult is case 15 and BgImageResult is case 14, matching FONT_RESULT_FIELD_NUMBER
         * and BG_IMAGE_RESULT_FIELD_NUMBER.
         */
        public boolean hasFontResult() {
            return this.payloadCase_ == 15;
        }

        public FontResult getFontResult() {
            if (this.payloadCase_ == 15) {
                return (FontResult) this.payload_;
            }
            return null;
        }

        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFace setFontResult(FontResult value) {
            if (value != null) {
                this.payloadCase_ = 15;
                this.payload_ = value;
                return this;
            }
            throw new NullPointerException();
        }

        public boolean hasBgImageResult() {
            return this.payloadCase_ == 14;
        }

        public BgImageResult getBgImageResult() {
            if (this.payloadCase_ == 14) {
                return (BgImageResult) this.payload_;
            }
            return null;
        }

        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFace setBgImageResult(BgImageResult value) {
            if (value != null) {
                this.payloadCase_ = 14;
                this.payload_ = value;
                return this;
            }
            throw new NullPointerException();
        }

        public boolean hasWatchFaceRequest() {
            return this.payloadCase_ == 16;
        }

        public WatchFaceItem.Request getWatchFaceRequest() {
            if (this.payloadCase_ == 16) {
                return (WatchFaceItem.Request) this.payload_;
            }
            return null;
        }

        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFace setWatchFaceRequest(WatchFaceItem.Request value) {
            if (value != null) {
                this.payloadCase_ = 16;
                this.payload_ = value;
                return this;
            }
            throw new NullPointerException();
        }

        public boolean hasWatchFaceEvent() {
            return this.payloadCase_ == 17;
        }

        public WatchFaceEvent getWatchFaceEvent() {
            if (this.payloadCase_ == 17) {
                return (WatchFaceEvent) this.payload_;
            }
            return null;
        }

        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFace setWatchFaceEvent(WatchFaceEvent value) {
            if (value != null) {
                this.payloadCase_ = 17;
                this.payload_ = value;
                return this;
            }
            throw new NullPointerException();
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.payloadCase_ == 1) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, (WatchFaceItem.List) this.payload_);
            }
            if (this.payloadCase_ == 2) {
                size += CodedOutputByteBufferNano.computeStringSize(2, (String) this.payload_);
            }
            if (this.payloadCase_ == 3) {
                size += CodedOutputByteBufferNano.computeStringSize(3, (String) this.payload_);
            }
            if (this.payloadCase_ == 4) {
                size += CodedOutputByteBufferNano.computeBoolSize(4, ((Boolean) this.payload_).booleanValue());
            }
            if (this.payloadCase_ == 5) {
                // Field 5 is sized as an enum, which follows the int32 varint rules. A prepare
                // status of 3 costs 2 bytes.
                size += CodedOutputByteBufferNano.computeEnumSize(5, ((Integer) this.payload_).intValue());
            }
            if (this.payloadCase_ == 6) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, (PrepareInfo) this.payload_);
            }
            if (this.payloadCase_ == 7) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, (InstallResult) this.payload_);
            }
            if (this.payloadCase_ == 8) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, (WatchFaceInfo.List) this.payload_);
            }
            if (this.payloadCase_ == 9) {
                size += CodedOutputByteBufferNano.computeMessageSize(9, (PrepareReply) this.payload_);
            }
            if (this.payloadCase_ == 10) {
                size += CodedOutputByteBufferNano.computeMessageSize(10, (WatchFaceItem) this.payload_);
            }
            if (this.payloadCase_ == 11) {
                size += CodedOutputByteBufferNano.computeMessageSize(11, (WatchFaceSlot.List) this.payload_);
            }
            if (this.payloadCase_ == 12) {
                size += CodedOutputByteBufferNano.computeMessageSize(12, (EditRequest) this.payload_);
            }
            if (this.payloadCase_ == 13) {
                size += CodedOutputByteBufferNano.computeMessageSize(13, (EditResponse) this.payload_);
            }
            if (this.payloadCase_ == 14) {
                size += CodedOutputByteBufferNano.computeMessageSize(14, (BgImageResult) this.payload_);
            }
            if (this.payloadCase_ == 15) {
                size += CodedOutputByteBufferNano.computeMessageSize(15, (FontResult) this.payload_);
            }
            if (this.payloadCase_ == 16) {
                size += CodedOutputByteBufferNano.computeMessageSize(16, (WatchFaceItem.Request) this.payload_);
            }
            if (this.payloadCase_ == 17) {
                return size + CodedOutputByteBufferNano.computeMessageSize(17, (WatchFaceEvent) this.payload_);
            }
            return size;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.payloadCase_ == 1) {
                output.writeMessage(1, (WatchFaceItem.List) this.payload_);
            }
            if (this.payloadCase_ == 2) {
                output.writeString(2, (String) this.payload_);
            }
            if (this.payloadCase_ == 3) {
                output.writeString(3, (String) this.payload_);
            }
            if (this.payloadCase_ == 4) {
                output.writeBool(4, ((Boolean) this.payload_).booleanValue());
            }
            if (this.payloadCase_ == 5) {
                output.writeEnum(5, ((Integer) this.payload_).intValue());
            }
            if (this.payloadCase_ == 6) {
                output.writeMessage(6, (PrepareInfo) this.payload_);
            }
            if (this.payloadCase_ == 7) {
                output.writeMessage(7, (InstallResult) this.payload_);
            }
            if (this.payloadCase_ == 8) {
                output.writeMessage(8, (WatchFaceInfo.List) this.payload_);
            }
            if (this.payloadCase_ == 9) {
                output.writeMessage(9, (PrepareReply) this.payload_);
            }
            if (this.payloadCase_ == 10) {
                output.writeMessage(10, (WatchFaceItem) this.payload_);
            }
            if (this.payloadCase_ == 11) {
                output.writeMessage(11, (WatchFaceSlot.List) this.payload_);
            }
            if (this.payloadCase_ == 12) {
                output.writeMessage(12, (EditRequest) this.payload_);
            }
            if (this.payloadCase_ == 13) {
                output.writeMessage(13, (EditResponse) this.payload_);
            }
            if (this.payloadCase_ == 14) {
                output.writeMessage(14, (BgImageResult) this.payload_);
            }
            if (this.payloadCase_ == 15) {
                output.writeMessage(15, (FontResult) this.payload_);
            }
            if (this.payloadCase_ == 16) {
                output.writeMessage(16, (WatchFaceItem.Request) this.payload_);
            }
            if (this.payloadCase_ == 17) {
                output.writeMessage(17, (WatchFaceEvent) this.payload_);
            }
            super.writeTo(output);
        }

        @Override
        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFace mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        // Two tag-10 fields in a row merge, so their WatchFaceItem lists
                        // concatenate. A tag 10 followed by a tag 18 leaves a String id and drops
                        // the list.
                        if (this.payloadCase_ != 1) {
                            this.payload_ = new WatchFaceItem.List();
                        }
                        // readMessage reads the length prefix and merges the nested message within
                        // that many bytes.
                        input.readMessage((MessageNano) this.payload_);
                        this.payloadCase_ = 1;
                        break;
                    case 18:
                        this.payload_ = input.readString();
                        this.payloadCase_ = 2;
                        break;
                    case 26:
                        this.payload_ = input.readString();
                        this.payloadCase_ = 3;
                        break;
                    case 32:
                        this.payload_ = Boolean.valueOf(input.readBool());
                        this.payloadCase_ = 4;
                        break;
                    case 40:
                        // readEnum accepts any int32, so prepareStatus here is not limited to the
                        // values PrepareReply accepts.
                        this.payload_ = Integer.valueOf(input.readEnum());
                        this.payloadCase_ = 5;
                        break;
                    case 50:
                        if (this.payloadCase_ != 6) {
                            this.payload_ = new PrepareInfo();
                        }
                        input.readMessage((MessageNano) this.payload_);
                        this.payloadCase_ = 6;
                        break;
                    case 58:
                        if (this.payloadCase_ != 7) {
                            this.payload_ = new InstallResult();
                        }
                        input.readMessage((MessageNano) this.payload_);
                        this.payloadCase_ = 7;
                        break;
                    case 66:
                        if (this.payloadCase_ != 8) {
                            this.payload_ = new WatchFaceInfo.List();
                        }
                        input.readMessage((MessageNano) this.payload_);
                        this.payloadCase_ = 8;
                        break;
                    case 74:
                        if (this.payloadCase_ != 9) {
                            this.payload_ = new PrepareReply();
                        }
                        input.readMessage((MessageNano) this.payload_);
                        this.payloadCase_ = 9;
                        break;
                    case 82:
                        if (this.payloadCase_ != 10) {
                            this.payload_ = new WatchFaceItem();
                        }
                        input.readMessage((MessageNano) this.payload_);
                        this.payloadCase_ = 10;
                        break;
                    case 90:
                        if (this.payloadCase_ != 11) {
                            this.payload_ = new WatchFaceSlot.List();
                        }
                        input.readMessage((MessageNano) this.payload_);
                        this.payloadCase_ = 11;
                        break;
                    case 98:
                        if (this.payloadCase_ != 12) {
                            this.payload_ = new EditRequest();
                        }
                        input.readMessage((MessageNano) this.payload_);
                        this.payloadCase_ = 12;
                        break;
                    case 106:
                        if (this.payloadCase_ != 13) {
                            this.payload_ = new EditResponse();
                        }
                        input.readMessage((MessageNano) this.payload_);
                        this.payloadCase_ = 13;
                        break;
                    case 114:
                        if (this.payloadCase_ != 14) {
                            this.payload_ = new BgImageResult();
                        }
                        input.readMessage((MessageNano) this.payload_);
                        this.payloadCase_ = 14;
                        break;
                    case 122:
                        if (this.payloadCase_ != 15) {
                            this.payload_ = new FontResult();
                        }
                        input.readMessage((MessageNano) this.payload_);
                        this.payloadCase_ = 15;
                        break;
                    case 130:
                        if (this.payloadCase_ != 16) {
                            this.payload_ = new WatchFaceItem.Request();
                        }
                        input.readMessage((MessageNano) this.payload_);
                        this.payloadCase_ = 16;
                        break;
                    case 138:
                        if (this.payloadCase_ != 17) {
                            this.payload_ = new WatchFaceEvent();
                        }
                        input.readMessage((MessageNano) this.payload_);
                        this.payloadCase_ = 17;
                        break;
                    // Unrecognized tags are kept as unknown data; a false result ends parsing.
                    default:
                        if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFace parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WatchFace(), data);
        }

        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFace parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new WatchFace().mergeFrom(input);
        }
    }

    /**
     * Carries no fields of its own. Its twenty-one constants, EMPTY through WIND_DIRECTION, cover
     * exactly the range 0 to 20 that the dataList and WatchFaceSlot.List readers keep. The nested
     * Item describes a slot entry, and List is a repeated value list used as the WatchFace case 11
     * payload.
     */
    public static final class WatchFaceSlot extends ExtendableMessageNano<WatchFaceSlot> {
        public static final int EMPTY = 0;
        public static final int HEART_RATE = 1;
        public static final int PRESSURE = 2;
        public static final int SLEEP = 3;
        public static final int ENERGY = 4;
        public static final int STEP = 5;
        public static final int CALORIE = 6;
        public static final int VALID_STAND = 7;
        public static final int BATTERY = 8;
        public static final int DATE = 9;
        public static final int WEATHER = 10;
        public static final int AIR_PRESSURE = 11;
        public static final int ALTITUDE = 12;
        public static final int TIMER = 13;
        public static final int CLOCK = 14;
        public static final int AQI = 15;
        public static final int HUMIDITY = 16;
        public static final int SPORT_MODE = 17;
        public static final int UVI = 18;
        public static final int SUNRISE_SUNSET = 19;
        public static final int WIND_DIRECTION = 20;
        private static volatile WatchFaceSlot[] _emptyArray;

        /**
         * Slot entry with slotId and widgetId (fields 1 and 2, always written) and posIndex (field
         * 3, left out when 0). WatchFaceItem and EditRequest hold arrays of these.
         */
        public static final class Item extends ExtendableMessageNano<Item> {
            private static volatile Item[] _emptyArray;
            public String slotId;
            public String widgetId;
            public int posIndex;

            public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceSlot.Item[] emptyArray() {
                if (_emptyArray == null) {
                    Object obj = InternalNano.LAZY_INIT_LOCK;
                    synchronized (obj) {
                        if (_emptyArray == null) {
                            _emptyArray = new Item[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public Item() {
                clear();
            }

            public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceSlot.Item clear() {
                this.slotId = "";
                this.widgetId = "";
                this.posIndex = 0;
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            @Override
            protected int computeSerializedSize() {
                // Two empty strings cost 4 bytes; slotId "s1" and widgetId "w2" cost 8.
                int size = (super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.slotId)) + CodedOutputByteBufferNano.computeStringSize(2, this.widgetId);
                if (this.posIndex != 0) {
                    return size + CodedOutputByteBufferNano.computeUInt32Size(3, this.posIndex);
                }
                return size;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeString(1, this.slotId);
                output.writeString(2, this.widgetId);
                if (this.posIndex != 0) {
                    output.writeUInt32(3, this.posIndex);
                }
                super.writeTo(output);
            }

            @Override
            public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceSlot.Item mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        this.slotId = input.readString();
                    } else if (tag == 18) {
                        this.widgetId = input.readString();
                    } else if (tag == 24) {
                        this.posIndex = input.readUInt32();
                    } else if (!storeUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceSlot.Item parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Item(), data);
            }

            public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceSlot.Item parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new Item().mergeFrom(input);
            }
        }

        /**
         * Repeated int32 under field 1, written with one tag per value. The reader accepts both
         * that form (tag 8) and the packed form (tag 10) and keeps only 0 to 20.
         */
        public static final class List extends ExtendableMessageNano<List> {
            private static volatile List[] _emptyArray;
            public int[] list;

            public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceSlot.List[] emptyArray() {
                if (_emptyArray == null) {
                    Object obj = InternalNano.LAZY_INIT_LOCK;
                    synchronized (obj) {
                        if (_emptyArray == null) {
                            _emptyArray = new List[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public List() {
                clear();
            }

            public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceSlot.List clear() {
                this.list = WireFormatNano.EMPTY_INT_ARRAY;
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.list != null && this.list.length > 0) {
                    int dataSize = 0;
                    for (int i = 0; i < this.list.length; i++) {
                        dataSize += CodedOutputByteBufferNano.computeInt32SizeNoTag(this.list[i]);
                    }
                    // [1, 5, 20] costs 3 data bytes and 3 tag bytes. A negative value would take
                    // 10 data bytes.
                    size = (size + dataSize) + (this.list.length * 1);
                }
                return size;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.list != null && this.list.length > 0) {
                    for (int i = 0; i < this.list.length; i++) {
                        output.writeInt32(1, this.list[i]);
                    }
                }
                super.writeTo(output);
            }

            @Override
            public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceSlot.List mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    // Inverted dispatch: tag 8 goes to the unpacked branch at the bottom, tag 10
                    // to the packed branch, and anything else to storeUnknownField.
                    if (tag != 8) {
                        if (tag == 10) {
                            // Packed branch: reads the length, pushes a limit, counts in-range
                            // values, rewinds only if any were found, then appends them.
                            int length = input.readRawVarint32();
                            int limit = input.pushLimit(length);
                            int startPos = input.getPosition();
                            int arrayLength = 0;
                            while (input.getBytesUntilLimit() > 0) {
                                switch (input.readInt32()) {
                                    case 0:
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 10:
                                    case 11:
                                    case 12:
                                    case 13:
                                    case 14:
                                    case 15:
                                    case 16:
                                    case 17:
                                    case 18:
                                    case 19:
                                    case 20:
                                        arrayLength++;
                                        break;
                                }
                            }
                            // For the block 2, 40, 9 the count is 2, so two slots are added after
                            // the existing values and 40 is skipped on the second pass.
                            if (arrayLength != 0) {
                                input.rewindToPosition(startPos);
                                int i = this.list == null ? 0 : this.list.length;
                                int[] newArray = new int[(i + arrayLength)];
                                if (i != 0) {
                                    System.arraycopy(this.list, 0, newArray, 0, i);
                                }
                                while (input.getBytesUntilLimit() > 0) {
                                    int value = input.readInt32();
                                    switch (value) {
                                        case 0:
                                        case 1:
                                        case 2:
                                        case 3:
                                        case 4:
                                        case 5:
                                        case 6:
                                        case 7:
                                        case 8:
                                        case 9:
                                        case 10:
                                        case 11:
                                        case 12:
                                        case 13:
                                        case 14:
                                        case 15:
                                        case 16:
                                        case 17:
                                        case 18:
                                        case 19:
                                        case 20:
                                            int i2 = i + 1;
                                            newArray[i] = value;
                                            i = i2;
                                            break;
                                    }
                                }
                                this.list = newArray;
                            }
                            input.popLimit(limit);
                        } else if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                    } else {
                        // Unpacked branch: the run of tag-8 values is read into a scratch array,
                        // filtered to 0 to 20, then either used directly or appended, as in
                        // WatchFaceItem.
                        int arrayLength2 = WireFormatNano.getRepeatedFieldArrayLength(input, 8);
                        int[] values = new int[arrayLength2];
                        int i3 = 0;
                        for (int j = 0; j < arrayLength2; j++) {
                            if (j != 0) {
                                input.readTag();
                            }
                            int value2 = input.readInt32();
                            switch (value2) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                case 12:
                                case 13:
                                case 14:
                                case 15:
                                case 16:
                                case 17:
                                case 18:
                                case 19:
                                case 20:
                                    values[i3] = value2;
                                    i3++;
                                    break;
                            }
                        }
                        if (i3 != 0) {
                            int i4 = this.list == null ? 0 : this.list.length;
                            // Uses the scratch array directly only when the list was empty and
                            // nothing was dropped; otherwise copies into an array of exactly the
                            // right size.
                            if (i4 == 0 && i3 == arrayLength2) {
                                this.list = values;
                            } else {
                                int[] newArray2 = new int[(i4 + i3)];
                                if (i4 != 0) {
                                    System.arraycopy(this.list, 0, newArray2, 0, i4);
                                }
                                System.arraycopy(values, 0, newArray2, i4, i3);
                                this.list = newArray2;
                            }
                        }
                    }
                }
            }

            public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceSlot.List parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new List(), data);
            }

            public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceSlot.List parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new List().mergeFrom(input);
            }
        }

        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceSlot[] emptyArray() {
            if (_emptyArray == null) {
                Object obj = InternalNano.LAZY_INIT_LOCK;
                synchronized (obj) {
                    if (_emptyArray == null) {
                        _emptyArray = new WatchFaceSlot[0];
                    }
                }
            }
            return _emptyArray;
        }

        public WatchFaceSlot() {
            clear();
        }

        /**
         * Only the unknown data and the cached size exist to reset.
         */
        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceSlot clear() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceSlot mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceSlot parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WatchFaceSlot(), data);
        }

        public static com.xiaomi.wear.protobuf.nano.WatchFaceProtos.WatchFaceSlot parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new WatchFaceSlot().mergeFrom(input);
        }
    }
}
