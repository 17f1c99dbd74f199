/*
 * Defines protocol buffer nano message classes around one envelope, Lpa, whose single payload slot
 * holds either a string or one of nine nested message types. Every class follows the same cycle:
 * the constructor calls clear() to set defaults, writeTo emits known fields in field-number order
 * and then any retained unknown fields, computeSerializedSize returns exactly the byte count
 * writeTo will produce, and mergeFrom reads tags until the input ends. Reading goes through a
 * static parseFrom, after which Lpa.getPayloadCase tells which single getter returns a non-null
 * value. Some fields are written even at their default values, while others are sent only when
 * they are non-empty strings, so the two kinds behave differently after a round trip.
 */
package com.xiaomi.wear.protobuf.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Serves only as a namespace: nested classes of an interface are implicitly public and static, and
 * its int constants are implicitly public static final and visible to every nested class. This is
 * how ProfilePrepare can use the operator constants without qualifying them.
 */
public interface LpaProtos {

    /**
     * Operator codes 1 to 3. ProfilePrepare.mergeFrom keeps a parsed value only if it equals one
     * of these, and ProfilePrepare.clear defaults to the one valued 1. Zero is not among them, so
     * telecomOperator is never 0 after construction unless it is assigned directly.
     */
    final static public int CHINA_MOBILE = 1;
    final static public int CHINA_UNICOM = 2;
    final static public int CHINA_TELECOM = 3;

    /**
     * Envelope with a oneof-style payload: payloadCase_ records which field number is set and
     * payload_ holds the matching String or message, so setting any payload discards the previous
     * one. Extending ExtendableMessageNano supplies the unknownFieldData storage and cachedSize
     * handling that the overrides below maintain.
     */
    public static final class Lpa extends
            ExtendableMessageNano<Lpa> {

        /**
         * Plain int constants numbered 0 to 9. getPayloadCase does not compare against them; it
         * reports the field number of the stored payload (1 to 10), or 0 when none is set.
         */
        final static public int COMMAND = 0;
        final static public int GET_EUICC_INFO = 1;
        final static public int GET_PROFILE_LIST = 2;
        final static public int OPERATE_PROFILE = 3;
        final static public int REPORT_OPERATE_RESULT = 4;
        final static public int PREPARE_DOWNLOAD_PROFILE = 5;
        final static public int DOWNLOAD_PROFILE = 6;
        final static public int REPORT_DOWNLOAD_PROGRESS = 7;
        final static public int REQUEST_HTTP = 8;
        final static public int RESPONSE_HTTP = 9;

        /**
         * 0 means no payload; otherwise it is 1 to 10, the wire field number of the value in
         * payload_. payload_ must be a String when this is 1 and the matching message type for 2
         * to 10, because the getters, writeTo and mergeFrom all cast on that assumption.
         */
        private int payloadCase_ = 0;
        private Object payload_;

        /**
         * After parsing, this is the case of the last payload field in the input, because each
         * mergeFrom case overwrites it.
         */
        public int getPayloadCase() {
            return this.payloadCase_;
        }

        /**
         * Each *_FIELD_NUMBER constant equals the payloadCase_ value its has/get/set trio tests
         * and assigns, and the field number writeTo uses for that case.
         */
        public static final int DATA_FIELD_NUMBER = 1;

        public boolean hasData() {
            return payloadCase_ == 1;
        }

        /**
         * Returns the empty string rather than null when another case or no case is set, so an
         * empty result does not prove that hasData is true. Check hasData or getPayloadCase to
         * tell them apart.
         */
        public String getData() {
            if (payloadCase_ == 1) {
                return (String) payload_;
            }
            return "";
        }

        /**
         * Stores the argument exactly as given, without the null check that the message setters
         * below perform. It replaces any message payload, since only one case can be held at a
         * time.
         */
        public Lpa setData(String str) {
            payloadCase_ = 1;
            payload_ = str;
            return this;
        }

        public static final int EUICC_INFO_FIELD_NUMBER = 2;

        public boolean hasEuiccInfo() {
            return payloadCase_ == 2;
        }

        /**
         * Returns null, not a default instance, when the payload is another case. The returned
         * object is the stored instance itself, so changes made to it show up in this Lpa's next
         * serialization.
         */
        public EuiccInfo getEuiccInfo() {
            if (payloadCase_ == 2) {
                return (EuiccInfo) payload_;
            }
            return null;
        }

        /**
         * Rejects null, so case 2 is always paired with a non-null EuiccInfo. writeTo and
         * computeSerializedSize rely on this when they cast and size the payload.
         */
        public Lpa setEuiccInfo(EuiccInfo payload) {
            if (payload == null) {
                throw new NullPointerException();
            }
            this.payloadCase_ = 2;
            this.payload_ = payload;
            return this;
        }

        public static final int PROFILE_LIST_FIELD_NUMBER = 3;

        public boolean hasProfileList() {
            return payloadCase_ == 3;
        }

        /**
         * The payload type is the nested Profile.List wrapper rather than an array, so a list
         * payload is sent as one length-prefixed message that holds repeated Profile records.
         */
        public Profile.List getProfileList() {
            if (payloadCase_ == 3) {
                return (Profile.List) payload_;
            }
            return null;
        }

        /**
         * Any earlier payload, such as a string set by setData, is dropped when this is called.
         */
        public Lpa setProfileList(Profile.List payload) {
            if (payload == null) {
                throw new NullPointerException();
            }
            this.payloadCase_ = 3;
            this.payload_ = payload;
            return this;
        }

        public static final int PROFILE_OPERATOR_FIELD_NUMBER = 4;

        public boolean hasProfileOperator() {
            return payloadCase_ == 4;
        }

        public ProfileOperator getProfileOperator() {
            if (payloadCase_ == 4) {
                return (ProfileOperator) payload_;
            }
            return null;
        }

        /**
         * Same pattern as the other message setters: a null check, then the case and payload are
         * assigned together so they cannot disagree.
         */
        public Lpa setProfileOperator(ProfileOperator payload) {
            if (payload == null) {
                throw new NullPointerException();
            }
            this.payloadCase_ = 4;
            this.payload_ = payload;
            return this;
        }

        public static final int OPERATE_RESULT_FIELD_NUMBER = 5;

        public boolean hasOperateResult() {
            return payloadCase_ == 5;
        }

        public OperateResult getOperateResult() {
            if (payloadCase_ == 5) {
                return (OperateResult) payload_;
            }
            return null;
        }

        /**
         * The OperateResult is stored by reference. A later mergeFrom on this Lpa that reads field
         * 5 merges into that same object.
         */
        public Lpa setOperateResult(OperateResult payload) {
            if (payload == null) {
                throw new NullPointerException();
            }
            this.payloadCase_ = 5;
            this.payload_ = payload;
            return this;
        }

        public static final int PROFILE_PREPARE_FIELD_NUMBER = 6;

        public boolean hasProfilePrepare() {
            return payloadCase_ == 6;
        }

        public ProfilePrepare getProfilePrepare() {
            if (payloadCase_ == 6) {
                return (ProfilePrepare) payload_;
            }
            return null;
        }

        public Lpa setProfilePrepare(ProfilePrepare payload) {
            if (payload == null) {
                throw new NullPointerException();
            }
            this.payloadCase_ = 6;
            this.payload_ = payload;
            return this;
        }

        public static final int PROFILE_DOWNLOAD_FIELD_NUMBER = 7;

        public boolean hasProfileDownload() {
            return payloadCase_ == 7;
        }

        public ProfileDownload getProfileDownload() {
            if (payloadCase_ == 7) {
                return (ProfileDownload) payload_;
            }
            return null;
        }

        public Lpa setProfileDownload(ProfileDownload payload) {
            if (payload == null) {
                throw new NullPointerException();
            }
            this.payloadCase_ = 7;
            this.payload_ = payload;
            return this;
        }

        public static final int DOWNLOAD_RESULT_FIELD_NUMBER = 8;

        public boolean hasDownloadResult() {
            return payloadCase_ == 8;
        }

        /**
         * The stored type for field 8 is DownloadProgress, and it is the same class that mergeFrom
         * creates for tag 66.
         */
        public DownloadProgress getDownloadResult() {
            if (payloadCase_ == 8) {
                return (DownloadProgress) payload_;
            }
            return null;
        }

        /**
         * Accepts a DownloadProgress and marks case 8. A null argument throws before any state
         * changes.
         */
        public Lpa setDownloadResult(DownloadProgress payload) {
            if (payload == null) {
                throw new NullPointerException();
            }
            this.payloadCase_ = 8;
            this.payload_ = payload;
            return this;
        }

        public static final int HTTP_REQUEST_FIELD_NUMBER = 9;

        public boolean hasHttpRequest() {
            return payloadCase_ == 9;
        }

        /**
         * Returns null unless case 9 is set. A parsed HttpRequest comes back here after mergeFrom
         * handles tag 74.
         */
        public HttpRequest getHttpRequest() {
            if (payloadCase_ == 9) {
                return (HttpRequest) payload_;
            }
            return null;
        }

        public Lpa setHttpRequest(HttpRequest payload) {
            if (payload == null) {
                throw new NullPointerException();
            }
            this.payloadCase_ = 9;
            this.payload_ = payload;
            return this;
        }

        public static final int HTTP_RESPONSE_FIELD_NUMBER = 10;

        public boolean hasHttpResponse() {
            return payloadCase_ == 10;
        }

        public HttpResponse getHttpResponse() {
            if (payloadCase_ == 10) {
                return (HttpResponse) payload_;
            }
            return null;
        }

        /**
         * Field 10 is the highest payload case. payloadCase_ therefore never exceeds 10 through
         * these setters or mergeFrom.
         */
        public Lpa setHttpResponse(HttpResponse payload) {
            if (payload == null) {
                throw new NullPointerException();
            }
            this.payloadCase_ = 10;
            this.payload_ = payload;
            return this;
        }

        /**
         * Resets to case 0 and drops the payload reference. Afterwards writeTo emits only unknown
         * fields, and every has method returns false.
         */
        public Lpa clearPayload() {
            payloadCase_ = 0;
            payload_ = null;
            return this;
        }


        /**
         * volatile makes the array that is assigned inside the lock visible to threads that take
         * the unlocked fast path in emptyArray.
         */
        private static volatile Lpa[] _emptyArray;

        /**
         * Double-checked: the outer test skips locking once the field is set, and the inner test
         * stops two threads that both saw null from each creating an array. Every call after the
         * first returns the same zero-length instance, which has no elements that could be
         * changed.
         */
        public static Lpa[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Lpa[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Calling clear here is what gives a new Lpa case 0, no unknown fields and cachedSize -1.
         */
        public Lpa() {
            super();
            clear();
        }

        /**
         * Returns the instance to the state of a freshly built one: no payload, retained unknown
         * fields dropped, and cachedSize set to -1 so that the next size request recomputes
         * instead of reusing a stale value.
         */
        public Lpa clear() {
            clearPayload();
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Because payloadCase_ holds a single value, at most one of the ten branches writes. The
         * string case uses writeString; the others use writeMessage, which writes a length prefix
         * taken from the nested message's serialized size and then its bytes. Retained unknown
         * fields are appended last by super.writeTo.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            if (payloadCase_ == 1) {
                output.writeString(
                        1,
                        (String) payload_);
            }
            if (payloadCase_ == 2) {
                output.writeMessage(
                        2,
                        (MessageNano) payload_);
            }
            if (payloadCase_ == 3) {
                output.writeMessage(
                        3,
                        (MessageNano) payload_);
            }
            if (payloadCase_ == 4) {
                output.writeMessage(
                        4,
                        (MessageNano) payload_);
            }
            if (payloadCase_ == 5) {
                output.writeMessage(
                        5,
                        (MessageNano) payload_);
            }
            if (payloadCase_ == 6) {
                output.writeMessage(
                        6,
                        (MessageNano) payload_);
            }
            if (payloadCase_ == 7) {
                output.writeMessage(
                        7,
                        (MessageNano) payload_);
            }
            if (payloadCase_ == 8) {
                output.writeMessage(
                        8,
                        (MessageNano) payload_);
            }
            if (payloadCase_ == 9) {
                output.writeMessage(
                        9,
                        (MessageNano) payload_);
            }
            if (payloadCase_ == 10) {
                output.writeMessage(
                        10,
                        (MessageNano) payload_);
            }
            super.writeTo(output);
        }

        /**
         * Must add exactly the bytes writeTo emits, branch for branch, because the cached result
         * is what writeMessage uses as a length prefix. Example: a DownloadProgress with progress
         * 1 is 2 bytes, so case 8 adds 1 tag byte (66), 1 length byte and 2 body bytes, 4 in all.
         */
        @Override
        protected int computeSerializedSize() {
            // Starts from the size of the retained unknown fields, which super.writeTo appends
            // after the payload.
            int size = super.computeSerializedSize();
            if (payloadCase_ == 1) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(
                                1,
                                (String) payload_);
            }
            if (payloadCase_ == 2) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(
                                2,
                                (MessageNano) payload_);
            }
            if (payloadCase_ == 3) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(
                                3,
                                (MessageNano) payload_);
            }
            if (payloadCase_ == 4) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(
                                4,
                                (MessageNano) payload_);
            }
            if (payloadCase_ == 5) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(
                                5,
                                (MessageNano) payload_);
            }
            if (payloadCase_ == 6) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(
                                6,
                                (MessageNano) payload_);
            }
            if (payloadCase_ == 7) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(
                                7,
                                (MessageNano) payload_);
            }
            if (payloadCase_ == 8) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(
                                8,
                                (MessageNano) payload_);
            }
            if (payloadCase_ == 9) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(
                                9,
                                (MessageNano) payload_);
            }
            if (payloadCase_ == 10) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(
                                10,
                                (MessageNano) payload_);
            }
            return size;
        }

        /**
         * Reads tags until tag 0, the end of input, and switches on the whole tag: the field
         * number shifted left by 3, with the wire type in the low 3 bits. For example, 18 is field
         * 2 with wire type 2, length-delimited. Because it merges, calling it on a populated Lpa
         * keeps the current payload unless the input carries a payload field.
         */
        @Override
        public Lpa mergeFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tags not listed below are kept in unknownFieldData, and writeTo sends them
                    // back out. storeUnknownField returns false on an end-group tag, which ends
                    // this message.
                    default: {
                        if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 10 is field 1, length-delimited. A string payload always replaces
                    // whatever was stored, including a message of another case.
                    case 10: {
                        payload_ = input.readString();
                        payloadCase_ = 1;
                        break;
                    }
                    // Reuses the existing EuiccInfo when case 2 is already set, so a repeated
                    // field 2 merges into it field by field. Any other case is replaced by a fresh
                    // instance before reading.
                    case 18: {
                        if (payloadCase_ != 2) {
                            payload_ = new EuiccInfo();
                        }
                        input.readMessage(
                                (EuiccInfo) payload_);
                        payloadCase_ = 2;
                        break;
                    }
                    // Tag 26 is field 3, wire type 2. The list wrapper is merged the same way, so
                    // a second field 3 appends its profiles to the existing array instead of
                    // replacing it.
                    case 26: {
                        if (payloadCase_ != 3) {
                            payload_ = new Profile.List();
                        }
                        input.readMessage(
                                (Profile.List) payload_);
                        payloadCase_ = 3;
                        break;
                    }
                    // A second ProfileOperator record merges into the first: fields present in the
                    // later record overwrite, and fields it lacks keep the earlier values.
                    case 34: {
                        if (payloadCase_ != 4) {
                            payload_ = new ProfileOperator();
                        }
                        input.readMessage(
                                (ProfileOperator) payload_);
                        payloadCase_ = 4;
                        break;
                    }
                    case 42: {
                        if (payloadCase_ != 5) {
                            payload_ = new OperateResult();
                        }
                        input.readMessage(
                                (OperateResult) payload_);
                        payloadCase_ = 5;
                        break;
                    }
                    case 50: {
                        if (payloadCase_ != 6) {
                            payload_ = new ProfilePrepare();
                        }
                        input.readMessage(
                                (ProfilePrepare) payload_);
                        payloadCase_ = 6;
                        break;
                    }
                    case 58: {
                        if (payloadCase_ != 7) {
                            payload_ = new ProfileDownload();
                        }
                        input.readMessage(
                                (ProfileDownload) payload_);
                        payloadCase_ = 7;
                        break;
                    }
                    // Tag 66 is field 8 with wire type 2. It builds a DownloadProgress, the same
                    // type that setDownloadResult accepts.
                    case 66: {
                        if (payloadCase_ != 8) {
                            payload_ = new DownloadProgress();
                        }
                        input.readMessage(
                                (DownloadProgress) payload_);
                        payloadCase_ = 8;
                        break;
                    }
                    // Same reuse rule as the other message cases: a second HttpRequest field
                    // merges into the first rather than replacing it.
                    case 74: {
                        if (payloadCase_ != 9) {
                            payload_ = new HttpRequest();
                        }
                        input.readMessage(
                                (HttpRequest) payload_);
                        payloadCase_ = 9;
                        break;
                    }
                    // Tag 82 is field 10, wire type 2, and it is the last known payload case. A
                    // higher field number falls to the default branch.
                    case 82: {
                        if (payloadCase_ != 10) {
                            payload_ = new HttpResponse();
                        }
                        input.readMessage(
                                (HttpResponse) payload_);
                        payloadCase_ = 10;
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete byte array into a new Lpa. Malformed input surfaces as
         * InvalidProtocolBufferNanoException.
         */
        public static Lpa parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Lpa(), data);
        }

        /**
         * Reads from the stream until tag 0 or an end-group tag. A stream positioned mid-buffer is
         * consumed to its end.
         */
        public static Lpa parseFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new Lpa().mergeFrom(input);
        }
    }

    /**
     * Carries a command code and an iccid byte string. Both fields are always written, even at
     * their default values.
     */
    public static final class ProfileOperator extends
            ExtendableMessageNano<ProfileOperator> {

        /**
         * Only these three values survive parsing into cmd. ENABLE, 0, is also the value clear
         * sets.
         */
        final static public int ENABLE = 0;
        final static public int DISABLE = 1;
        final static public int DELETE = 2;

        /**
         * Holds ENABLE, DISABLE or DELETE after parsing. Direct assignment is not range-checked,
         * and writeTo sends whatever int is present.
         */
        public int cmd;

        /**
         * Never null after clear, which sets it to the library's shared empty byte array. Writing
         * an empty array still emits the tag and a zero length.
         */
        public byte[] iccid;

        private static volatile ProfileOperator[] _emptyArray;

        public static ProfileOperator[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ProfileOperator[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ProfileOperator() {
            super();
            clear();
        }

        public ProfileOperator clear() {
            cmd = 0;
            iccid = WireFormatNano.EMPTY_BYTES;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Both fields are written unconditionally, so even a cleared instance produces 4 bytes:
         * tag 8 with varint 0, then tag 18 with length 0.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            output.writeInt32(
                    1,
                    this.cmd);
            output.writeBytes(
                    2,
                    this.iccid);
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo with no conditions. An int32 cmd of 0 to 2 costs one value byte, and the
         * iccid costs its length plus a varint length prefix and a tag.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                    .computeInt32Size(
                            1,
                            this.cmd);
            size += CodedOutputByteBufferNano
                    .computeBytesSize(
                            2,
                            this.iccid);
            return size;
        }

        @Override
        public ProfileOperator mergeFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // The int32 is always consumed from the input, but values other than 0, 1 and
                    // 2 are discarded, and cmd keeps its prior value. For example, an input value
                    // of 5 on a fresh instance leaves cmd at 0, which reads as ENABLE.
                    case 8: {
                        int value = input.readInt32();
                        switch (value) {
                            case ENABLE:
                            case DISABLE:
                            case DELETE:
                                cmd = value;
                                break;
                        }
                        break;
                    }
                    // Replaces rather than appends, so if field 2 repeats, the last occurrence
                    // wins.
                    case 18: {
                        iccid = input.readBytes();
                        break;
                    }
                }
            }
        }

        public static ProfileOperator parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ProfileOperator(), data);
        }

        public static ProfileOperator parseFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new ProfileOperator().mergeFrom(input);
        }
    }

    /**
     * One profile entry with six fields. Fields 1 to 4 are written even at their defaults, while
     * the two string fields 5 and 6 are written only when they are non-empty.
     */
    public static final class Profile extends
            ExtendableMessageNano<Profile> {

        /**
         * Starts as the shared empty byte array, not null, so writeTo can always pass it to
         * writeBytes.
         */
        public byte[] iccid;

        public String imsi;

        public String name;

        /**
         * Always written, so a false value still costs 2 bytes on the wire: tag 32 and varint 0.
         */
        public boolean enable;

        /**
         * Optional on the wire: an empty string is not sent, and a missing field leaves the value
         * from clear, which is also empty. After parsing, the two cannot be told apart.
         */
        public String simOperator;

        public String phoneNumber;

        private static volatile Profile[] _emptyArray;

        public static Profile[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Profile[0];
                    }
                }
            }
            return _emptyArray;
        }

        public Profile() {
            super();
            clear();
        }

        public Profile clear() {
            iccid = WireFormatNano.EMPTY_BYTES;
            imsi = "";
            name = "";
            enable = false;
            simOperator = "";
            phoneNumber = "";
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes in field order 1 to 6. Example: a default instance writes iccid, imsi, name and
         * enable as tag plus zero each, 8 bytes, and skips fields 5 and 6.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            output.writeBytes(
                    1,
                    this.iccid);
            output.writeString(
                    2,
                    this.imsi);
            output.writeString(
                    3,
                    this.name);
            output.writeBool(
                    4,
                    this.enable);
            if (!this.simOperator.equals("")) {
                output.writeString(
                        5,
                        this.simOperator);
            }
            if (!this.phoneNumber.equals("")) {
                output.writeString(
                        6,
                        this.phoneNumber);
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo, including the two emptiness checks at the end; the 8-byte default
         * example there is also what this returns for a cleared Profile with no unknown fields.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                    .computeBytesSize(
                            1,
                            this.iccid);
            size += CodedOutputByteBufferNano
                    .computeStringSize(
                            2,
                            this.imsi);
            size += CodedOutputByteBufferNano
                    .computeStringSize(
                            3,
                            this.name);
            size += CodedOutputByteBufferNano
                    .computeBoolSize(
                            4,
                            this.enable);
            // These two checks must match writeTo's. Otherwise the cached size would disagree with
            // the bytes written, and the length prefix List writes for each Profile would be
            // wrong.
            if (!this.simOperator.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(
                                5,
                                this.simOperator);
            }
            if (!this.phoneNumber.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(
                                6,
                                this.phoneNumber);
            }
            return size;
        }

        @Override
        public Profile mergeFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Field 1 bytes replace any earlier value. Like the string fields, a repeated
                    // occurrence keeps only the last one.
                    case 10: {
                        iccid = input.readBytes();
                        break;
                    }
                    case 18: {
                        imsi = input.readString();
                        break;
                    }
                    case 26: {
                        name = input.readString();
                        break;
                    }
                    // Tag 32 is field 4 as a varint. readBool treats any nonzero varint as true.
                    case 32: {
                        enable = input.readBool();
                        break;
                    }
                    case 42: {
                        simOperator = input.readString();
                        break;
                    }
                    // Tag 50 is field 6, length-delimited. If it is absent, phoneNumber stays at
                    // the empty default from clear.
                    case 50: {
                        phoneNumber = input.readString();
                        break;
                    }
                }
            }
        }

        public static Profile parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Profile(), data);
        }

        public static Profile parseFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new Profile().mergeFrom(input);
        }

        /**
         * Wraps repeated Profile messages under field 1. Being a static nested class, it holds its
         * own array of Profile values and no reference to an enclosing Profile.
         */
        public static final class List extends
                ExtendableMessageNano<List> {

            /**
             * Can contain nulls only through direct assignment. writeTo and computeSerializedSize
             * skip null elements, so those entries are not sent and a parse will not recreate
             * them.
             */
            public Profile[] list;

            private static volatile List[] _emptyArray;

            public static List[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new List[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public List() {
                super();
                clear();
            }

            /**
             * Points list at Profile's shared zero-length array instead of allocating a new one
             * per instance.
             */
            public List clear() {
                list = Profile.emptyArray();
                unknownFieldData = null;
                cachedSize = -1;
                return this;
            }

            /**
             * Each non-null element becomes its own field-1 record with a length prefix, in array
             * order. A null or empty array writes only the unknown fields.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws java.io.IOException {
                if (this.list != null && this.list.length > 0) {
                    for (int i = 0; i < this.list.length; i++) {
                        Profile element = this.list[i];
                        if (element != null) {
                            output.writeMessage(
                                    1,
                                    element);
                        }
                    }
                }
                super.writeTo(output);
            }

            /**
             * Follows the same null checks as writeTo, so the length of a list payload inside Lpa
             * matches the records actually written.
             */
            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.list != null && this.list.length > 0) {
                    for (int i = 0; i < this.list.length; i++) {
                        Profile element = this.list[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano
                                    .computeMessageSize(
                                            1,
                                            element);
                        }
                    }
                }
                return size;
            }

            @Override
            public List mergeFrom(CodedInputByteBufferNano input)
                    throws java.io.IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            if (!storeUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                        // Tag 10 is field 1, wire type 2. Consecutive records are gathered in one
                        // pass so the array is resized once per run rather than once per element.
                        case 10: {
                            // Counts this record and the immediately following consecutive field-1
                            // records. The helper returns the input to its current position, so
                            // reading resumes at the first element. The count is at least 1,
                            // covering the tag just read, which keeps the final write below in
                            // bounds.
                            final int arrayLength = WireFormatNano
                                    .getRepeatedFieldArrayLength(input, 10);
                            // Existing elements are kept and the new ones appended, which gives
                            // merge behaviour. If list is null, the new elements start at index 0.
                            int i = this.list == null ? 0 : this.list.length;
                            final Profile[] newArray = new Profile[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(this.list, 0, newArray, 0, i);
                            }
                            // Each element except the last is followed by readTag, which consumes
                            // the next field-1 tag that was already counted. The last is not,
                            // because the outer loop reads the following tag. Example: with 2
                            // existing profiles and 3 new records, newArray has 5 slots; indices 0
                            // and 1 are copied, 2 and 3 are each read with a tag, and 4 is read
                            // below.
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new Profile();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            newArray[i] = new Profile();
                            input.readMessage(newArray[i]);
                            // The field is swapped only after every element has been read, so an
                            // exception during reading leaves the previous array in place.
                            this.list = newArray;
                            break;
                        }
                    }
                }
            }

            public static List parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new List(), data);
            }

            public static List parseFrom(CodedInputByteBufferNano input)
                    throws java.io.IOException {
                return new List().mergeFrom(input);
            }
        }
    }

    /**
     * A single boolean result that is always written; a cleared instance serializes to 2 bytes,
     * tag 8 and 0.
     */
    public static final class OperateResult extends
            ExtendableMessageNano<OperateResult> {

        public boolean success;

        private static volatile OperateResult[] _emptyArray;

        public static OperateResult[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new OperateResult[0];
                    }
                }
            }
            return _emptyArray;
        }

        public OperateResult() {
            super();
            clear();
        }

        public OperateResult clear() {
            success = false;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Written even when false, so a receiver sees field 1 present whether or not the
            // operation succeeded.
            output.writeBool(
                    1,
                    this.success);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                    .computeBoolSize(
                            1,
                            this.success);
            return size;
        }

        @Override
        public OperateResult mergeFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8 is field 1 as a varint. Any nonzero value reads as true, and if the
                    // field repeats, the last one wins.
                    case 8: {
                        success = input.readBool();
                        break;
                    }
                }
            }
        }

        public static OperateResult parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new OperateResult(), data);
        }

        public static OperateResult parseFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new OperateResult().mergeFrom(input);
        }
    }

    /**
     * One operator code, validated against the interface constants when parsed.
     */
    public static final class ProfilePrepare extends
            ExtendableMessageNano<ProfilePrepare> {

        public int telecomOperator;

        private static volatile ProfilePrepare[] _emptyArray;

        public static ProfilePrepare[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ProfilePrepare[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ProfilePrepare() {
            super();
            clear();
        }

        public ProfilePrepare clear() {
            // Defaults to the interface constant valued 1, not 0. A cleared instance therefore
            // writes field 1 with value 1, and a parsed message that lacks field 1 also reports 1.
            telecomOperator = CHINA_MOBILE;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Always written. An operator code of 1 to 3 takes 2 bytes with its tag.
            output.writeInt32(
                    1,
                    this.telecomOperator);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                    .computeInt32Size(
                            1,
                            this.telecomOperator);
            return size;
        }

        @Override
        public ProfilePrepare mergeFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Only the interface codes 1 to 3 are accepted. A value of 0, a negative value
                    // or a larger value is read and dropped, so telecomOperator keeps its previous
                    // value, which is 1 on a fresh instance.
                    case 8: {
                        int value = input.readInt32();
                        switch (value) {
                            case CHINA_MOBILE:
                            case CHINA_UNICOM:
                            case CHINA_TELECOM:
                                telecomOperator = value;
                                break;
                        }
                        break;
                    }
                }
            }
        }

        public static ProfilePrepare parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ProfilePrepare(), data);
        }

        public static ProfilePrepare parseFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new ProfilePrepare().mergeFrom(input);
        }
    }

    /**
     * Two string codes: the activation code is always written, and the confirmation code only when
     * it is non-empty.
     */
    public static final class ProfileDownload extends
            ExtendableMessageNano<ProfileDownload> {

        public String activationCode;

        public String confirmationCode;

        private static volatile ProfileDownload[] _emptyArray;

        public static ProfileDownload[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ProfileDownload[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ProfileDownload() {
            super();
            clear();
        }

        public ProfileDownload clear() {
            // Both strings start empty, not null. writeTo calls equals on confirmationCode and
            // writes activationCode directly, so both must be non-null.
            activationCode = "";
            confirmationCode = "";
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Sent even when empty, as tag 10 followed by length 0, unlike confirmationCode.
            output.writeString(
                    1,
                    this.activationCode);
            // An empty confirmation code is omitted. After parsing, an absent field and an empty
            // one both read as "".
            if (!this.confirmationCode.equals("")) {
                output.writeString(
                        2,
                        this.confirmationCode);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                    .computeStringSize(
                            1,
                            this.activationCode);
            // Must apply the same emptiness test as writeTo, or the cached size would count a
            // field that was never written.
            if (!this.confirmationCode.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(
                                2,
                                this.confirmationCode);
            }
            return size;
        }

        @Override
        public ProfileDownload mergeFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        activationCode = input.readString();
                        break;
                    }
                    // Tag 18 is field 2, length-delimited. It overwrites the default empty string.
                    case 18: {
                        confirmationCode = input.readString();
                        break;
                    }
                }
            }
        }

        public static ProfileDownload parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ProfileDownload(), data);
        }

        public static ProfileDownload parseFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new ProfileDownload().mergeFrom(input);
        }
    }

    /**
     * A single signed progress value, always written.
     */
    public static final class DownloadProgress extends
            ExtendableMessageNano<DownloadProgress> {

        /**
         * Starts at 0, and clear writes it as field 1 even then, so a cleared instance is 2 bytes.
         */
        public int progress;

        private static volatile DownloadProgress[] _emptyArray;

        public static DownloadProgress[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new DownloadProgress[0];
                    }
                }
            }
            return _emptyArray;
        }

        public DownloadProgress() {
            super();
            clear();
        }

        public DownloadProgress clear() {
            progress = 0;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Uses zigzag sint32 encoding, so small negative values stay short: -1 encodes as 1
            // and 1 as 2, each one byte, while 100 becomes 200 and needs two varint bytes.
            output.writeSInt32(
                    1,
                    this.progress);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Uses the sint32 size so it agrees with writeSInt32. For progress 100 this adds 1 tag
            // byte and 2 value bytes.
            size += CodedOutputByteBufferNano
                    .computeSInt32Size(
                            1,
                            this.progress);
            return size;
        }

        @Override
        public DownloadProgress mergeFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Must be read with readSInt32 to undo the zigzag mapping applied by
                    // writeSInt32. Reading the same bytes as int32 would turn a sent 1 into 2.
                    case 8: {
                        progress = input.readSInt32();
                        break;
                    }
                }
            }
        }

        public static DownloadProgress parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new DownloadProgress(), data);
        }

        public static DownloadProgress parseFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new DownloadProgress().mergeFrom(input);
        }
    }

    /**
     * A byte-string eid plus an imei string. Both are written unconditionally, even when empty.
     */
    public static final class EuiccInfo extends
            ExtendableMessageNano<EuiccInfo> {

        /**
         * Raw bytes, starting as the shared empty array, so a cleared instance still sends field 1
         * with length 0.
         */
        public byte[] eid;

        public String imei;

        private static volatile EuiccInfo[] _emptyArray;

        public static EuiccInfo[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new EuiccInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public EuiccInfo() {
            super();
            clear();
        }

        /**
         * Resets both fields to empty values rather than null, which writeTo needs because it
         * writes them without checks.
         */
        public EuiccInfo clear() {
            eid = WireFormatNano.EMPTY_BYTES;
            imei = "";
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Both fields are always written, so a cleared instance produces 4 bytes: two tags,
            // each with length 0.
            output.writeBytes(
                    1,
                    this.eid);
            output.writeString(
                    2,
                    this.imei);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                    .computeBytesSize(
                            1,
                            this.eid);
            size += CodedOutputByteBufferNano
                    .computeStringSize(
                            2,
                            this.imei);
            return size;
        }

        @Override
        public EuiccInfo mergeFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 10 is field 1, length-delimited. The bytes read here replace the earlier
                    // eid entirely.
                    case 10: {
                        eid = input.readBytes();
                        break;
                    }
                    case 18: {
                        imei = input.readString();
                        break;
                    }
                }
            }
        }

        public static EuiccInfo parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new EuiccInfo(), data);
        }

        public static EuiccInfo parseFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new EuiccInfo().mergeFrom(input);
        }
    }

    /**
     * Holds an xid at field 1 as uint64, a url that is always written, and a payload string that
     * is written only when non-empty.
     */
    public static final class HttpRequest extends
            ExtendableMessageNano<HttpRequest> {

        /**
         * A Java long holding an unsigned 64-bit value. Values at or above 2^63 are read back as
         * negative longs, and writeUInt64 on a negative long emits the full 10-byte varint.
         */
        public long xid;

        public String url;

        public String payload;

        private static volatile HttpRequest[] _emptyArray;

        public static HttpRequest[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new HttpRequest[0];
                    }
                }
            }
            return _emptyArray;
        }

        public HttpRequest() {
            super();
            clear();
        }

        public HttpRequest clear() {
            xid = 0L;
            url = "";
            payload = "";
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // The xid is always written, so an xid of 0 still costs 2 bytes: tag 8 and varint 0.
            output.writeUInt64(
                    1,
                    this.xid);
            output.writeString(
                    2,
                    this.url);
            // An empty payload is not written, so after parsing it reads back as the empty string
            // from clear.
            if (!this.payload.equals("")) {
                output.writeString(
                        3,
                        this.payload);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                    .computeUInt64Size(
                            1,
                            this.xid);
            size += CodedOutputByteBufferNano
                    .computeStringSize(
                            2,
                            this.url);
            // Mirrors the emptiness check in writeTo so that the computed size matches the bytes
            // actually written.
            if (!this.payload.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(
                                3,
                                this.payload);
            }
            return size;
        }

        @Override
        public HttpRequest mergeFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8 is field 1, varint. readUInt64 returns the raw 64 bits, matching the
                    // writeUInt64 encoding.
                    case 8: {
                        xid = input.readUInt64();
                        break;
                    }
                    case 18: {
                        url = input.readString();
                        break;
                    }
                    case 26: {
                        payload = input.readString();
                        break;
                    }
                }
            }
        }

        public static HttpRequest parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new HttpRequest(), data);
        }

        public static HttpRequest parseFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new HttpRequest().mergeFrom(input);
        }
    }

    /**
     * Holds the xid at field 1 like HttpRequest, an int32 status code at field 2, and a result
     * string that is written only when non-empty.
     */
    public static final class HttpResponse extends
            ExtendableMessageNano<HttpResponse> {

        public long xid;

        /**
         * int32 on the wire: a negative statusCode is sign-extended and costs 10 value bytes,
         * while a value such as 200 takes 2.
         */
        public int statusCode;

        public String result;

        private static volatile HttpResponse[] _emptyArray;

        public static HttpResponse[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new HttpResponse[0];
                    }
                }
            }
            return _emptyArray;
        }

        public HttpResponse() {
            super();
            clear();
        }

        /**
         * Resets to xid 0, status 0 and an empty result. The first two are still written by
         * writeTo, so a cleared instance is 4 bytes.
         */
        public HttpResponse clear() {
            xid = 0L;
            statusCode = 0;
            result = "";
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            output.writeUInt64(
                    1,
                    this.xid);
            output.writeInt32(
                    2,
                    this.statusCode);
            // An empty result is skipped, so a response whose result is empty carries only fields
            // 1 and 2.
            if (!this.result.equals("")) {
                output.writeString(
                        3,
                        this.result);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano
                    .computeUInt64Size(
                            1,
                            this.xid);
            // Uses the int32 size, which is 10 bytes for any negative value, so it agrees with
            // writeInt32.
            size += CodedOutputByteBufferNano
                    .computeInt32Size(
                            2,
                            this.statusCode);
            if (!this.result.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(
                                3,
                                this.result);
            }
            return size;
        }

        @Override
        public HttpResponse mergeFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        xid = input.readUInt64();
                        break;
                    }
                    // Tag 16 is field 2 with wire type 0, the varint statusCode. An out-of-range
                    // value is not filtered here, unlike the enum-like fields in other classes.
                    case 16: {
                        statusCode = input.readInt32();
                        break;
                    }
                    // Tag 26 is field 3, length-delimited. If it is absent, result stays the empty
                    // string set by clear.
                    case 26: {
                        result = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole byte array into a new HttpResponse. Malformed bytes raise
         * InvalidProtocolBufferNanoException instead of returning a partial object.
         */
        public static HttpResponse parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new HttpResponse(), data);
        }

        public static HttpResponse parseFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            return new HttpResponse().mergeFrom(input);
        }
    }
}
