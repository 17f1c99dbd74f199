/*
 * Protobuf nano message classes that turn contact lists, phone-book entries, emergency settings
 * and help requests into wire bytes and back. Contact is the envelope: it holds at most one
 * payload, picked by payloadCase_, and each payload is one of the other messages here or a bare
 * number string. Every class follows the same path: parseFrom builds a cleared instance, and
 * mergeFrom then loops over tags. Each known tag fills a field. Any other tag is kept as unknown
 * data, which super.writeTo emits again after the known fields. computeSerializedSize and writeTo
 * must include and skip exactly the same fields, because the size they report is used as the
 * length prefix when the message is nested in another. Each class caches one zero-length array of
 * itself, built under the library-wide InternalNano.LAZY_INIT_LOCK.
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
import java.util.Objects;

/**
 * Serves only as a namespace: every message class is a member of this interface and so is
 * implicitly public and static, and the interface declares no methods of its own.
 */
public interface ContactProtos {

    /**
     * Envelope message that carries one payload chosen from ten alternatives. payloadCase_ records
     * which one is held: 0 for none, otherwise the wire field number 1 to 10. payload_ holds the
     * value itself. Setting one alternative drops whatever was held before.
     */
    public static final class Contact extends ExtendableMessageNano<Contact> {
        /**
         * These command constants are separate from the *_FIELD_NUMBER constants, yet the two sets
         * overlap in value: QUERY_CONTACT_INFO and NUMBER_FIELD_NUMBER are both 2, and
         * GET_CONTACT_LIST and CONTACT_INFO_LIST_FIELD_NUMBER are both 4. A bare int therefore
         * does not show which set it belongs to.
         */
        public static final int ADD_CONTACT_LIST = 5;
        public static final int ADD_OR_UPDATE_CONTACT = 13;
        public static final int APPLY_FALL_HELP = 10;
        /**
         * Each *_FIELD_NUMBER equals the payloadCase_ value and the wire field number that writeTo
         * and mergeFrom use for that alternative. For example, CONTACT_INFO_FIELD_NUMBER 3 matches
         * tag 26, which is 3 << 3 | 2 (wire type 2, length-delimited).
         */
        public static final int CONTACT_INFO_FIELD_NUMBER = 3;
        public static final int CONTACT_INFO_LIST_FIELD_NUMBER = 4;
        public static final int CONTACT_LIST_FIELD_NUMBER = 8;
        public static final int CONTACT_REMOVAL_FIELD_NUMBER = 9;
        public static final int CONTACT_REQUEST_FIELD_NUMBER = 10;
        public static final int EMERGENCY_CONTACT_FIELD_NUMBER = 1;
        public static final int END_FALL_HELP = 11;
        public static final int GET_CONTACT_LIST = 4;
        public static final int GET_EMERGENCY_CONTACT = 0;
        public static final int HELP_REQUEST_FIELD_NUMBER = 7;
        public static final int MIUI_SOS_REQUEST_FIELD_NUMBER = 5;
        public static final int MIUI_SOS_RESPONSE_FIELD_NUMBER = 6;
        public static final int NUMBER_FIELD_NUMBER = 2;
        public static final int QUERY_CONTACT_INFO = 2;
        public static final int REMOVE_CONTACT = 14;
        public static final int REMOVE_CONTACT_LIST = 6;
        public static final int REQUEST_MIUI_SOS = 8;
        public static final int REQUEST_PHONE_CONTACT = 15;
        public static final int RESPONSE_MIUI_SOS = 9;
        public static final int SEND_CONTACT_INFO = 3;
        public static final int SET_EMERGENCY_CONTACT = 1;
        public static final int SYNC_CONTACT_LIST = 7;
        public static final int SYNC_PHONE_CONTACT = 12;
        /**
         * Cached zero-length array, created on first use. It is volatile so that the unlocked
         * first check in emptyArray sees a fully published array.
         */
        private static volatile Contact[] _emptyArray;
        /**
         * Holds an EmergencyContact, String, ContactInfo, ContactInfo.List, MiuiSOS.Request,
         * MiuiSOS.Response, HelpRequest, PhoneContact.List, PhoneContact.Removal or
         * PhoneContact.Request, depending on payloadCase_. Getters and writers cast it without an
         * instanceof test, so it must only change together with payloadCase_.
         */
        private Object payload_;
        /**
         * 0 means no payload. 1 to 10 give the field number of the held alternative. Every getter,
         * has-method, size pass and writer in this class decides by this value alone.
         */
        private int payloadCase_ = 0;

        /**
         * Double-checked locking. The unlocked check skips the lock once the array exists. The
         * second check inside the lock stops two threads that both passed the first check from
         * each building an array. The lock object is shared by every emptyArray in this file.
         */
        public static Contact[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Contact[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Returns 0 when no payload is held, otherwise the field number of the held one. Callers
         * can switch on this value instead of calling each has-method in turn.
         */
        public int getPayloadCase() {
            return this.payloadCase_;
        }

        /**
         * Resets the case and the value together so that no stale payload_ is left behind under
         * case 0. clear() depends on this to empty the envelope.
         */
        public Contact clearPayload() {
            this.payloadCase_ = 0;
            this.payload_ = null;
            return this;
        }

        /**
         * Returns null, not a default instance, when a different alternative or none is held.
         * Callers must test hasEmergencyContact or check for null before use.
         */
        public EmergencyContact getEmergencyContact() {
            if (this.payloadCase_ == 1) {
                return (EmergencyContact) this.payload_;
            }
            return null;
        }

        /**
         * A null argument fails at once with NullPointerException, before any state changes.
         * Otherwise the previous payload of any kind is replaced; for example, calling this after
         * setNumber loses the number.
         */
        public Contact setEmergencyContact(EmergencyContact emergencyContact) {
            Objects.requireNonNull(emergencyContact);
            this.payloadCase_ = 1;
            this.payload_ = emergencyContact;
            return this;
        }

        public boolean hasEmergencyContact() {
            return this.payloadCase_ == 1;
        }

        /**
         * Unlike the message getters, this returns the empty string instead of null when case 2 is
         * not held. An empty result can therefore mean an empty number or a different case;
         * hasNumber tells them apart.
         */
        public String getNumber() {
            if (this.payloadCase_ == 2) {
                return (String) this.payload_;
            }
            return "";
        }

        /**
         * Stores the string as given and switches the case to 2, dropping any message payload held
         * before.
         */
        public Contact setNumber(String str) {
            this.payloadCase_ = 2;
            this.payload_ = str;
            return this;
        }

        public boolean hasNumber() {
            return this.payloadCase_ == 2;
        }

        public ContactInfo getContactInfo() {
            if (this.payloadCase_ == 3) {
                return (ContactInfo) this.payload_;
            }
            return null;
        }

        public Contact setContactInfo(ContactInfo contactInfo) {
            Objects.requireNonNull(contactInfo);
            this.payloadCase_ = 3;
            this.payload_ = contactInfo;
            return this;
        }

        public boolean hasContactInfo() {
            return this.payloadCase_ == 3;
        }

        /**
         * ContactInfo.List here is the nested message type, not java.util.List. It is a different
         * type from the PhoneContact.List held under case 8.
         */
        public ContactInfo.List getContactInfoList() {
            if (this.payloadCase_ == 4) {
                return (ContactInfo.List) this.payload_;
            }
            return null;
        }

        public Contact setContactInfoList(ContactInfo.List list) {
            Objects.requireNonNull(list);
            this.payloadCase_ = 4;
            this.payload_ = list;
            return this;
        }

        public boolean hasContactInfoList() {
            return this.payloadCase_ == 4;
        }

        /**
         * MiuiSOS.Request declares no fields, so holding one only marks which alternative was
         * chosen. Without unknown fields it encodes as a field-5 entry of zero length: one tag
         * byte and one length byte.
         */
        public MiuiSOS.Request getMiuiSosRequest() {
            if (this.payloadCase_ == 5) {
                return (MiuiSOS.Request) this.payload_;
            }
            return null;
        }

        public Contact setMiuiSosRequest(MiuiSOS.Request request) {
            Objects.requireNonNull(request);
            this.payloadCase_ = 5;
            this.payload_ = request;
            return this;
        }

        public boolean hasMiuiSosRequest() {
            return this.payloadCase_ == 5;
        }

        public MiuiSOS.Response getMiuiSosResponse() {
            if (this.payloadCase_ == 6) {
                return (MiuiSOS.Response) this.payload_;
            }
            return null;
        }

        public Contact setMiuiSosResponse(MiuiSOS.Response response) {
            Objects.requireNonNull(response);
            this.payloadCase_ = 6;
            this.payload_ = response;
            return this;
        }

        public boolean hasMiuiSosResponse() {
            return this.payloadCase_ == 6;
        }

        public HelpRequest getHelpRequest() {
            if (this.payloadCase_ == 7) {
                return (HelpRequest) this.payload_;
            }
            return null;
        }

        public Contact setHelpRequest(HelpRequest helpRequest) {
            Objects.requireNonNull(helpRequest);
            this.payloadCase_ = 7;
            this.payload_ = helpRequest;
            return this;
        }

        public boolean hasHelpRequest() {
            return this.payloadCase_ == 7;
        }

        /**
         * Field 8 holds a PhoneContact.List, whose entries carry ids and several numbers. The
         * ContactInfo.List under field 4 carries only name and number pairs.
         */
        public PhoneContact.List getContactList() {
            if (this.payloadCase_ == 8) {
                return (PhoneContact.List) this.payload_;
            }
            return null;
        }

        public Contact setContactList(PhoneContact.List list) {
            Objects.requireNonNull(list);
            this.payloadCase_ = 8;
            this.payload_ = list;
            return this;
        }

        public boolean hasContactList() {
            return this.payloadCase_ == 8;
        }

        /**
         * Field 9 carries a PhoneContact.Removal, which is a list of id strings.
         */
        public PhoneContact.Removal getContactRemoval() {
            if (this.payloadCase_ == 9) {
                return (PhoneContact.Removal) this.payload_;
            }
            return null;
        }

        public Contact setContactRemoval(PhoneContact.Removal removal) {
            Objects.requireNonNull(removal);
            this.payloadCase_ = 9;
            this.payload_ = removal;
            return this;
        }

        public boolean hasContactRemoval() {
            return this.payloadCase_ == 9;
        }

        /**
         * Field 10 carries a PhoneContact.Request, which holds a single reason code.
         */
        public PhoneContact.Request getContactRequest() {
            if (this.payloadCase_ == 10) {
                return (PhoneContact.Request) this.payload_;
            }
            return null;
        }

        public Contact setContactRequest(PhoneContact.Request request) {
            Objects.requireNonNull(request);
            this.payloadCase_ = 10;
            this.payload_ = request;
            return this;
        }

        public boolean hasContactRequest() {
            return this.payloadCase_ == 10;
        }

        /**
         * Parses the whole array into a new Contact. Malformed bytes raise
         * InvalidProtocolBufferNanoException instead of returning a partly filled message.
         */
        public static Contact parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Contact(), bytes);
        }

        /**
         * Reads from the stream's current position until mergeFrom stops, at end of input or at a
         * tag that storeUnknownField refuses, and merges into a new instance.
         */
        public static Contact parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            return new Contact().mergeFrom(codedInputByteBufferNano);
        }

        /**
         * Every instance starts cleared: no payload, no unknown fields, and no size computed yet.
         */
        public Contact() {
            clear();
        }

        /**
         * Setting cachedSize to -1 marks the serialized size as not yet computed, so the next size
         * request recomputes it. Dropping unknownFieldData keeps leftovers from an earlier parse
         * from being written out again.
         */
        public Contact clear() {
            clearPayload();
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override // com.google.protobuf.nano.ExtendableMessageNano, com.google.protobuf.nano.MessageNano
        protected int computeSerializedSize() {
            // The base class counts the unknown fields and extensions held by this message, the
            // same data super.writeTo emits at the end of writeTo.
            int computeSerializedSize = super.computeSerializedSize();
            // At most one branch below matches, because payloadCase_ holds a single value; the
            // chain works like a switch. For example, setNumber("12345") adds 1 tag byte, 1 length
            // byte and 5 data bytes, 7 in all. With no unknown fields, that is the whole size.
            if (this.payloadCase_ == 1) {
                // A message payload costs a tag, a length prefix and the nested message's own
                // size. For example, a cleared EmergencyContact is 2 bytes (its enabled field), so
                // it adds 1 + 1 + 2 = 4 bytes here.
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(1, (MessageNano) this.payload_);
            }
            if (this.payloadCase_ == 2) {
                computeSerializedSize += CodedOutputByteBufferNano.computeStringSize(2, (String) this.payload_);
            }
            if (this.payloadCase_ == 3) {
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(3, (MessageNano) this.payload_);
            }
            if (this.payloadCase_ == 4) {
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(4, (MessageNano) this.payload_);
            }
            if (this.payloadCase_ == 5) {
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(5, (MessageNano) this.payload_);
            }
            if (this.payloadCase_ == 6) {
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(6, (MessageNano) this.payload_);
            }
            if (this.payloadCase_ == 7) {
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(7, (MessageNano) this.payload_);
            }
            if (this.payloadCase_ == 8) {
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(8, (MessageNano) this.payload_);
            }
            if (this.payloadCase_ == 9) {
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(9, (MessageNano) this.payload_);
            }
            // Field 10 is handled in the return expression. Case 0 matches no branch and yields
            // only the base-class size.
            return this.payloadCase_ == 10 ? computeSerializedSize + CodedOutputByteBufferNano.computeMessageSize(10, (MessageNano) this.payload_) : computeSerializedSize;
        }

        /**
         * Reads tags until the input ends. Each tag is the field number shifted left by 3, with
         * the wire type in the low bits: 10 is field 1 length-delimited, 18 is field 2, and so on
         * up to 82 for field 10. When several alternatives appear in the input, the last one read
         * decides the case.
         */
        @Override // com.google.protobuf.nano.MessageNano
        public Contact mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            while (true) {
                int readTag = codedInputByteBufferNano.readTag();
                // readTag returns 0 at the end of input, so this is the normal exit.
                if (readTag == 0) {
                    return this;
                }
                if (readTag == 10) {
                    // The held object is reused only when it is already an EmergencyContact; under
                    // another case it may be a String or a different message. Reusing it makes two
                    // field-1 entries in one input combine, as protobuf merging expects for
                    // message fields.
                    if (this.payloadCase_ != 1) {
                        this.payload_ = new EmergencyContact();
                    }
                    codedInputByteBufferNano.readMessage((MessageNano) this.payload_);
                    this.payloadCase_ = 1;
                } else if (readTag == 18) {
                    // Strings are not merged: a second field-2 entry replaces the first, and any
                    // message payload held before is discarded.
                    this.payload_ = codedInputByteBufferNano.readString();
                    this.payloadCase_ = 2;
                } else if (readTag == 26) {
                    // Same reuse rule for ContactInfo: fields from a second field-3 entry
                    // overwrite those of the first, and fields it lacks are kept.
                    if (this.payloadCase_ != 3) {
                        this.payload_ = new ContactInfo();
                    }
                    codedInputByteBufferNano.readMessage((MessageNano) this.payload_);
                    this.payloadCase_ = 3;
                } else if (readTag == 34) {
                    // A repeated field-4 entry reuses the held ContactInfo.List, so its list
                    // entries are appended rather than replaced.
                    if (this.payloadCase_ != 4) {
                        this.payload_ = new ContactInfo.List();
                    }
                    codedInputByteBufferNano.readMessage((MessageNano) this.payload_);
                    this.payloadCase_ = 4;
                } else if (readTag == 42) {
                    if (this.payloadCase_ != 5) {
                        this.payload_ = new MiuiSOS.Request();
                    }
                    codedInputByteBufferNano.readMessage((MessageNano) this.payload_);
                    this.payloadCase_ = 5;
                } else if (readTag == 50) {
                    if (this.payloadCase_ != 6) {
                        this.payload_ = new MiuiSOS.Response();
                    }
                    codedInputByteBufferNano.readMessage((MessageNano) this.payload_);
                    this.payloadCase_ = 6;
                } else if (readTag == 58) {
                    if (this.payloadCase_ != 7) {
                        this.payload_ = new HelpRequest();
                    }
                    codedInputByteBufferNano.readMessage((MessageNano) this.payload_);
                    this.payloadCase_ = 7;
                } else if (readTag == 66) {
                    // PhoneContact.List is reused the same way, so two field-8 entries produce one
                    // list holding the contacts of both.
                    if (this.payloadCase_ != 8) {
                        this.payload_ = new PhoneContact.List();
                    }
                    codedInputByteBufferNano.readMessage((MessageNano) this.payload_);
                    this.payloadCase_ = 8;
                } else if (readTag == 74) {
                    if (this.payloadCase_ != 9) {
                        this.payload_ = new PhoneContact.Removal();
                    }
                    codedInputByteBufferNano.readMessage((MessageNano) this.payload_);
                    this.payloadCase_ = 9;
                } else if (readTag == 82) {
                    if (this.payloadCase_ != 10) {
                        this.payload_ = new PhoneContact.Request();
                    }
                    codedInputByteBufferNano.readMessage((MessageNano) this.payload_);
                    this.payloadCase_ = 10;
                } else if (!storeUnknownField(codedInputByteBufferNano, readTag)) {
                    return this;
                }
            }
        }

        /**
         * Writes only the held alternative, under the same field number used to size it, so the
         * byte count matches computeSerializedSize. The unknown fields kept from parsing follow
         * through super.writeTo. Under case 0 only those unknown fields are written.
         */
        @Override // com.google.protobuf.nano.ExtendableMessageNano, com.google.protobuf.nano.MessageNano
        public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
            if (this.payloadCase_ == 1) {
                codedOutputByteBufferNano.writeMessage(1, (MessageNano) this.payload_);
            }
            if (this.payloadCase_ == 2) {
                codedOutputByteBufferNano.writeString(2, (String) this.payload_);
            }
            if (this.payloadCase_ == 3) {
                codedOutputByteBufferNano.writeMessage(3, (MessageNano) this.payload_);
            }
            if (this.payloadCase_ == 4) {
                codedOutputByteBufferNano.writeMessage(4, (MessageNano) this.payload_);
            }
            if (this.payloadCase_ == 5) {
                codedOutputByteBufferNano.writeMessage(5, (MessageNano) this.payload_);
            }
            if (this.payloadCase_ == 6) {
                codedOutputByteBufferNano.writeMessage(6, (MessageNano) this.payload_);
            }
            if (this.payloadCase_ == 7) {
                codedOutputByteBufferNano.writeMessage(7, (MessageNano) this.payload_);
            }
            if (this.payloadCase_ == 8) {
                codedOutputByteBufferNano.writeMessage(8, (MessageNano) this.payload_);
            }
            if (this.payloadCase_ == 9) {
                codedOutputByteBufferNano.writeMessage(9, (MessageNano) this.payload_);
            }
            if (this.payloadCase_ == 10) {
                codedOutputByteBufferNano.writeMessage(10, (MessageNano) this.payload_);
            }
            super.writeTo(codedOutputByteBufferNano);
        }
    }

    /**
     * A name and number pair, both strings that default to empty. Both are written on every
     * serialization, even when empty, so a cleared ContactInfo still encodes to four bytes: two
     * tags and two zero lengths.
     */
    public static final class ContactInfo extends ExtendableMessageNano<ContactInfo> {
        private static volatile ContactInfo[] _emptyArray;
        /**
         * Field 1, tag 10. It must be non-null because writeTo writes it unconditionally.
         */
        public String name;
        /**
         * Field 2, tag 18. The same non-null rule as name applies.
         */
        public String number;

        /**
         * Same shared zero-length array pattern as Contact.emptyArray. ContactInfo.List.clear and
         * EmergencyContact.clear install this array as their empty default.
         */
        public static ContactInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ContactInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Parses a complete array into a new ContactInfo, throwing
         * InvalidProtocolBufferNanoException on malformed input.
         */
        public static ContactInfo parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ContactInfo(), bytes);
        }

        public static ContactInfo parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            return new ContactInfo().mergeFrom(codedInputByteBufferNano);
        }

        public ContactInfo() {
            clear();
        }

        /**
         * Empty strings rather than null keep the unconditional writes in writeTo and
         * computeSerializedSize working on a new instance.
         */
        public ContactInfo clear() {
            this.name = "";
            this.number = "";
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override // com.google.protobuf.nano.ExtendableMessageNano, com.google.protobuf.nano.MessageNano
        protected int computeSerializedSize() {
            // Matches writeTo, which emits both strings every time. For example, name "Ann" and
            // number "12" take (1 + 1 + 3) + (1 + 1 + 2) = 9 bytes.
            return super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.name) + CodedOutputByteBufferNano.computeStringSize(2, this.number);
        }

        /**
         * Tag 10 sets name and tag 18 sets number. A repeated occurrence overwrites the earlier
         * one, so the last value in the input wins.
         */
        @Override // com.google.protobuf.nano.MessageNano
        public ContactInfo mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            while (true) {
                int readTag = codedInputByteBufferNano.readTag();
                if (readTag == 0) {
                    return this;
                }
                if (readTag == 10) {
                    this.name = codedInputByteBufferNano.readString();
                } else if (readTag == 18) {
                    this.number = codedInputByteBufferNano.readString();
                } else if (!storeUnknownField(codedInputByteBufferNano, readTag)) {
                    return this;
                }
            }
        }

        /**
         * Writes name before number in field order, then the kept unknown fields. The included
         * fields must stay in step with computeSerializedSize.
         */
        @Override // com.google.protobuf.nano.ExtendableMessageNano, com.google.protobuf.nano.MessageNano
        public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
            codedOutputByteBufferNano.writeString(1, this.name);
            codedOutputByteBufferNano.writeString(2, this.number);
            super.writeTo(codedOutputByteBufferNano);
        }

        /**
         * A batch of ContactInfo entries in repeated field 1, plus three unsigned counters in
         * fields 2 to 4. Each counter is left off the wire when zero.
         */
        public static final class List extends ExtendableMessageNano<List> {
            private static volatile List[] _emptyArray;
            /**
             * Field 2, tag 16, unsigned varint. A value above Integer.MAX_VALUE read by readUInt32
             * is held here as a negative int.
             */
            public int currentSegment;
            /**
             * Field 1, repeated message. clear sets it to the shared empty array rather than null,
             * and null entries inside it are skipped when sizing and writing.
             */
            public ContactInfo[] list;
            /**
             * Field 4, tag 32, unsigned varint; omitted when zero.
             */
            public int supportMaxNumber;
            /**
             * Field 3, tag 24, unsigned varint; omitted when zero.
             */
            public int totalSegment;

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

            public static List parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new List(), bytes);
            }

            public static List parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                return new List().mergeFrom(codedInputByteBufferNano);
            }

            public List() {
                clear();
            }

            /**
             * mergeFrom always builds a new array instead of writing into the current one, so the
             * shared empty array installed here is never modified.
             */
            public List clear() {
                this.list = ContactInfo.emptyArray();
                this.supportMaxNumber = 0;
                this.currentSegment = 0;
                this.totalSegment = 0;
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            @Override // com.google.protobuf.nano.ExtendableMessageNano, com.google.protobuf.nano.MessageNano
            protected int computeSerializedSize() {
                // Each non-null entry adds its tag byte, length prefix and body. The length check
                // and the null skip must match writeTo's loop exactly, or the declared size and
                // the written bytes differ.
                int computeSerializedSize = super.computeSerializedSize();
                ContactInfo[] infos = this.list;
                if (infos != null && infos.length > 0) {
                    int i = 0;
                    while (true) {
                        ContactInfo[] entries = this.list;
                        if (i >= entries.length) {
                            break;
                        }
                        ContactInfo contactInfo = entries[i];
                        if (contactInfo != null) {
                            computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(1, contactInfo);
                        }
                        i++;
                    }
                }
                // Counters equal to zero are not counted, matching writeTo. After a round trip
                // they read back as 0 from clear, so zero and absent look the same.
                int currentSegment = this.currentSegment;
                if (currentSegment != 0) {
                    computeSerializedSize += CodedOutputByteBufferNano.computeUInt32Size(2, currentSegment);
                }
                int totalSegment = this.totalSegment;
                if (totalSegment != 0) {
                    computeSerializedSize += CodedOutputByteBufferNano.computeUInt32Size(3, totalSegment);
                }
                int supportMaxNumber = this.supportMaxNumber;
                return supportMaxNumber != 0 ? computeSerializedSize + CodedOutputByteBufferNano.computeUInt32Size(4, supportMaxNumber) : computeSerializedSize;
            }

            /**
             * Tag 10 starts a run of list entries; 16, 24 and 32 are the varint fields 2, 3 and 4.
             * New entries are appended after those already held, so merging twice concatenates the
             * lists.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public List mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                while (true) {
                    int readTag = codedInputByteBufferNano.readTag();
                    if (readTag != 0) {
                        if (readTag == 10) {
                            // getRepeatedFieldArrayLength counts how many consecutive tag-10
                            // entries start here, including the one whose tag was just read, then
                            // rewinds the input so the loop below can read them.
                            int repeatedFieldArrayLength = WireFormatNano.getRepeatedFieldArrayLength(codedInputByteBufferNano, 10);
                            ContactInfo[] oldList = this.list;
                            int length = oldList == null ? 0 : oldList.length;
                            // The new capacity is the old length plus the run length. For example,
                            // with 2 entries held and a run of 3, i is 5: the old two are copied,
                            // indexes 2 and 3 are filled inside the loop, and index 4 after it.
                            int i = repeatedFieldArrayLength + length;
                            ContactInfo[] newList = new ContactInfo[i];
                            if (length != 0) {
                                System.arraycopy(oldList, 0, newList, 0, length);
                            }
                            // Each entry except the last is followed by the next entry's tag,
                            // which is known to be 10 and is consumed here. The tag after the last
                            // entry is left for the outer loop, because it may be any field or the
                            // end of input.
                            while (length < i - 1) {
                                ContactInfo contactInfo = new ContactInfo();
                                newList[length] = contactInfo;
                                codedInputByteBufferNano.readMessage(contactInfo);
                                codedInputByteBufferNano.readTag();
                                length++;
                            }
                            ContactInfo lastInfo = new ContactInfo();
                            newList[length] = lastInfo;
                            codedInputByteBufferNano.readMessage(lastInfo);
                            // The array is replaced only after all entries are read, so an
                            // exception partway through leaves the previous list unchanged.
                            this.list = newList;
                        } else if (readTag == 16) {
                            this.currentSegment = codedInputByteBufferNano.readUInt32();
                        } else if (readTag == 24) {
                            this.totalSegment = codedInputByteBufferNano.readUInt32();
                        } else if (readTag == 32) {
                            this.supportMaxNumber = codedInputByteBufferNano.readUInt32();
                        } else if (!storeUnknownField(codedInputByteBufferNano, readTag)) {
                            return this;
                        }
                    } else {
                        return this;
                    }
                }
            }

            /**
             * Writes the entries, then the non-zero counters in field order, then the unknown
             * fields. The rules for skipping null entries and zero counters mirror
             * computeSerializedSize.
             */
            @Override // com.google.protobuf.nano.ExtendableMessageNano, com.google.protobuf.nano.MessageNano
            public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
                ContactInfo[] infos = this.list;
                if (infos != null && infos.length > 0) {
                    int i = 0;
                    while (true) {
                        ContactInfo[] entries = this.list;
                        if (i >= entries.length) {
                            break;
                        }
                        ContactInfo contactInfo = entries[i];
                        if (contactInfo != null) {
                            codedOutputByteBufferNano.writeMessage(1, contactInfo);
                        }
                        i++;
                    }
                }
                int currentSegment = this.currentSegment;
                if (currentSegment != 0) {
                    codedOutputByteBufferNano.writeUInt32(2, currentSegment);
                }
                int totalSegment = this.totalSegment;
                if (totalSegment != 0) {
                    codedOutputByteBufferNano.writeUInt32(3, totalSegment);
                }
                int supportMaxNumber = this.supportMaxNumber;
                if (supportMaxNumber != 0) {
                    codedOutputByteBufferNano.writeUInt32(4, supportMaxNumber);
                }
                super.writeTo(codedOutputByteBufferNano);
            }
        }
    }

    /**
     * A phone-book entry: id and name strings, any number of Number entries, and a favorite flag.
     * id and name are written unconditionally, favorite only when true, so a false flag takes no
     * bytes.
     */
    public static final class PhoneContact extends ExtendableMessageNano<PhoneContact> {
        private static volatile PhoneContact[] _emptyArray;
        /**
         * Field 4, tag 32. It is written only when true, so false and absent read back the same.
         */
        public boolean favorite;
        /**
         * Field 1, tag 10. It must be non-null because it is written unconditionally.
         */
        public String id;
        /**
         * Field 2, tag 18. The same non-null rule as id applies.
         */
        public String name;
        /**
         * Field 3, repeated message, tag 26. Entries are appended on each merge.
         */
        public Number[] numbers;

        /**
         * Shared zero-length array, used by PhoneContact.List.clear as its empty default.
         */
        public static PhoneContact[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PhoneContact[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static PhoneContact parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PhoneContact(), bytes);
        }

        public static PhoneContact parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            return new PhoneContact().mergeFrom(codedInputByteBufferNano);
        }

        public PhoneContact() {
            clear();
        }

        public PhoneContact clear() {
            this.id = "";
            this.name = "";
            // Number here is the nested PhoneContact.Number, which shadows java.lang.Number inside
            // this class.
            this.numbers = Number.emptyArray();
            this.favorite = false;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override // com.google.protobuf.nano.ExtendableMessageNano, com.google.protobuf.nano.MessageNano
        protected int computeSerializedSize() {
            // Example: id "7", name "Bo" and one Number with num "5", type 0 and an empty label.
            // The Number body is 3 + 2 = 5 bytes, so the total is 3 + 4 + (1 + 1 + 5) = 14 bytes,
            // with favorite false adding nothing.
            int computeSerializedSize = super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.id) + CodedOutputByteBufferNano.computeStringSize(2, this.name);
            Number[] numbers = this.numbers;
            if (numbers != null && numbers.length > 0) {
                int i = 0;
                while (true) {
                    Number[] entries = this.numbers;
                    if (i >= entries.length) {
                        break;
                    }
                    Number number = entries[i];
                    if (number != null) {
                        computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(3, number);
                    }
                    i++;
                }
            }
            boolean favorite = this.favorite;
            // When favorite is true it adds 2 bytes: one tag byte and one value byte.
            return favorite ? computeSerializedSize + CodedOutputByteBufferNano.computeBoolSize(4, favorite) : computeSerializedSize;
        }

        /**
         * Tags 10 and 18 overwrite id and name, tag 26 appends a run of Number messages after
         * those already held, and tag 32 reads favorite.
         */
        @Override // com.google.protobuf.nano.MessageNano
        public PhoneContact mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            while (true) {
                int readTag = codedInputByteBufferNano.readTag();
                if (readTag == 0) {
                    return this;
                }
                if (readTag == 10) {
                    this.id = codedInputByteBufferNano.readString();
                } else if (readTag == 18) {
                    this.name = codedInputByteBufferNano.readString();
                } else if (readTag == 26) {
                    // Same append scheme as ContactInfo.List. It counts the run of tag-26 entries,
                    // grows the array by that count, reads every entry but the last together with
                    // its following tag, then reads the last one.
                    int repeatedFieldArrayLength = WireFormatNano.getRepeatedFieldArrayLength(codedInputByteBufferNano, 26);
                    Number[] oldNumbers = this.numbers;
                    int length = oldNumbers == null ? 0 : oldNumbers.length;
                    int i = repeatedFieldArrayLength + length;
                    Number[] newNumbers = new Number[i];
                    if (length != 0) {
                        System.arraycopy(oldNumbers, 0, newNumbers, 0, length);
                    }
                    while (length < i - 1) {
                        Number number = new Number();
                        newNumbers[length] = number;
                        codedInputByteBufferNano.readMessage(number);
                        codedInputByteBufferNano.readTag();
                        length++;
                    }
                    Number lastNumber = new Number();
                    newNumbers[length] = lastNumber;
                    codedInputByteBufferNano.readMessage(lastNumber);
                    // Installed only after the whole run is read, so a failure partway through
                    // leaves numbers as it was.
                    this.numbers = newNumbers;
                } else if (readTag == 32) {
                    this.favorite = codedInputByteBufferNano.readBool();
                } else if (!storeUnknownField(codedInputByteBufferNano, readTag)) {
                    return this;
                }
            }
        }

        /**
         * Writes id, name, the non-null numbers and, if true, favorite, in field order, then the
         * unknown fields. This mirrors computeSerializedSize.
         */
        @Override // com.google.protobuf.nano.ExtendableMessageNano, com.google.protobuf.nano.MessageNano
        public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
            codedOutputByteBufferNano.writeString(1, this.id);
            codedOutputByteBufferNano.writeString(2, this.name);
            Number[] numbers = this.numbers;
            if (numbers != null && numbers.length > 0) {
                int i = 0;
                while (true) {
                    Number[] entries = this.numbers;
                    if (i >= entries.length) {
                        break;
                    }
                    Number number = entries[i];
                    if (number != null) {
                        codedOutputByteBufferNano.writeMessage(3, number);
                    }
                    i++;
                }
            }
            boolean favorite = this.favorite;
            if (favorite) {
                codedOutputByteBufferNano.writeBool(4, favorite);
            }
            super.writeTo(codedOutputByteBufferNano);
        }

        /**
         * A single phone number: num and type are written unconditionally (type even when 0), and
         * label only when it is non-empty.
         */
        public static final class Number extends ExtendableMessageNano<Number> {
            private static volatile Number[] _emptyArray;
            /**
             * Field 3, tag 26. It is compared with "" before use, so it must be non-null; clear
             * sets it to empty.
             */
            public String label;
            /**
             * Field 1, tag 10; written unconditionally.
             */
            public String num;
            /**
             * Field 2, tag 16, unsigned varint. Any value read is stored as is; unlike
             * EmergencyContact's int fields, there is no range filter.
             */
            public int type;

            /**
             * Shared zero-length array, installed by PhoneContact.clear as the default for
             * numbers.
             */
            public static Number[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Number[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public static Number parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Number(), bytes);
            }

            public static Number parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                return new Number().mergeFrom(codedInputByteBufferNano);
            }

            public Number() {
                clear();
            }

            public Number clear() {
                this.num = "";
                this.type = 0;
                this.label = "";
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            @Override // com.google.protobuf.nano.ExtendableMessageNano, com.google.protobuf.nano.MessageNano
            protected int computeSerializedSize() {
                // Example: num "555" with type 2 gives (1 + 1 + 3) + (1 + 1) = 7 bytes before any
                // label.
                int computeUInt32Size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.num) + CodedOutputByteBufferNano.computeUInt32Size(2, this.type);
                // An empty label is left out. A reader then gets the cleared default, the empty
                // string, so the value survives a round trip.
                return !this.label.equals("") ? computeUInt32Size + CodedOutputByteBufferNano.computeStringSize(3, this.label) : computeUInt32Size;
            }

            /**
             * Tag 10 sets num, 16 sets type and 26 sets label. Later occurrences overwrite earlier
             * ones.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public Number mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                while (true) {
                    int readTag = codedInputByteBufferNano.readTag();
                    if (readTag == 0) {
                        return this;
                    }
                    if (readTag == 10) {
                        this.num = codedInputByteBufferNano.readString();
                    } else if (readTag == 16) {
                        this.type = codedInputByteBufferNano.readUInt32();
                    } else if (readTag == 26) {
                        this.label = codedInputByteBufferNano.readString();
                    } else if (!storeUnknownField(codedInputByteBufferNano, readTag)) {
                        return this;
                    }
                }
            }

            /**
             * Same inclusion rules as computeSerializedSize: fields 1 and 2 are written
             * unconditionally, and field 3 when label is non-empty.
             */
            @Override // com.google.protobuf.nano.ExtendableMessageNano, com.google.protobuf.nano.MessageNano
            public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
                codedOutputByteBufferNano.writeString(1, this.num);
                codedOutputByteBufferNano.writeUInt32(2, this.type);
                if (!this.label.equals("")) {
                    codedOutputByteBufferNano.writeString(3, this.label);
                }
                super.writeTo(codedOutputByteBufferNano);
            }
        }

        /**
         * Wrapper for repeated PhoneContact entries in field 1, tag 10. Contact holds it as
         * payload case 8. Entries from successive merges are concatenated.
         */
        public static final class List extends ExtendableMessageNano<List> {
            private static volatile List[] _emptyArray;
            public PhoneContact[] list;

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

            public static List parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new List(), bytes);
            }

            public static List parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                return new List().mergeFrom(codedInputByteBufferNano);
            }

            public List() {
                clear();
            }

            /**
             * Installs the shared empty PhoneContact array. mergeFrom replaces it with a new
             * array, so the shared one is never written into.
             */
            public List clear() {
                this.list = PhoneContact.emptyArray();
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Example: one PhoneContact of 14 bytes adds 1 tag byte + 1 length byte + 14 = 16
             * bytes. Null entries add nothing.
             */
            @Override // com.google.protobuf.nano.ExtendableMessageNano, com.google.protobuf.nano.MessageNano
            protected int computeSerializedSize() {
                int computeSerializedSize = super.computeSerializedSize();
                PhoneContact[] contacts = this.list;
                if (contacts != null && contacts.length > 0) {
                    int i = 0;
                    while (true) {
                        PhoneContact[] entries = this.list;
                        if (i >= entries.length) {
                            break;
                        }
                        PhoneContact phoneContact = entries[i];
                        if (phoneContact != null) {
                            computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(1, phoneContact);
                        }
                        i++;
                    }
                }
                return computeSerializedSize;
            }

            /**
             * Only tag 10 is known. Each run of contacts is appended through the same count, copy
             * and read sequence as the other repeated message fields.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public List mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                while (true) {
                    int readTag = codedInputByteBufferNano.readTag();
                    if (readTag != 0) {
                        if (readTag == 10) {
                            int repeatedFieldArrayLength = WireFormatNano.getRepeatedFieldArrayLength(codedInputByteBufferNano, 10);
                            PhoneContact[] oldList = this.list;
                            int length = oldList == null ? 0 : oldList.length;
                            int i = repeatedFieldArrayLength + length;
                            PhoneContact[] newList = new PhoneContact[i];
                            if (length != 0) {
                                System.arraycopy(oldList, 0, newList, 0, length);
                            }
                            while (length < i - 1) {
                                PhoneContact phoneContact = new PhoneContact();
                                newList[length] = phoneContact;
                                codedInputByteBufferNano.readMessage(phoneContact);
                                codedInputByteBufferNano.readTag();
                                length++;
                            }
                            // The last entry of a run is read without consuming the tag that
                            // follows it, which the outer loop reads next.
                            PhoneContact lastContact = new PhoneContact();
                            newList[length] = lastContact;
                            codedInputByteBufferNano.readMessage(lastContact);
                            this.list = newList;
                        } else if (!storeUnknownField(codedInputByteBufferNano, readTag)) {
                            return this;
                        }
                    } else {
                        return this;
                    }
                }
            }

            /**
             * Writes each non-null contact as a field-1 message, then the unknown fields, in step
             * with computeSerializedSize.
             */
            @Override // com.google.protobuf.nano.ExtendableMessageNano, com.google.protobuf.nano.MessageNano
            public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
                PhoneContact[] contacts = this.list;
                if (contacts != null && contacts.length > 0) {
                    int i = 0;
                    while (true) {
                        PhoneContact[] entries = this.list;
                        if (i >= entries.length) {
                            break;
                        }
                        PhoneContact phoneContact = entries[i];
                        if (phoneContact != null) {
                            codedOutputByteBufferNano.writeMessage(1, phoneContact);
                        }
                        i++;
                    }
                }
                super.writeTo(codedOutputByteBufferNano);
            }
        }

        /**
         * Carries contact id strings in repeated field 1, tag 10. Unlike the message lists, each
         * entry is a plain string read directly into the array.
         */
        public static final class Removal extends ExtendableMessageNano<Removal> {
            private static volatile Removal[] _emptyArray;
            public String[] ids;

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

            public static Removal parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Removal(), bytes);
            }

            public static Removal parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                return new Removal().mergeFrom(codedInputByteBufferNano);
            }

            public Removal() {
                clear();
            }

            public Removal clear() {
                // The shared library constant for an empty string array. mergeFrom allocates a new
                // array rather than writing into it.
                this.ids = WireFormatNano.EMPTY_STRING_ARRAY;
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            @Override // com.google.protobuf.nano.ExtendableMessageNano, com.google.protobuf.nano.MessageNano
            protected int computeSerializedSize() {
                // Strings are summed without their tags, then one byte is added per non-null
                // string, because field 1 with wire type 2 encodes as the single byte 10. For
                // example, ids "a" and "bc" give (1 + 1) + (1 + 2) = 5 data bytes plus 2 tag
                // bytes, 7 in all.
                int computeSerializedSize = super.computeSerializedSize();
                String[] ids = this.ids;
                // A null or empty array returns the base size at once; writeTo writes no ids in
                // that case either.
                if (ids == null || ids.length <= 0) {
                    return computeSerializedSize;
                }
                int i = 0;
                int dataSize = 0;
                int tagCount = 0;
                while (true) {
                    String[] entries = this.ids;
                    if (i >= entries.length) {
                        // The multiplier 1 is the tag size for field 1. It stays one byte for any
                        // field number up to 15.
                        return computeSerializedSize + dataSize + (tagCount * 1);
                    }
                    String str = entries[i];
                    if (str != null) {
                        tagCount++;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(str);
                    }
                    i++;
                }
            }

            /**
             * Each tag-10 run of ids is appended after those already held. Every string except the
             * last is followed by a consumed tag, as in the message lists.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public Removal mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                while (true) {
                    int readTag = codedInputByteBufferNano.readTag();
                    if (readTag == 0) {
                        return this;
                    }
                    if (readTag == 10) {
                        int repeatedFieldArrayLength = WireFormatNano.getRepeatedFieldArrayLength(codedInputByteBufferNano, 10);
                        String[] oldIds = this.ids;
                        int length = oldIds == null ? 0 : oldIds.length;
                        int i = repeatedFieldArrayLength + length;
                        String[] newIds = new String[i];
                        if (length != 0) {
                            System.arraycopy(oldIds, 0, newIds, 0, length);
                        }
                        while (length < i - 1) {
                            newIds[length] = codedInputByteBufferNano.readString();
                            codedInputByteBufferNano.readTag();
                            length++;
                        }
                        newIds[length] = codedInputByteBufferNano.readString();
                        // The array is replaced only after the last string of the run is read.
                        this.ids = newIds;
                    } else if (!storeUnknownField(codedInputByteBufferNano, readTag)) {
                        return this;
                    }
                }
            }

            /**
             * Null entries are skipped here and are also left out of tagCount during sizing, which
             * keeps both counts equal.
             */
            @Override // com.google.protobuf.nano.ExtendableMessageNano, com.google.protobuf.nano.MessageNano
            public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
                String[] ids = this.ids;
                if (ids != null && ids.length > 0) {
                    int i = 0;
                    while (true) {
                        String[] entries = this.ids;
                        if (i >= entries.length) {
                            break;
                        }
                        String str = entries[i];
                        if (str != null) {
                            codedOutputByteBufferNano.writeString(1, str);
                        }
                        i++;
                    }
                }
                super.writeTo(codedOutputByteBufferNano);
            }
        }

        /**
         * Holds a single uint32 reason in field 1, tag 8. It is written unconditionally, even when
         * 0, so the smallest encoding is 2 bytes.
         */
        public static final class Request extends ExtendableMessageNano<Request> {
            private static volatile Request[] _emptyArray;
            public int reason;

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

            public static Request parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Request(), bytes);
            }

            public static Request parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                return new Request().mergeFrom(codedInputByteBufferNano);
            }

            public Request() {
                clear();
            }

            public Request clear() {
                this.reason = 0;
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            @Override // com.google.protobuf.nano.ExtendableMessageNano, com.google.protobuf.nano.MessageNano
            protected int computeSerializedSize() {
                // Example: reason 300 needs a two-byte varint, so the size is 1 + 2 = 3 bytes.
                // Reason 0 gives 2 bytes.
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeUInt32Size(1, this.reason);
            }

            /**
             * Tag 8 overwrites reason. Any other tag is kept as unknown data or ends the parse.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public Request mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                while (true) {
                    int readTag = codedInputByteBufferNano.readTag();
                    if (readTag == 0) {
                        return this;
                    }
                    if (readTag == 8) {
                        this.reason = codedInputByteBufferNano.readUInt32();
                    } else if (!storeUnknownField(codedInputByteBufferNano, readTag)) {
                        return this;
                    }
                }
            }

            @Override // com.google.protobuf.nano.ExtendableMessageNano, com.google.protobuf.nano.MessageNano
            public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
                codedOutputByteBufferNano.writeUInt32(1, this.reason);
                super.writeTo(codedOutputByteBufferNano);
            }
        }
    }

    /**
     * Emergency settings. enabled is written unconditionally; every other field is written only
     * when set (non-null, true or non-zero). fallDetection, sosSms and shareLocation accept only
     * 0, 1 or 2 when parsed. contactInfo is a single optional entry in field 2, while contactInfo2
     * is a repeated field 4.
     */
    public static final class EmergencyContact extends ExtendableMessageNano<EmergencyContact> {
        private static volatile EmergencyContact[] _emptyArray;
        /**
         * Field 6, tag 48; written only when true.
         */
        public boolean call120;
        /**
         * Field 2, tag 18. Null means absent and keeps it off the wire. A parse merges into an
         * existing instance rather than replacing it.
         */
        public ContactInfo contactInfo;
        /**
         * Field 4, tag 34, repeated. Entries are appended on each merge, and null entries are
         * skipped on output.
         */
        public ContactInfo[] contactInfo2;
        /**
         * Field 1, tag 8; the only field written even when false.
         */
        public boolean enabled;
        /**
         * Field 5, tag 40, int32. Parsing keeps only 0, 1 or 2.
         */
        public int fallDetection;
        /**
         * Field 3, tag 24; written only when true.
         */
        public boolean miuiSos;
        /**
         * Field 8, tag 64, int32. Subject to the same 0 to 2 parse filter as fallDetection.
         */
        public int shareLocation;
        /**
         * Field 7, tag 56, int32. Subject to the same 0 to 2 parse filter.
         */
        public int sosSms;

        /**
         * Shared zero-length array for EmergencyContact, built once under the common lock.
         */
        public static EmergencyContact[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new EmergencyContact[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static EmergencyContact parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new EmergencyContact(), bytes);
        }

        public static EmergencyContact parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            return new EmergencyContact().mergeFrom(codedInputByteBufferNano);
        }

        public EmergencyContact() {
            clear();
        }

        public EmergencyContact clear() {
            this.enabled = false;
            this.miuiSos = false;
            // contactInfo starts as null rather than an empty ContactInfo, which keeps field 2 off
            // the wire until something sets it.
            this.contactInfo = null;
            this.contactInfo2 = ContactInfo.emptyArray();
            this.sosSms = 0;
            this.fallDetection = 0;
            this.call120 = false;
            this.shareLocation = 0;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override // com.google.protobuf.nano.ExtendableMessageNano, com.google.protobuf.nano.MessageNano
        protected int computeSerializedSize() {
            // enabled is counted unconditionally; computeBoolSize gives 2 bytes for field 1. For
            // example, a cleared instance encodes to just those 2 bytes, and setting sosSms to 1
            // adds 2 more: tag 56 and a one-byte varint.
            int computeSerializedSize = super.computeSerializedSize() + CodedOutputByteBufferNano.computeBoolSize(1, this.enabled);
            ContactInfo contactInfo = this.contactInfo;
            if (contactInfo != null) {
                computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(2, contactInfo);
            }
            boolean miuiSos = this.miuiSos;
            if (miuiSos) {
                computeSerializedSize += CodedOutputByteBufferNano.computeBoolSize(3, miuiSos);
            }
            ContactInfo[] contacts = this.contactInfo2;
            if (contacts != null && contacts.length > 0) {
                int i = 0;
                while (true) {
                    ContactInfo[] entries = this.contactInfo2;
                    if (i >= entries.length) {
                        break;
                    }
                    ContactInfo info = entries[i];
                    if (info != null) {
                        computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(4, info);
                    }
                    i++;
                }
            }
            int fallDetection = this.fallDetection;
            if (fallDetection != 0) {
                // computeInt32Size sign-extends negative values to 64 bits, so a negative value
                // would take ten bytes. Parsing never stores one, but direct assignment can.
                computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(5, fallDetection);
            }
            boolean call120 = this.call120;
            if (call120) {
                computeSerializedSize += CodedOutputByteBufferNano.computeBoolSize(6, call120);
            }
            int sosSms = this.sosSms;
            if (sosSms != 0) {
                computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(7, sosSms);
            }
            int shareLocation = this.shareLocation;
            return shareLocation != 0 ? computeSerializedSize + CodedOutputByteBufferNano.computeInt32Size(8, shareLocation) : computeSerializedSize;
        }

        /**
         * Tag dispatch: 8 is enabled, 18 contactInfo, 24 miuiSos, 34 a run of contactInfo2, and
         * 40, 48, 56 and 64 are fields 5 to 8.
         */
        @Override // com.google.protobuf.nano.MessageNano
        public EmergencyContact mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            while (true) {
                int readTag = codedInputByteBufferNano.readTag();
                if (readTag == 0) {
                    return this;
                }
                if (readTag == 8) {
                    this.enabled = codedInputByteBufferNano.readBool();
                } else if (readTag == 18) {
                    // A second field-2 entry merges into the instance created by the first. For
                    // example, a name from one entry and a number from the other end up together.
                    if (this.contactInfo == null) {
                        this.contactInfo = new ContactInfo();
                    }
                    codedInputByteBufferNano.readMessage(this.contactInfo);
                } else if (readTag == 24) {
                    this.miuiSos = codedInputByteBufferNano.readBool();
                } else if (readTag == 34) {
                    // Same count, copy and append sequence as the other repeated message fields.
                    // The new entries follow any held from earlier merges.
                    int repeatedFieldArrayLength = WireFormatNano.getRepeatedFieldArrayLength(codedInputByteBufferNano, 34);
                    ContactInfo[] oldContacts = this.contactInfo2;
                    int length = oldContacts == null ? 0 : oldContacts.length;
                    int i = repeatedFieldArrayLength + length;
                    ContactInfo[] newContacts = new ContactInfo[i];
                    if (length != 0) {
                        System.arraycopy(oldContacts, 0, newContacts, 0, length);
                    }
                    while (length < i - 1) {
                        ContactInfo contactInfo = new ContactInfo();
                        newContacts[length] = contactInfo;
                        codedInputByteBufferNano.readMessage(contactInfo);
                        codedInputByteBufferNano.readTag();
                        length++;
                    }
                    ContactInfo lastInfo = new ContactInfo();
                    newContacts[length] = lastInfo;
                    codedInputByteBufferNano.readMessage(lastInfo);
                    this.contactInfo2 = newContacts;
                } else if (readTag == 40) {
                    int readInt32 = codedInputByteBufferNano.readInt32();
                    // Values outside 0 to 2 are read and dropped. The field keeps its previous
                    // value, which is 0 after clear. Unlike an unknown tag, the value is not
                    // stored in unknownFieldData, so it is lost on re-serialization. For example,
                    // reading 3 leaves fallDetection unchanged.
                    if (readInt32 == 0 || readInt32 == 1 || readInt32 == 2) {
                        this.fallDetection = readInt32;
                    }
                } else if (readTag == 48) {
                    this.call120 = codedInputByteBufferNano.readBool();
                } else if (readTag == 56) {
                    int readInt32 = codedInputByteBufferNano.readInt32();
                    // Same 0 to 2 filter as fallDetection, applied to field 7.
                    if (readInt32 == 0 || readInt32 == 1 || readInt32 == 2) {
                        this.sosSms = readInt32;
                    }
                } else if (readTag == 64) {
                    int readInt32 = codedInputByteBufferNano.readInt32();
                    // Same 0 to 2 filter, applied to field 8.
                    if (readInt32 == 0 || readInt32 == 1 || readInt32 == 2) {
                        this.shareLocation = readInt32;
                    }
                } else if (!storeUnknownField(codedInputByteBufferNano, readTag)) {
                    return this;
                }
            }
        }

        /**
         * Emits fields in ascending field number with the same inclusion rules as
         * computeSerializedSize, then the unknown fields.
         */
        @Override // com.google.protobuf.nano.ExtendableMessageNano, com.google.protobuf.nano.MessageNano
        public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
            codedOutputByteBufferNano.writeBool(1, this.enabled);
            ContactInfo contactInfo = this.contactInfo;
            if (contactInfo != null) {
                codedOutputByteBufferNano.writeMessage(2, contactInfo);
            }
            boolean miuiSos = this.miuiSos;
            if (miuiSos) {
                codedOutputByteBufferNano.writeBool(3, miuiSos);
            }
            ContactInfo[] contacts = this.contactInfo2;
            if (contacts != null && contacts.length > 0) {
                int i = 0;
                while (true) {
                    ContactInfo[] entries = this.contactInfo2;
                    if (i >= entries.length) {
                        break;
                    }
                    ContactInfo info = entries[i];
                    if (info != null) {
                        codedOutputByteBufferNano.writeMessage(4, info);
                    }
                    i++;
                }
            }
            int fallDetection = this.fallDetection;
            if (fallDetection != 0) {
                codedOutputByteBufferNano.writeInt32(5, fallDetection);
            }
            boolean call120 = this.call120;
            if (call120) {
                codedOutputByteBufferNano.writeBool(6, call120);
            }
            int sosSms = this.sosSms;
            if (sosSms != 0) {
                codedOutputByteBufferNano.writeInt32(7, sosSms);
            }
            int shareLocation = this.shareLocation;
            if (shareLocation != 0) {
                codedOutputByteBufferNano.writeInt32(8, shareLocation);
            }
            super.writeTo(codedOutputByteBufferNano);
        }
    }

    /**
     * Declares no fields of its own and only scopes the Request and Response types. Its mergeFrom
     * keeps every tag as unknown data. Sizing and writing come from the base class, which covers
     * that kept data.
     */
    public static final class MiuiSOS extends ExtendableMessageNano<MiuiSOS> {
        private static volatile MiuiSOS[] _emptyArray;

        public static MiuiSOS[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new MiuiSOS[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static MiuiSOS parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MiuiSOS(), bytes);
        }

        public static MiuiSOS parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            return new MiuiSOS().mergeFrom(codedInputByteBufferNano);
        }

        public MiuiSOS() {
            clear();
        }

        /**
         * With no fields of its own, clearing only drops kept unknown data and marks the size as
         * not yet computed.
         */
        public MiuiSOS clear() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Stores each tag as unknown data until the input ends (tag 0) or storeUnknownField
         * returns false. Both exits return this.
         */
        @Override // com.google.protobuf.nano.MessageNano
        public MiuiSOS mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            int readTag;
            do {
                readTag = codedInputByteBufferNano.readTag();
                if (readTag == 0) {
                    return this;
                }
            } while (storeUnknownField(codedInputByteBufferNano, readTag));
            return this;
        }

        /**
         * Holds a single uint32 code in field 1, tag 8. It is written unconditionally, so even
         * code 0 costs 2 bytes.
         */
        public static final class Response extends ExtendableMessageNano<Response> {
            private static volatile Response[] _emptyArray;
            public int code;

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

            public static Response parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Response(), bytes);
            }

            public static Response parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                return new Response().mergeFrom(codedInputByteBufferNano);
            }

            public Response() {
                clear();
            }

            public Response clear() {
                this.code = 0;
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            @Override // com.google.protobuf.nano.ExtendableMessageNano, com.google.protobuf.nano.MessageNano
            protected int computeSerializedSize() {
                // Example: code 1 gives 1 + 1 = 2 bytes, while code 200 needs a two-byte varint
                // and gives 3.
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeUInt32Size(1, this.code);
            }

            /**
             * Tag 8 overwrites code. Other tags are kept as unknown data or end the parse.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public Response mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                while (true) {
                    int readTag = codedInputByteBufferNano.readTag();
                    if (readTag == 0) {
                        return this;
                    }
                    if (readTag == 8) {
                        this.code = codedInputByteBufferNano.readUInt32();
                    } else if (!storeUnknownField(codedInputByteBufferNano, readTag)) {
                        return this;
                    }
                }
            }

            /**
             * Writes code before the unknown fields, matching the unconditional term in
             * computeSerializedSize.
             */
            @Override // com.google.protobuf.nano.ExtendableMessageNano, com.google.protobuf.nano.MessageNano
            public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
                codedOutputByteBufferNano.writeUInt32(1, this.code);
                super.writeTo(codedOutputByteBufferNano);
            }
        }

        /**
         * Message with no fields. Only unknown data kept from a parse is ever written. Without
         * such data it encodes to nothing, and as Contact payload case 5 it takes two bytes.
         */
        public static final class Request extends ExtendableMessageNano<Request> {
            private static volatile Request[] _emptyArray;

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

            public static Request parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Request(), bytes);
            }

            public static Request parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                return new Request().mergeFrom(codedInputByteBufferNano);
            }

            public Request() {
                clear();
            }

            public Request clear() {
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Same loop as MiuiSOS.mergeFrom: every tag is kept as unknown data until the input
             * ends or a tag is refused.
             */
            @Override // com.google.protobuf.nano.MessageNano
            public Request mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
                int readTag;
                do {
                    readTag = codedInputByteBufferNano.readTag();
                    if (readTag == 0) {
                        return this;
                    }
                } while (storeUnknownField(codedInputByteBufferNano, readTag));
                return this;
            }
        }
    }

    /**
     * Carries the repeated smsNumber strings in field 1, a uint32 reason in field 2 and a uint32
     * shareLocationDuration in field 3. Both ints are left out when zero, so they read back as 0.
     */
    public static final class HelpRequest extends ExtendableMessageNano<HelpRequest> {
        private static volatile HelpRequest[] _emptyArray;
        /**
         * Field 2, tag 16, unsigned varint; omitted when zero.
         */
        public int reason;
        /**
         * Field 1, tag 10, repeated string. clear installs the shared empty array, and null
         * entries are skipped on output.
         */
        public String[] smsNumber;
        /**
         * Field 3, tag 24, unsigned varint; omitted when zero.
         */
        public int shareLocationDuration;

        public static HelpRequest[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new HelpRequest[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static HelpRequest parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new HelpRequest(), bytes);
        }

        public static HelpRequest parseFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            return new HelpRequest().mergeFrom(codedInputByteBufferNano);
        }

        public HelpRequest() {
            clear();
        }

        public HelpRequest clear() {
            this.smsNumber = WireFormatNano.EMPTY_STRING_ARRAY;
            this.reason = 0;
            this.shareLocationDuration = 0;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override // com.google.protobuf.nano.ExtendableMessageNano, com.google.protobuf.nano.MessageNano
        protected int computeSerializedSize() {
            // Example: smsNumber {"555"} and reason 1 give (1 + 3) string data + 1 tag byte + 2
            // bytes for reason = 7 bytes. shareLocationDuration 0 adds nothing.
            int computeSerializedSize = super.computeSerializedSize();
            String[] smsNumber = this.smsNumber;
            if (smsNumber != null && smsNumber.length > 0) {
                int i = 0;
                int dataSize = 0;
                int tagCount = 0;
                while (true) {
                    String[] entries = this.smsNumber;
                    if (i >= entries.length) {
                        break;
                    }
                    String str = entries[i];
                    if (str != null) {
                        tagCount++;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(str);
                    }
                    i++;
                }
                // One tag byte is added per non-null string, since field 1 with wire type 2
                // encodes as the single byte 10.
                computeSerializedSize = computeSerializedSize + dataSize + (tagCount * 1);
            }
            int reason = this.reason;
            if (reason != 0) {
                computeSerializedSize += CodedOutputByteBufferNano.computeUInt32Size(2, reason);
            }
            int shareLocationDuration = this.shareLocationDuration;
            return shareLocationDuration != 0 ? computeSerializedSize + CodedOutputByteBufferNano.computeUInt32Size(3, shareLocationDuration) : computeSerializedSize;
        }

        /**
         * Tag 10 appends a run of strings after those already held; 16 and 24 overwrite reason and
         * shareLocationDuration.
         */
        @Override // com.google.protobuf.nano.MessageNano
        public HelpRequest mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
            while (true) {
                int readTag = codedInputByteBufferNano.readTag();
                if (readTag == 0) {
                    return this;
                }
                if (readTag == 10) {
                    int repeatedFieldArrayLength = WireFormatNano.getRepeatedFieldArrayLength(codedInputByteBufferNano, 10);
                    String[] oldNumbers = this.smsNumber;
                    int length = oldNumbers == null ? 0 : oldNumbers.length;
                    int i = repeatedFieldArrayLength + length;
                    String[] newNumbers = new String[i];
                    if (length != 0) {
                        System.arraycopy(oldNumbers, 0, newNumbers, 0, length);
                    }
                    // Every string except the last is followed by the tag of the next one, which
                    // is consumed here. The tag after the last string is left for the outer loop.
                    while (length < i - 1) {
                        newNumbers[length] = codedInputByteBufferNano.readString();
                        codedInputByteBufferNano.readTag();
                        length++;
                    }
                    newNumbers[length] = codedInputByteBufferNano.readString();
                    this.smsNumber = newNumbers;
                } else if (readTag == 16) {
                    this.reason = codedInputByteBufferNano.readUInt32();
                } else if (readTag == 24) {
                    this.shareLocationDuration = codedInputByteBufferNano.readUInt32();
                } else if (!storeUnknownField(codedInputByteBufferNano, readTag)) {
                    return this;
                }
            }
        }

        /**
         * Writes the non-null numbers, then the non-zero ints in field order, then the unknown
         * fields, in step with computeSerializedSize.
         */
        @Override // com.google.protobuf.nano.ExtendableMessageNano, com.google.protobuf.nano.MessageNano
        public void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
            String[] smsNumber = this.smsNumber;
            if (smsNumber != null && smsNumber.length > 0) {
                int i = 0;
                while (true) {
                    String[] entries = this.smsNumber;
                    if (i >= entries.length) {
                        break;
                    }
                    String str = entries[i];
                    if (str != null) {
                        codedOutputByteBufferNano.writeString(1, str);
                    }
                    i++;
                }
            }
            int reason = this.reason;
            if (reason != 0) {
                codedOutputByteBufferNano.writeUInt32(2, reason);
            }
            int shareLocationDuration = this.shareLocationDuration;
            if (shareLocationDuration != 0) {
                codedOutputByteBufferNano.writeUInt32(3, shareLocationDuration);
            }
            super.writeTo(codedOutputByteBufferNano);
        }
    }
}
