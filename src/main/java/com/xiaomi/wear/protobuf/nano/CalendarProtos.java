/*
 * Defines nano protobuf messages for calendar data: Calendar wraps a oneof payload that is either
 * a single CalendarInfo event or a CalendarInfo.List of events. Each message reads itself in
 * mergeFrom, which loops over wire tags until tag 0 or until storeUnknownField declines a tag. It
 * writes itself in writeTo, whose fields and conditions match computeSerializedSize, so the length
 * the library prefixes to a nested message equals the bytes then written. Calendar keeps its
 * payload in one Object plus a case number, so setting or parsing one alternative drops the other,
 * and each getter casts the Object only when the case matches.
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

/**
 * Serves only as a namespace for the nested message classes; it declares no methods of its own.
 */
public interface CalendarProtos {

    /**
     * Top-level calendar message whose only content is the oneof payload, with case 0 meaning
     * nothing is set.
     */
    public static final class Calendar extends ExtendableMessageNano<Calendar> {

        /**
         * Volatile so that a thread taking the unsynchronized fast path in emptyArray sees a fully
         * built array.
         */
        private static volatile Calendar[] _emptyArray;
        /**
         * Field numbers that also serve as the stored payloadCase_ values, so one comparison both
         * selects the Java type and the wire field to write.
         */
        public static final int CALENDAR_INFO_FIELD_NUMBER = 1;
        public static final int CALENDAR_INFO_LIST_FIELD_NUMBER = 2;
        public static final int WEAR_REQUEST = 2;
        public static final int SYNC_CALENDAR_INFO = 0;
        public static final int SYNC_CALENDAR_INFO_LIST = 1;

        /**
         * Holds a CalendarInfo when payloadCase_ is 1, a CalendarInfo.List when it is 2, and null
         * when it is 0.
         */
        private Object payload_;
        private int payloadCase_ = 0;

        /**
         * The second null check inside the lock keeps two threads that both passed the first check
         * from each creating an array, so every caller gets the same zero-length instance.
         */
        public static Calendar[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Calendar[0];
                    }
                }
            }

            return _emptyArray;
        }

        /**
         * MessageNano.mergeFrom wraps the bytes, runs mergeFrom on the fresh object and reports
         * malformed input as InvalidProtocolBufferNanoException.
         */
        public static Calendar parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Calendar(), data);
        }

        public static Calendar parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new Calendar().mergeFrom(input);
        }

        /**
         * Calling clear here puts the payload case at 0 and the cached size at -1 before any field
         * is touched.
         */
        public Calendar() {
            clear();
        }

        /**
         * Resets only the oneof; unknown fields and the cached size are left as they are.
         */
        public Calendar clearPayload() {
            payloadCase_ = 0;
            payload_ = null;
            return this;
        }

        public int getPayloadCase() {
            return payloadCase_;
        }

        /**
         * Besides the payload, drops preserved unknown fields and marks the serialized size as not
         * yet computed, so a later size query recomputes it.
         */
        public Calendar clear() {
            clearPayload();
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Tags follow the protobuf rule (field number << 3) | wire type, so 10 is field 1 and 18
         * is field 2, both length-delimited.
         */
        @Override
        public Calendar mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        // A fresh CalendarInfo is made only when the payload holds something else;
                        // if field 1 appears twice, the second readMessage merges into the first
                        // object instead of replacing it.
                        if (payloadCase_ != CALENDAR_INFO_FIELD_NUMBER) {
                            payload_ = new CalendarInfo();
                        }
                        input.readMessage((CalendarInfo) payload_);
                        payloadCase_ = CALENDAR_INFO_FIELD_NUMBER;
                        break;
                    }
                    case 18: {
                        // If the payload held a single CalendarInfo, it is discarded here and the
                        // list takes its place, so the last alternative seen on the wire wins.
                        if (payloadCase_ != CALENDAR_INFO_LIST_FIELD_NUMBER) {
                            payload_ = new CalendarInfo.List();
                        }
                        input.readMessage((CalendarInfo.List) payload_);
                        payloadCase_ = CALENDAR_INFO_LIST_FIELD_NUMBER;
                        break;
                    }
                    default: {
                        // Unrecognized tags are kept in unknownFieldData so writeTo can emit them
                        // again; a false return stops parsing and returns what was read so far.
                        if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * At most one of the two branches runs because payloadCase_ has a single value; unknown
         * fields are appended last by the superclass.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (payloadCase_ == CALENDAR_INFO_FIELD_NUMBER) {
                output.writeMessage(1, (CalendarInfo) payload_);
            }
            if (payloadCase_ == CALENDAR_INFO_LIST_FIELD_NUMBER) {
                output.writeMessage(2, (CalendarInfo.List) payload_);
            }
            super.writeTo(output);
        }

        /**
         * Must apply the same case tests as writeTo, otherwise the length prefix of an enclosing
         * message would not match the written bytes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (payloadCase_ == CALENDAR_INFO_FIELD_NUMBER) {
                size += CodedOutputByteBufferNano.computeMessageSize(
                        1, (CalendarInfo) payload_);
            }
            if (payloadCase_ == CALENDAR_INFO_LIST_FIELD_NUMBER) {
                size += CodedOutputByteBufferNano.computeMessageSize(
                        2, (CalendarInfo.List) payload_);
            }
            return size;
        }

        public boolean hasCalendarInfo() {
            return payloadCase_ == CALENDAR_INFO_FIELD_NUMBER;
        }

        /**
         * Returns null rather than throwing when the payload is unset or holds the list.
         */
        public CalendarInfo getCalendarInfo() {
            if (payloadCase_ == CALENDAR_INFO_FIELD_NUMBER) {
                return (CalendarInfo) payload_;
            }
            return null;
        }

        /**
         * Rejects null and replaces whichever payload was set, so after this getCalendarInfoList
         * returns null; the argument is stored as given, not copied.
         */
        public Calendar setCalendarInfo(CalendarInfo param) {
            if (param == null) {
                throw new NullPointerException();
            }
            payloadCase_ = CALENDAR_INFO_FIELD_NUMBER;
            payload_ = param;
            return this;
        }

        public boolean hasCalendarInfoList() {
            return payloadCase_ == CALENDAR_INFO_LIST_FIELD_NUMBER;
        }

        public CalendarInfo.List getCalendarInfoList() {
            if (payloadCase_ == CALENDAR_INFO_LIST_FIELD_NUMBER) {
                return (CalendarInfo.List) payload_;
            }
            return null;
        }

        /**
         * Same contract as setCalendarInfo: null is rejected and any single CalendarInfo payload
         * is dropped.
         */
        public Calendar setCalendarInfoList(CalendarInfo.List param) {
            if (param == null) {
                throw new NullPointerException();
            }
            payloadCase_ = CALENDAR_INFO_LIST_FIELD_NUMBER;
            payload_ = param;
            return this;
        }
    }

    /**
     * A single calendar entry with three strings, start and end values, an all-day flag and a
     * reminder offset in minutes.
     */
    public static final class CalendarInfo extends ExtendableMessageNano<CalendarInfo> {

        private static volatile CalendarInfo[] _emptyArray;
        public String title;
        public String description;
        public String location;
        /**
         * start and end travel as uint32 but are held in a Java int, so wire values above
         * Integer.MAX_VALUE appear negative here.
         */
        public int start;
        public int end;
        public boolean allDay;
        /**
         * Read and written as signed int32; a negative value becomes a ten-byte varint on the wire
         * under the protobuf encoding.
         */
        public int reminderMinutes;

        public static CalendarInfo[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CalendarInfo[0];
                    }
                }
            }

            return _emptyArray;
        }

        public static CalendarInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CalendarInfo(), data);
        }

        public static CalendarInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CalendarInfo().mergeFrom(input);
        }


        public CalendarInfo() {
            clear();
        }

        /**
         * Strings reset to "" rather than null because writeTo and computeSerializedSize pass them
         * on without a null test.
         */
        public CalendarInfo clear() {
            title = "";
            description = "";
            location = "";
            start = 0;
            end = 0;
            allDay = false;
            reminderMinutes = 0;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Tags 10, 18 and 26 are fields 1 to 3 length-delimited; 32, 40, 48 and 56 are fields 4 to
         * 7 as varints. A repeated field overwrites the earlier value.
         */
        @Override
        public CalendarInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        title = input.readString();
                        break;
                    }
                    case 18: {
                        description = input.readString();
                        break;
                    }
                    case 26: {
                        location = input.readString();
                        break;
                    }
                    case 32: {
                        start = input.readUInt32();
                        break;
                    }
                    case 40: {
                        end = input.readUInt32();
                        break;
                    }
                    case 48: {
                        allDay = input.readBool();
                        break;
                    }
                    case 56: {
                        reminderMinutes = input.readInt32();
                        break;
                    }
                    default: {
                        if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Every field is written even at its default, so a freshly cleared entry still emits all
         * seven fields, three empty strings and four zero or false values.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeString(1, title);
            output.writeString(2, description);
            output.writeString(3, location);
            output.writeUInt32(4, start);
            output.writeUInt32(5, end);
            output.writeBool(6, allDay);
            output.writeInt32(7, reminderMinutes);
            super.writeTo(output);
        }

        /**
         * Adds the same seven fields unconditionally, matching writeTo field for field.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, title);
            size += CodedOutputByteBufferNano.computeStringSize(2, description);
            size += CodedOutputByteBufferNano.computeStringSize(3, location);
            size += CodedOutputByteBufferNano.computeUInt32Size(4, start);
            size += CodedOutputByteBufferNano.computeUInt32Size(5, end);
            size += CodedOutputByteBufferNano.computeBoolSize(6, allDay);
            size += CodedOutputByteBufferNano.computeInt32Size(7, reminderMinutes);
            return size;
        }

        /**
         * A repeated CalendarInfo field (number 1) plus a disable flag (number 2).
         */
        public static final class List extends ExtendableMessageNano<List> {

            private static volatile List[] _emptyArray;
            /**
             * Never null after clear; it starts as the shared empty array, which mergeFrom
             * replaces with a new array instead of writing into it.
             */
            public CalendarInfo[] list;
            public boolean disable;

            public static List[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new List[0];
                        }
                    }
                }

                return _emptyArray;
            }

            public static List parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new List(), data);
            }

            public static List parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new List().mergeFrom(input);
            }


            public List() {
                clear();
            }

            public List clear() {
                list = CalendarInfo.emptyArray();
                disable = false;
                unknownFieldData = null;
                cachedSize = -1;
                return this;
            }

            /**
             * Tag 10 is field 1 length-delimited and tag 16 is field 2 as a varint.
             */
            @Override
            public List mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10: {
                            // Counts how many consecutive field-1 tags start at the one just read,
                            // then rewinds the input so the first element can be read from the
                            // start.
                            int arrayLength = WireFormatNano
                                    .getRepeatedFieldArrayLength(input, 10);
                            // Existing elements are kept and new ones appended: with 2 elements
                            // already present and 3 consecutive tags, newArray has 5 slots and
                            // slots 2 to 4 are filled.
                            int i = list == null ? 0 : list.length;
                            CalendarInfo[] newArray = new CalendarInfo[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(list, 0, newArray, 0, i);
                            }
                            // Each element but the last is followed by readTag to consume the next
                            // field-1 tag, which the count guarantees is there; the tag after the
                            // last element is left for the outer loop.
                            while (i < newArray.length - 1) {
                                newArray[i] = new CalendarInfo();
                                input.readMessage(newArray[i]);
                                input.readTag();
                                i++;
                            }
                            newArray[i] = new CalendarInfo();
                            input.readMessage(newArray[i]);
                            list = newArray;
                            break;

                        }
                        case 16: {
                            disable = input.readBool();
                            break;
                        }
                        default:
                            if (!storeUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                    }
                }
            }

            /**
             * Null entries are skipped, each element is its own field-1 message, and disable is
             * written only when true, so false is absent from the output.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (list != null && list.length > 0) {
                    for (int i = 0; i < list.length; i++) {
                        CalendarInfo element = list[i];
                        if (element != null) {
                            output.writeMessage(1, element);
                        }
                    }
                }
                if (disable) {
                    output.writeBool(2, disable);
                }
                super.writeTo(output);
            }

            /**
             * Uses the same null skipping and the same disable test as writeTo.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (list != null && list.length > 0) {
                    for (int i = 0; i < list.length; i++) {
                        CalendarInfo element = list[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                if (disable) {
                    size += CodedOutputByteBufferNano.computeBoolSize(2, disable);
                }
                return size;
            }
        }

    }
}
