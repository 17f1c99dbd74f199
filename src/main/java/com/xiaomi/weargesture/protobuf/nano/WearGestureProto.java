/*
 * Defines the wire messages for gesture traffic: an outer envelope that carries a message type
 * plus at most one of four nested payloads, and the four payload messages themselves. Each message
 * writes itself in writeTo and predicts its byte count in computeSerializedSize; both must emit
 * and count the same fields in the same order. Each message rebuilds itself in mergeFrom by
 * reading tags until the input ends. The envelope keeps the chosen payload in one Object slot with
 * an integer case equal to that payload's field number, so setting or parsing one payload replaces
 * any other. Enum-like int fields accept only listed values on read; any other value is skipped
 * and the field keeps its previous value.
 */
package com.xiaomi.weargesture.protobuf.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Acts only as a namespace for the message classes; it declares no methods of its own.
 */
public interface WearGestureProto {

    /**
     * Envelope message: field 1 is messageType, and fields 2 to 5 form a one-of group whose single
     * live value sits in payload_, tagged by payloadCase_.
     */
    public static final class WearGesture extends ExtendableMessageNano<WearGesture> {
        /**
         * Field numbers of the four payload alternatives; each one equals the payloadCase_ value
         * stored when that payload is set, while 0 means no payload.
         */
        public static final int CONTROLREQ_FIELD_NUMBER = 2;
        public static final int CONTROLRET_FIELD_NUMBER = 3;
        public static final int ACTION_FIELD_NUMBER = 4;
        public static final int NOTIFYEVENT_FIELD_NUMBER = 5;
        /**
         * Allowed messageType values 1 through 4; mergeFrom accepts only these, and clear resets
         * to 1.
         */
        public static final int HIDInputRequest = 1;
        public static final int HIDInputResponse = 2;
        public static final int Action = 3;
        public static final int Notify = 4;
        /**
         * Volatile so the double-checked lazy init in emptyArray publishes a fully built array to
         * other threads.
         */
        private static volatile WearGesture[] _emptyArray;
        /**
         * Holds the one live payload, cast by the getters according to payloadCase_; it is null
         * whenever payloadCase_ is 0.
         */
        private Object payload_;
        /**
         * 0 for no payload, otherwise 2, 3, 4 or 5, matching the field number that was set or
         * parsed last.
         */
        private int payloadCase_ = 0;
        /**
         * Written on every writeTo, even at its default; nothing here checks that it agrees with
         * the payload kind.
         */
        public int messageType;

        /**
         * Returns one shared zero-length array, built on first use under the library's lazy-init
         * lock, with a second null check so concurrent callers never build two.
         */
        public static WearGesture[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new WearGesture[0];
                    }
                }
            }

            return _emptyArray;
        }

        /**
         * Starts from the cleared state: messageType 1, no payload, no unknown fields, size not
         * cached.
         */
        public WearGesture() {
            this.clear();
        }

        /**
         * Callers can switch on this value (0, 2, 3, 4 or 5) before picking a getter, since each
         * getter quietly returns null for the other cases.
         */
        public int getPayloadCase() {
            return this.payloadCase_;
        }

        /**
         * Resets both halves of the one-of together so the rule "case 0 means null payload" holds.
         */
        public WearGesture clearPayload() {
            this.payloadCase_ = 0;
            this.payload_ = null;
            return this;
        }

        /**
         * Returns the envelope to its defaults so it can be reused, for example before a fresh
         * mergeFrom, which otherwise merges into current state.
         */
        public WearGesture clear() {
            this.messageType = 1;
            this.clearPayload();
            this.unknownFieldData = null;
            // -1 marks the serialized size as not yet computed, so the base class recomputes it on
            // its next request.
            this.cachedSize = -1;
            return this;
        }

        /**
         * Returns the request only when case 2 is live; for any other case it yields null rather
         * than throwing.
         */
        public HIDControlRequest getControlReq() {
            return this.payloadCase_ == 2 ? (WearGestureProto.WearGesture.HIDControlRequest) this.payload_ : null;
        }

        public boolean hasControlReq() {
            return this.payloadCase_ == 2;
        }

        /**
         * Rejects null so a non-zero case never pairs with a null payload; replaces any payload of
         * another kind.
         */
        public WearGesture setControlReq(HIDControlRequest value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                this.payloadCase_ = 2;
                this.payload_ = value;
                return this;
            }
        }

        /**
         * Returns the result only when case 3 is live; otherwise null.
         */
        public HIDControlResult getControlRet() {
            return this.payloadCase_ == 3 ? (WearGestureProto.WearGesture.HIDControlResult) this.payload_ : null;
        }

        public boolean hasControlRet() {
            return this.payloadCase_ == 3;
        }

        /**
         * Same replacement rule as setControlReq, under case 3.
         */
        public WearGesture setControlRet(HIDControlResult value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                this.payloadCase_ = 3;
                this.payload_ = value;
                return this;
            }
        }

        /**
         * Returns the action only when case 4 is live; otherwise null.
         */
        public ActionInfo getAction() {
            return this.payloadCase_ == 4 ? (ActionInfo) this.payload_ : null;
        }

        public boolean hasAction() {
            return this.payloadCase_ == 4;
        }

        /**
         * Same replacement rule, under case 4.
         */
        public WearGesture setAction(ActionInfo value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                this.payloadCase_ = 4;
                this.payload_ = value;
                return this;
            }
        }

        /**
         * Returns the notify event only when case 5 is live; otherwise null.
         */
        public NotifyEvent getNotifyEvent() {
            return this.payloadCase_ == 5 ? (NotifyEvent) this.payload_ : null;
        }

        public boolean hasNotifyEvent() {
            return this.payloadCase_ == 5;
        }

        /**
         * Same replacement rule, under case 5.
         */
        public WearGesture setNotifyEvent(NotifyEvent value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                this.payloadCase_ = 5;
                this.payload_ = value;
                return this;
            }
        }

        /**
         * Writes field 1 first, then at most one payload field, then any unknown fields kept from
         * parsing, so they survive a read-write round trip.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeInt32(1, this.messageType);
            // At most one of these four checks can match, since payloadCase_ holds a single value;
            // with case 0 no payload bytes are written.
            if (this.payloadCase_ == 2) {
                output.writeMessage(2, (MessageNano) this.payload_);
            }

            if (this.payloadCase_ == 3) {
                output.writeMessage(3, (MessageNano) this.payload_);
            }

            if (this.payloadCase_ == 4) {
                output.writeMessage(4, (MessageNano) this.payload_);
            }

            if (this.payloadCase_ == 5) {
                output.writeMessage(5, (MessageNano) this.payload_);
            }

            super.writeTo(output);
        }

        /**
         * Must mirror writeTo field for field. Example: messageType 1 with a default ActionInfo
         * gives 2 bytes for field 1, plus 1 tag byte, 1 length byte and the action's 2 bytes for
         * field 4, so 6 in all.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // A negative messageType would cost 10 value bytes here, because int32 values are
            // sign-extended on the wire.
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.messageType);
            if (this.payloadCase_ == 2) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, (MessageNano) this.payload_);
            }

            if (this.payloadCase_ == 3) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, (MessageNano) this.payload_);
            }

            if (this.payloadCase_ == 4) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, (MessageNano) this.payload_);
            }

            if (this.payloadCase_ == 5) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, (MessageNano) this.payload_);
            }

            return size;
        }

        /**
         * Reads tags until end of input, merging into the current state. Each tag is field number
         * times 8 plus wire type, so 8 is field 1 as a varint, while 18, 26, 34 and 42 are fields
         * 2 to 5 as length-delimited messages.
         */
        public WearGesture mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // A zero tag means the input is used up, so parsing stops.
                    case 0:
                        return this;
                    case 8:
                        int value = input.readInt32();
                        // An out-of-range value such as 7 is read and dropped, leaving messageType
                        // unchanged and not stored as an unknown field.
                        switch (value) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                this.messageType = value;
                                // This continue resumes the outer while loop, not the inner
                                // switch, so the next tag is read.
                                continue;
                            default:
                                continue;
                        }
                    // If case 2 is already live, the new bytes merge into the existing request;
                    // otherwise a fresh one replaces whatever payload was there. Input with field
                    // 2 then field 4 therefore ends holding only the ActionInfo.
                    case 18:
                        if (this.payloadCase_ != 2) {
                            this.payload_ = new HIDControlRequest();
                        }

                        input.readMessage((MessageNano) this.payload_);
                        // The case is set only after the nested read succeeds. If that read
                        // throws, payload_ may already point at the new object while the case
                        // still names the old kind.
                        this.payloadCase_ = 2;
                        break;
                    case 26:
                        if (this.payloadCase_ != 3) {
                            this.payload_ = new HIDControlResult();
                        }

                        input.readMessage((MessageNano) this.payload_);
                        this.payloadCase_ = 3;
                        break;
                    case 34:
                        if (this.payloadCase_ != 4) {
                            this.payload_ = new ActionInfo();
                        }

                        input.readMessage((MessageNano) this.payload_);
                        this.payloadCase_ = 4;
                        break;
                    case 42:
                        if (this.payloadCase_ != 5) {
                            this.payload_ = new NotifyEvent();
                        }

                        input.readMessage((MessageNano) this.payload_);
                        this.payloadCase_ = 5;
                        break;
                    // Unrecognized fields are kept for re-serialization; a false return, which the
                    // library gives for an end-group tag, ends this message.
                    default:
                        if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Parses an entire byte array into a new envelope; malformed input surfaces as
         * InvalidProtocolBufferNanoException.
         */
        public static WearGesture parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WearGesture(), data);
        }

        /**
         * Reads from the stream until a zero tag or an end-group tag, so the caller controls how
         * much input is consumed.
         */
        public static WearGesture parseFrom(CodedInputByteBufferNano input) throws IOException {
            return (new WearGesture()).mergeFrom(input);
        }

        /**
         * Single-field message holding an event type from 1 to 4, named by the constants below.
         */
        public static final class NotifyEvent extends ExtendableMessageNano<NotifyEvent> {
            public static final int GESTURE_DRAG_START = 1;
            public static final int GESTURE_DRAG_END = 2;
            public static final int GESTURE_DRAG_PROCESS = 3;
            public static final int GESTURE_DOUBLE_PINCH = 4;
            private static volatile NotifyEvent[] _emptyArray;
            /**
             * Defaults to 1 and is always written.
             */
            public int type;

            public static NotifyEvent[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new NotifyEvent[0];
                        }
                    }
                }

                return _emptyArray;
            }

            public NotifyEvent() {
                this.clear();
            }

            public NotifyEvent clear() {
                this.type = 1;
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Always writes type, so even a default event takes 2 bytes plus any unknown fields.
             */
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.type);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
                return size;
            }

            /**
             * Same loop as the envelope; type values outside 1 to 4 are read and dropped, and the
             * previous type stays.
             */
            public NotifyEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            int value = input.readInt32();
                            switch (value) {
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                    this.type = value;
                                    continue;
                                default:
                                    continue;
                            }
                        default:
                            if (!storeUnknownField(input, tag)) {
                                return this;
                            }
                    }
                }
            }

            public static NotifyEvent parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new NotifyEvent(), data);
            }

            public static NotifyEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
                return (new NotifyEvent()).mergeFrom(input);
            }
        }

        /**
         * Reply message carrying a request id and a code, both written as unsigned varints.
         */
        public static final class HIDControlResult extends ExtendableMessageNano<HIDControlResult> {
            private static volatile HIDControlResult[] _emptyArray;
            /**
             * Java int holding an unsigned 32-bit value; wire values above Integer.MAX_VALUE read
             * back as negative ints with the same bits.
             */
            public int requestId;
            public int code;

            public static HIDControlResult[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new HIDControlResult[0];
                        }
                    }
                }

                return _emptyArray;
            }

            public HIDControlResult() {
                this.clear();
            }

            public HIDControlResult clear() {
                this.requestId = 0;
                this.code = 0;
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes both fields even when zero, so a default result takes 4 bytes.
             */
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeUInt32(1, this.requestId);
                output.writeUInt32(2, this.code);
                super.writeTo(output);
            }

            /**
             * Example: requestId 300 and code 0 give 1 tag byte plus 2 varint bytes, then 2 bytes
             * for code, for 5 in all.
             */
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeUInt32Size(1, this.requestId);
                size += CodedOutputByteBufferNano.computeUInt32Size(2, this.code);
                return size;
            }

            /**
             * Unlike the enum-like fields elsewhere, every value read here is accepted as is.
             */
            public HIDControlResult mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            this.requestId = input.readUInt32();
                            break;
                        case 16:
                            this.code = input.readUInt32();
                            break;
                        default:
                            if (!storeUnknownField(input, tag)) {
                                return this;
                            }
                    }
                }
            }

            public static HIDControlResult parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new HIDControlResult(), data);
            }

            public static HIDControlResult parseFrom(CodedInputByteBufferNano input) throws IOException {
                return (new HIDControlResult()).mergeFrom(input);
            }
        }

        /**
         * Request message carrying raw HID bytes, an origin, a request id and an optional status.
         */
        public static final class HIDControlRequest extends ExtendableMessageNano<HIDControlRequest> {
            private static volatile HIDControlRequest[] _emptyArray;
            /**
             * Replaced, not appended, on each field-1 read, so repeated occurrences keep only the
             * last.
             */
            public byte[] hidData;
            public int origin;
            public int requestId;
            public int status;

            public static HIDControlRequest[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new HIDControlRequest[0];
                        }
                    }
                }

                return _emptyArray;
            }

            public HIDControlRequest() {
                this.clear();
            }

            /**
             * hidData is reset to the library's shared empty array, so callers should assign a new
             * array rather than write into it.
             */
            public HIDControlRequest clear() {
                this.hidData = WireFormatNano.EMPTY_BYTES;
                this.origin = 0;
                this.requestId = 0;
                this.status = 0;
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Fields 1 to 3 are always written, even when empty or zero; status is skipped at 0,
             * and a reader that never sees it leaves it at 0, so the value survives the round
             * trip.
             */
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeBytes(1, this.hidData);
                output.writeUInt32(2, this.origin);
                output.writeUInt32(3, this.requestId);
                if (this.status != 0) {
                    output.writeUInt32(4, this.status);
                }

                super.writeTo(output);
            }

            /**
             * Example for a cleared request: 2 bytes for the empty hidData (tag plus zero length),
             * 2 for origin and 2 for requestId, while status adds nothing, so 6.
             */
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeBytesSize(1, this.hidData);
                size += CodedOutputByteBufferNano.computeUInt32Size(2, this.origin);
                size += CodedOutputByteBufferNano.computeUInt32Size(3, this.requestId);
                if (this.status != 0) {
                    size += CodedOutputByteBufferNano.computeUInt32Size(4, this.status);
                }

                return size;
            }

            public HIDControlRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            // Each read yields the bytes of this field alone; ints here accept any
                            // value without a range check.
                            this.hidData = input.readBytes();
                            break;
                        case 16:
                            this.origin = input.readUInt32();
                            break;
                        case 24:
                            this.requestId = input.readUInt32();
                            break;
                        case 32:
                            this.status = input.readUInt32();
                            break;
                        default:
                            if (!storeUnknownField(input, tag)) {
                                return this;
                            }
                    }
                }
            }

            public static HIDControlRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new HIDControlRequest(), data);
            }

            public static HIDControlRequest parseFrom(CodedInputByteBufferNano input) throws IOException {
                return (new HIDControlRequest()).mergeFrom(input);
            }
        }

        /**
         * Action message with a type (values 1 to 6 below) and two optional result fields, each
         * with its own allowed range.
         */
        public static final class ActionInfo extends ExtendableMessageNano<ActionInfo> {
            public static final int GUIDE_REQUEST = 1;
            public static final int GUIDE_RESPONSE = 2;
            public static final int TEACH_REQUEST = 3;
            public static final int TEACH_RESPONSE = 4;
            public static final int GESTURE_CONTROL_START = 5;
            public static final int GESTURE_CONTROL_END = 6;
            /**
             * Values 0 to 3, the same range that mergeFrom accepts for teachRet.
             */
            public static final int UNKNOWN = 0;
            public static final int ENTER = 1;
            public static final int CANCEL = 2;
            public static final int END = 3;
            /**
             * Values 0 to 2, the same range that mergeFrom accepts for actionRet.
             */
            public static final int NONE = 0;
            public static final int OK = 1;
            public static final int FAILED = 2;
            private static volatile ActionInfo[] _emptyArray;
            /**
             * Defaults to 1 and is always written.
             */
            public int type;
            /**
             * Accepted on read only as 0, 1 or 2; skipped on write when 0.
             */
            public int actionRet;
            /**
             * Accepted on read only as 0 through 3; skipped on write when 0.
             */
            public int teachRet;

            public static ActionInfo[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ActionInfo[0];
                        }
                    }
                }

                return _emptyArray;
            }

            public ActionInfo() {
                this.clear();
            }

            public ActionInfo clear() {
                this.type = 1;
                this.actionRet = 0;
                this.teachRet = 0;
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * type is always written, while both result fields are omitted at 0, so a reader sees
             * 0 either way.
             */
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeInt32(1, this.type);
                if (this.actionRet != 0) {
                    output.writeInt32(2, this.actionRet);
                }

                if (this.teachRet != 0) {
                    output.writeInt32(3, this.teachRet);
                }

                super.writeTo(output);
            }

            /**
             * Must match writeTo. Example: type 5 with actionRet 1 and teachRet 0 gives 2 plus 2
             * bytes, so 4.
             */
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
                if (this.actionRet != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.actionRet);
                }

                if (this.teachRet != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(3, this.teachRet);
                }

                return size;
            }

            /**
             * Each enum-like field is checked against its own range. Out-of-range values are read
             * and dropped without being stored as unknown fields, and continue returns to the
             * outer loop.
             */
            public ActionInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8:
                            int value = input.readInt32();
                            switch (value) {
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                    this.type = value;
                                    continue;
                                default:
                                    continue;
                            }
                        case 16:
                            // The local value is reused from the first case; this is legal because
                            // its declaration is in scope across the whole switch.
                            value = input.readInt32();
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                    this.actionRet = value;
                                    continue;
                                default:
                                    continue;
                            }
                        case 24:
                            value = input.readInt32();
                            // teachRet allows one more value than actionRet: a 3 is kept here but
                            // would be dropped under tag 16.
                            switch (value) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                    this.teachRet = value;
                                    continue;
                                default:
                                    continue;
                            }
                        default:
                            if (!storeUnknownField(input, tag)) {
                                return this;
                            }
                    }
                }
            }

            /**
             * Parses a whole byte array into a new ActionInfo.
             */
            public static ActionInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ActionInfo(), data);
            }

            /**
             * Reads from the stream into a fresh ActionInfo until a zero or end-group tag.
             */
            public static ActionInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
                return (new ActionInfo()).mergeFrom(input);
            }
        }
    }
}
