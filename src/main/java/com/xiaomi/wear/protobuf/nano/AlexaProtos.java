/*
 * Defines nano protocol-buffer message classes for Alexa data together with integer codes for
 * instruction results, errors, auth state and alert kinds. Alexa is the top-level envelope and
 * holds at most one of an instruction list, a config or a quiet-mode flag, with payloadCase_
 * recording which one. Each AlexaInstruction carries a resultType code plus optional template,
 * alert, speech and indicator sub-messages, and the repeated fields are wrapped in nested List
 * messages. Every class follows the same cycle: clear() resets defaults and marks the cached size
 * stale, computeSerializedSize and writeTo walk the fields in field-number order, and mergeFrom
 * reads tags until the input ends, merging sub-messages into objects already present and handing
 * unrecognised tags to storeUnknownField.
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
 * Holds the message classes as nested types alongside shared integer codes; fields of an interface
 * are implicitly public, static and final, so every constant here is a compile-time constant that
 * callers can use in switch labels.
 */
public interface AlexaProtos {
    /**
     * Result code 3 is one of the numbers AlexaInstruction.mergeFrom keeps for resultType; a
     * resultType outside that accepted set is read from the stream and then dropped.
     */
    public static final int ALEXA_AUTH_STATUS = 3;

    /**
     * Same value as the default that AlexaAlertsSetAlert.clear gives its type field, and one of
     * the four values that class keeps when it parses field 2.
     */
    public static final int ALEXA_AlertType_UNKNOWN = -1;
    /**
     * The hexadecimal codes from 0x101 to 0x109 equal 257 to 265, the upper block of the
     * resultType whitelist in AlexaInstruction.mergeFrom. For example ALEXA_ALERTS_SETALERT is
     * 0x104, which is 260, and ALEXA_NOTIFICATIONS_CLEARINDICATOR is 0x109, which is 265.
     */
    public static final int ALEXA_SPEECHRECOGNIZER_EXPECTSPEECH = 0x107;
    public static final int ALEXA_SPEECHSYNTHESIZER_SPEAK = 0x106;
    public static final int ALEXA_TEMPLATE_GENERAL = 0x101;
    public static final int ALEXA_TEMPLATE_WEATHER = 0x102;
    public static final int ALEXA_TEMPLATE_LISTS = 0x103;
    public static final int ALEXA_ALERTS_SETALERT = 0x104;
    public static final int ALEXA_ALERTS_DELETEALERTS = 0x105;
    public static final int ALEXA_NOTIFICATIONS_SETINDICATOR = 0x108;
    public static final int ALEXA_NOTIFICATIONS_CLEARINDICATOR = 0x109;

    /**
     * Codes 0 and 1, with 3 above and 80 to 87 below, form the lower part of the resultType
     * whitelist; 0 is also the value AlexaInstruction.clear leaves in resultType, so a cleared
     * instruction reads as ALEXA_START_LISTENING.
     */
    public static final int ALEXA_START_LISTENING = 0;
    public static final int ALEXA_END_LISTENING = 1;
    /**
     * Error codes run contiguously from 80 to 87. Adding a code here does not by itself let it
     * survive parsing, because AlexaInstruction.mergeFrom names each accepted number in its own
     * case label.
     */
    public static final int ALEXA_ERROR_NETWORK = 80;
    public static final int ALEXA_ERROR_AUTH = 81;
    public static final int ALEXA_ERROR_CONTENT_TOO_LONG = 82;
    public static final int ALEXA_ERROR_UNRECOGNIZABLE_SPEECH = 83;
    public static final int ALEXA_ERROR_UNSUPPORTED_AREA = 84;
    public static final int ALEXA_ERROR_IOS_DEVICE_NOT_SUPPORT = 85;
    public static final int ALEXA_ERROR_ANDROID_DEVICE_NOT_SUPPORT = 86;
    public static final int ALEXA_ERROR_PLAY_NOT_SUPPORT = 87;

    /**
     * Values for AlexaInstruction.authStatus. That field is written only when nonzero, so
     * ALEXA_AUTH (0) never appears on the wire and a reader sees it only as the cleared default,
     * while ALEXA_NO_AUTH (1) is sent as field 7.
     */
    public static final int ALEXA_NO_AUTH = 1;
    public static final int ALEXA_AUTH = 0;

    /**
     * Alert kinds for AlexaAlertsSetAlert.type; together with ALEXA_AlertType_UNKNOWN they are
     * exactly the four values that class keeps when reading field 2.
     */
    public static final int ALEXA_ALARM = 0;
    public static final int ALEXA_REMINDER = 1;
    public static final int ALEXA_TIMER = 2;

    /**
     * Envelope message whose three fields form a one-of: payload_ holds the single active
     * sub-message and payloadCase_ says which, 1 for an AlexaInstruction.List, 2 for AlexaConfig,
     * 3 for AlexaQuietMode and 0 for none. Every has, get and set method and both serialization
     * paths branch on payloadCase_ alone, so the two fields must always change together.
     */
    public final static class Alexa extends ExtendableMessageNano<Alexa> {
        public static final int SYNC_INSTRUCTION_LIST = 0;

        public static final int SET_CONFIG = 1;
        public static final int GET_CONFIG = 2;

        public static final int REPORT_QUIET_MODE = 3;


        /**
         * Each field number equals the payloadCase_ value used for the same payload. Because these
         * fields are length-delimited, their tags in mergeFrom are (number << 3) | 2: 10, 18 and
         * 26.
         */
        public static final int INSTRUCTION_LIST_FIELD_NUMBER = 1;
        public static final int CONFIG_FIELD_NUMBER = 2;
        public static final int QUIET_MODE_FIELD_NUMBER = 3;

        /**
         * Zero means no payload is set; clearPayload and clear restore that state.
         */
        private int payloadCase_ = 0;
        /**
         * Typed as Object so one slot can hold any of the three payload classes; readers cast it
         * only after checking payloadCase_.
         */
        private Object payload_;

        /**
         * Lazily created zero-length array shared by all callers. The volatile field plus the
         * second null check inside the lock form double-checked locking, so concurrent first calls
         * still publish a single instance and later calls skip the lock entirely.
         */
        private static volatile Alexa[] _emptyArray;
        public static Alexa[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Alexa[0];
                    }
                }
            }
            return _emptyArray;
        }

        public int getPayloadCase() {
            return this.payloadCase_;
        }

        /**
         * Drops the reference as well as the case, so the old sub-message can be collected and
         * every getter returns null afterwards; returns this for call chaining.
         */
        public Alexa clearPayload() {
            this.payloadCase_ = 0;
            this.payload_ = null;
            return this;
        }

        /**
         * Delegates to clear so a fresh message and a reused one start from identical defaults.
         */
        public Alexa() {
            this.clear();
        }

        /**
         * Resets the payload, discards unknown fields kept by an earlier parse, and sets
         * cachedSize to -1 so the next size query recomputes instead of returning a stale value.
         */
        public Alexa clear() {
            this.clearPayload();
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(final CodedOutputByteBufferNano output) throws IOException {
            if (this.payloadCase_ == 1) {
                output.writeMessage(INSTRUCTION_LIST_FIELD_NUMBER, (MessageNano) this.payload_);
            }
            if (this.payloadCase_ == 2) {
                output.writeMessage(CONFIG_FIELD_NUMBER, (MessageNano) this.payload_);
            }
            if (this.payloadCase_ == 3) {
                output.writeMessage(QUIET_MODE_FIELD_NUMBER, (MessageNano) this.payload_);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.payloadCase_ == 1) {
                size += CodedOutputByteBufferNano.computeMessageSize(INSTRUCTION_LIST_FIELD_NUMBER, (MessageNano) this.payload_);
            }
            if (this.payloadCase_ == 2) {
                size += CodedOutputByteBufferNano.computeMessageSize(CONFIG_FIELD_NUMBER, (MessageNano) this.payload_);
            }
            if (this.payloadCase_ == 3) {
                size += CodedOutputByteBufferNano.computeMessageSize(QUIET_MODE_FIELD_NUMBER, (MessageNano) this.payload_);
            }
            return size;
        }

        @Override
        public Alexa mergeFrom(final CodedInputByteBufferNano input) throws IOException {
            // Loops until readTag returns 0 at the end of input. A payload tag whose case is
            // already active merges into the existing object, so two field-1 records combine into
            // one list; a tag for a different case replaces the payload with a fresh instance, so
            // the last case seen wins.
            while (true) {
                final int tag = input.readTag();
                switch (tag) {
                    case 0: {
                        return this;
                    }
                    case 10: {
                        // Example: with payloadCase_ 2 holding a config and tag 10 arriving, the
                        // config reference is dropped, a new AlexaInstruction.List is read, and
                        // payloadCase_ becomes 1.
                        if (this.payloadCase_ != 1) {
                            this.payload_ = new AlexaInstruction.List();
                        }
                        input.readMessage((MessageNano) this.payload_);
                        this.payloadCase_ = 1;
                        break;
                    }
                    case 18: {
                        if (this.payloadCase_ != 2) {
                            this.payload_ = new AlexaConfig();
                        }
                        input.readMessage((MessageNano) this.payload_);
                        this.payloadCase_ = 2;
                        break;
                    }
                    case 26: {
                        if (this.payloadCase_ != 3) {
                            this.payload_ = new AlexaQuietMode();
                        }
                        input.readMessage((MessageNano) this.payload_);
                        this.payloadCase_ = 3;
                        break;
                    }
                    // Anything else, including a payload field sent with an unexpected wire type
                    // such as field 1 as varint (tag 8), goes to storeUnknownField, which keeps it
                    // for re-serialization; a false return, as for an end-group tag, ends this
                    // message's parse.
                    default: {
                        if (!this.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Parses one complete buffer into a new instance; MessageNano.mergeFrom reports malformed
         * or truncated data as InvalidProtocolBufferNanoException.
         */
        public static Alexa parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Alexa(), data);
        }

        /**
         * For a stream the caller has already positioned; parsing stops at end of input or when
         * storeUnknownField declines a tag.
         */
        public static Alexa parseFrom(final CodedInputByteBufferNano input) throws IOException {
            return new Alexa().mergeFrom(input);
        }

        public boolean hasInstructionList() {
            return this.payloadCase_ == 1;
        }

        /**
         * Returns null rather than throwing when another case is active, so callers must test
         * hasInstructionList or check for null before use.
         */
        public AlexaInstruction.List getInstructionList() {
            if (this.payloadCase_ != 1) {
                return null;
            }
            return (AlexaInstruction.List) this.payload_;
        }

        /**
         * Rejects null so a nonzero case always has an object behind it, which writeTo and
         * computeSerializedSize cast and serialize without a null check; setting this case
         * silently discards whichever other payload was held.
         */
        public Alexa setInstructionList(final AlexaInstruction.List value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.payloadCase_ = 1;
            this.payload_ = value;
            return this;
        }

        public boolean hasConfig() {
            return this.payloadCase_ == 2;
        }

        public AlexaConfig getConfig() {
            if (this.payloadCase_ != 2) {
                return null;
            }
            return (AlexaConfig) this.payload_;
        }

        /**
         * Same contract as setInstructionList for case 2: null is refused and any list or
         * quiet-mode payload is replaced.
         */
        public Alexa setConfig(final AlexaConfig value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.payloadCase_ = 2;
            this.payload_ = value;
            return this;
        }

        public boolean hasQuietMode() {
            return this.payloadCase_ == 3;
        }

        public AlexaQuietMode getQuietMode() {
            if (this.payloadCase_ != 3) {
                return null;
            }
            return (AlexaQuietMode) this.payload_;
        }

        /**
         * Same contract for case 3; after this call getConfig and getInstructionList both return
         * null.
         */
        public Alexa setQuietMode(final AlexaQuietMode value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.payloadCase_ = 3;
            this.payload_ = value;
            return this;
        }
    }

    /**
     * Single-flag message. writeTo emits field 1 even when on is false, so the encoding is never
     * empty: computeBoolSize gives one tag byte plus one value byte, 2 bytes in total for either
     * value.
     */
    public final static class AlexaQuietMode extends ExtendableMessageNano<AlexaQuietMode> {
        public boolean on;

        private static volatile AlexaQuietMode[] _emptyArray;
        /**
         * Shares the lazy double-checked initialisation used by Alexa.emptyArray; the returned
         * array has length zero and cannot hold elements.
         */
        public static AlexaQuietMode[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AlexaQuietMode[0];
                    }
                }
            }
            return _emptyArray;
        }

        public AlexaQuietMode() {
            this.clear();
        }

        public AlexaQuietMode clear() {
            this.on = false;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(final CodedOutputByteBufferNano output) throws IOException {
            output.writeBool(1, this.on);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeBoolSize(1, this.on);
            return size;
        }

        @Override
        public AlexaQuietMode mergeFrom(final CodedInputByteBufferNano input) throws IOException {
            while (true) {
                final int tag = input.readTag();
                switch (tag) {
                    case 0: {
                        return this;
                    }
                    case 8: {
                        // Tag 8 is field 1 with varint wire type; readBool treats any nonzero
                        // varint as true, and a later occurrence of the field overwrites an
                        // earlier one.
                        this.on = input.readBool();
                        break;
                    }
                    default: {
                        if (!this.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static AlexaQuietMode parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AlexaQuietMode(), data);
        }

        public static AlexaQuietMode parseFrom(final CodedInputByteBufferNano input) throws IOException {
            return new AlexaQuietMode().mergeFrom(input);
        }
    }

    /**
     * Carries three strings. clientId and refreshToken are written on every call, even when empty,
     * while language is written only when non-empty, so a parsed empty language looks the same
     * whether it was sent empty or left out.
     */
    public final static class AlexaConfig extends ExtendableMessageNano<AlexaConfig> {
        public String clientId;
        public String refreshToken;
        public String language;

        private static volatile AlexaConfig[] _emptyArray;
        public static AlexaConfig[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AlexaConfig[0];
                    }
                }
            }
            return _emptyArray;
        }

        public AlexaConfig() {
            this.clear();
        }

        public AlexaConfig clear() {
            this.clientId = "";
            this.refreshToken = "";
            this.language = "";
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(final CodedOutputByteBufferNano output) throws IOException {
            output.writeString(1, this.clientId);
            output.writeString(2, this.refreshToken);
            // language must not be null: equals is called on it here and in computeSerializedSize,
            // so a null would throw NullPointerException during serialization.
            if (!this.language.equals("")) {
                output.writeString(3, this.language);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, this.clientId);
            size += CodedOutputByteBufferNano.computeStringSize(2, this.refreshToken);
            // Kept in step with the condition in writeTo; if one skipped the field and the other
            // counted it, the length prefix written for an enclosing Alexa message would not match
            // the bytes that follow.
            if (!this.language.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.language);
            }
            return size;
        }

        @Override
        public AlexaConfig mergeFrom(final CodedInputByteBufferNano input) throws IOException {
            while (true) {
                final int tag = input.readTag();
                switch (tag) {
                    case 0: {
                        return this;
                    }
                    case 10: {
                        // Repeated occurrences of a string field overwrite each other, so the last
                        // value read wins.
                        this.clientId = input.readString();
                        break;
                    }
                    case 18: {
                        this.refreshToken = input.readString();
                        break;
                    }
                    case 26: {
                        this.language = input.readString();
                        break;
                    }
                    default: {
                        if (!this.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static AlexaConfig parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AlexaConfig(), data);
        }

        public static AlexaConfig parseFrom(final CodedInputByteBufferNano input) throws IOException {
            return new AlexaConfig().mergeFrom(input);
        }
    }

    /**
     * One instruction: a resultType code, an optional authStatus and optional sub-messages for
     * templates, alerts, speech and notification indicators. Unlike the Alexa one-of, these
     * sub-message fields are independent, so several may be set at once; null means absent and is
     * skipped on write.
     */
    public final static class AlexaInstruction extends ExtendableMessageNano<AlexaInstruction> {
        /**
         * On read, only numbers in the whitelist inside mergeFrom are stored here; others leave
         * the field unchanged.
         */
        public int resultType;
        public AlexaTemplateGeneral templateGeneral;
        public AlexaTemplateWeather templateWeather;
        public AlexaTemplateLists templateLists;
        public AlexaAlertsSetAlert alertsSetalert;
        public AlexaSpeechSynthesizerSpeak speechsynthesizerSpeak;
        /**
         * Holds 0 or 1 when filled by parsing, since mergeFrom drops other values; written only
         * when nonzero.
         */
        public int authStatus;
        public AlexaAlertsDeleteAlert.List alertsDeletealerts;
        public AlexaNotificationsSetIndicator notificationsSetindicator;

        private static volatile AlexaInstruction[] _emptyArray;
        /**
         * Used by List.clear as the default array, so every cleared AlexaInstruction.List shares
         * this one zero-length instance instead of allocating its own.
         */
        public static AlexaInstruction[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AlexaInstruction[0];
                    }
                }
            }
            return _emptyArray;
        }

        public AlexaInstruction() {
            this.clear();
        }

        public AlexaInstruction clear() {
            // Sub-messages reset to null rather than to empty instances, so writeTo omits them;
            // resultType and authStatus return to 0.
            this.resultType = 0;
            this.templateGeneral = null;
            this.templateWeather = null;
            this.templateLists = null;
            this.alertsSetalert = null;
            this.speechsynthesizerSpeak = null;
            this.authStatus = 0;
            this.alertsDeletealerts = null;
            this.notificationsSetindicator = null;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(final CodedOutputByteBufferNano output) throws IOException {
            // resultType is written unconditionally, so even 0 costs two bytes, a tag of 8 and a
            // value of 0, whereas authStatus below is skipped at 0.
            output.writeInt32(1, this.resultType);
            if (this.templateGeneral != null) {
                output.writeMessage(2, this.templateGeneral);
            }
            if (this.templateWeather != null) {
                output.writeMessage(3, this.templateWeather);
            }
            if (this.templateLists != null) {
                output.writeMessage(4, this.templateLists);
            }
            if (this.alertsSetalert != null) {
                output.writeMessage(5, this.alertsSetalert);
            }
            if (this.speechsynthesizerSpeak != null) {
                output.writeMessage(6, this.speechsynthesizerSpeak);
            }
            if (this.authStatus != 0) {
                output.writeInt32(7, this.authStatus);
            }
            // Fields 12 and 13 still use one-byte tags, 98 and 106, since any field number up to
            // 15 keeps (number << 3) | wire type below 128.
            if (this.alertsDeletealerts != null) {
                output.writeMessage(12, this.alertsDeletealerts);
            }
            if (this.notificationsSetindicator != null) {
                output.writeMessage(13, this.notificationsSetindicator);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Mirrors writeTo condition for condition; a field added to one and not the other
            // would make getSerializedSize disagree with the bytes actually written.
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.resultType);
            if (this.templateGeneral != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.templateGeneral);
            }
            if (this.templateWeather != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.templateWeather);
            }
            if (this.templateLists != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.templateLists);
            }
            if (this.alertsSetalert != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.alertsSetalert);
            }
            if (this.speechsynthesizerSpeak != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, this.speechsynthesizerSpeak);
            }
            if (this.authStatus != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.authStatus);
            }
            if (this.alertsDeletealerts != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(12, this.alertsDeletealerts);
            }
            if (this.notificationsSetindicator != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(13, this.notificationsSetindicator);
            }
            return size;
        }

        @Override
        public AlexaInstruction mergeFrom(final CodedInputByteBufferNano input) throws IOException {
            // Each case ends with continue instead of break; because the switch is the last
            // statement of the loop, both go straight to the next readTag. Sub-message tags merge
            // into an object already set, so a second field 2 combines into the same
            // AlexaTemplateGeneral rather than replacing it.
            while (true) {
                final int tag = input.readTag();
                switch (tag) {
                    case 0: {
                        return this;
                    }
                    // Field 1, varint. The value is read first and kept only if it matches a case
                    // label below, so an unlisted code such as 2 is consumed from the stream but
                    // leaves resultType unchanged and is not stored as an unknown field either.
                    case 8: {
                        final int value = input.readInt32();
                        switch (value) {
                            // The accepted numbers are the interface's codes: 0, 1, 3, 80 through
                            // 87, and 257 through 265 (0x101 through 0x109). Example: 0x107
                            // arrives as 263 and is stored; 88 matches no label, falls out of the
                            // inner switch and is ignored.
                            case 0:
                            case 1:
                            case 3:
                            case 80:
                            case 81:
                            case 82:
                            case 83:
                            case 84:
                            case 85:
                            case 86:
                            case 87:
                            case 257:
                            case 258:
                            case 259:
                            case 260:
                            case 261:
                            case 262:
                            case 263:
                            case 264:
                            case 265: {
			                    this.resultType = value;
			                    continue;
		                    }
                        }
                        continue;
                    }
                    case 18: {
                        // Allocated only on first sight so later occurrences merge into the same
                        // object; readMessage reads the length prefix and confines the nested
                        // parse to that many bytes.
                        if (this.templateGeneral == null) {
                            this.templateGeneral = new AlexaTemplateGeneral();
                        }
                        input.readMessage(this.templateGeneral);
                        continue;
                    }
                    case 26: {
                        if (this.templateWeather == null) {
                            this.templateWeather = new AlexaTemplateWeather();
                        }
                        input.readMessage(this.templateWeather);
                        continue;
                    }
                    case 34: {
                        if (this.templateLists == null) {
                            this.templateLists = new AlexaTemplateLists();
                        }
                        input.readMessage(this.templateLists);
                        continue;
                    }
                    case 42: {
                        if (this.alertsSetalert == null) {
                            this.alertsSetalert = new AlexaAlertsSetAlert();
                        }
                        input.readMessage(this.alertsSetalert);
                        continue;
                    }
                    case 50: {
                        if (this.speechsynthesizerSpeak == null) {
                            this.speechsynthesizerSpeak = new AlexaSpeechSynthesizerSpeak();
                        }
                        input.readMessage(this.speechsynthesizerSpeak);
                        continue;
                    }
                    // Field 7, varint, since 7 << 3 = 56. Only 0 and 1 are kept; the inner break
                    // leaves only the inner switch, and the continue that follows moves on to the
                    // next tag.
                    case 56: {
                        final int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1: {
			                    this.authStatus = value;
                                break;
		                    }
                        }
                        continue;
                    }
                    // The delete entries arrive as one List message; merging a second field 12
                    // into an existing List appends entries, because List.mergeFrom grows its
                    // array instead of replacing it.
                    case 98: {
                        if (this.alertsDeletealerts == null) {
                            this.alertsDeletealerts = new AlexaAlertsDeleteAlert.List();
                        }
                        input.readMessage(this.alertsDeletealerts);
                        continue;
                    }
                    case 106: {
                        if (this.notificationsSetindicator == null) {
                            this.notificationsSetindicator = new AlexaNotificationsSetIndicator();
                        }
                        input.readMessage(this.notificationsSetindicator);
                        continue;
                    }
                    // Unknown tags are kept for re-serialization; a false return ends the parse
                    // and returns what has been read so far.
                    default: {
                        if (!this.storeUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }
        }

        /**
         * Builds a new instance from a whole buffer; fields absent from the data keep the defaults
         * set by clear.
         */
        public static AlexaInstruction parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AlexaInstruction(), data);
        }

        public static AlexaInstruction parseFrom(final CodedInputByteBufferNano input) throws IOException {
            return new AlexaInstruction().mergeFrom(input);
        }

        /**
         * Wrapper message for a repeated AlexaInstruction field numbered 1, used as the
         * instruction-list payload of Alexa. clear leaves list non-null, though a caller may still
         * assign null, which both serialization methods tolerate.
         */
        public final static class List extends ExtendableMessageNano<List> {
            public AlexaInstruction[] list;

            private static volatile List[] _emptyArray;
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
                this.clear();
            }

            public List clear() {
                this.list = AlexaInstruction.emptyArray();
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(final CodedOutputByteBufferNano output) throws IOException {
                // Null entries are skipped, so an array with gaps serializes as if compacted and
                // the count read back can be smaller than list.length. Each element is its own
                // field-1 record, not packed.
                if (this.list != null && this.list.length > 0) {
                    for (int i = 0; i < this.list.length; ++i) {
                        final AlexaInstruction element = this.list[i];
                        if (element != null) {
                            output.writeMessage(1, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // Sums computeMessageSize for each non-null element: tag byte, length varint and
                // body. Example: an element whose own size is 10 bytes costs 1 + 1 + 10 = 12.
                int size = super.computeSerializedSize();
                if (this.list != null && this.list.length > 0) {
                    for (int i = 0; i < this.list.length; ++i) {
                        final AlexaInstruction element = this.list[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public List mergeFrom(final CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    final int tag = input.readTag();
                    switch (tag) {
                        case 0: {
                            return this;
                        }
                        case 10: {
                            // getRepeatedFieldArrayLength counts how many field-1 records follow
                            // back to back, starting with the one whose tag was just read, then
                            // rewinds the stream to where it was, so one allocation covers the
                            // whole run.
                            final int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                            // Existing elements are kept and the new ones appended after them, so
                            // merging twice concatenates the two runs.
                            int i = (this.list == null) ? 0 : this.list.length;
                            final AlexaInstruction[] newArray = new AlexaInstruction[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(this.list, 0, newArray, 0, i);
                            }
                            // Every element but the last is followed by readTag to consume the
                            // next tag 10 counted above; the last is read without it, so the outer
                            // loop's readTag picks up whatever follows. Example: with 2 existing
                            // elements and a run of 3 records, newArray has length 5, indexes 2
                            // and 3 are read in the loop and index 4 after it.
                            while (i < newArray.length - 1) {
                                input.readMessage(newArray[i] = new AlexaInstruction());
                                input.readTag();
                                ++i;
                            }
                            input.readMessage(newArray[i] = new AlexaInstruction());
                            // The field is assigned only after every read has returned, so an
                            // IOException part way through the run leaves the previous array in
                            // place.
                            this.list = newArray;
                            break;
                        }
                        default: {
                            if (!this.storeUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                    }
                }
            }

            public static List parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new List(), data);
            }

            public static List parseFrom(final CodedInputByteBufferNano input) throws IOException {
                return new List().mergeFrom(input);
            }
        }
    }

    /**
     * Text card with an optional AlexaTitle as field 1 and a body string as field 2; text is
     * written even when empty, title only when set.
     */
    public final static class AlexaTemplateGeneral extends ExtendableMessageNano<AlexaTemplateGeneral> {
        public AlexaTitle title;
        public String text;

        private static volatile AlexaTemplateGeneral[] _emptyArray;
        public static AlexaTemplateGeneral[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AlexaTemplateGeneral[0];
                    }
                }
            }
            return _emptyArray;
        }

        public AlexaTemplateGeneral() {
            this.clear();
        }

        public AlexaTemplateGeneral clear() {
            this.title = null;
            this.text = "";
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(final CodedOutputByteBufferNano output) throws IOException {
            if (this.title != null) {
                output.writeMessage(1, this.title);
            }
            output.writeString(2, this.text);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.title != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.title);
            }
            size += CodedOutputByteBufferNano.computeStringSize(2, this.text);
            return size;
        }

        @Override
        public AlexaTemplateGeneral mergeFrom(final CodedInputByteBufferNano input) throws IOException {
            while (true) {
                final int tag = input.readTag();
                switch (tag) {
                    case 0: {
                        return this;
                    }
                    case 10: {
                        if (this.title == null) {
                            this.title = new AlexaTitle();
                        }
                        // A repeated field 1 merges into the same AlexaTitle, so its later strings
                        // overwrite earlier ones one field at a time.
                        input.readMessage(this.title);
                        break;
                    }
                    case 18: {
                        this.text = input.readString();
                        break;
                    }
                    default: {
                        if (!this.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static AlexaTemplateGeneral parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AlexaTemplateGeneral(), data);
        }

        public static AlexaTemplateGeneral parseFrom(final CodedInputByteBufferNano input) throws IOException {
            return new AlexaTemplateGeneral().mergeFrom(input);
        }
    }

    /**
     * Weather card. The five strings and weatherCode are written on every call, title and
     * weatherForecast only when non-null, in field order 1 to 8.
     */
    public final static class AlexaTemplateWeather extends ExtendableMessageNano<AlexaTemplateWeather> {
        public AlexaTitle title;
        public String currentWeather;
        public String description;
        public String highTemperature;
        public String lowTemperature;
        public String image;
        public AlexaWeatherItem.List weatherForecast;
        public int weatherCode;

        private static volatile AlexaTemplateWeather[] _emptyArray;
        public static AlexaTemplateWeather[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AlexaTemplateWeather[0];
                    }
                }
            }
            return _emptyArray;
        }

        public AlexaTemplateWeather() {
            this.clear();
        }

        public AlexaTemplateWeather clear() {
            this.title = null;
            this.currentWeather = "";
            this.description = "";
            this.highTemperature = "";
            this.lowTemperature = "";
            this.image = "";
            this.weatherForecast = null;
            this.weatherCode = 0;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(final CodedOutputByteBufferNano output) throws IOException {
            if (this.title != null) {
                output.writeMessage(1, this.title);
            }
            output.writeString(2, this.currentWeather);
            output.writeString(3, this.description);
            output.writeString(4, this.highTemperature);
            output.writeString(5, this.lowTemperature);
            output.writeString(6, this.image);
            if (this.weatherForecast != null) {
                output.writeMessage(7, this.weatherForecast);
            }
            // weatherCode is always written; a zero code costs 2 bytes, while a negative one would
            // cost 11 because negative int32 values are sign-extended to ten varint bytes.
            output.writeInt32(8, this.weatherCode);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.title != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.title);
            }
            size += CodedOutputByteBufferNano.computeStringSize(2, this.currentWeather);
            size += CodedOutputByteBufferNano.computeStringSize(3, this.description);
            size += CodedOutputByteBufferNano.computeStringSize(4, this.highTemperature);
            size += CodedOutputByteBufferNano.computeStringSize(5, this.lowTemperature);
            size += CodedOutputByteBufferNano.computeStringSize(6, this.image);
            if (this.weatherForecast != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, this.weatherForecast);
            }
            size += CodedOutputByteBufferNano.computeInt32Size(8, this.weatherCode);
            return size;
        }

        @Override
        public AlexaTemplateWeather mergeFrom(final CodedInputByteBufferNano input) throws IOException {
            while (true) {
                final int tag = input.readTag();
                switch (tag) {
                    case 0: {
                        return this;
                    }
                    case 10: {
                        if (this.title == null) {
                            this.title = new AlexaTitle();
                        }
                        input.readMessage(this.title);
                        break;
                    }
                    case 18: {
                        this.currentWeather = input.readString();
                        break;
                    }
                    case 26: {
                        this.description = input.readString();
                        break;
                    }
                    case 34: {
                        this.highTemperature = input.readString();
                        break;
                    }
                    case 42: {
                        this.lowTemperature = input.readString();
                        break;
                    }
                    case 50: {
                        this.image = input.readString();
                        break;
                    }
                    // Field 7 merges into the existing forecast List, whose mergeFrom appends, so
                    // two field-7 records yield one combined forecast.
                    case 58: {
                        if (this.weatherForecast == null) {
                            this.weatherForecast = new AlexaWeatherItem.List();
                        }
                        input.readMessage(this.weatherForecast);
                        break;
                    }
                    // Tag 64 is field 8, varint; any int32 is stored, unlike the whitelisted codes
                    // in AlexaInstruction.
                    case 64: {
                        this.weatherCode = input.readInt32();
                        break;
                    }
                    default: {
                        if (!this.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static AlexaTemplateWeather parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AlexaTemplateWeather(), data);
        }

        public static AlexaTemplateWeather parseFrom(final CodedInputByteBufferNano input) throws IOException {
            return new AlexaTemplateWeather().mergeFrom(input);
        }
    }

    /**
     * One forecast entry with five strings and an int code, all written unconditionally in field
     * order 1 to 6, so an empty item still encodes to twelve bytes: five empty strings of 2 bytes
     * each plus 2 for the code.
     */
    public final static class AlexaWeatherItem extends ExtendableMessageNano<AlexaWeatherItem> {
        public String date;
        public String weekday;
        public String highTemperature;
        public String lowTemperature;
        public String image;
        public int weatherCode;

        private static volatile AlexaWeatherItem[] _emptyArray;
        public static AlexaWeatherItem[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AlexaWeatherItem[0];
                    }
                }
            }
            return _emptyArray;
        }

        public AlexaWeatherItem() {
            this.clear();
        }

        public AlexaWeatherItem clear() {
            this.date = "";
            this.weekday = "";
            this.highTemperature = "";
            this.lowTemperature = "";
            this.image = "";
            this.weatherCode = 0;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(final CodedOutputByteBufferNano output) throws IOException {
            output.writeString(1, this.date);
            output.writeString(2, this.weekday);
            output.writeString(3, this.highTemperature);
            output.writeString(4, this.lowTemperature);
            output.writeString(5, this.image);
            output.writeInt32(6, this.weatherCode);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, this.date);
            size += CodedOutputByteBufferNano.computeStringSize(2, this.weekday);
            size += CodedOutputByteBufferNano.computeStringSize(3, this.highTemperature);
            size += CodedOutputByteBufferNano.computeStringSize(4, this.lowTemperature);
            size += CodedOutputByteBufferNano.computeStringSize(5, this.image);
            size += CodedOutputByteBufferNano.computeInt32Size(6, this.weatherCode);
            return size;
        }

        @Override
        public AlexaWeatherItem mergeFrom(final CodedInputByteBufferNano input) throws IOException {
            while (true) {
                final int tag = input.readTag();
                switch (tag) {
                    case 0: {
                        return this;
                    }
                    case 10: {
                        this.date = input.readString();
                        break;
                    }
                    case 18: {
                        this.weekday = input.readString();
                        break;
                    }
                    case 26: {
                        this.highTemperature = input.readString();
                        break;
                    }
                    case 34: {
                        this.lowTemperature = input.readString();
                        break;
                    }
                    case 42: {
                        this.image = input.readString();
                        break;
                    }
                    // Tag 48 is field 6 with varint wire type (6 << 3 = 48).
                    case 48: {
                        this.weatherCode = input.readInt32();
                        break;
                    }
                    default: {
                        if (!this.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static AlexaWeatherItem parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AlexaWeatherItem(), data);
        }

        public static AlexaWeatherItem parseFrom(final CodedInputByteBufferNano input) throws IOException {
            return new AlexaWeatherItem().mergeFrom(input);
        }

        /**
         * The same repeated-field wrapper as AlexaInstruction.List, here carrying forecast entries
         * for AlexaTemplateWeather field 7.
         */
        public final static class List extends ExtendableMessageNano<List> {
            public AlexaWeatherItem[] list;

            private static volatile List[] _emptyArray;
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
                this.clear();
            }

            public List clear() {
                // mergeFrom always builds a new array before assigning, so the shared empty
                // instance placed here is never written into.
                this.list = AlexaWeatherItem.emptyArray();
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(final CodedOutputByteBufferNano output) throws IOException {
                if (this.list != null && this.list.length > 0) {
                    for (int i = 0; i < this.list.length; ++i) {
                        final AlexaWeatherItem element = this.list[i];
                        if (element != null) {
                            output.writeMessage(1, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.list != null && this.list.length > 0) {
                    for (int i = 0; i < this.list.length; ++i) {
                        final AlexaWeatherItem element = this.list[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public List mergeFrom(final CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    final int tag = input.readTag();
                    switch (tag) {
                        case 0: {
                            return this;
                        }
                        case 10: {
                            final int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                            // Example with an empty list and a run of one record: i is 0,
                            // arrayLength is 1, newArray has length 1, the while test 0 < 0 fails,
                            // and the single item is read after the loop with no extra readTag.
                            int i = (this.list == null) ? 0 : this.list.length;
                            final AlexaWeatherItem[] newArray = new AlexaWeatherItem[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(this.list, 0, newArray, 0, i);
                            }
                            while (i < newArray.length - 1) {
                                input.readMessage(newArray[i] = new AlexaWeatherItem());
                                input.readTag();
                                ++i;
                            }
                            input.readMessage(newArray[i] = new AlexaWeatherItem());
                            this.list = newArray;
                            break;
                        }
                        default: {
                            if (!this.storeUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                    }
                }
            }

            public static List parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new List(), data);
            }

            public static List parseFrom(final CodedInputByteBufferNano input) throws IOException {
                return new List().mergeFrom(input);
            }
        }
    }

    /**
     * List card: optional title, optional AlexaListsItem.List of rows, and exceedMaxItems, a flag
     * that is written every time even when false.
     */
    public final static class AlexaTemplateLists extends ExtendableMessageNano<AlexaTemplateLists> {
        public AlexaTitle title;
        public AlexaListsItem.List items;
        public boolean exceedMaxItems;

        private static volatile AlexaTemplateLists[] _emptyArray;
        public static AlexaTemplateLists[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AlexaTemplateLists[0];
                    }
                }
            }
            return _emptyArray;
        }

        public AlexaTemplateLists() {
            this.clear();
        }

        public AlexaTemplateLists clear() {
            this.title = null;
            this.items = null;
            this.exceedMaxItems = false;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(final CodedOutputByteBufferNano output) throws IOException {
            if (this.title != null) {
                output.writeMessage(1, this.title);
            }
            if (this.items != null) {
                output.writeMessage(2, this.items);
            }
            // The flag is written unconditionally, adding a fixed 2 bytes, tag 24 and one value
            // byte.
            output.writeBool(3, this.exceedMaxItems);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.title != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.title);
            }
            if (this.items != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.items);
            }
            size += CodedOutputByteBufferNano.computeBoolSize(3, this.exceedMaxItems);
            return size;
        }

        @Override
        public AlexaTemplateLists mergeFrom(final CodedInputByteBufferNano input) throws IOException {
            while (true) {
                final int tag = input.readTag();
                switch (tag) {
                    case 0: {
                        return this;
                    }
                    case 10: {
                        if (this.title == null) {
                            this.title = new AlexaTitle();
                        }
                        input.readMessage(this.title);
                        break;
                    }
                    case 18: {
                        if (this.items == null) {
                            this.items = new AlexaListsItem.List();
                        }
                        input.readMessage(this.items);
                        break;
                    }
                    // Tag 24 is field 3 with varint wire type; readBool maps any nonzero value to
                    // true.
                    case 24: {
                        this.exceedMaxItems = input.readBool();
                        break;
                    }
                    default: {
                        if (!this.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static AlexaTemplateLists parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AlexaTemplateLists(), data);
        }

        public static AlexaTemplateLists parseFrom(final CodedInputByteBufferNano input) throws IOException {
            return new AlexaTemplateLists().mergeFrom(input);
        }
    }

    /**
     * Alert to schedule: a token, a type code, a scheduledTime string and an optional label; only
     * label is skipped when empty.
     */
    public final static class AlexaAlertsSetAlert extends ExtendableMessageNano<AlexaAlertsSetAlert> {
        public String token;
        public int type;
        public String scheduledTime;
        public String label;

        private static volatile AlexaAlertsSetAlert[] _emptyArray;
        public static AlexaAlertsSetAlert[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AlexaAlertsSetAlert[0];
                    }
                }
            }
            return _emptyArray;
        }

        public AlexaAlertsSetAlert() {
            this.clear();
        }

        public AlexaAlertsSetAlert clear() {
            this.token = "";
            // The default type is -1, matching ALEXA_AlertType_UNKNOWN, not 0, which matches
            // ALEXA_ALARM.
            this.type = -1;
            this.scheduledTime = "";
            this.label = "";
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(final CodedOutputByteBufferNano output) throws IOException {
            output.writeString(1, this.token);
            // type is always written; at the default -1 it takes 11 bytes, one tag byte plus ten
            // varint bytes, since negative int32 values are sign-extended to 64 bits on the wire.
            output.writeInt32(2, this.type);
            output.writeString(3, this.scheduledTime);
            // label is optional on the wire and must be non-null, since equals is called on it
            // here and in computeSerializedSize.
            if (!this.label.equals("")) {
                output.writeString(4, this.label);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, this.token);
            size += CodedOutputByteBufferNano.computeInt32Size(2, this.type);
            size += CodedOutputByteBufferNano.computeStringSize(3, this.scheduledTime);
            if (!this.label.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.label);
            }
            return size;
        }

        @Override
        public AlexaAlertsSetAlert mergeFrom(final CodedInputByteBufferNano input) throws IOException {
            while (true) {
                final int tag = input.readTag();
                switch (tag) {
                    case 0: {
                        return this;
                    }
                    case 10: {
                        this.token = input.readString();
                        break;
                    }
                    // Only -1, 0, 1 and 2 are kept; any other value is consumed and dropped,
                    // leaving type at its previous value, which is -1 after clear.
                    case 16: {
                        final int value = input.readInt32();
                        switch (value) {
                            case -1:
                            case 0:
                            case 1:
                            case 2: {
			                    this.type = value;
			                    continue;
		                    }
                        }
                        continue;
                    }
                    case 26: {
                        this.scheduledTime = input.readString();
                        break;
                    }
                    case 34: {
                        this.label = input.readString();
                        break;
                    }
                    default: {
                        if (!this.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static AlexaAlertsSetAlert parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AlexaAlertsSetAlert(), data);
        }

        public static AlexaAlertsSetAlert parseFrom(final CodedInputByteBufferNano input) throws IOException {
            return new AlexaAlertsSetAlert().mergeFrom(input);
        }
    }

    /**
     * Names one alert to remove by its token string, which is written even when empty.
     */
    public final static class AlexaAlertsDeleteAlert extends ExtendableMessageNano<AlexaAlertsDeleteAlert> {
        public String token;

        private static volatile AlexaAlertsDeleteAlert[] _emptyArray;
        public static AlexaAlertsDeleteAlert[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AlexaAlertsDeleteAlert[0];
                    }
                }
            }
            return _emptyArray;
        }

        public AlexaAlertsDeleteAlert() {
            this.clear();
        }

        public AlexaAlertsDeleteAlert clear() {
            this.token = "";
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(final CodedOutputByteBufferNano output) throws IOException {
            output.writeString(1, this.token);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, this.token);
            return size;
        }

        @Override
        public AlexaAlertsDeleteAlert mergeFrom(final CodedInputByteBufferNano input) throws IOException {
            while (true) {
                final int tag = input.readTag();
                switch (tag) {
                    case 0: {
                        return this;
                    }
                    case 10: {
                        this.token = input.readString();
                        break;
                    }
                    default: {
                        if (!this.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static AlexaAlertsDeleteAlert parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AlexaAlertsDeleteAlert(), data);
        }

        public static AlexaAlertsDeleteAlert parseFrom(final CodedInputByteBufferNano input) throws IOException {
            return new AlexaAlertsDeleteAlert().mergeFrom(input);
        }

        /**
         * Repeated-field wrapper for delete entries, carried as AlexaInstruction field 12.
         */
        public final static class List extends ExtendableMessageNano<List> {
            public AlexaAlertsDeleteAlert[] list;

            private static volatile List[] _emptyArray;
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
                this.clear();
            }

            public List clear() {
                this.list = AlexaAlertsDeleteAlert.emptyArray();
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(final CodedOutputByteBufferNano output) throws IOException {
                // Entries go out in array order, each as its own field-1 record, which is what
                // lets mergeFrom count them as one run of tag 10 on the way back in.
                if (this.list != null && this.list.length > 0) {
                    for (int i = 0; i < this.list.length; ++i) {
                        if (this.list[i] != null) {
                            output.writeMessage(1, this.list[i]);
                        }
                    }
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.list != null && this.list.length > 0) {
                    for (int i = 0; i < this.list.length; ++i) {
                        if (this.list[i] != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, this.list[i]);
                        }
                    }
                }
                return size;
            }

            @Override
            public List mergeFrom(final CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    final int tag = input.readTag();
                    switch (tag) {
                        case 0: {
                            return this;
                        }
                        case 10: {
                            final int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                            // If a caller had set list to null, i starts at 0 and arraycopy is
                            // skipped, so parsing still fills a fresh array.
                            int i = (this.list == null) ? 0 : this.list.length;
                            final AlexaAlertsDeleteAlert[] newArray = new AlexaAlertsDeleteAlert[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(this.list, 0, newArray, 0, i);
                            }
                            while (i < newArray.length - 1) {
                                input.readMessage(newArray[i] = new AlexaAlertsDeleteAlert());
                                input.readTag();
                                ++i;
                            }
                            input.readMessage(newArray[i] = new AlexaAlertsDeleteAlert());
                            this.list = newArray;
                            break;
                        }
                        default: {
                            if (!this.storeUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                    }
                }
            }

            public static List parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new List(), data);
            }

            public static List parseFrom(final CodedInputByteBufferNano input) throws IOException {
                return new List().mergeFrom(input);
            }
        }
    }

    /**
     * Two flags, both written every time, so the encoding has a fixed size of 4 bytes: two tag
     * bytes and two one-byte values.
     */
    public final static class AlexaNotificationsSetIndicator extends ExtendableMessageNano<AlexaNotificationsSetIndicator> {
        public boolean playAudioIndicator;
        public boolean persistVisualIndicator;

        private static volatile AlexaNotificationsSetIndicator[] _emptyArray;
        public static AlexaNotificationsSetIndicator[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AlexaNotificationsSetIndicator[0];
                    }
                }
            }
            return _emptyArray;
        }

        public AlexaNotificationsSetIndicator() {
            this.clear();
        }

        public AlexaNotificationsSetIndicator clear() {
            this.playAudioIndicator = false;
            this.persistVisualIndicator = false;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(final CodedOutputByteBufferNano output) throws IOException {
            output.writeBool(1, this.playAudioIndicator);
            output.writeBool(2, this.persistVisualIndicator);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeBoolSize(1, this.playAudioIndicator);
            size += CodedOutputByteBufferNano.computeBoolSize(2, this.persistVisualIndicator);
            return size;
        }

        @Override
        public AlexaNotificationsSetIndicator mergeFrom(final CodedInputByteBufferNano input) throws IOException {
            while (true) {
                final int tag = input.readTag();
                switch (tag) {
                    case 0: {
                        return this;
                    }
                    case 8: {
                        this.playAudioIndicator = input.readBool();
                        break;
                    }
                    // Tag 16 is field 2, varint; a later occurrence overwrites an earlier one.
                    case 16: {
                        this.persistVisualIndicator = input.readBool();
                        break;
                    }
                    default: {
                        if (!this.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static AlexaNotificationsSetIndicator parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AlexaNotificationsSetIndicator(), data);
        }

        public static AlexaNotificationsSetIndicator parseFrom(final CodedInputByteBufferNano input) throws IOException {
            return new AlexaNotificationsSetIndicator().mergeFrom(input);
        }
    }

    /**
     * Text to speak as a single string in field 1, written even when empty.
     */
    public final static class AlexaSpeechSynthesizerSpeak extends ExtendableMessageNano<AlexaSpeechSynthesizerSpeak> {
        public String text;

        private static volatile AlexaSpeechSynthesizerSpeak[] _emptyArray;
        public static AlexaSpeechSynthesizerSpeak[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AlexaSpeechSynthesizerSpeak[0];
                    }
                }
            }
            return _emptyArray;
        }

        public AlexaSpeechSynthesizerSpeak() {
            this.clear();
        }

        public AlexaSpeechSynthesizerSpeak clear() {
            this.text = "";
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(final CodedOutputByteBufferNano output) throws IOException {
            output.writeString(1, this.text);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, this.text);
            return size;
        }

        @Override
        public AlexaSpeechSynthesizerSpeak mergeFrom(final CodedInputByteBufferNano input) throws IOException {
            while (true) {
                final int tag = input.readTag();
                switch (tag) {
                    case 0: {
                        return this;
                    }
                    case 10: {
                        this.text = input.readString();
                        break;
                    }
                    default: {
                        if (!this.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static AlexaSpeechSynthesizerSpeak parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AlexaSpeechSynthesizerSpeak(), data);
        }

        public static AlexaSpeechSynthesizerSpeak parseFrom(final CodedInputByteBufferNano input) throws IOException {
            return new AlexaSpeechSynthesizerSpeak().mergeFrom(input);
        }
    }

    /**
     * Main and sub title, both written on every call; used by the three template classes as their
     * optional field 1.
     */
    public final static class AlexaTitle extends ExtendableMessageNano<AlexaTitle> {
        public String mainTitle;
        public String subTitle;

        private static volatile AlexaTitle[] _emptyArray;
        public static AlexaTitle[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AlexaTitle[0];
                    }
                }
            }
            return _emptyArray;
        }

        public AlexaTitle() {
            this.clear();
        }

        public AlexaTitle clear() {
            this.mainTitle = "";
            this.subTitle = "";
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(final CodedOutputByteBufferNano output) throws IOException {
            // Two empty titles still encode to 4 bytes, tag plus zero-length prefix for each
            // field.
            output.writeString(1, this.mainTitle);
            output.writeString(2, this.subTitle);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, this.mainTitle);
            size += CodedOutputByteBufferNano.computeStringSize(2, this.subTitle);
            return size;
        }

        @Override
        public AlexaTitle mergeFrom(final CodedInputByteBufferNano input) throws IOException {
            while (true) {
                final int tag = input.readTag();
                switch (tag) {
                    case 0: {
                        return this;
                    }
                    case 10: {
                        this.mainTitle = input.readString();
                        break;
                    }
                    case 18: {
                        this.subTitle = input.readString();
                        break;
                    }
                    default: {
                        if (!this.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static AlexaTitle parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AlexaTitle(), data);
        }

        public static AlexaTitle parseFrom(final CodedInputByteBufferNano input) throws IOException {
            return new AlexaTitle().mergeFrom(input);
        }
    }

    /**
     * One row of a list card, holding a left and a right string, each written even when empty.
     */
    public final static class AlexaListsItem extends ExtendableMessageNano<AlexaListsItem> {
        public String left;
        public String right;

        private static volatile AlexaListsItem[] _emptyArray;
        public static AlexaListsItem[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AlexaListsItem[0];
                    }
                }
            }
            return _emptyArray;
        }

        public AlexaListsItem() {
            this.clear();
        }

        public AlexaListsItem clear() {
            this.left = "";
            this.right = "";
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(final CodedOutputByteBufferNano output) throws IOException {
            output.writeString(1, this.left);
            output.writeString(2, this.right);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, this.left);
            size += CodedOutputByteBufferNano.computeStringSize(2, this.right);
            return size;
        }

        @Override
        public AlexaListsItem mergeFrom(final CodedInputByteBufferNano input) throws IOException {
            while (true) {
                final int tag = input.readTag();
                switch (tag) {
                    case 0: {
                        return this;
                    }
                    case 10: {
                        this.left = input.readString();
                        break;
                    }
                    case 18: {
                        this.right = input.readString();
                        break;
                    }
                    default: {
                        if (!this.storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static AlexaListsItem parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AlexaListsItem(), data);
        }

        public static AlexaListsItem parseFrom(final CodedInputByteBufferNano input) throws IOException {
            return new AlexaListsItem().mergeFrom(input);
        }

        /**
         * Repeated-field wrapper for rows, carried as AlexaTemplateLists field 2; merging a second
         * field 2 into it appends rows.
         */
        public final static class List extends ExtendableMessageNano<List> {
            public AlexaListsItem[] list;

            private static volatile List[] _emptyArray;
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
                this.clear();
            }

            public List clear() {
                this.list = AlexaListsItem.emptyArray();
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(final CodedOutputByteBufferNano output) throws IOException {
                if (this.list != null && this.list.length > 0) {
                    for (int i = 0; i < this.list.length; ++i) {
                        final AlexaListsItem element = this.list[i];
                        if (element != null) {
                            output.writeMessage(1, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.list != null && this.list.length > 0) {
                    for (int i = 0; i < this.list.length; ++i) {
                        final AlexaListsItem element = this.list[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public List mergeFrom(final CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    final int tag = input.readTag();
                    switch (tag) {
                        case 0: {
                            return this;
                        }
                        case 10: {
                            final int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                            int i = (this.list == null) ? 0 : this.list.length;
                            // The array is sized exactly from the counted run plus the existing
                            // length, so no trailing null slots are left after a successful parse.
                            final AlexaListsItem[] newArray = new AlexaListsItem[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(this.list, 0, newArray, 0, i);
                            }
                            while (i < newArray.length - 1) {
                                input.readMessage(newArray[i] = new AlexaListsItem());
                                input.readTag();
                                ++i;
                            }
                            input.readMessage(newArray[i] = new AlexaListsItem());
                            this.list = newArray;
                            break;
                        }
                        default: {
                            if (!this.storeUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                    }
                }
            }

            public static List parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new List(), data);
            }

            public static List parseFrom(final CodedInputByteBufferNano input) throws IOException {
                return new List().mergeFrom(input);
            }
        }
    }

}
