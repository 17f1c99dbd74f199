/*
 * Defines protobuf nano message classes for notification traffic: notification content and
 * identifiers, per-app settings, reply requests and results, and a two-step app-icon preparation
 * exchange. Notification is the outer envelope, and its one-of payload holds at most one of the
 * other messages, a boolean or an int code, with payloadCase_ naming which. The classes share one
 * pattern: clear() sets defaults, computeSerializedSize() and writeTo() must agree field for field
 * so the cached size matches the bytes, and mergeFrom() reads tags until the input ends, keeping
 * unrecognized fields as unknown data. Repeated fields grow by copying into a larger array, so
 * merging more input appends to what is already held.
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
import java.util.Objects;

/**
 * Serves only as a namespace. Classes declared inside an interface are implicitly public and
 * static, and its int fields are implicitly public static final constants.
 */
public interface NotificationProtos {

    /**
     * Single-field message naming a package by packageName (field 1, string). Notification carries
     * it as payload case 16.
     */
    final class AppIconApply extends ExtendableMessageNano<AppIconApply> {
        /**
         * Lazily created shared zero-length array. It is volatile so the double-checked locking in
         * emptyArray() publishes the finished array to other threads.
         */
        private static volatile AppIconApply[] _emptyArray;
        public String packageName;

        /**
         * Checks once without the lock and again inside InternalNano.LAZY_INIT_LOCK, so only one
         * array is ever assigned even when several threads race. Later calls return the same
         * instance without locking. The other classes here use the same pattern.
         */
        public static AppIconApply[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AppIconApply[0];
                    }
                }
            }
            return _emptyArray;
        }

        public AppIconApply clear() {
            this.packageName = "";
            // Dropping unknownFieldData discards fields kept from earlier parses. Setting
            // cachedSize to -1 marks the serialized size as not yet computed, so a stale size from
            // before the reset is never reused.
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Must count exactly what writeTo emits. The superclass part covers preserved unknown
         * fields and extensions. packageName is counted even when empty because writeTo always
         * writes it. For packageName "abc" that is 1 tag byte, 1 length byte and 3 body bytes, 5
         * in total, and an empty name still costs 2.
         */
        protected int computeSerializedSize() {
            return super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.packageName);
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeString(1, this.packageName);
            // Known fields go out first. super.writeTo then appends the preserved unknown fields
            // and extensions, so data this class does not understand survives a parse-and-resend.
            super.writeTo(output);
        }

        /**
         * Reads tags until readTag returns 0 at the end of input. Tag 10 is field 1 with wire type
         * 2 (length-delimited), that is (1 << 3) | 2. A later occurrence of the same field
         * overwrites packageName. Any other tag goes to storeUnknownField, and a false return
         * stops parsing and returns what was read so far.
         */
        public AppIconApply mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.packageName = input.readString();
                } else if (!storeUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        /**
         * Parses a whole buffer into a fresh instance. MessageNano.mergeFrom reports malformed or
         * truncated input as InvalidProtocolBufferNanoException.
         */
        public static AppIconApply parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AppIconApply(), data);
        }

        /**
         * Reads from the stream's current position until its end or current limit. Unlike the
         * byte[] form, it declares a plain IOException.
         */
        public static AppIconApply parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new AppIconApply().mergeFrom(input);
        }

        /**
         * Runs clear() so every field starts at its protobuf default (empty string, 0, false, null
         * or an empty array) rather than Java's null for strings.
         */
        public AppIconApply() {
            clear();
        }
    }

    /**
     * Field-less holder that groups the Request and Response messages of the icon preparation
     * exchange. As a message of its own it keeps nothing but unknown fields, so it does not
     * override the size or write methods.
     */
    final class PrepareAppIcon extends ExtendableMessageNano<PrepareAppIcon> {
        private static volatile PrepareAppIcon[] _emptyArray;

        public static PrepareAppIcon[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PrepareAppIcon[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PrepareAppIcon clear() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * With no known fields, every non-zero tag is handed to storeUnknownField. The loop stops
         * at the end of input (tag 0) or when storeUnknownField returns false, and both exits
         * return this.
         */
        public PrepareAppIcon mergeFrom(CodedInputByteBufferNano input) throws IOException {
            int tag;
            do {
                tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
            } while (storeUnknownField(input, tag));
            return this;
        }

        public static PrepareAppIcon parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PrepareAppIcon(), data);
        }

        public static PrepareAppIcon parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new PrepareAppIcon().mergeFrom(input);
        }

        public PrepareAppIcon() {
            clear();
        }

        /**
         * Asks for an app icon to be prepared. It holds packageName (field 1) and
         * supportCompressMode (field 2, uint32), and Notification carries it as payload case 14.
         */
        public static final class Request extends ExtendableMessageNano<Request> {
            private static volatile Request[] _emptyArray;
            public String packageName;
            public int supportCompressMode;

            public static Request[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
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

            public Request clear() {
                this.packageName = "";
                this.supportCompressMode = 0;
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * packageName is always counted, but supportCompressMode only when non-zero, matching
             * writeTo. Example: packageName "ab" with mode 1 gives 4 bytes for field 1 (tag,
             * length and two characters) plus 2 for field 2 (tag 16 and one varint byte), 6 in
             * total.
             */
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.packageName);
                int supportCompressMode = this.supportCompressMode;
                return supportCompressMode != 0 ? size + CodedOutputByteBufferNano.computeUInt32Size(2, supportCompressMode) : size;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeString(1, this.packageName);
                int supportCompressMode = this.supportCompressMode;
                // Zero is the default and is not sent. A reader that never sees field 2 keeps its
                // own default of 0, so the value still round-trips.
                if (supportCompressMode != 0) {
                    output.writeUInt32(2, supportCompressMode);
                }
                super.writeTo(output);
            }

            /**
             * Tag 16 is field 2 as a varint, (2 << 3) | 0. readUInt32 returns the raw 32 bits in a
             * Java int, so values of 2^31 and above come back negative.
             */
            public Request mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        this.packageName = input.readString();
                    } else if (tag != 16) {
                        if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                    } else {
                        this.supportCompressMode = input.readUInt32();
                    }
                }
            }

            public static Request parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Request(), data);
            }

            public static Request parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new Request().mergeFrom(input);
            }
        }

        /**
         * Answer to a Request. prepareStatus and supportImageFormat are restricted to fixed value
         * sets when parsed, while the size, compress-mode and slice-length fields are plain
         * unsigned ints. Notification carries it as payload case 15.
         */
        public static final class Response extends ExtendableMessageNano<Response> {
            private static volatile Response[] _emptyArray;
            public int expectedMaxSize;
            public int expectedSliceLength;
            public int prepareStatus;
            public int selectCompressMode;
            public int supportImageFormat;

            public static Response[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Response[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public Response() {
                clear();
            }

            public Response clear() {
                this.prepareStatus = 0;
                this.supportImageFormat = 0;
                this.expectedMaxSize = 0;
                this.selectCompressMode = 0;
                this.expectedSliceLength = 0;
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * prepareStatus is counted even when 0 because writeTo always writes it. The other
             * four fields are counted only when non-zero. computeInt32Size sign-extends a negative
             * value to ten bytes, so a negative prepareStatus would cost eleven bytes with its
             * tag.
             */
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.prepareStatus);
                int supportImageFormat = this.supportImageFormat;
                if (supportImageFormat != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, supportImageFormat);
                }
                int expectedMaxSize = this.expectedMaxSize;
                if (expectedMaxSize != 0) {
                    size += CodedOutputByteBufferNano.computeUInt32Size(3, expectedMaxSize);
                }
                int selectCompressMode = this.selectCompressMode;
                if (selectCompressMode != 0) {
                    size += CodedOutputByteBufferNano.computeUInt32Size(4, selectCompressMode);
                }
                int expectedSliceLength = this.expectedSliceLength;
                return expectedSliceLength != 0 ? size + CodedOutputByteBufferNano.computeUInt32Size(5, expectedSliceLength) : size;
            }

            /**
             * Writes fields 1 to 5 in order under the same conditions as computeSerializedSize.
             * When adding a field, change both methods together, or the cached size will not match
             * the bytes written.
             */
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.prepareStatus);
                int supportImageFormat = this.supportImageFormat;
                if (supportImageFormat != 0) {
                    output.writeInt32(2, supportImageFormat);
                }
                int expectedMaxSize = this.expectedMaxSize;
                if (expectedMaxSize != 0) {
                    output.writeUInt32(3, expectedMaxSize);
                }
                int selectCompressMode = this.selectCompressMode;
                if (selectCompressMode != 0) {
                    output.writeUInt32(4, selectCompressMode);
                }
                int expectedSliceLength = this.expectedSliceLength;
                if (expectedSliceLength != 0) {
                    output.writeUInt32(5, expectedSliceLength);
                }
                super.writeTo(output);
            }

            /**
             * Tags 8, 16, 24, 32 and 40 are fields 1 to 5 as varints. The nested tests are negated
             * and read from the outside in, so the innermost else handles field 5 and the
             * outermost else handles field 1. Anything left over goes to storeUnknownField.
             */
            public Response mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag != 8) {
                        if (tag != 16) {
                            if (tag != 24) {
                                if (tag != 32) {
                                    if (tag != 40) {
                                        if (!storeUnknownField(input, tag)) {
                                            return this;
                                        }
                                    } else {
                                        this.expectedSliceLength = input.readUInt32();
                                    }
                                } else {
                                    this.selectCompressMode = input.readUInt32();
                                }
                            } else {
                                this.expectedMaxSize = input.readUInt32();
                            }
                        } else {
                            // supportImageFormat accepts only 0 to 12. Any other value is still
                            // read, which keeps the stream aligned, and is then dropped, so the
                            // field keeps its previous value, for example 0 after clear().
                            int format = input.readInt32();
                            switch (format) {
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
                                    this.supportImageFormat = format;
                                    break;
                            }
                        }
                    } else {
                        // prepareStatus accepts 0 to 10 and 255. A value such as 11 is consumed
                        // and ignored, so the field keeps whatever it held before.
                        int status = input.readInt32();
                        switch (status) {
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
                                this.prepareStatus = status;
                                break;
                        }
                    }
                }
            }

            public static Response parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Response(), data);
            }

            public static Response parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new Response().mergeFrom(input);
            }
        }
    }

    /**
     * Identifies one notification by uid (field 1), appId (2), appGroup (3) and key (4). It is a
     * payload of its own (case 2), an element of NotifyId.List, and one of the ReplyRequest data
     * choices (case 5).
     */
    final class NotifyId extends ExtendableMessageNano<NotifyId> {
        private static volatile NotifyId[] _emptyArray;
        public String appGroup;
        public String appId;
        public String key;
        public int uid;

        public static NotifyId[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new NotifyId[0];
                    }
                }
            }
            return _emptyArray;
        }

        public NotifyId clear() {
            this.uid = 0;
            this.appId = "";
            this.appGroup = "";
            this.key = "";
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * uid is always counted, and each string only when non-empty, exactly as writeTo decides.
         * Example: uid 1000 with appId "x" and the other strings empty gives 3 bytes for uid (a
         * tag plus two varint bytes for 1000) and 3 for appId, 6 in total.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeUInt32Size(1, this.uid);
            if (!this.appId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.appId);
            }
            if (!this.appGroup.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.appGroup);
            }
            if (!this.key.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(4, this.key);
            }
            return size;
        }

        /**
         * Strings equal to "" are left out. A reader then keeps its default empty string, so an
         * empty value round-trips without costing bytes.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeUInt32(1, this.uid);
            if (!this.appId.equals("")) {
                output.writeString(2, this.appId);
            }
            if (!this.appGroup.equals("")) {
                output.writeString(3, this.appGroup);
            }
            if (!this.key.equals("")) {
                output.writeString(4, this.key);
            }
            super.writeTo(output);
        }

        /**
         * Tag 8 is uid (field 1, varint), and tags 18, 26 and 34 are fields 2, 3 and 4 as
         * length-delimited strings. Repeated occurrences overwrite, so the last value in the
         * stream wins.
         */
        public NotifyId mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.uid = input.readUInt32();
                } else if (tag == 18) {
                    this.appId = input.readString();
                } else if (tag == 26) {
                    this.appGroup = input.readString();
                } else if (tag != 34) {
                    if (!storeUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.key = input.readString();
                }
            }
        }

        public static NotifyId parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new NotifyId(), data);
        }

        public static NotifyId parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new NotifyId().mergeFrom(input);
        }

        public NotifyId() {
            clear();
        }

        /**
         * Repeated NotifyId under field 1, which Notification carries as payload case 4. Inside
         * NotifyId the simple name List means this class, not java.util.List.
         */
        public static final class List extends ExtendableMessageNano<List> {
            private static volatile List[] _emptyArray;
            public NotifyId[] list;

            public static List[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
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

            public List clear() {
                // Starts from the shared empty array rather than null. mergeFrom still treats a
                // null list as length 0, and the size and write loops skip a null list.
                this.list = NotifyId.emptyArray();
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Each non-null element adds its tag, a length prefix and its own body through
             * computeMessageSize. Null slots are skipped here and in writeTo alike, so they vanish
             * on the wire. A list with no elements contributes nothing beyond unknown fields.
             */
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                NotifyId[] list = this.list;
                if (list != null && list.length > 0) {
                    int i = 0;
                    while (true) {
                        NotifyId[] currentList = this.list;
                        if (i >= currentList.length) {
                            break;
                        }
                        NotifyId element = currentList[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                        i++;
                    }
                }
                return size;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                NotifyId[] list = this.list;
                if (list != null && list.length > 0) {
                    int i = 0;
                    while (true) {
                        NotifyId[] currentList = this.list;
                        if (i >= currentList.length) {
                            break;
                        }
                        NotifyId element = currentList[i];
                        if (element != null) {
                            output.writeMessage(1, element);
                        }
                        i++;
                    }
                }
                super.writeTo(output);
            }

            /**
             * On tag 10, getRepeatedFieldArrayLength counts how many tag-10 entries follow back to
             * back, including the one just read, and rewinds. The new array keeps the old elements
             * and adds that many more, so a second merge appends rather than replaces.
             */
            public List mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        NotifyId[] list = this.list;
                        int i = list == null ? 0 : list.length;
                        NotifyId[] newArray = new NotifyId[(i + arrayLength)];
                        if (i != 0) {
                            System.arraycopy(list, 0, newArray, 0, i);
                        }
                        // Reads all but the last entry, each followed by readTag to consume the
                        // next identical tag. Example: 2 existing elements and 3 incoming give
                        // length 5. This loop fills slots 2 and 3, and the lines below fill slot 4
                        // without reading a tag, leaving the next different tag for the outer
                        // loop.
                        while (i < newArray.length - 1) {
                            newArray[i] = new NotifyId();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            i++;
                        }
                        newArray[i] = new NotifyId();
                        input.readMessage(newArray[i]);
                        // The field is swapped only after every element has been read, so an
                        // exception from readMessage leaves the previous array in place.
                        this.list = newArray;
                    } else if (!storeUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static List parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new List(), data);
            }

            public static List parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new List().mergeFrom(input);
            }
        }
    }

    /**
     * Content of one notification across seventeen fields: identity strings and uid, display
     * strings, a callType and callNumber, three flags, optional Focus and FocusV2 blocks, and a
     * list of Actions. Notification carries it as payload case 1 and inside NotifyData.List as
     * case 3.
     */
    final class NotifyData extends ExtendableMessageNano<NotifyData> {
        private static volatile NotifyData[] _emptyArray;
        public Action[] actions;
        public String appGroup;
        public String appId;
        public String appName;
        public String callNumber;
        public int callType;
        public String date;
        public Focus focus;
        public FocusV2 focusV2;
        public String key;
        public String subTitle;
        public boolean supportOpen;
        public boolean supportReply;
        public String text;
        public String title;
        public int uid;
        public boolean voipCallIncoming;

        public static NotifyData[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new NotifyData[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * focus and focusV2 start as null, meaning absent. They are written only when set, and
         * mergeFrom creates them the first time their field appears.
         */
        public NotifyData clear() {
            this.appId = "";
            this.appName = "";
            this.title = "";
            this.subTitle = "";
            this.text = "";
            this.date = "";
            this.uid = 0;
            this.appGroup = "";
            this.key = "";
            this.callType = 0;
            this.callNumber = "";
            this.supportReply = false;
            this.supportOpen = false;
            this.voipCallIncoming = false;
            this.focus = null;
            this.focusV2 = null;
            this.actions = Action.emptyArray();
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Fields 1 to 7 are always counted, so six empty strings and uid 0 still cost 14 bytes,
         * two per string and two for uid. Fields 8 to 17 are counted only when non-zero,
         * non-empty, true or non-null, mirroring writeTo branch for branch.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.appId) + CodedOutputByteBufferNano.computeStringSize(2, this.appName) + CodedOutputByteBufferNano.computeStringSize(3, this.title) + CodedOutputByteBufferNano.computeStringSize(4, this.subTitle) + CodedOutputByteBufferNano.computeStringSize(5, this.text) + CodedOutputByteBufferNano.computeStringSize(6, this.date) + CodedOutputByteBufferNano.computeUInt32Size(7, this.uid);
            int callType = this.callType;
            if (callType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, callType);
            }
            if (!this.appGroup.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.appGroup);
            }
            if (!this.callNumber.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.callNumber);
            }
            boolean supportReply = this.supportReply;
            if (supportReply) {
                size += CodedOutputByteBufferNano.computeBoolSize(11, supportReply);
            }
            if (!this.key.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(12, this.key);
            }
            boolean supportOpen = this.supportOpen;
            if (supportOpen) {
                size += CodedOutputByteBufferNano.computeBoolSize(13, supportOpen);
            }
            Focus focus = this.focus;
            if (focus != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(14, focus);
            }
            FocusV2 focusV2 = this.focusV2;
            if (focusV2 != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(15, focusV2);
            }
            // Field 16 has tag 128, which needs two varint bytes, so a true voipCallIncoming adds
            // 3 bytes rather than 2.
            boolean voipCallIncoming = this.voipCallIncoming;
            if (voipCallIncoming) {
                size += CodedOutputByteBufferNano.computeBoolSize(16, voipCallIncoming);
            }
            // Actions are field 17 with tag 138, also two bytes. Each non-null Action adds its
            // tag, length prefix and body, and null slots are skipped just as writeTo skips them.
            Action[] actions = this.actions;
            if (actions != null && actions.length > 0) {
                int i = 0;
                while (true) {
                    Action[] currentActions = this.actions;
                    if (i >= currentActions.length) {
                        break;
                    }
                    Action element = currentActions[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(17, element);
                    }
                    i++;
                }
            }
            return size;
        }

        /**
         * Writes fields 1 to 17 in number order, then the preserved unknown data. The conditions
         * must match computeSerializedSize exactly, because MessageNano.toByteArray sizes its
         * buffer from that value.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeString(1, this.appId);
            output.writeString(2, this.appName);
            output.writeString(3, this.title);
            output.writeString(4, this.subTitle);
            output.writeString(5, this.text);
            output.writeString(6, this.date);
            output.writeUInt32(7, this.uid);
            int callType = this.callType;
            if (callType != 0) {
                output.writeInt32(8, callType);
            }
            if (!this.appGroup.equals("")) {
                output.writeString(9, this.appGroup);
            }
            if (!this.callNumber.equals("")) {
                output.writeString(10, this.callNumber);
            }
            boolean supportReply = this.supportReply;
            if (supportReply) {
                output.writeBool(11, supportReply);
            }
            if (!this.key.equals("")) {
                output.writeString(12, this.key);
            }
            boolean supportOpen = this.supportOpen;
            if (supportOpen) {
                output.writeBool(13, supportOpen);
            }
            Focus focus = this.focus;
            if (focus != null) {
                output.writeMessage(14, focus);
            }
            FocusV2 focusV2 = this.focusV2;
            if (focusV2 != null) {
                output.writeMessage(15, focusV2);
            }
            boolean voipCallIncoming = this.voipCallIncoming;
            if (voipCallIncoming) {
                output.writeBool(16, voipCallIncoming);
            }
            Action[] actions = this.actions;
            if (actions != null && actions.length > 0) {
                int i = 0;
                while (true) {
                    Action[] currentActions = this.actions;
                    if (i >= currentActions.length) {
                        break;
                    }
                    Action element = currentActions[i];
                    if (element != null) {
                        output.writeMessage(17, element);
                    }
                    i++;
                }
            }
            super.writeTo(output);
        }

        /**
         * Switches on the full tag value. Tags 10 through 50 are the six string fields 1 to 6, 56
         * is uid and 64 is callType. The two-byte tags 128 and 138 cover fields 16 and 17.
         * Unmatched tags go to storeUnknownField.
         */
        public NotifyData mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.appId = input.readString();
                        continue;
                    case 18:
                        this.appName = input.readString();
                        continue;
                    case 26:
                        this.title = input.readString();
                        continue;
                    case 34:
                        this.subTitle = input.readString();
                        continue;
                    case 42:
                        this.text = input.readString();
                        continue;
                    case 50:
                        this.date = input.readString();
                        continue;
                    case 56:
                        this.uid = input.readUInt32();
                        continue;
                    case 64: {
                        // callType keeps only 0 to 5. Other values are consumed and ignored,
                        // leaving the previous callType.
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                this.callType = value;
                                break;
                        }
                        continue;
                    }
                    case 74:
                        this.appGroup = input.readString();
                        continue;
                    case 82:
                        this.callNumber = input.readString();
                        continue;
                    case 88:
                        this.supportReply = input.readBool();
                        continue;
                    case 98:
                        this.key = input.readString();
                        continue;
                    case 104:
                        this.supportOpen = input.readBool();
                        continue;
                    case 114:
                        // A repeated field 14 merges into the existing Focus instead of replacing
                        // it, so sub-fields set by either occurrence combine, which is the usual
                        // protobuf rule for embedded messages.
                        if (this.focus == null) {
                            this.focus = new Focus();
                        }
                        input.readMessage(this.focus);
                        continue;
                    case 122:
                        // focusV2 follows the same create-once, merge-afterwards rule as focus.
                        if (this.focusV2 == null) {
                            this.focusV2 = new FocusV2();
                        }
                        input.readMessage(this.focusV2);
                        continue;
                    // 128 is (16 << 3) | 0, the first tag here that no longer fits in one varint
                    // byte.
                    case 128:
                        this.voipCallIncoming = input.readBool();
                        continue;
                    // Uses the same append scheme as NotifyId.List.mergeFrom, with 138 = (17 << 3)
                    // | 2 as the repeated tag. Existing actions stay at the front of the new
                    // array.
                    case 138: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 138);
                        Action[] actions = this.actions;
                        int i = actions == null ? 0 : actions.length;
                        Action[] newArray = new Action[(i + arrayLength)];
                        if (i != 0) {
                            System.arraycopy(actions, 0, newArray, 0, i);
                        }
                        while (i < newArray.length - 1) {
                            newArray[i] = new Action();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            i++;
                        }
                        newArray[i] = new Action();
                        input.readMessage(newArray[i]);
                        this.actions = newArray;
                        continue;
                    }
                    default:
                        if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                }
            }
        }

        public static NotifyData parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new NotifyData(), data);
        }

        public static NotifyData parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new NotifyData().mergeFrom(input);
        }

        public NotifyData() {
            clear();
        }

        /**
         * Block attached to NotifyData as field 14. It holds a style number, three optional Text
         * parts, an optional Progress, an updatable flag and a sequence number.
         */
        public static final class Focus extends ExtendableMessageNano<Focus> {
            private static volatile Focus[] _emptyArray;
            public Text content;
            public Text desc;
            public Progress progress;
            public int sequence;
            public int style;
            public Text title;
            public boolean updatable;

            public static Focus[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Focus[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public Focus() {
                clear();
            }

            public Focus clear() {
                this.style = 0;
                this.title = null;
                this.content = null;
                this.desc = null;
                this.progress = null;
                this.updatable = false;
                this.sequence = 0;
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * style is always counted. Each nested message is counted only when non-null,
             * updatable only when true and sequence only when non-zero. Example: style 2 with a
             * title Text whose chars are "hi" gives 2 bytes plus 1 tag, 1 length and 4 body bytes,
             * 8 in total.
             */
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeUInt32Size(1, this.style);
                Text title = this.title;
                if (title != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, title);
                }
                Text content = this.content;
                if (content != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, content);
                }
                Text desc = this.desc;
                if (desc != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(4, desc);
                }
                Progress progress = this.progress;
                if (progress != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(5, progress);
                }
                boolean updatable = this.updatable;
                if (updatable) {
                    size += CodedOutputByteBufferNano.computeBoolSize(6, updatable);
                }
                int sequence = this.sequence;
                return sequence != 0 ? size + CodedOutputByteBufferNano.computeUInt32Size(7, sequence) : size;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeUInt32(1, this.style);
                Text title = this.title;
                if (title != null) {
                    output.writeMessage(2, title);
                }
                Text content = this.content;
                if (content != null) {
                    output.writeMessage(3, content);
                }
                Text desc = this.desc;
                if (desc != null) {
                    output.writeMessage(4, desc);
                }
                Progress progress = this.progress;
                if (progress != null) {
                    output.writeMessage(5, progress);
                }
                boolean updatable = this.updatable;
                if (updatable) {
                    output.writeBool(6, updatable);
                }
                int sequence = this.sequence;
                if (sequence != 0) {
                    output.writeUInt32(7, sequence);
                }
                super.writeTo(output);
            }

            /**
             * Tags 18 to 42 are the embedded messages in fields 2 to 5. Each is created on its
             * first occurrence and merged into afterwards. Tag 48 is updatable, and 56 is
             * sequence, which the final else handles after the negated not-56 test.
             */
            public Focus mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.style = input.readUInt32();
                    } else if (tag == 18) {
                        if (this.title == null) {
                            this.title = new Text();
                        }
                        input.readMessage(this.title);
                    } else if (tag == 26) {
                        if (this.content == null) {
                            this.content = new Text();
                        }
                        input.readMessage(this.content);
                    } else if (tag == 34) {
                        if (this.desc == null) {
                            this.desc = new Text();
                        }
                        input.readMessage(this.desc);
                    } else if (tag == 42) {
                        if (this.progress == null) {
                            this.progress = new Progress();
                        }
                        input.readMessage(this.progress);
                    } else if (tag == 48) {
                        this.updatable = input.readBool();
                    } else if (tag != 56) {
                        if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                    } else {
                        this.sequence = input.readUInt32();
                    }
                }
            }

            public static Focus parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Focus(), data);
            }

            public static Focus parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new Focus().mergeFrom(input);
            }
        }

        /**
         * Alternative block attached to NotifyData as field 15. scene and ticker are always
         * written, followed by two optional Info messages, an optional Progress, the updatable
         * flag and a sequence number. Fields 5 to 7 use the same numbers and types as in Focus.
         */
        public static final class FocusV2 extends ExtendableMessageNano<FocusV2> {
            private static volatile FocusV2[] _emptyArray;
            public Info basicInfo;
            public Info hintInfo;
            public Progress progress;
            public int scene;
            public int sequence;
            public String ticker;
            public boolean updatable;

            public static FocusV2[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new FocusV2[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public FocusV2() {
                clear();
            }

            public FocusV2 clear() {
                this.scene = 0;
                this.ticker = "";
                this.basicInfo = null;
                this.hintInfo = null;
                this.progress = null;
                this.updatable = false;
                this.sequence = 0;
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * scene and ticker are counted unconditionally, so an empty FocusV2 still serializes
             * to 4 bytes: 2 for scene 0 and 2 for an empty ticker.
             */
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeUInt32Size(1, this.scene) + CodedOutputByteBufferNano.computeStringSize(2, this.ticker);
                Info basicInfo = this.basicInfo;
                if (basicInfo != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, basicInfo);
                }
                Info hintInfo = this.hintInfo;
                if (hintInfo != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(4, hintInfo);
                }
                Progress progress = this.progress;
                if (progress != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(5, progress);
                }
                boolean updatable = this.updatable;
                if (updatable) {
                    size += CodedOutputByteBufferNano.computeBoolSize(6, updatable);
                }
                int sequence = this.sequence;
                return sequence != 0 ? size + CodedOutputByteBufferNano.computeUInt32Size(7, sequence) : size;
            }

            /**
             * ticker is written even when empty, while basicInfo, hintInfo, progress, updatable
             * and sequence are conditional. The write and size methods differ field by field, so
             * copy the conditions from computeSerializedSize when editing.
             */
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeUInt32(1, this.scene);
                output.writeString(2, this.ticker);
                Info basicInfo = this.basicInfo;
                if (basicInfo != null) {
                    output.writeMessage(3, basicInfo);
                }
                Info hintInfo = this.hintInfo;
                if (hintInfo != null) {
                    output.writeMessage(4, hintInfo);
                }
                Progress progress = this.progress;
                if (progress != null) {
                    output.writeMessage(5, progress);
                }
                boolean updatable = this.updatable;
                if (updatable) {
                    output.writeBool(6, updatable);
                }
                int sequence = this.sequence;
                if (sequence != 0) {
                    output.writeUInt32(7, sequence);
                }
                super.writeTo(output);
            }

            /**
             * Same layout as Focus.mergeFrom, except that field 2 is the ticker string and fields
             * 3 and 4 hold Info instead of Text.
             */
            public FocusV2 mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.scene = input.readUInt32();
                    } else if (tag == 18) {
                        this.ticker = input.readString();
                    } else if (tag == 26) {
                        if (this.basicInfo == null) {
                            this.basicInfo = new Info();
                        }
                        input.readMessage(this.basicInfo);
                    } else if (tag == 34) {
                        if (this.hintInfo == null) {
                            this.hintInfo = new Info();
                        }
                        input.readMessage(this.hintInfo);
                    } else if (tag == 42) {
                        if (this.progress == null) {
                            this.progress = new Progress();
                        }
                        input.readMessage(this.progress);
                    } else if (tag == 48) {
                        this.updatable = input.readBool();
                    } else if (tag != 56) {
                        if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                    } else {
                        this.sequence = input.readUInt32();
                    }
                }
            }

            public static FocusV2 parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new FocusV2(), data);
            }

            public static FocusV2 parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new FocusV2().mergeFrom(input);
            }
        }

        /**
         * Groups up to five Text parts and an optional byte array, specialTitleBg, for the
         * basicInfo and hintInfo slots of FocusV2. Every field is optional, so a cleared Info
         * serializes to zero bytes.
         */
        public static final class Info extends ExtendableMessageNano<Info> {
            private static volatile Info[] _emptyArray;
            public Text content;
            public Text specialTitle;
            public byte[] specialTitleBg;
            public Text subContent;
            public Text subTitle;
            public Text title;

            public static Info[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Info[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public Info() {
                clear();
            }

            /**
             * specialTitleBg starts as the shared WireFormatNano.EMPTY_BYTES. The size and write
             * checks compare by content, so any zero-length array counts as absent.
             */
            public Info clear() {
                this.title = null;
                this.subTitle = null;
                this.content = null;
                this.subContent = null;
                this.specialTitle = null;
                this.specialTitleBg = WireFormatNano.EMPTY_BYTES;
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Arrays.equals compares contents, not identity, so a fresh new byte[0] is skipped
             * just like the shared empty array. A 3-byte specialTitleBg adds 1 tag byte, 1 length
             * byte and 3 data bytes, 5 in total.
             */
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                Text title = this.title;
                if (title != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, title);
                }
                Text subTitle = this.subTitle;
                if (subTitle != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, subTitle);
                }
                Text content = this.content;
                if (content != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, content);
                }
                Text subContent = this.subContent;
                if (subContent != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(4, subContent);
                }
                Text specialTitle = this.specialTitle;
                if (specialTitle != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(5, specialTitle);
                }
                return !Arrays.equals(this.specialTitleBg, WireFormatNano.EMPTY_BYTES) ? size + CodedOutputByteBufferNano.computeBytesSize(6, this.specialTitleBg) : size;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                Text title = this.title;
                if (title != null) {
                    output.writeMessage(1, title);
                }
                Text subTitle = this.subTitle;
                if (subTitle != null) {
                    output.writeMessage(2, subTitle);
                }
                Text content = this.content;
                if (content != null) {
                    output.writeMessage(3, content);
                }
                Text subContent = this.subContent;
                if (subContent != null) {
                    output.writeMessage(4, subContent);
                }
                Text specialTitle = this.specialTitle;
                if (specialTitle != null) {
                    output.writeMessage(5, specialTitle);
                }
                if (!Arrays.equals(this.specialTitleBg, WireFormatNano.EMPTY_BYTES)) {
                    output.writeBytes(6, this.specialTitleBg);
                }
                super.writeTo(output);
            }

            /**
             * Tags 10 to 42 are the five Text fields 1 to 5, each created on first sight and
             * merged into on repeats. Tag 50 replaces the specialTitleBg reference with the bytes
             * read, because a bytes field is overwritten rather than merged.
             */
            public Info mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        if (this.title == null) {
                            this.title = new Text();
                        }
                        input.readMessage(this.title);
                    } else if (tag == 18) {
                        if (this.subTitle == null) {
                            this.subTitle = new Text();
                        }
                        input.readMessage(this.subTitle);
                    } else if (tag == 26) {
                        if (this.content == null) {
                            this.content = new Text();
                        }
                        input.readMessage(this.content);
                    } else if (tag == 34) {
                        if (this.subContent == null) {
                            this.subContent = new Text();
                        }
                        input.readMessage(this.subContent);
                    } else if (tag == 42) {
                        if (this.specialTitle == null) {
                            this.specialTitle = new Text();
                        }
                        input.readMessage(this.specialTitle);
                    } else if (tag != 50) {
                        if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                    } else {
                        this.specialTitleBg = input.readBytes();
                    }
                }
            }

            public static Info parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Info(), data);
            }

            public static Info parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new Info().mergeFrom(input);
            }
        }

        /**
         * Progress indicator used by both Focus and FocusV2, as field 5 in each. sectionCount and
         * progress are always written, and color only when non-empty.
         */
        public static final class Progress extends ExtendableMessageNano<Progress> {
            private static volatile Progress[] _emptyArray;
            public byte[] color;
            public int progress;
            public int sectionCount;

            public static Progress[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Progress[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public Progress() {
                clear();
            }

            public Progress clear() {
                this.sectionCount = 0;
                this.progress = 0;
                this.color = WireFormatNano.EMPTY_BYTES;
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Example: sectionCount 4, progress 50 and an empty color give 2 + 2 = 4 bytes. A
             * 4-byte color would add 6 more: tag, length and four bytes.
             */
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeUInt32Size(1, this.sectionCount) + CodedOutputByteBufferNano.computeUInt32Size(2, this.progress);
                return !Arrays.equals(this.color, WireFormatNano.EMPTY_BYTES) ? size + CodedOutputByteBufferNano.computeBytesSize(3, this.color) : size;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeUInt32(1, this.sectionCount);
                output.writeUInt32(2, this.progress);
                if (!Arrays.equals(this.color, WireFormatNano.EMPTY_BYTES)) {
                    output.writeBytes(3, this.color);
                }
                super.writeTo(output);
            }

            /**
             * Tag 8 is sectionCount, 16 is progress and 26 is color (field 3, length-delimited). A
             * repeated color field replaces the earlier array reference.
             */
            public Progress mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        this.sectionCount = input.readUInt32();
                    } else if (tag == 16) {
                        this.progress = input.readUInt32();
                    } else if (tag != 26) {
                        if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                    } else {
                        this.color = input.readBytes();
                    }
                }
            }

            public static Progress parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Progress(), data);
            }

            public static Progress parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new Progress().mergeFrom(input);
            }
        }

        /**
         * String with optional color bytes, used for titles and content in Focus and Info. chars
         * is always written, and color only when non-empty.
         */
        public static final class Text extends ExtendableMessageNano<Text> {
            private static volatile Text[] _emptyArray;
            public String chars;
            public byte[] color;

            public static Text[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Text[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public Text() {
                clear();
            }

            public Text clear() {
                this.chars = "";
                this.color = WireFormatNano.EMPTY_BYTES;
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * computeStringSize counts UTF-8 bytes, not Java chars, so "ü" costs 2 body bytes, the
             * same as "ab". With an empty color, the total for either is 4.
             */
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.chars);
                return !Arrays.equals(this.color, WireFormatNano.EMPTY_BYTES) ? size + CodedOutputByteBufferNano.computeBytesSize(2, this.color) : size;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeString(1, this.chars);
                if (!Arrays.equals(this.color, WireFormatNano.EMPTY_BYTES)) {
                    output.writeBytes(2, this.color);
                }
                super.writeTo(output);
            }

            /**
             * Tag 10 is chars and 18 is color. Every other tag is kept as unknown data.
             */
            public Text mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        this.chars = input.readString();
                    } else if (tag != 18) {
                        if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                    } else {
                        this.color = input.readBytes();
                    }
                }
            }

            public static Text parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Text(), data);
            }

            public static Text parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new Text().mergeFrom(input);
            }
        }

        /**
         * One notification action: id, title, an allowGeneratedReplies flag and any number of
         * RemoteInput entries. NotifyData holds these as repeated field 17.
         */
        public static final class Action extends ExtendableMessageNano<Action> {
            private static volatile Action[] _emptyArray;
            public boolean allowGeneratedReplies;
            public String id;
            public RemoteInput[] remoteInput;
            public String title;

            public static Action[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Action[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public Action() {
                clear();
            }

            public Action clear() {
                this.id = "";
                this.title = "";
                this.allowGeneratedReplies = false;
                // remoteInput starts as the shared empty RemoteInput array. mergeFrom copies into
                // a new array instead of writing into the old one, so the shared instance stays
                // empty.
                this.remoteInput = RemoteInput.emptyArray();
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            protected int computeSerializedSize() {
                // id, title and the flag are counted unconditionally, so a cleared Action costs 6
                // bytes: two per empty string and two for false. Each non-null RemoteInput adds a
                // field-4 entry.
                int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.id) + CodedOutputByteBufferNano.computeStringSize(2, this.title) + CodedOutputByteBufferNano.computeBoolSize(3, this.allowGeneratedReplies);
                RemoteInput[] remoteInput = this.remoteInput;
                if (remoteInput != null && remoteInput.length > 0) {
                    int i = 0;
                    while (true) {
                        RemoteInput[] currentInputs = this.remoteInput;
                        if (i >= currentInputs.length) {
                            break;
                        }
                        RemoteInput element = currentInputs[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(4, element);
                        }
                        i++;
                    }
                }
                return size;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeString(1, this.id);
                output.writeString(2, this.title);
                output.writeBool(3, this.allowGeneratedReplies);
                RemoteInput[] remoteInput = this.remoteInput;
                if (remoteInput != null && remoteInput.length > 0) {
                    int i = 0;
                    while (true) {
                        RemoteInput[] currentInputs = this.remoteInput;
                        if (i >= currentInputs.length) {
                            break;
                        }
                        RemoteInput element = currentInputs[i];
                        if (element != null) {
                            output.writeMessage(4, element);
                        }
                        i++;
                    }
                }
                super.writeTo(output);
            }

            /**
             * Tag 34 is repeated field 4. Its block appends new RemoteInput objects after any
             * already held, reading all but the last with a trailing readTag that consumes the
             * next identical tag.
             */
            public Action mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        this.id = input.readString();
                    } else if (tag == 18) {
                        this.title = input.readString();
                    } else if (tag == 24) {
                        this.allowGeneratedReplies = input.readBool();
                    } else if (tag != 34) {
                        if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                    } else {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                        RemoteInput[] remoteInput = this.remoteInput;
                        int i = remoteInput == null ? 0 : remoteInput.length;
                        RemoteInput[] newArray = new RemoteInput[(i + arrayLength)];
                        if (i != 0) {
                            System.arraycopy(remoteInput, 0, newArray, 0, i);
                        }
                        while (i < newArray.length - 1) {
                            newArray[i] = new RemoteInput();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            i++;
                        }
                        newArray[i] = new RemoteInput();
                        input.readMessage(newArray[i]);
                        this.remoteInput = newArray;
                    }
                }
            }

            public static Action parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Action(), data);
            }

            public static Action parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new Action().mergeFrom(input);
            }
        }

        /**
         * Input descriptor for an Action: resultKey, label, an allowFreeInput flag and a repeated
         * string field of choices. The three scalars are always written, and choices only for
         * non-null entries.
         */
        public static final class RemoteInput extends ExtendableMessageNano<RemoteInput> {
            private static volatile RemoteInput[] _emptyArray;
            public boolean allowFreeInput;
            public String[] choices;
            public String label;
            public String resultKey;

            public static RemoteInput[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new RemoteInput[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public RemoteInput() {
                clear();
            }

            public RemoteInput clear() {
                this.resultKey = "";
                this.label = "";
                this.allowFreeInput = false;
                this.choices = WireFormatNano.EMPTY_STRING_ARRAY;
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * For the repeated strings, dataSize sums each length prefix plus UTF-8 body, and
             * dataCount adds one tag byte per element, since tag 34 fits in one byte. Example:
             * choices {"ok", null, "no"} give dataCount 2 and dataSize 6, so 8 bytes. The null
             * slot is skipped, as in writeTo.
             */
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.resultKey) + CodedOutputByteBufferNano.computeStringSize(2, this.label) + CodedOutputByteBufferNano.computeBoolSize(3, this.allowFreeInput);
                String[] choices = this.choices;
                if (choices == null || choices.length <= 0) {
                    return size;
                }
                int i = 0;
                int dataCount = 0;
                int dataSize = 0;
                while (true) {
                    String[] currentChoices = this.choices;
                    if (i >= currentChoices.length) {
                        return size + dataSize + dataCount;
                    }
                    String element = currentChoices[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                    i++;
                }
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeString(1, this.resultKey);
                output.writeString(2, this.label);
                output.writeBool(3, this.allowFreeInput);
                String[] choices = this.choices;
                if (choices != null && choices.length > 0) {
                    int i = 0;
                    while (true) {
                        String[] currentChoices = this.choices;
                        if (i >= currentChoices.length) {
                            break;
                        }
                        String element = currentChoices[i];
                        if (element != null) {
                            output.writeString(4, element);
                        }
                        i++;
                    }
                }
                super.writeTo(output);
            }

            /**
             * Tag 24 is allowFreeInput and tag 34 is the repeated choices. The tests are negated,
             * so the innermost else reads the strings and the outermost else reads the flag.
             */
            public RemoteInput mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        this.resultKey = input.readString();
                    } else if (tag == 18) {
                        this.label = input.readString();
                    } else if (tag != 24) {
                        if (tag != 34) {
                            if (!storeUnknownField(input, tag)) {
                                return this;
                            }
                        } else {
                            // Strings are appended after existing choices. All but the last are
                            // followed by readTag so the next identical tag is consumed, and the
                            // last one leaves the following tag for the outer loop.
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                            String[] choices = this.choices;
                            int i = choices == null ? 0 : choices.length;
                            String[] newArray = new String[(i + arrayLength)];
                            if (i != 0) {
                                System.arraycopy(choices, 0, newArray, 0, i);
                            }
                            while (i < newArray.length - 1) {
                                newArray[i] = input.readString();
                                input.readTag();
                                i++;
                            }
                            newArray[i] = input.readString();
                            this.choices = newArray;
                        }
                    } else {
                        this.allowFreeInput = input.readBool();
                    }
                }
            }

            public static RemoteInput parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RemoteInput(), data);
            }

            public static RemoteInput parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new RemoteInput().mergeFrom(input);
            }
        }

        /**
         * Repeated NotifyData under field 1, which Notification carries as payload case 3. It has
         * the same shape and append-on-merge behavior as NotifyId.List, and inside NotifyData the
         * simple name List means this class.
         */
        public static final class List extends ExtendableMessageNano<List> {
            private static volatile List[] _emptyArray;
            public NotifyData[] list;

            public static List[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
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

            public List clear() {
                this.list = NotifyData.emptyArray();
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                NotifyData[] list = this.list;
                if (list != null && list.length > 0) {
                    int i = 0;
                    while (true) {
                        NotifyData[] currentList = this.list;
                        if (i >= currentList.length) {
                            break;
                        }
                        NotifyData element = currentList[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                        i++;
                    }
                }
                return size;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                NotifyData[] list = this.list;
                if (list != null && list.length > 0) {
                    int i = 0;
                    while (true) {
                        NotifyData[] currentList = this.list;
                        if (i >= currentList.length) {
                            break;
                        }
                        NotifyData element = currentList[i];
                        if (element != null) {
                            output.writeMessage(1, element);
                        }
                        i++;
                    }
                }
                super.writeTo(output);
            }

            /**
             * Each run of tag-10 entries becomes new NotifyData objects appended after the
             * existing ones. Two separate runs in one stream, split by another tag, therefore end
             * up in a single array in arrival order.
             */
            public List mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        NotifyData[] list = this.list;
                        int i = list == null ? 0 : list.length;
                        NotifyData[] newArray = new NotifyData[(i + arrayLength)];
                        if (i != 0) {
                            System.arraycopy(list, 0, newArray, 0, i);
                        }
                        while (i < newArray.length - 1) {
                            newArray[i] = new NotifyData();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            i++;
                        }
                        newArray[i] = new NotifyData();
                        input.readMessage(newArray[i]);
                        this.list = newArray;
                    } else if (!storeUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static List parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new List(), data);
            }

            public static List parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new List().mergeFrom(input);
            }
        }
    }

    /**
     * Per-app setting: appType (field 1, uint32) and enable (field 2, bool), both always written.
     * The int constants name appType values, but mergeFrom does not check appType against them, so
     * any number is kept.
     */
    final class AppInfo extends ExtendableMessageNano<AppInfo> {
        /**
         * Named appType values, listed alphabetically rather than by number. There are 91
         * constants, one for each value from 0 to 90. clear() sets appType to 0, the value named
         * NOTIFICATION.
         */
        public static final int ABC = 56;
        public static final int ALIPAY = 4;
        public static final int BAIDU = 22;
        public static final int BAIDUMAP = 18;
        public static final int BILIBILI = 33;
        public static final int BIP = 84;
        public static final int CALL = 1;
        public static final int CB = 53;
        public static final int CCB = 49;
        public static final int CLOUDMUSIC = 20;
        public static final int CMB = 51;
        public static final int DEWU = 45;
        public static final int DIANPING = 38;
        public static final int DIDI = 17;
        public static final int DINGDING = 11;
        public static final int DISCORD = 74;
        public static final int DOUBAN = 65;
        public static final int ELEME = 40;
        public static final int FB = 81;
        public static final int FBMESSENGER = 73;
        public static final int GAODEMAP = 19;
        public static final int GMAIL = 79;
        public static final int HANGOUT = 83;
        public static final int ICBC = 54;
        public static final int INSTAGRAM = 88;
        public static final int IQIYI = 32;
        public static final int JD = 44;
        public static final int JDJR = 52;
        public static final int JTBANK = 57;
        public static final int KAKAO = 75;
        public static final int KEEP = 29;
        public static final int KUAISHOU = 15;
        public static final int KUGOU = 21;
        public static final int KUSISHOULITE = 35;
        public static final int LINE = 77;
        public static final int MAIL = 7;
        public static final int MAMBA = 87;
        public static final int MEITUAN = 28;
        public static final int MEITUANWM = 39;
        public static final int MIHOME = 12;
        public static final int MOMO = 63;
        public static final int NAVER = 82;
        public static final int NOTIFICATION = 0;
        public static final int OK = 85;
        public static final int OTHER = 5;
        public static final int OUTLOOK = 80;
        public static final int PINDUODUO = 14;
        public static final int QQ = 3;
        public static final int QQBROWSER = 60;
        public static final int QQLIVE = 31;
        public static final int QQMAIL = 23;
        public static final int QQMUSIC = 16;
        public static final int QQZONE = 24;
        public static final int SHARECHAT = 86;
        public static final int SHUQI = 59;
        public static final int SKYPE = 71;
        public static final int SMS = 6;
        public static final int SNAPCHAT = 70;
        public static final int SOUL = 62;
        public static final int SUNING = 47;
        public static final int TANTAN = 64;
        public static final int TAOBAO = 9;
        public static final int TAOBAOLITE = 43;
        public static final int TELEGRAM = 72;
        public static final int TENCENTNEWS = 25;
        public static final int TICKET12306 = 48;
        public static final int TIEBA = 66;
        public static final int TIKTOK = 10;
        public static final int TIKTOKLITE = 34;
        public static final int TMALL = 46;
        public static final int TOUTIAO = 26;
        public static final int TWITTER = 78;
        public static final int UCBROWSER = 61;
        public static final int UNIONPAY = 50;
        public static final int VIBER = 69;
        public static final int VKONTAKTE = 76;
        public static final int WECHAT = 2;
        public static final int WEIBO = 8;
        public static final int WEISHI = 37;
        public static final int WEREAD = 58;
        public static final int WEWORK = 27;
        public static final int WHATSAPP = 68;
        public static final int WPS = 90;
        public static final int WUBA = 67;
        public static final int XIANYU = 42;
        public static final int XIAOHONGSHU = 13;
        public static final int XIMALAYA = 36;
        public static final int YOUKU = 30;
        public static final int YOUTUBE = 89;
        public static final int ZHIHU = 41;
        public static final int ZSSH = 55;
        private static volatile AppInfo[] _emptyArray;
        public int appType;
        public boolean enable;

        public static AppInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AppInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public AppInfo clear() {
            this.appType = 0;
            this.enable = false;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Both fields are always counted. A cleared AppInfo is 4 bytes, 2 for appType 0 and 2 for
         * false, and an appType of 128 or more needs a second varint byte.
         */
        protected int computeSerializedSize() {
            return super.computeSerializedSize() + CodedOutputByteBufferNano.computeUInt32Size(1, this.appType) + CodedOutputByteBufferNano.computeBoolSize(2, this.enable);
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeUInt32(1, this.appType);
            output.writeBool(2, this.enable);
            super.writeTo(output);
        }

        /**
         * Tag 8 reads appType and tag 16 reads enable. The final else handles 16 because the test
         * before it is negated.
         */
        public AppInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    this.appType = input.readUInt32();
                } else if (tag != 16) {
                    if (!storeUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.enable = input.readBool();
                }
            }
        }

        public static AppInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AppInfo(), data);
        }

        public static AppInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new AppInfo().mergeFrom(input);
        }

        public AppInfo() {
            clear();
        }

        /**
         * Repeated AppInfo under field 1, which Notification carries as payload case 6. Merges
         * append in the same way as the other List classes.
         */
        public static final class List extends ExtendableMessageNano<List> {
            private static volatile List[] _emptyArray;
            public AppInfo[] list;

            public static List[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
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

            public List clear() {
                this.list = AppInfo.emptyArray();
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                AppInfo[] list = this.list;
                if (list != null && list.length > 0) {
                    int i = 0;
                    while (true) {
                        AppInfo[] currentList = this.list;
                        if (i >= currentList.length) {
                            break;
                        }
                        AppInfo element = currentList[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                        i++;
                    }
                }
                return size;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                AppInfo[] list = this.list;
                if (list != null && list.length > 0) {
                    int i = 0;
                    while (true) {
                        AppInfo[] currentList = this.list;
                        if (i >= currentList.length) {
                            break;
                        }
                        AppInfo element = currentList[i];
                        if (element != null) {
                            output.writeMessage(1, element);
                        }
                        i++;
                    }
                }
                super.writeTo(output);
            }

            /**
             * Example: an existing list of 1 and a stream with three consecutive AppInfo entries
             * yield 4 elements, with the old one first and the three new ones in stream order.
             */
            public List mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        AppInfo[] list = this.list;
                        int i = list == null ? 0 : list.length;
                        AppInfo[] newArray = new AppInfo[(i + arrayLength)];
                        if (i != 0) {
                            System.arraycopy(list, 0, newArray, 0, i);
                        }
                        while (i < newArray.length - 1) {
                            newArray[i] = new AppInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            i++;
                        }
                        newArray[i] = new AppInfo();
                        input.readMessage(newArray[i]);
                        this.list = newArray;
                    } else if (!storeUnknownField(input, tag)) {
                        return this;
                    }
                }
            }

            public static List parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new List(), data);
            }

            public static List parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new List().mergeFrom(input);
            }
        }
    }

    /**
     * Interface fields, so implicitly public static final. Several names share a number, for
     * instance MISSED_CALL and NOTIFY_NOT_FOUND are both 2 and ANSWER_CALL and REPLY_FAIL are both
     * 4, so compare a value only against constants meant for the same field.
     */
    int ANSWER_CALL = 4;
    int HANGUP_CALL = 5;
    int INCOMING_CALL = 1;
    int MISSED_CALL = 2;
    int NOTHING = 0;
    int NOTIFY_NOT_FOUND = 2;
    int NO_REPLY_PERMISSION = 3;
    int OUTGOING_CALL = 3;
    int REPLY_FAIL = 4;
    int REPLY_SUCCESS = 0;
    int TARGET_NOT_SUPPORT = 1;

    /**
     * Envelope whose payload is a one-of over fields 1 to 16. payloadCase_ holds the field number
     * of the value in payload_, or 0 when nothing is set. Twelve cases hold message objects, case
     * 7 holds a Boolean, and cases 8, 11 and 13 hold an Integer.
     */
    public static final class Notification extends ExtendableMessageNano<Notification> {
        /**
         * Command codes, numbered separately from the *_FIELD_NUMBER constants, which are the
         * values getPayloadCase() returns. They are not interchangeable: PREPARE_APP_ICON is 15,
         * yet a Notification holding a PrepareAppIcon.Request reports case 14.
         */
        public static final int ADD_NOTIFY = 0;
        public static final int ADD_REPLY_MSG = 10;
        public static final int APP_ICON_APPLY = 16;
        /**
         * Each *_FIELD_NUMBER constant equals a payloadCase_ value used in this class, for example
         * DATA_FIELD_NUMBER 1 for NotifyData and APP_ICON_APPLY_FIELD_NUMBER 16 for AppIconApply.
         */
        public static final int APP_ICON_APPLY_FIELD_NUMBER = 16;
        public static final int APP_ICON_REQUEST_FIELD_NUMBER = 14;
        public static final int APP_ICON_RESPONSE_FIELD_NUMBER = 15;
        public static final int APP_INFO_FIELD_NUMBER = 5;
        public static final int APP_INFO_LIST_FIELD_NUMBER = 6;
        public static final int DATA_FIELD_NUMBER = 1;
        public static final int DATA_LIST_FIELD_NUMBER = 3;
        public static final int ENABLE_AUTO_SCREEN_FIELD_NUMBER = 7;
        public static final int GET_APP_LIST = 3;
        public static final int GET_AUTO_SCREEN = 6;
        public static final int GET_REPLY_MSG = 9;
        public static final int HANG_UP = 2;
        public static final int ID_FIELD_NUMBER = 2;
        public static final int ID_LIST_FIELD_NUMBER = 4;
        public static final int INCOMING_CALL_MUTE = 5;
        public static final int OPEN_NOTIFY = 8;
        public static final int PREPARE_APP_ICON = 15;
        public static final int REMOVE_NOTIFY = 1;
        public static final int REMOVE_REPLY_MSG = 11;
        public static final int REPLY_MSG_FIELD_NUMBER = 9;
        public static final int REPLY_MSG_REMOVAL_FIELD_NUMBER = 10;
        public static final int REPLY_MSG_REQUEST = 13;
        public static final int REPLY_MSG_RESULT = 14;
        public static final int REPLY_MSG_RESULT_FIELD_NUMBER = 11;
        public static final int REPLY_MSG_TARGET_FIELD_NUMBER = 8;
        public static final int REPLY_REQUEST_FIELD_NUMBER = 12;
        public static final int REPLY_RESULT_FIELD_NUMBER = 13;
        public static final int SET_APP = 4;
        public static final int SET_AUTO_SCREEN = 7;
        public static final int UPDATE_REPLY_MSG = 12;
        private static volatile Notification[] _emptyArray;
        /**
         * Holds the one value selected by payloadCase_, and its runtime type depends on the case.
         * Every getter casts it only after checking the case, so the two fields must always change
         * together.
         */
        private Object payload_;
        /**
         * 0 means no payload; any other value is the field number of the stored value.
         */
        private int payloadCase_ = 0;

        public static Notification[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Notification[0];
                    }
                }
            }
            return _emptyArray;
        }

        public Notification() {
            clear();
        }

        public Notification clear() {
            clearPayload();
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Resets both halves of the one-of together, leaving getPayloadCase() at 0 and every
         * getter returning its fallback.
         */
        public Notification clearPayload() {
            this.payloadCase_ = 0;
            this.payload_ = null;
            return this;
        }

        /**
         * Only one branch can match, because payloadCase_ holds a single value. The Integer cases
         * use computeEnumSize, which sizes the value as an int32 varint.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.payloadCase_ == 1) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, (NotifyData) this.payload_);
            }
            if (this.payloadCase_ == 2) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, (NotifyId) this.payload_);
            }
            if (this.payloadCase_ == 3) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, (NotifyData.List) this.payload_);
            }
            if (this.payloadCase_ == 4) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, (NotifyId.List) this.payload_);
            }
            if (this.payloadCase_ == 5) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, (AppInfo) this.payload_);
            }
            if (this.payloadCase_ == 6) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, (AppInfo.List) this.payload_);
            }
            if (this.payloadCase_ == 7) {
                size += CodedOutputByteBufferNano.computeBoolSize(7, ((Boolean) this.payload_).booleanValue());
            }
            if (this.payloadCase_ == 8) {
                size += CodedOutputByteBufferNano.computeEnumSize(8, ((Integer) this.payload_).intValue());
            }
            if (this.payloadCase_ == 9) {
                size += CodedOutputByteBufferNano.computeMessageSize(9, (ReplyMsg) this.payload_);
            }
            if (this.payloadCase_ == 10) {
                size += CodedOutputByteBufferNano.computeMessageSize(10, (ReplyMsg.Removal) this.payload_);
            }
            if (this.payloadCase_ == 11) {
                size += CodedOutputByteBufferNano.computeEnumSize(11, ((Integer) this.payload_).intValue());
            }
            if (this.payloadCase_ == 12) {
                size += CodedOutputByteBufferNano.computeMessageSize(12, (ReplyRequest) this.payload_);
            }
            if (this.payloadCase_ == 13) {
                size += CodedOutputByteBufferNano.computeEnumSize(13, ((Integer) this.payload_).intValue());
            }
            if (this.payloadCase_ == 14) {
                size += CodedOutputByteBufferNano.computeMessageSize(14, (PrepareAppIcon.Request) this.payload_);
            }
            if (this.payloadCase_ == 15) {
                size += CodedOutputByteBufferNano.computeMessageSize(15, (PrepareAppIcon.Response) this.payload_);
            }
            // Case 16's tag is (16 << 3) | 2 = 130, two varint bytes, so an AppIconApply payload
            // costs one more tag byte than the lower cases.
            if (this.payloadCase_ == 16) {
                return size + CodedOutputByteBufferNano.computeMessageSize(16, (AppIconApply) this.payload_);
            }
            return size;
        }

        /**
         * Writes only the field named by payloadCase_, under its own field number, then the
         * unknown data. The casts must match the types that mergeFrom and the setters store, or a
         * ClassCastException would be thrown here.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.payloadCase_ == 1) {
                output.writeMessage(1, (NotifyData) this.payload_);
            }
            if (this.payloadCase_ == 2) {
                output.writeMessage(2, (NotifyId) this.payload_);
            }
            if (this.payloadCase_ == 3) {
                output.writeMessage(3, (NotifyData.List) this.payload_);
            }
            if (this.payloadCase_ == 4) {
                output.writeMessage(4, (NotifyId.List) this.payload_);
            }
            if (this.payloadCase_ == 5) {
                output.writeMessage(5, (AppInfo) this.payload_);
            }
            if (this.payloadCase_ == 6) {
                output.writeMessage(6, (AppInfo.List) this.payload_);
            }
            if (this.payloadCase_ == 7) {
                output.writeBool(7, ((Boolean) this.payload_).booleanValue());
            }
            if (this.payloadCase_ == 8) {
                output.writeEnum(8, ((Integer) this.payload_).intValue());
            }
            if (this.payloadCase_ == 9) {
                output.writeMessage(9, (ReplyMsg) this.payload_);
            }
            if (this.payloadCase_ == 10) {
                output.writeMessage(10, (ReplyMsg.Removal) this.payload_);
            }
            if (this.payloadCase_ == 11) {
                output.writeEnum(11, ((Integer) this.payload_).intValue());
            }
            if (this.payloadCase_ == 12) {
                output.writeMessage(12, (ReplyRequest) this.payload_);
            }
            if (this.payloadCase_ == 13) {
                output.writeEnum(13, ((Integer) this.payload_).intValue());
            }
            if (this.payloadCase_ == 14) {
                output.writeMessage(14, (PrepareAppIcon.Request) this.payload_);
            }
            if (this.payloadCase_ == 15) {
                output.writeMessage(15, (PrepareAppIcon.Response) this.payload_);
            }
            if (this.payloadCase_ == 16) {
                output.writeMessage(16, (AppIconApply) this.payload_);
            }
            super.writeTo(output);
        }

        /**
         * For message cases, an object already stored under the same case is merged into, while a
         * different or empty case gets a fresh object, so a different field replaces the earlier
         * payload. Scalar cases are simply replaced. Example: tag 10 then tag 18 leaves a NotifyId
         * in case 2, while tag 10 twice leaves one merged NotifyData.
         */
        public Notification mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (this.payloadCase_ != 1) {
                            this.payload_ = new NotifyData();
                        }
                        // The cast cannot fail: payload_ was either just replaced or already held
                        // a NotifyData under case 1.
                        input.readMessage((NotifyData) this.payload_);
                        this.payloadCase_ = 1;
                        continue;
                    case 18:
                        if (this.payloadCase_ != 2) {
                            this.payload_ = new NotifyId();
                        }
                        input.readMessage((NotifyId) this.payload_);
                        this.payloadCase_ = 2;
                        continue;
                    case 26:
                        if (this.payloadCase_ != 3) {
                            this.payload_ = new NotifyData.List();
                        }
                        input.readMessage((NotifyData.List) this.payload_);
                        this.payloadCase_ = 3;
                        continue;
                    case 34:
                        if (this.payloadCase_ != 4) {
                            this.payload_ = new NotifyId.List();
                        }
                        input.readMessage((NotifyId.List) this.payload_);
                        this.payloadCase_ = 4;
                        continue;
                    case 42:
                        if (this.payloadCase_ != 5) {
                            this.payload_ = new AppInfo();
                        }
                        input.readMessage((AppInfo) this.payload_);
                        this.payloadCase_ = 5;
                        continue;
                    case 50:
                        if (this.payloadCase_ != 6) {
                            this.payload_ = new AppInfo.List();
                        }
                        input.readMessage((AppInfo.List) this.payload_);
                        this.payloadCase_ = 6;
                        continue;
                    // Tag 56 is field 7 as a varint. The bool is boxed so the Object-typed
                    // payload_ can hold it.
                    case 56:
                        this.payload_ = Boolean.valueOf(input.readBool());
                        this.payloadCase_ = 7;
                        continue;
                    // readEnum returns the int as read, with no range check here, so any value is
                    // stored as case 8.
                    case 64:
                        this.payload_ = Integer.valueOf(input.readEnum());
                        this.payloadCase_ = 8;
                        continue;
                    case 74:
                        if (this.payloadCase_ != 9) {
                            this.payload_ = new ReplyMsg();
                        }
                        input.readMessage((ReplyMsg) this.payload_);
                        this.payloadCase_ = 9;
                        continue;
                    case 82:
                        if (this.payloadCase_ != 10) {
                            this.payload_ = new ReplyMsg.Removal();
                        }
                        input.readMessage((ReplyMsg.Removal) this.payload_);
                        this.payloadCase_ = 10;
                        continue;
                    case 88:
                        this.payload_ = Integer.valueOf(input.readEnum());
                        this.payloadCase_ = 11;
                        continue;
                    case 98:
                        if (this.payloadCase_ != 12) {
                            this.payload_ = new ReplyRequest();
                        }
                        input.readMessage((ReplyRequest) this.payload_);
                        this.payloadCase_ = 12;
                        continue;
                    case 104:
                        this.payload_ = Integer.valueOf(input.readEnum());
                        this.payloadCase_ = 13;
                        continue;
                    case 114:
                        if (this.payloadCase_ != 14) {
                            this.payload_ = new PrepareAppIcon.Request();
                        }
                        input.readMessage((PrepareAppIcon.Request) this.payload_);
                        this.payloadCase_ = 14;
                        continue;
                    case 122:
                        if (this.payloadCase_ != 15) {
                            this.payload_ = new PrepareAppIcon.Response();
                        }
                        input.readMessage((PrepareAppIcon.Response) this.payload_);
                        this.payloadCase_ = 15;
                        continue;
                    // Tag 130 is (16 << 3) | 2, the two-byte tag for field 16.
                    case 130:
                        if (this.payloadCase_ != 16) {
                            this.payload_ = new AppIconApply();
                        }
                        input.readMessage((AppIconApply) this.payload_);
                        this.payloadCase_ = 16;
                        continue;
                    // break leaves the switch, and the while loop then reads the next tag, just as
                    // continue does in the other cases.
                    default:
                        if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static Notification parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Notification(), data);
        }

        public static Notification parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new Notification().mergeFrom(input);
        }

        /**
         * Returns the field number of the stored payload, matching the *_FIELD_NUMBER constants,
         * or 0 when empty.
         */
        public int getPayloadCase() {
            return this.payloadCase_;
        }

        public boolean hasData() {
            return this.payloadCase_ == 1;
        }

        /**
         * Returns the stored object itself, so changes made through it alter this Notification.
         * Returns null when another case is set.
         */
        public NotifyData getData() {
            if (this.payloadCase_ == 1) {
                return (NotifyData) this.payload_;
            }
            return null;
        }

        /**
         * Replaces whatever payload was set. Objects.requireNonNull throws NullPointerException
         * before any state changes, so a null argument leaves the old payload intact.
         */
        public Notification setData(NotifyData value) {
            Objects.requireNonNull(value);
            this.payloadCase_ = 1;
            this.payload_ = value;
            return this;
        }

        public boolean hasId() {
            return this.payloadCase_ == 2;
        }

        public NotifyId getId() {
            if (this.payloadCase_ == 2) {
                return (NotifyId) this.payload_;
            }
            return null;
        }

        public Notification setId(NotifyId value) {
            Objects.requireNonNull(value);
            this.payloadCase_ = 2;
            this.payload_ = value;
            return this;
        }

        public boolean hasDataList() {
            return this.payloadCase_ == 3;
        }

        public NotifyData.List getDataList() {
            if (this.payloadCase_ == 3) {
                return (NotifyData.List) this.payload_;
            }
            return null;
        }

        public Notification setDataList(NotifyData.List value) {
            Objects.requireNonNull(value);
            this.payloadCase_ = 3;
            this.payload_ = value;
            return this;
        }

        public boolean hasIdList() {
            return this.payloadCase_ == 4;
        }

        public NotifyId.List getIdList() {
            if (this.payloadCase_ == 4) {
                return (NotifyId.List) this.payload_;
            }
            return null;
        }

        public Notification setIdList(NotifyId.List value) {
            Objects.requireNonNull(value);
            this.payloadCase_ = 4;
            this.payload_ = value;
            return this;
        }

        public boolean hasAppInfo() {
            return this.payloadCase_ == 5;
        }

        public AppInfo getAppInfo() {
            if (this.payloadCase_ == 5) {
                return (AppInfo) this.payload_;
            }
            return null;
        }

        public Notification setAppInfo(AppInfo value) {
            Objects.requireNonNull(value);
            this.payloadCase_ = 5;
            this.payload_ = value;
            return this;
        }

        public boolean hasAppInfoList() {
            return this.payloadCase_ == 6;
        }

        public AppInfo.List getAppInfoList() {
            if (this.payloadCase_ == 6) {
                return (AppInfo.List) this.payload_;
            }
            return null;
        }

        public Notification setAppInfoList(AppInfo.List value) {
            Objects.requireNonNull(value);
            this.payloadCase_ = 6;
            this.payload_ = value;
            return this;
        }

        public boolean hasEnableAutoScreen() {
            return this.payloadCase_ == 7;
        }

        /**
         * Unboxes the stored Boolean, and returns false when another case is set, so only
         * hasEnableAutoScreen can tell an explicit false from no value.
         */
        public boolean getEnableAutoScreen() {
            if (this.payloadCase_ == 7) {
                return ((Boolean) this.payload_).booleanValue();
            }
            return false;
        }

        public Notification setEnableAutoScreen(boolean value) {
            this.payloadCase_ = 7;
            this.payload_ = Boolean.valueOf(value);
            return this;
        }

        public boolean hasReplyMsgTarget() {
            return this.payloadCase_ == 8;
        }

        /**
         * Falls back to 1 when unset, the same value clear() gives ReplyMsg.target and
         * ReplyRequest.target.
         */
        public int getReplyMsgTarget() {
            if (this.payloadCase_ == 8) {
                return ((Integer) this.payload_).intValue();
            }
            return 1;
        }

        /**
         * Stores the value as given and switches the payload to case 8, discarding the previous
         * payload of any type.
         */
        public Notification setReplyMsgTarget(int value) {
            this.payloadCase_ = 8;
            this.payload_ = Integer.valueOf(value);
            return this;
        }

        public boolean hasReplyMsg() {
            return this.payloadCase_ == 9;
        }

        public ReplyMsg getReplyMsg() {
            if (this.payloadCase_ == 9) {
                return (ReplyMsg) this.payload_;
            }
            return null;
        }

        public Notification setReplyMsg(ReplyMsg value) {
            Objects.requireNonNull(value);
            this.payloadCase_ = 9;
            this.payload_ = value;
            return this;
        }

        public boolean hasReplyMsgRemoval() {
            return this.payloadCase_ == 10;
        }

        public ReplyMsg.Removal getReplyMsgRemoval() {
            if (this.payloadCase_ == 10) {
                return (ReplyMsg.Removal) this.payload_;
            }
            return null;
        }

        public Notification setReplyMsgRemoval(ReplyMsg.Removal value) {
            Objects.requireNonNull(value);
            this.payloadCase_ = 10;
            this.payload_ = value;
            return this;
        }

        public boolean hasReplyMsgResult() {
            return this.payloadCase_ == 11;
        }

        /**
         * Returns 0 when unset. Use hasReplyMsgResult to tell that apart from a stored 0, which
         * equals ReplyMsg.SUCCESS.
         */
        public int getReplyMsgResult() {
            if (this.payloadCase_ == 11) {
                return ((Integer) this.payload_).intValue();
            }
            return 0;
        }

        public Notification setReplyMsgResult(int value) {
            this.payloadCase_ = 11;
            this.payload_ = Integer.valueOf(value);
            return this;
        }

        public boolean hasReplyRequest() {
            return this.payloadCase_ == 12;
        }

        public ReplyRequest getReplyRequest() {
            if (this.payloadCase_ == 12) {
                return (ReplyRequest) this.payload_;
            }
            return null;
        }

        public Notification setReplyRequest(ReplyRequest value) {
            Objects.requireNonNull(value);
            this.payloadCase_ = 12;
            this.payload_ = value;
            return this;
        }

        public boolean hasReplyResult() {
            return this.payloadCase_ == 13;
        }

        /**
         * Returns 0 when unset, the same number as REPLY_SUCCESS, so check hasReplyResult before
         * treating 0 as a result.
         */
        public int getReplyResult() {
            if (this.payloadCase_ == 13) {
                return ((Integer) this.payload_).intValue();
            }
            return 0;
        }

        public Notification setReplyResult(int value) {
            this.payloadCase_ = 13;
            this.payload_ = Integer.valueOf(value);
            return this;
        }

        public boolean hasAppIconRequest() {
            return this.payloadCase_ == 14;
        }

        /**
         * Returns null unless the payload is a PrepareAppIcon.Request. An AppIconApply payload is
         * case 16, a different case, even though it also carries a packageName.
         */
        public PrepareAppIcon.Request getAppIconRequest() {
            if (this.payloadCase_ == 14) {
                return (PrepareAppIcon.Request) this.payload_;
            }
            return null;
        }

        public Notification setAppIconRequest(PrepareAppIcon.Request value) {
            Objects.requireNonNull(value);
            this.payloadCase_ = 14;
            this.payload_ = value;
            return this;
        }

        public boolean hasAppIconResponse() {
            return this.payloadCase_ == 15;
        }

        public PrepareAppIcon.Response getAppIconResponse() {
            if (this.payloadCase_ == 15) {
                return (PrepareAppIcon.Response) this.payload_;
            }
            return null;
        }

        public Notification setAppIconResponse(PrepareAppIcon.Response value) {
            Objects.requireNonNull(value);
            this.payloadCase_ = 15;
            this.payload_ = value;
            return this;
        }

        public boolean hasAppIconApply() {
            return this.payloadCase_ == 16;
        }

        public AppIconApply getAppIconApply() {
            if (this.payloadCase_ == 16) {
                return (AppIconApply) this.payload_;
            }
            return null;
        }

        public Notification setAppIconApply(AppIconApply value) {
            Objects.requireNonNull(value);
            this.payloadCase_ = 16;
            this.payload_ = value;
            return this;
        }
    }

    /**
     * Request to send a reply. It holds a target (field 1, kept to 1 to 3 on parse, default 1),
     * contents, a needResult flag, and a one-of data part that is a phone number string (4), a
     * NotifyId (5) or an ActionReply (6). Notification carries it as payload case 12.
     */
    final class ReplyRequest extends ExtendableMessageNano<ReplyRequest> {
        /**
         * These three constants equal the dataCase_ values getDataCase() returns.
         */
        public static final int ACTION_REPLY_FIELD_NUMBER = 6;
        public static final int NOTIFY_ID_FIELD_NUMBER = 5;
        public static final int PHONE_NUMBER_FIELD_NUMBER = 4;
        private static volatile ReplyRequest[] _emptyArray;
        public String contents;
        /**
         * Same one-of pattern as Notification.payload_: dataCase_ is 0, or the field number 4, 5
         * or 6 of the value held here.
         */
        private Object data_;
        private int dataCase_ = 0;
        public boolean needResult;
        public int target;

        public static ReplyRequest[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ReplyRequest[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ReplyRequest() {
            clear();
        }

        /**
         * target resets to 1, not 0, so a message that never carries field 1 still reports 1.
         * clearData empties the one-of.
         */
        public ReplyRequest clear() {
            this.target = 1;
            this.contents = "";
            this.needResult = false;
            clearData();
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        public ReplyRequest clearData() {
            this.dataCase_ = 0;
            this.data_ = null;
            return this;
        }

        /**
         * target, contents and needResult are always counted. Example: target 1, empty contents,
         * false and a phone number "123" give 2 + 2 + 2 + 5 = 11 bytes.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.target) + CodedOutputByteBufferNano.computeStringSize(2, this.contents) + CodedOutputByteBufferNano.computeBoolSize(3, this.needResult);
            if (this.dataCase_ == 4) {
                size += CodedOutputByteBufferNano.computeStringSize(4, (String) this.data_);
            }
            if (this.dataCase_ == 5) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, (NotifyId) this.data_);
            }
            if (this.dataCase_ == 6) {
                return size + CodedOutputByteBufferNano.computeMessageSize(6, (ActionReply) this.data_);
            }
            return size;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeInt32(1, this.target);
            output.writeString(2, this.contents);
            output.writeBool(3, this.needResult);
            if (this.dataCase_ == 4) {
                output.writeString(4, (String) this.data_);
            }
            if (this.dataCase_ == 5) {
                output.writeMessage(5, (NotifyId) this.data_);
            }
            if (this.dataCase_ == 6) {
                output.writeMessage(6, (ActionReply) this.data_);
            }
            super.writeTo(output);
        }

        /**
         * target keeps only 1, 2 or 3, so a 0 or 4 is consumed and ignored, leaving the default 1.
         * A string on tag 34 replaces data_. Tags 42 and 50 merge into an existing object of the
         * same case or start a fresh one, dropping any other case.
         */
        public ReplyRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    int value = input.readInt32();
                    if (value == 1 || value == 2 || value == 3) {
                        this.target = value;
                    }
                } else if (tag == 18) {
                    this.contents = input.readString();
                } else if (tag == 24) {
                    this.needResult = input.readBool();
                } else if (tag == 34) {
                    this.data_ = input.readString();
                    this.dataCase_ = 4;
                } else if (tag == 42) {
                    if (this.dataCase_ != 5) {
                        this.data_ = new NotifyId();
                    }
                    input.readMessage((NotifyId) this.data_);
                    this.dataCase_ = 5;
                } else if (tag != 50) {
                    if (!storeUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    if (this.dataCase_ != 6) {
                        this.data_ = new ActionReply();
                    }
                    input.readMessage((ActionReply) this.data_);
                    this.dataCase_ = 6;
                }
            }
        }

        public static ReplyRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ReplyRequest(), data);
        }

        public static ReplyRequest parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ReplyRequest().mergeFrom(input);
        }

        public int getDataCase() {
            return this.dataCase_;
        }

        public boolean hasPhoneNumber() {
            return this.dataCase_ == 4;
        }

        /**
         * Returns "" rather than null when another case is set.
         */
        public String getPhoneNumber() {
            return this.dataCase_ == 4 ? (String) this.data_ : "";
        }

        /**
         * Switches the one-of to case 4 and discards any NotifyId or ActionReply held before.
         */
        public ReplyRequest setPhoneNumber(String value) {
            this.dataCase_ = 4;
            this.data_ = value;
            return this;
        }

        public boolean hasNotifyId() {
            return this.dataCase_ == 5;
        }

        public NotifyId getNotifyId() {
            if (this.dataCase_ == 5) {
                return (NotifyId) this.data_;
            }
            return null;
        }

        /**
         * requireNonNull rejects null before the case changes, so the previous data stays as it
         * was.
         */
        public ReplyRequest setNotifyId(NotifyId value) {
            Objects.requireNonNull(value);
            this.dataCase_ = 5;
            this.data_ = value;
            return this;
        }

        public boolean hasActionReply() {
            return this.dataCase_ == 6;
        }

        public ActionReply getActionReply() {
            if (this.dataCase_ == 6) {
                return (ActionReply) this.data_;
            }
            return null;
        }

        public ReplyRequest setActionReply(ActionReply value) {
            Objects.requireNonNull(value);
            this.dataCase_ = 6;
            this.data_ = value;
            return this;
        }
    }

    /**
     * Names an action by actionId and resultKey. Both strings are always written, so a cleared
     * instance is 4 bytes. ReplyRequest uses it as data case 6.
     */
    final class ActionReply extends ExtendableMessageNano<ActionReply> {
        private static volatile ActionReply[] _emptyArray;
        public String actionId;
        public String resultKey;

        public static ActionReply[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ActionReply[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ActionReply() {
            clear();
        }

        public ActionReply clear() {
            this.actionId = "";
            this.resultKey = "";
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        protected int computeSerializedSize() {
            return super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.actionId) + CodedOutputByteBufferNano.computeStringSize(2, this.resultKey);
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeString(1, this.actionId);
            output.writeString(2, this.resultKey);
            super.writeTo(output);
        }

        /**
         * Tag 10 is actionId and 18 is resultKey. The last occurrence of each wins.
         */
        public ActionReply mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 10) {
                    this.actionId = input.readString();
                } else if (tag != 18) {
                    if (!storeUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.resultKey = input.readString();
                }
            }
        }

        public static ActionReply parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ActionReply(), data);
        }

        public static ActionReply parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ActionReply().mergeFrom(input);
        }
    }

    /**
     * Reply content: a target kept to 1 to 3, a repeated string field of contents, and
     * supportMaxNumbers, written only when non-zero. Notification carries it as payload case 9.
     */
    final class ReplyMsg extends ExtendableMessageNano<ReplyMsg> {
        /**
         * Two sets share numbers here: SUCCESS, EXCEED_LIMIT, INVALID_ID and FAIL, and the target
         * values 1 to 3 named SMS and REMOTE_INPUT_ACTION and the one between. EXCEED_LIMIT and
         * SMS are both 1, so compare only within one set.
         */
        public static final int EXCEED_LIMIT = 1;
        public static final int FAIL = 10;
        public static final int INVALID_ID = 2;
        public static final int REMOTE_INPUT_ACTION = 3;
        public static final int SMS = 1;
        public static final int SUCCESS = 0;
        public static final int WECHAT = 2;
        private static volatile ReplyMsg[] _emptyArray;
        public String[] contents;
        public int supportMaxNumbers;
        public int target;

        public static ReplyMsg[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ReplyMsg[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ReplyMsg() {
            clear();
        }

        public ReplyMsg clear() {
            this.target = 1;
            this.contents = WireFormatNano.EMPTY_STRING_ARRAY;
            this.supportMaxNumbers = 0;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * contents entries are sized like RemoteInput.choices: one tag byte each (tag 18) plus a
         * length prefix and UTF-8 body, with null entries skipped. Example: target 1, contents
         * {"hi"} and supportMaxNumbers 0 give 2 + 4 = 6 bytes.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.target);
            String[] contents = this.contents;
            if (contents != null && contents.length > 0) {
                int i = 0;
                int dataCount = 0;
                int dataSize = 0;
                while (true) {
                    String[] currentContents = this.contents;
                    if (i >= currentContents.length) {
                        break;
                    }
                    String element = currentContents[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                    i++;
                }
                size = size + dataSize + dataCount;
            }
            int supportMaxNumbers = this.supportMaxNumbers;
            return supportMaxNumbers != 0 ? size + CodedOutputByteBufferNano.computeUInt32Size(3, supportMaxNumbers) : size;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeInt32(1, this.target);
            String[] contents = this.contents;
            if (contents != null && contents.length > 0) {
                int i = 0;
                while (true) {
                    String[] currentContents = this.contents;
                    if (i >= currentContents.length) {
                        break;
                    }
                    String element = currentContents[i];
                    if (element != null) {
                        output.writeString(2, element);
                    }
                    i++;
                }
            }
            int supportMaxNumbers = this.supportMaxNumbers;
            if (supportMaxNumbers != 0) {
                output.writeUInt32(3, supportMaxNumbers);
            }
            super.writeTo(output);
        }

        /**
         * Tag 8 target is filtered to 1 to 3, tag 18 appends strings after the existing contents,
         * and tag 24 sets supportMaxNumbers.
         */
        public ReplyMsg mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                if (tag == 8) {
                    int value = input.readInt32();
                    if (value == 1 || value == 2 || value == 3) {
                        this.target = value;
                    }
                } else if (tag == 18) {
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                    String[] contents = this.contents;
                    int i = contents == null ? 0 : contents.length;
                    String[] newArray = new String[(i + arrayLength)];
                    if (i != 0) {
                        System.arraycopy(contents, 0, newArray, 0, i);
                    }
                    // Example: contents already {"a"} and a run of two tag-18 strings give a
                    // length-3 array. This loop fills index 1 and consumes the second tag, then
                    // index 2 is read below.
                    while (i < newArray.length - 1) {
                        newArray[i] = input.readString();
                        input.readTag();
                        i++;
                    }
                    newArray[i] = input.readString();
                    this.contents = newArray;
                } else if (tag != 24) {
                    if (!storeUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.supportMaxNumbers = input.readUInt32();
                }
            }
        }

        public static ReplyMsg parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ReplyMsg(), data);
        }

        public static ReplyMsg parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ReplyMsg().mergeFrom(input);
        }

        /**
         * Lists uint32 ids to remove for a target (default 1, filtered to 1 to 3 on parse). It
         * writes the ids one tag per value, but reads both that form and the packed form.
         * Notification carries it as payload case 10.
         */
        public static final class Removal extends ExtendableMessageNano<Removal> {
            private static volatile Removal[] _emptyArray;
            public int[] id;
            public int target;

            public static Removal[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Removal[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public Removal() {
                clear();
            }

            public Removal clear() {
                this.target = 1;
                this.id = WireFormatNano.EMPTY_INT_ARRAY;
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Ids are written unpacked with one tag byte each, so the total adds the varint size
             * of every id plus the array length. Example: ids {1, 300} give 1 + 2 value bytes and
             * 2 tag bytes, 5 bytes on top of target.
             */
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.target);
                int[] id = this.id;
                if (id == null || id.length <= 0) {
                    return size;
                }
                int i = 0;
                int dataSize = 0;
                while (true) {
                    int[] currentIds = this.id;
                    if (i >= currentIds.length) {
                        return size + dataSize + currentIds.length;
                    }
                    dataSize += CodedOutputByteBufferNano.computeUInt32SizeNoTag(currentIds[i]);
                    i++;
                }
            }

            /**
             * writeUInt32 sends a negative Java int as its unsigned 32-bit value in a five-byte
             * varint, and computeUInt32SizeNoTag counts it the same way.
             */
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.target);
                int[] id = this.id;
                if (id != null && id.length > 0) {
                    int i = 0;
                    while (true) {
                        int[] currentIds = this.id;
                        if (i >= currentIds.length) {
                            break;
                        }
                        output.writeUInt32(2, currentIds[i]);
                        i++;
                    }
                }
                super.writeTo(output);
            }

            /**
             * Tag 16 is field 2 as a single varint, and tag 18 is the same field length-delimited,
             * the packed form. Both paths append to the existing ids.
             */
            public Removal mergeFrom(CodedInputByteBufferNano input) throws IOException {
                int length;
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 8) {
                        int value = input.readInt32();
                        if (value == 1 || value == 2 || value == 3) {
                            this.target = value;
                        }
                    } else if (tag == 16) {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 16);
                        int[] id = this.id;
                        int i = id == null ? 0 : id.length;
                        int[] newArray = new int[(i + arrayLength)];
                        if (i != 0) {
                            System.arraycopy(id, 0, newArray, 0, i);
                        }
                        while (i < newArray.length - 1) {
                            newArray[i] = input.readUInt32();
                            input.readTag();
                            i++;
                        }
                        newArray[i] = input.readUInt32();
                        this.id = newArray;
                    } else if (tag != 18) {
                        if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                    } else {
                        // packed encoding: count the values first, then read them
                        int limit = input.pushLimit(input.readRawVarint32());
                        // pushLimit confines reads to the packed block's byte length and returns
                        // the outer limit for popLimit. startPos lets rewindToPosition return
                        // after counting. Example: ids 1, 300 and 5 take 1 + 2 + 1 = 4 bytes, so
                        // the counting pass finds 3 values.
                        int startPos = input.getPosition();
                        int packedCount = 0;
                        while (input.getBytesUntilLimit() > 0) {
                            input.readUInt32();
                            packedCount++;
                        }
                        input.rewindToPosition(startPos);
                        int[] id = this.id;
                        if (id == null) {
                            length = 0;
                        } else {
                            length = id.length;
                        }
                        // The array grows by exactly the counted values, keeping earlier ids at
                        // the front and filling the new slots in stream order.
                        int[] packedArray = new int[(length + packedCount)];
                        if (length != 0) {
                            System.arraycopy(id, 0, packedArray, 0, length);
                        }
                        while (length < packedArray.length) {
                            packedArray[length] = input.readUInt32();
                            length++;
                        }
                        this.id = packedArray;
                        // popLimit restores the enclosing limit. Without it, every later read in
                        // this message would stop at the end of the packed block.
                        input.popLimit(limit);
                    }
                }
            }

            public static Removal parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Removal(), data);
            }

            public static Removal parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new Removal().mergeFrom(input);
            }
        }
    }
}
