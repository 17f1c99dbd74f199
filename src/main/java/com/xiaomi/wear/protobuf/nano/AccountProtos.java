/*
 * Defines protocol buffer nano message classes plus integer codes. Each class fills its public
 * fields from tagged wire bytes in mergeFrom and writes them back in writeTo, and
 * computeSerializedSize must report exactly the byte count writeTo will produce. Account is the
 * envelope: under payloadCase_ it holds at most one payload, which is three booleans, two strings
 * and an error code, or one of 23 other messages in this file. Auth, BindLocal, BindPsk and Login
 * carry no fields themselves and only group their nested step messages. CompanionDevice travels
 * inside BindResult and the two ResultInfo classes. Every message begins from its clear()
 * defaults, lets later input overwrite or merge into earlier values, and keeps unrecognized fields
 * so they are written back after its known fields.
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
 * Acts only as a namespace. The message classes are static nested types and the six integer
 * constants below are shared codes, so callers write AccountProtos.Account,
 * AccountProtos.BindInfoV2 and so on. Nothing here is instantiated or implemented; all behaviour
 * lives in the nested classes.
 */
public interface AccountProtos {

    /**
     * APP_LOCAL and SERVER_PSK hold 2 and 1, the only two numbers BindInfoV2.mergeFrom keeps for
     * verifyMode. Any other number read for that field is consumed and ignored, and clear() starts
     * verifyMode at 1. The message code does not reference these constants, so the link is by
     * value only.
     */
    public static final int APP_LOCAL = 2;

    public static final int BUTTON_CONFIRM = 3;

    public static final int DYNAMIC_CODE = 2;

    /**
     * NO_OOB, NUMERIC_COMPARISON, DYNAMIC_CODE and BUTTON_CONFIRM span 0 to 3, which is exactly
     * the range BindInfoV2.mergeFrom stores into oobMode. NO_OOB's value 0 is also the oobMode
     * default after clear(). Because oobMode is always written, even that default costs two bytes
     * on the wire.
     */
    public static final int NO_OOB = 0;

    public static final int NUMERIC_COMPARISON = 1;

    public static final int SERVER_PSK = 1;

    /**
     * Auth has no fields of its own. It groups the four Auth step messages that Account carries as
     * payload cases 30 to 33: AppVerify, DeviceVerify, AppConfirm and DeviceConfirm. An Auth
     * parsed from bytes only collects unknown fields and writes them back through the inherited
     * writeTo.
     */
    public static final class Auth extends ExtendableMessageNano<Auth> {
        /**
         * Shared zero-length array handed out by emptyArray() and created on first request. The
         * field is volatile, so a thread that sees it non-null also sees the finished array. Each
         * nested class has its own such field, so the Auth array and those of its nested classes
         * never alias.
         */
        private static volatile Auth[] _emptyArray;

        /**
         * Payload case 32 in Account. It has two byte-string fields, appSign as field 1 and
         * encryptCompanionDevice as field 2. The declarations are alphabetical, but mergeFrom and
         * writeTo fix the wire order with appSign first. Both fields are emitted even when empty.
         */
        public static final class AppConfirm extends ExtendableMessageNano<AppConfirm> {
            private static volatile AppConfirm[] _emptyArray;
            public byte[] appSign;
            public byte[] encryptCompanionDevice;

            /**
             * Double-checked lazy creation. The first null test avoids taking the lock once the
             * array exists. The second test inside the lock stops two threads that both passed the
             * first test from each building an array. All classes here lock on the same
             * InternalNano.LAZY_INIT_LOCK, so creation is serialized across them.
             */
            public static AppConfirm[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new AppConfirm[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Decodes a complete byte array into a new instance. MessageNano.mergeFrom wraps the
             * array, runs mergeFrom below and requires the input to end cleanly; malformed or
             * truncated bytes raise InvalidProtocolBufferNanoException. An empty array yields an
             * instance holding only defaults.
             */
            public static AppConfirm parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AppConfirm(), data);
            }

            /**
             * Reads from the stream's current position until readTag returns 0 or an end-group tag
             * stops the loop. The caller must already have limited the input to this one message,
             * or the bytes of whatever follows would be absorbed as unknown fields of this one.
             */
            public static AppConfirm parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new AppConfirm().mergeFrom(input);
            }

            /**
             * Calls clear() so the byte fields start as the shared empty array rather than null.
             * writeTo and computeSerializedSize read those arrays directly and rely on that
             * starting state.
             */
            public AppConfirm() {
                clear();
            }

            /**
             * Restores defaults and discards any kept unknown fields. It sets cachedSize to -1,
             * meaning no size has been computed, so a size cached before the reset is not reused
             * when the instance is serialized again. Returns this so calls can be chained.
             */
            public AppConfirm clear() {
                encryptCompanionDevice = WireFormatNano.EMPTY_BYTES;
                appSign = WireFormatNano.EMPTY_BYTES;
                unknownFieldData = null;
                cachedSize = -1;
                return this;
            }

            /**
             * A tag packs field number and wire type as number * 8 + type, so 10 is field 1 and 18
             * is field 2, both type 2 (length-delimited). A field seen twice ends with the later
             * value; two appSign entries leave the second. Every other tag goes to
             * storeUnknownField, which keeps the field's raw bytes. It returns false only for an
             * end-group tag, which ends the loop.
             */
            public AppConfirm mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    // readTag yields 0 when the input, or the limit pushed by an enclosing
                    // readMessage, is exhausted; that is the normal exit from the loop.
                    if (tag == 0) {
                        break;
                    } else if (tag == 10) {
                        appSign = input.readBytes();
                    } else if (tag != 18) {
                        if (!storeUnknownField(input, tag)) {
                            break;
                        }
                    } else {
                        encryptCompanionDevice = input.readBytes();
                    }
                }
                return this;
            }

            /**
             * Emits the fields in number order, both even when empty, then super.writeTo appends
             * the kept unknown fields. An enclosing message writes this message's size as a length
             * prefix before calling here. Any change to what is written must therefore be matched
             * in computeSerializedSize.
             */
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeBytes(1, appSign);
                output.writeBytes(2, encryptCompanionDevice);
                super.writeTo(output);
            }

            /**
             * Sums the same fields writeTo emits. With both arrays empty, each field costs one tag
             * byte and one length byte, so the result is 4 plus the size of any unknown fields. A
             * 32-byte appSign raises that to 36.
             */
            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeBytesSize(1, appSign) + CodedOutputByteBufferNano.computeBytesSize(2, encryptCompanionDevice);
            }
        }

        /**
         * Payload case 30 in Account. appRandom is always written, but appDeviceId and
         * checkDynamicCode are left out when they hold their defaults. A receiver therefore cannot
         * tell an empty id or a false flag from one that was never sent; both decode to the same
         * values.
         */
        public static final class AppVerify extends ExtendableMessageNano<AppVerify> {
            private static volatile AppVerify[] _emptyArray;
            public String appDeviceId;
            public byte[] appRandom;
            public boolean checkDynamicCode;

            public static AppVerify[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new AppVerify[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public static AppVerify parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AppVerify(), data);
            }

            public static AppVerify parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new AppVerify().mergeFrom(input);
            }

            public AppVerify() {
                clear();
            }

            /**
             * Defaults are an empty array, an empty string and false; writeTo treats the last two
             * as absent for fields 2 and 3.
             */
            public AppVerify clear() {
                appRandom = WireFormatNano.EMPTY_BYTES;
                appDeviceId = "";
                checkDynamicCode = false;
                unknownFieldData = null;
                cachedSize = -1;
                return this;
            }

            /**
             * Tags 10 and 18 are the length-delimited fields 1 and 2. Tag 24 is field 3 with wire
             * type 0 (varint), which readBool turns into true for any non-zero value.
             */
            public AppVerify mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        break;
                    } else if (tag == 10) {
                        appRandom = input.readBytes();
                    } else if (tag == 18) {
                        appDeviceId = input.readString();
                    } else if (tag != 24) {
                        if (!storeUnknownField(input, tag)) {
                            break;
                        }
                    } else {
                        checkDynamicCode = input.readBool();
                    }
                }
                return this;
            }

            /**
             * Field 1 is unconditional; fields 2 and 3 are written only when they differ from
             * their defaults. computeSerializedSize applies the same two tests. The two methods
             * must stay in step, or the length prefix written for this message would not match its
             * body.
             */
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeBytes(1, appRandom);
                if (!appDeviceId.equals("")) {
                    output.writeString(2, appDeviceId);
                }
                boolean checkDynamicCode = this.checkDynamicCode;
                if (checkDynamicCode) {
                    output.writeBool(3, checkDynamicCode);
                }
                super.writeTo(output);
            }

            /**
             * Example: a 16-byte appRandom, an empty appDeviceId and checkDynamicCode true give 1
             * + 1 + 16 bytes for field 1 and 1 + 1 for field 3. That is 20 bytes before unknown
             * fields; with checkDynamicCode false it is 18.
             */
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeBytesSize(1, appRandom);
                if (!appDeviceId.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, appDeviceId);
                }
                boolean checkDynamicCode = this.checkDynamicCode;
                return checkDynamicCode ? size + CodedOutputByteBufferNano.computeBoolSize(3, checkDynamicCode) : size;
            }
        }

        /**
         * Payload case 33 in Account. confirmResult is always written; the three capability fields
         * only when non-zero. deviceCapability and deviceCapability2 are unsigned 32-bit on the
         * wire but sit in Java ints. deviceCapability3 is unsigned 64-bit in a long. Values with
         * the top bit set therefore read back as negative numbers.
         */
        public static final class DeviceConfirm extends ExtendableMessageNano<DeviceConfirm> {
            private static volatile DeviceConfirm[] _emptyArray;
            public boolean confirmResult;
            public int deviceCapability;
            public int deviceCapability2;
            public long deviceCapability3;

            public static DeviceConfirm[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new DeviceConfirm[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public static DeviceConfirm parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new DeviceConfirm(), data);
            }

            public static DeviceConfirm parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new DeviceConfirm().mergeFrom(input);
            }

            public DeviceConfirm() {
                clear();
            }

            public DeviceConfirm clear() {
                confirmResult = false;
                deviceCapability = 0;
                deviceCapability2 = 0;
                deviceCapability3 = 0;
                unknownFieldData = null;
                cachedSize = -1;
                return this;
            }

            /**
             * Tags 8, 16, 24 and 32 are fields 1 to 4, all varints. readUInt32 returns the raw 32
             * bits, so a wire value of 4294967295 lands in deviceCapability as -1 and is written
             * back as the same unsigned value.
             */
            public DeviceConfirm mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        break;
                    } else if (tag == 8) {
                        confirmResult = input.readBool();
                    } else if (tag == 16) {
                        deviceCapability = input.readUInt32();
                    } else if (tag == 24) {
                        deviceCapability2 = input.readUInt32();
                    } else if (tag != 32) {
                        if (!storeUnknownField(input, tag)) {
                            break;
                        }
                    } else {
                        deviceCapability3 = input.readUInt64();
                    }
                }
                return this;
            }

            /**
             * The != 0 tests treat negative values as set, so any non-zero bit pattern is written.
             * Only an exact 0 is skipped, and it decodes as 0 again.
             */
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeBool(1, confirmResult);
                int deviceCapability = this.deviceCapability;
                if (deviceCapability != 0) {
                    output.writeUInt32(2, deviceCapability);
                }
                int deviceCapability2 = this.deviceCapability2;
                if (deviceCapability2 != 0) {
                    output.writeUInt32(3, deviceCapability2);
                }
                long deviceCapability3 = this.deviceCapability3;
                if (deviceCapability3 != 0) {
                    output.writeUInt64(4, deviceCapability3);
                }
                super.writeTo(output);
            }

            /**
             * Mirrors writeTo. confirmResult always adds 2 bytes (tag plus a one-byte bool), and
             * each non-zero capability adds its tag byte and varint length. A deviceCapability of
             * 1 adds 2 bytes; one of -1 needs a five-byte varint and adds 6.
             */
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeBoolSize(1, confirmResult);
                int deviceCapability = this.deviceCapability;
                if (deviceCapability != 0) {
                    size += CodedOutputByteBufferNano.computeUInt32Size(2, deviceCapability);
                }
                int deviceCapability2 = this.deviceCapability2;
                if (deviceCapability2 != 0) {
                    size += CodedOutputByteBufferNano.computeUInt32Size(3, deviceCapability2);
                }
                long deviceCapability3 = this.deviceCapability3;
                return deviceCapability3 != 0 ? size + CodedOutputByteBufferNano.computeUInt64Size(4, deviceCapability3) : size;
            }
        }

        /**
         * Payload case 31 in Account: deviceRandom as field 1 and deviceSign as field 2. Both are
         * byte strings and both are written even when empty.
         */
        public static final class DeviceVerify extends ExtendableMessageNano<DeviceVerify> {
            private static volatile DeviceVerify[] _emptyArray;
            public byte[] deviceRandom;
            public byte[] deviceSign;

            public static DeviceVerify[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new DeviceVerify[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public static DeviceVerify parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new DeviceVerify(), data);
            }

            public static DeviceVerify parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new DeviceVerify().mergeFrom(input);
            }

            public DeviceVerify() {
                clear();
            }

            public DeviceVerify clear() {
                deviceRandom = WireFormatNano.EMPTY_BYTES;
                deviceSign = WireFormatNano.EMPTY_BYTES;
                unknownFieldData = null;
                cachedSize = -1;
                return this;
            }

            /**
             * Same decode pattern as Auth.AppConfirm: tag 10 fills deviceRandom, tag 18 fills
             * deviceSign, and any other tag is kept as an unknown field.
             */
            public DeviceVerify mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        break;
                    } else if (tag == 10) {
                        deviceRandom = input.readBytes();
                    } else if (tag != 18) {
                        if (!storeUnknownField(input, tag)) {
                            break;
                        }
                    } else {
                        deviceSign = input.readBytes();
                    }
                }
                return this;
            }

            /**
             * Both fields are written unconditionally, so an empty deviceSign still produces a tag
             * byte and a zero length.
             */
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeBytes(1, deviceRandom);
                output.writeBytes(2, deviceSign);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeBytesSize(1, deviceRandom) + CodedOutputByteBufferNano.computeBytesSize(2, deviceSign);
            }
        }

        public static Auth[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Auth[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static Auth parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Auth(), data);
        }

        public static Auth parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new Auth().mergeFrom(input);
        }

        public Auth() {
            clear();
        }

        /**
         * Auth carries no fields, so clearing only drops kept unknown fields and the cached size.
         */
        public Auth clear() {
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Hands every non-zero tag to storeUnknownField, so all input is kept as unknown data and
         * written back unchanged by the inherited writeTo. An end-group tag stops the loop early.
         */
        public Auth mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    break;
                } else if (!storeUnknownField(input, tag)) {
                    break;
                }
            }
            return this;
        }
    }

    /**
     * Payload case 4 in Account, made of six strings. Fields 1 to 5 (bindKey, did, model, mac,
     * sign) are written even when empty. serialNumber, field 6, is written only when non-empty, so
     * an empty serial number leaves no trace on the wire.
     */
    public static final class BindInfo extends ExtendableMessageNano<BindInfo> {
        private static volatile BindInfo[] _emptyArray;
        public String bindKey;
        public String did;
        public String mac;
        public String model;
        public String serialNumber;
        public String sign;

        public static BindInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new BindInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static BindInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BindInfo(), data);
        }

        public static BindInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new BindInfo().mergeFrom(input);
        }

        public BindInfo() {
            clear();
        }

        /**
         * Every string starts as "" rather than null, because writeTo and the size code encode
         * fields 1 to 5 and call equals on serialNumber directly.
         */
        public BindInfo clear() {
            bindKey = "";
            did = "";
            model = "";
            mac = "";
            sign = "";
            serialNumber = "";
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Tags 10 through 50 in steps of 8 are fields 1 to 6 with wire type 2; for example, 34 = 4
         * * 8 + 2 is mac and 50 is serialNumber. readString decodes each as UTF-8.
         */
        public BindInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    break;
                } else if (tag == 10) {
                    bindKey = input.readString();
                } else if (tag == 18) {
                    did = input.readString();
                } else if (tag == 26) {
                    model = input.readString();
                } else if (tag == 34) {
                    mac = input.readString();
                } else if (tag == 42) {
                    sign = input.readString();
                } else if (tag != 50) {
                    if (!storeUnknownField(input, tag)) {
                        break;
                    }
                } else {
                    serialNumber = input.readString();
                }
            }
            return this;
        }

        /**
         * Output order is always fields 1 to 6, whatever order they were read in, followed by
         * unknown fields.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeString(1, bindKey);
            output.writeString(2, did);
            output.writeString(3, model);
            output.writeString(4, mac);
            output.writeString(5, sign);
            if (!serialNumber.equals("")) {
                output.writeString(6, serialNumber);
            }
            super.writeTo(output);
        }

        /**
         * Example: with all strings empty, fields 1 to 5 cost 2 bytes each (tag and zero length)
         * and serialNumber adds nothing, giving 10 bytes. String sizes count UTF-8 bytes, so a
         * non-ASCII character adds more than one.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, bindKey) + CodedOutputByteBufferNano.computeStringSize(2, did) + CodedOutputByteBufferNano.computeStringSize(3, model) + CodedOutputByteBufferNano.computeStringSize(4, mac) + CodedOutputByteBufferNano.computeStringSize(5, sign);
            return !serialNumber.equals("") ? size + CodedOutputByteBufferNano.computeStringSize(6, serialNumber) : size;
        }
    }

    /**
     * Payload case 12 in Account. verifyMode and oobMode are int codes whose values are checked on
     * input, 1 to 2 and 0 to 3. serialNumber, mac and model are always written. deviceRandom bytes
     * and a did string are written only when non-empty.
     */
    public static final class BindInfoV2 extends ExtendableMessageNano<BindInfoV2> {
        private static volatile BindInfoV2[] _emptyArray;
        public byte[] deviceRandom;
        public String did;
        public String mac;
        public String model;
        public int oobMode;
        public String serialNumber;
        public int verifyMode;

        public static BindInfoV2[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new BindInfoV2[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static BindInfoV2 parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BindInfoV2(), data);
        }

        public static BindInfoV2 parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new BindInfoV2().mergeFrom(input);
        }

        public BindInfoV2() {
            clear();
        }

        /**
         * verifyMode starts at 1, the lowest value mergeFrom accepts, rather than 0; oobMode
         * starts at 0.
         */
        public BindInfoV2 clear() {
            verifyMode = 1;
            serialNumber = "";
            mac = "";
            model = "";
            oobMode = 0;
            deviceRandom = WireFormatNano.EMPTY_BYTES;
            did = "";
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * The outer test sends tag 8 (field 1, verifyMode) to the else branch at the bottom. Every
         * other tag runs through the inner chain, which ends in storeUnknownField.
         */
        public BindInfoV2 mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    break;
                } else if (tag != 8) {
                    if (tag == 18) {
                        serialNumber = input.readString();
                    } else if (tag == 26) {
                        mac = input.readString();
                    } else if (tag == 34) {
                        model = input.readString();
                    } else if (tag == 40) {
                        // Only 0 to 3 are stored. Any other number is consumed and dropped,
                        // leaving oobMode at its current value. It is not kept as an unknown field
                        // either, so it is not written back.
                        int value = input.readInt32();
                        if (value == 0 || value == 1 || value == 2 || value == 3) {
                            oobMode = value;
                        }
                    } else if (tag == 50) {
                        deviceRandom = input.readBytes();
                    } else if (tag != 58) {
                        if (!storeUnknownField(input, tag)) {
                            break;
                        }
                    } else {
                        did = input.readString();
                    }
                } else {
                    // verifyMode changes only for 1 or 2. Reading 0 or 7 leaves it at whatever it
                    // held, which is 1 right after clear().
                    int value = input.readInt32();
                    if (value == 1 || value == 2) {
                        verifyMode = value;
                    }
                }
            }
            return this;
        }

        /**
         * verifyMode, serialNumber, mac, model and oobMode are always written, even at defaults;
         * deviceRandom and did only when non-empty.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeInt32(1, verifyMode);
            output.writeString(2, serialNumber);
            output.writeString(3, mac);
            output.writeString(4, model);
            output.writeInt32(5, oobMode);
            // Arrays.equals compares contents, so any zero-length array, not just the shared
            // EMPTY_BYTES instance, is treated as empty and skipped.
            if (!Arrays.equals(deviceRandom, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(6, deviceRandom);
            }
            if (!did.equals("")) {
                output.writeString(7, did);
            }
            super.writeTo(output);
        }

        /**
         * Example at defaults: field 1 costs 2 bytes (tag and the value 1), fields 2 to 4 cost 2
         * each, and field 5 costs 2 because 0 still needs one varint byte. That gives 10 bytes; a
         * 16-byte deviceRandom adds 18.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, verifyMode) + CodedOutputByteBufferNano.computeStringSize(2, serialNumber) + CodedOutputByteBufferNano.computeStringSize(3, mac) + CodedOutputByteBufferNano.computeStringSize(4, model) + CodedOutputByteBufferNano.computeInt32Size(5, oobMode);
            if (!Arrays.equals(deviceRandom, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(6, deviceRandom);
            }
            return !did.equals("") ? size + CodedOutputByteBufferNano.computeStringSize(7, did) : size;
        }
    }

    /**
     * BindLocal has no fields of its own. It groups the BindLocal steps that Account carries as
     * cases 17 to 20 (AppVerify 17, DeviceVerify 18, AppConfirm 19, DeviceConfirm 20), plus a
     * ResultInfo that Account does not carry directly.
     */
    public static final class BindLocal extends ExtendableMessageNano<BindLocal> {
        private static volatile BindLocal[] _emptyArray;

        /**
         * Payload case 19 in Account: appRandom as field 1 and appSign as field 2, both bytes and
         * both always written. It shares a simple name with Auth.AppConfirm and BindPsk.AppConfirm
         * but is a separate class. The Account getters for those other cases return null while
         * this one is held.
         */
        public static final class AppConfirm extends ExtendableMessageNano<AppConfirm> {
            private static volatile AppConfirm[] _emptyArray;
            public byte[] appRandom;
            public byte[] appSign;

            public static AppConfirm[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new AppConfirm[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public static AppConfirm parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AppConfirm(), data);
            }

            public static AppConfirm parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new AppConfirm().mergeFrom(input);
            }

            public AppConfirm() {
                clear();
            }

            public AppConfirm clear() {
                appRandom = WireFormatNano.EMPTY_BYTES;
                appSign = WireFormatNano.EMPTY_BYTES;
                unknownFieldData = null;
                cachedSize = -1;
                return this;
            }

            /**
             * Tag 10 is appRandom and tag 18 is appSign; later copies of a field replace earlier
             * ones.
             */
            public AppConfirm mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        break;
                    } else if (tag == 10) {
                        appRandom = input.readBytes();
                    } else if (tag != 18) {
                        if (!storeUnknownField(input, tag)) {
                            break;
                        }
                    } else {
                        appSign = input.readBytes();
                    }
                }
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeBytes(1, appRandom);
                output.writeBytes(2, appSign);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeBytesSize(1, appRandom) + CodedOutputByteBufferNano.computeBytesSize(2, appSign);
            }
        }

        /**
         * Payload case 17 in Account: a device-id string as field 1 and public-key bytes as field
         * 2, both written even when empty.
         */
        public static final class AppVerify extends ExtendableMessageNano<AppVerify> {
            private static volatile AppVerify[] _emptyArray;
            public String appDeviceId;
            public byte[] appPublicKey;

            public static AppVerify[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new AppVerify[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public static AppVerify parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AppVerify(), data);
            }

            public static AppVerify parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new AppVerify().mergeFrom(input);
            }

            public AppVerify() {
                clear();
            }

            public AppVerify clear() {
                appDeviceId = "";
                appPublicKey = WireFormatNano.EMPTY_BYTES;
                unknownFieldData = null;
                cachedSize = -1;
                return this;
            }

            /**
             * Tag 10 is read as a UTF-8 string and tag 18 as raw bytes. A field 1 sent with
             * another wire type, such as varint tag 8, matches neither branch and is kept as
             * unknown.
             */
            public AppVerify mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        break;
                    } else if (tag == 10) {
                        appDeviceId = input.readString();
                    } else if (tag != 18) {
                        if (!storeUnknownField(input, tag)) {
                            break;
                        }
                    } else {
                        appPublicKey = input.readBytes();
                    }
                }
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeString(1, appDeviceId);
                output.writeBytes(2, appPublicKey);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, appDeviceId) + CodedOutputByteBufferNano.computeBytesSize(2, appPublicKey);
            }
        }

        /**
         * Payload case 20 in Account, carrying one bool. It is always written, so false still
         * costs 2 bytes. A decoded instance holding false may have received false or nothing at
         * all.
         */
        public static final class DeviceConfirm extends ExtendableMessageNano<DeviceConfirm> {
            private static volatile DeviceConfirm[] _emptyArray;
            public boolean confirmResult;

            public static DeviceConfirm[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new DeviceConfirm[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public static DeviceConfirm parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new DeviceConfirm(), data);
            }

            public static DeviceConfirm parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new DeviceConfirm().mergeFrom(input);
            }

            public DeviceConfirm() {
                clear();
            }

            public DeviceConfirm clear() {
                confirmResult = false;
                unknownFieldData = null;
                cachedSize = -1;
                return this;
            }

            /**
             * The only known tag is 8 (field 1 as varint); everything else is preserved as unknown
             * data.
             */
            public DeviceConfirm mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        break;
                    } else if (tag != 8) {
                        if (!storeUnknownField(input, tag)) {
                            break;
                        }
                    } else {
                        confirmResult = input.readBool();
                    }
                }
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeBool(1, confirmResult);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeBoolSize(1, confirmResult);
            }
        }

        /**
         * Payload case 18 in Account: devicePublicKey, deviceRandom and deviceSign as fields 1 to
         * 3, all byte strings written unconditionally.
         */
        public static final class DeviceVerify extends ExtendableMessageNano<DeviceVerify> {
            private static volatile DeviceVerify[] _emptyArray;
            public byte[] devicePublicKey;
            public byte[] deviceRandom;
            public byte[] deviceSign;

            public static DeviceVerify[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new DeviceVerify[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public static DeviceVerify parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new DeviceVerify(), data);
            }

            public static DeviceVerify parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new DeviceVerify().mergeFrom(input);
            }

            public DeviceVerify() {
                clear();
            }

            public DeviceVerify clear() {
                devicePublicKey = WireFormatNano.EMPTY_BYTES;
                deviceRandom = WireFormatNano.EMPTY_BYTES;
                deviceSign = WireFormatNano.EMPTY_BYTES;
                unknownFieldData = null;
                cachedSize = -1;
                return this;
            }

            /**
             * Tags 10 and 18 are checked first, tag 26 (field 3) lands in the final else, and all
             * other tags are kept as unknown.
             */
            public DeviceVerify mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        break;
                    } else if (tag == 10) {
                        devicePublicKey = input.readBytes();
                    } else if (tag == 18) {
                        deviceRandom = input.readBytes();
                    } else if (tag != 26) {
                        if (!storeUnknownField(input, tag)) {
                            break;
                        }
                    } else {
                        deviceSign = input.readBytes();
                    }
                }
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeBytes(1, devicePublicKey);
                output.writeBytes(2, deviceRandom);
                output.writeBytes(3, deviceSign);
                super.writeTo(output);
            }

            /**
             * Example: with all three arrays empty the size is 6, two bytes per field. A 65-byte
             * public key alone makes field 1 cost 1 + 1 + 65 = 67.
             */
            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeBytesSize(1, devicePublicKey) + CodedOutputByteBufferNano.computeBytesSize(2, deviceRandom) + CodedOutputByteBufferNano.computeBytesSize(3, deviceSign);
            }
        }

        /**
         * A user id string plus an optional nested CompanionDevice; null means absent and is the
         * cleared state. Account has no payload case for this class, so it is serialized on its
         * own.
         */
        public static final class ResultInfo extends ExtendableMessageNano<ResultInfo> {
            private static volatile ResultInfo[] _emptyArray;
            public CompanionDevice companionDevice;
            public String userId;

            public static ResultInfo[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ResultInfo[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public static ResultInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ResultInfo(), data);
            }

            public static ResultInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new ResultInfo().mergeFrom(input);
            }

            public ResultInfo() {
                clear();
            }

            public ResultInfo clear() {
                userId = "";
                companionDevice = null;
                unknownFieldData = null;
                cachedSize = -1;
                return this;
            }

            /**
             * On tag 18, a CompanionDevice is created only if none exists, then readMessage merges
             * into it. Two copies of field 2 therefore combine into one object, with later scalar
             * values replacing earlier ones.
             */
            public ResultInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        break;
                    } else if (tag == 10) {
                        userId = input.readString();
                    } else if (tag != 18) {
                        if (!storeUnknownField(input, tag)) {
                            break;
                        }
                    } else {
                        if (this.companionDevice == null) {
                            this.companionDevice = new CompanionDevice();
                        }
                        // readMessage reads the length prefix, limits the input to that many
                        // bytes, runs CompanionDevice.mergeFrom, then lifts the limit. The nested
                        // loop's tag 0 thus marks only the end of the nested bytes.
                        input.readMessage(this.companionDevice);
                    }
                }
                return this;
            }

            /**
             * userId is always written. companionDevice is written only when non-null, and
             * writeMessage puts its serialized size before its bytes.
             */
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeString(1, userId);
                CompanionDevice device = this.companionDevice;
                if (device != null) {
                    output.writeMessage(2, device);
                }
                super.writeTo(output);
            }

            /**
             * computeMessageSize asks the nested CompanionDevice for its own size, so that class's
             * computeSerializedSize feeds straight into this one. Example: an empty userId costs 2
             * bytes and a cleared CompanionDevice costs 4 (a 2-byte body plus 1 tag and 1 length
             * byte), totaling 6.
             */
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, userId);
                return this.companionDevice != null ? size + CodedOutputByteBufferNano.computeMessageSize(2, this.companionDevice) : size;
            }
        }

        public static BindLocal[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new BindLocal[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static BindLocal parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BindLocal(), data);
        }

        public static BindLocal parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new BindLocal().mergeFrom(input);
        }

        public BindLocal() {
            clear();
        }

        public BindLocal clear() {
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Like Auth, keeps every tag as unknown data until tag 0 or an end-group tag.
         */
        public BindLocal mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    break;
                } else if (!storeUnknownField(input, tag)) {
                    break;
                }
            }
            return this;
        }
    }

    /**
     * BindPsk has no fields of its own. It groups the BindPsk steps that Account carries as cases
     * 13 to 16 (ServerVerify 13, DeviceVerify 14, AppConfirm 15, DeviceConfirm 16), plus a
     * ResultInfo laid out like BindLocal.ResultInfo.
     */
    public static final class BindPsk extends ExtendableMessageNano<BindPsk> {
        private static volatile BindPsk[] _emptyArray;

        /**
         * Payload case 15 in Account: appRandom, appSign and bindKey as fields 1 to 3, all byte
         * strings written even when empty. Here bindKey is bytes, whereas BindInfo.bindKey and
         * Account's case-2 payload are strings.
         */
        public static final class AppConfirm extends ExtendableMessageNano<AppConfirm> {
            private static volatile AppConfirm[] _emptyArray;
            public byte[] appRandom;
            public byte[] appSign;
            public byte[] bindKey;

            public static AppConfirm[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new AppConfirm[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public static AppConfirm parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AppConfirm(), data);
            }

            public static AppConfirm parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new AppConfirm().mergeFrom(input);
            }

            public AppConfirm() {
                clear();
            }

            public AppConfirm clear() {
                appRandom = WireFormatNano.EMPTY_BYTES;
                appSign = WireFormatNano.EMPTY_BYTES;
                bindKey = WireFormatNano.EMPTY_BYTES;
                unknownFieldData = null;
                cachedSize = -1;
                return this;
            }

            /**
             * Tags 10, 18 and 26 fill fields 1 to 3, the third in the final else; unknown tags are
             * kept.
             */
            public AppConfirm mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        break;
                    } else if (tag == 10) {
                        appRandom = input.readBytes();
                    } else if (tag == 18) {
                        appSign = input.readBytes();
                    } else if (tag != 26) {
                        if (!storeUnknownField(input, tag)) {
                            break;
                        }
                    } else {
                        bindKey = input.readBytes();
                    }
                }
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeBytes(1, appRandom);
                output.writeBytes(2, appSign);
                output.writeBytes(3, bindKey);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeBytesSize(1, appRandom) + CodedOutputByteBufferNano.computeBytesSize(2, appSign) + CodedOutputByteBufferNano.computeBytesSize(3, bindKey);
            }
        }

        /**
         * Payload case 16 in Account: deviceRandom, deviceSign and bindSign as fields 1 to 3, all
         * bytes and all always written.
         */
        public static final class DeviceConfirm extends ExtendableMessageNano<DeviceConfirm> {
            private static volatile DeviceConfirm[] _emptyArray;
            public byte[] bindSign;
            public byte[] deviceRandom;
            public byte[] deviceSign;

            public static DeviceConfirm[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new DeviceConfirm[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public static DeviceConfirm parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new DeviceConfirm(), data);
            }

            public static DeviceConfirm parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new DeviceConfirm().mergeFrom(input);
            }

            public DeviceConfirm() {
                clear();
            }

            public DeviceConfirm clear() {
                deviceRandom = WireFormatNano.EMPTY_BYTES;
                deviceSign = WireFormatNano.EMPTY_BYTES;
                bindSign = WireFormatNano.EMPTY_BYTES;
                unknownFieldData = null;
                cachedSize = -1;
                return this;
            }

            /**
             * Field numbers follow this order, not the alphabetical declarations: 10 is
             * deviceRandom, 18 is deviceSign and 26 is bindSign.
             */
            public DeviceConfirm mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        break;
                    } else if (tag == 10) {
                        deviceRandom = input.readBytes();
                    } else if (tag == 18) {
                        deviceSign = input.readBytes();
                    } else if (tag != 26) {
                        if (!storeUnknownField(input, tag)) {
                            break;
                        }
                    } else {
                        bindSign = input.readBytes();
                    }
                }
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeBytes(1, deviceRandom);
                output.writeBytes(2, deviceSign);
                output.writeBytes(3, bindSign);
                super.writeTo(output);
            }

            /**
             * With all three arrays empty the size is 6; each field costs a tag byte, a varint
             * length and its bytes.
             */
            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeBytesSize(1, deviceRandom) + CodedOutputByteBufferNano.computeBytesSize(2, deviceSign) + CodedOutputByteBufferNano.computeBytesSize(3, bindSign);
            }
        }

        /**
         * Payload case 14 in Account: devicePublicKey and deviceSign as fields 1 and 2. It has one
         * field fewer than BindLocal.DeviceVerify, which also carries deviceRandom, and the two
         * types are not interchangeable.
         */
        public static final class DeviceVerify extends ExtendableMessageNano<DeviceVerify> {
            private static volatile DeviceVerify[] _emptyArray;
            public byte[] devicePublicKey;
            public byte[] deviceSign;

            public static DeviceVerify[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new DeviceVerify[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public static DeviceVerify parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new DeviceVerify(), data);
            }

            public static DeviceVerify parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new DeviceVerify().mergeFrom(input);
            }

            public DeviceVerify() {
                clear();
            }

            public DeviceVerify clear() {
                devicePublicKey = WireFormatNano.EMPTY_BYTES;
                deviceSign = WireFormatNano.EMPTY_BYTES;
                unknownFieldData = null;
                cachedSize = -1;
                return this;
            }

            public DeviceVerify mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        break;
                    } else if (tag == 10) {
                        devicePublicKey = input.readBytes();
                    } else if (tag != 18) {
                        if (!storeUnknownField(input, tag)) {
                            break;
                        }
                    } else {
                        deviceSign = input.readBytes();
                    }
                }
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeBytes(1, devicePublicKey);
                output.writeBytes(2, deviceSign);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeBytesSize(1, devicePublicKey) + CodedOutputByteBufferNano.computeBytesSize(2, deviceSign);
            }
        }

        /**
         * Same layout as BindLocal.ResultInfo, with userId as field 1 and an optional
         * CompanionDevice as field 2. It is a separate type, so one cannot be passed where the
         * other is expected.
         */
        public static final class ResultInfo extends ExtendableMessageNano<ResultInfo> {
            private static volatile ResultInfo[] _emptyArray;
            public CompanionDevice companionDevice;
            public String userId;

            public static ResultInfo[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ResultInfo[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public static ResultInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ResultInfo(), data);
            }

            public static ResultInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new ResultInfo().mergeFrom(input);
            }

            public ResultInfo() {
                clear();
            }

            public ResultInfo clear() {
                userId = "";
                companionDevice = null;
                unknownFieldData = null;
                cachedSize = -1;
                return this;
            }

            /**
             * As in BindLocal.ResultInfo, a second field 2 merges into the CompanionDevice already
             * present instead of replacing it.
             */
            public ResultInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        break;
                    } else if (tag == 10) {
                        userId = input.readString();
                    } else if (tag != 18) {
                        if (!storeUnknownField(input, tag)) {
                            break;
                        }
                    } else {
                        if (this.companionDevice == null) {
                            this.companionDevice = new CompanionDevice();
                        }
                        input.readMessage(this.companionDevice);
                    }
                }
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeString(1, userId);
                CompanionDevice device = this.companionDevice;
                if (device != null) {
                    output.writeMessage(2, device);
                }
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, userId);
                return this.companionDevice != null ? size + CodedOutputByteBufferNano.computeMessageSize(2, this.companionDevice) : size;
            }
        }

        /**
         * Payload case 13 in Account: serverPublicKey, serverSign and serverRandom as fields 1, 2
         * and 3. The wire order puts the signature before the random value, unlike the
         * alphabetical declarations.
         */
        public static final class ServerVerify extends ExtendableMessageNano<ServerVerify> {
            private static volatile ServerVerify[] _emptyArray;
            public byte[] serverPublicKey;
            public byte[] serverRandom;
            public byte[] serverSign;

            public static ServerVerify[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ServerVerify[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public static ServerVerify parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ServerVerify(), data);
            }

            public static ServerVerify parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new ServerVerify().mergeFrom(input);
            }

            public ServerVerify() {
                clear();
            }

            public ServerVerify clear() {
                serverPublicKey = WireFormatNano.EMPTY_BYTES;
                serverSign = WireFormatNano.EMPTY_BYTES;
                serverRandom = WireFormatNano.EMPTY_BYTES;
                unknownFieldData = null;
                cachedSize = -1;
                return this;
            }

            /**
             * Tag 10 is the public key, 18 the signature and 26 the random value (in the final
             * else); unknown tags are kept.
             */
            public ServerVerify mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        break;
                    } else if (tag == 10) {
                        serverPublicKey = input.readBytes();
                    } else if (tag == 18) {
                        serverSign = input.readBytes();
                    } else if (tag != 26) {
                        if (!storeUnknownField(input, tag)) {
                            break;
                        }
                    } else {
                        serverRandom = input.readBytes();
                    }
                }
                return this;
            }

            /**
             * All three fields are written in number order even when empty, then the unknown
             * fields.
             */
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeBytes(1, serverPublicKey);
                output.writeBytes(2, serverSign);
                output.writeBytes(3, serverRandom);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeBytesSize(1, serverPublicKey) + CodedOutputByteBufferNano.computeBytesSize(2, serverSign) + CodedOutputByteBufferNano.computeBytesSize(3, serverRandom);
            }
        }

        public static BindPsk[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new BindPsk[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static BindPsk parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BindPsk(), data);
        }

        public static BindPsk parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new BindPsk().mergeFrom(input);
        }

        public BindPsk() {
            clear();
        }

        public BindPsk clear() {
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        public BindPsk mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    break;
                } else if (!storeUnknownField(input, tag)) {
                    break;
                }
            }
            return this;
        }
    }

    /**
     * Payload case 5 in Account. userId and token are strings that are always written. An optional
     * CompanionDevice at field 3 is written only when non-null.
     */
    public static final class BindResult extends ExtendableMessageNano<BindResult> {
        private static volatile BindResult[] _emptyArray;
        public CompanionDevice companionDevice;
        public String token;
        public String userId;

        public static BindResult[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new BindResult[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static BindResult parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BindResult(), data);
        }

        public static BindResult parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new BindResult().mergeFrom(input);
        }

        public BindResult() {
            clear();
        }

        public BindResult clear() {
            userId = "";
            token = "";
            companionDevice = null;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Tag 26 merges into an existing CompanionDevice or creates one; tags 10 and 18 overwrite
         * the strings.
         */
        public BindResult mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    break;
                } else if (tag == 10) {
                    userId = input.readString();
                } else if (tag == 18) {
                    token = input.readString();
                } else if (tag != 26) {
                    if (!storeUnknownField(input, tag)) {
                        break;
                    }
                } else {
                    if (this.companionDevice == null) {
                        this.companionDevice = new CompanionDevice();
                    }
                    input.readMessage(this.companionDevice);
                }
            }
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeString(1, userId);
            output.writeString(2, token);
            CompanionDevice device = this.companionDevice;
            if (device != null) {
                output.writeMessage(3, device);
            }
            super.writeTo(output);
        }

        /**
         * Example: empty userId and token give 4 bytes. Adding a CompanionDevice with deviceType 1
         * and nothing else adds 1 tag byte, 1 length byte and a 2-byte body, for 8 in all.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, userId) + CodedOutputByteBufferNano.computeStringSize(2, token);
            return this.companionDevice != null ? size + CodedOutputByteBufferNano.computeMessageSize(3, this.companionDevice) : size;
        }
    }

    /**
     * Payload case 29 in Account: a single byte field, encryptResultInfo, always written. Its
     * contents are carried as raw bytes and not decoded here.
     */
    public static final class BindResultV2 extends ExtendableMessageNano<BindResultV2> {
        private static volatile BindResultV2[] _emptyArray;
        public byte[] encryptResultInfo;

        public static BindResultV2[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new BindResultV2[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static BindResultV2 parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BindResultV2(), data);
        }

        public static BindResultV2 parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new BindResultV2().mergeFrom(input);
        }

        public BindResultV2() {
            clear();
        }

        public BindResultV2 clear() {
            encryptResultInfo = WireFormatNano.EMPTY_BYTES;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Tag 10 is the only known field; anything else is kept as unknown.
         */
        public BindResultV2 mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    break;
                } else if (tag != 10) {
                    if (!storeUnknownField(input, tag)) {
                        break;
                    }
                } else {
                    encryptResultInfo = input.readBytes();
                }
            }
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeBytes(1, encryptResultInfo);
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            return super.computeSerializedSize() + CodedOutputByteBufferNano.computeBytesSize(1, encryptResultInfo);
        }
    }

    /**
     * Payload case 11 in Account. checkDynamicCode is always written; hashUserId, deviceName and
     * pid only when non-default. pid is an unsigned 32-bit value held in an int.
     */
    public static final class BindStartV2 extends ExtendableMessageNano<BindStartV2> {
        private static volatile BindStartV2[] _emptyArray;
        public boolean checkDynamicCode;
        public String deviceName;
        public byte[] hashUserId;
        public int pid;

        public static BindStartV2[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new BindStartV2[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static BindStartV2 parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BindStartV2(), data);
        }

        public static BindStartV2 parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new BindStartV2().mergeFrom(input);
        }

        public BindStartV2() {
            clear();
        }

        public BindStartV2 clear() {
            checkDynamicCode = false;
            hashUserId = WireFormatNano.EMPTY_BYTES;
            deviceName = "";
            pid = 0;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Tags 8 (bool), 18 (bytes), 26 (string) and 32 (uint32) are fields 1 to 4; pid arrives
         * through the final else.
         */
        public BindStartV2 mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    break;
                } else if (tag == 8) {
                    checkDynamicCode = input.readBool();
                } else if (tag == 18) {
                    hashUserId = input.readBytes();
                } else if (tag == 26) {
                    deviceName = input.readString();
                } else if (tag != 32) {
                    if (!storeUnknownField(input, tag)) {
                        break;
                    }
                } else {
                    pid = input.readUInt32();
                }
            }
            return this;
        }

        /**
         * Field 1 is unconditional, so even a cleared instance serializes to 2 bytes plus any
         * unknown fields.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeBool(1, checkDynamicCode);
            // Compares contents, so any empty array is skipped, not only the shared EMPTY_BYTES.
            if (!Arrays.equals(hashUserId, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(2, hashUserId);
            }
            if (!deviceName.equals("")) {
                output.writeString(3, deviceName);
            }
            int pid = this.pid;
            if (pid != 0) {
                output.writeUInt32(4, pid);
            }
            super.writeTo(output);
        }

        /**
         * Example: checkDynamicCode true, a 32-byte hashUserId, an empty deviceName and pid 300
         * give 2 + 34 + 0 + 3 = 39 bytes. The pid field costs 3 because 300 needs a two-byte
         * varint.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeBoolSize(1, checkDynamicCode);
            if (!Arrays.equals(hashUserId, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(2, hashUserId);
            }
            if (!deviceName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, deviceName);
            }
            int pid = this.pid;
            return pid != 0 ? size + CodedOutputByteBufferNano.computeUInt32Size(4, pid) : size;
        }
    }

    /**
     * Payload case 9 in Account: a single hashUserId byte field, written even when empty.
     */
    public static final class BondApply extends ExtendableMessageNano<BondApply> {
        private static volatile BondApply[] _emptyArray;
        public byte[] hashUserId;

        public static BondApply[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new BondApply[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static BondApply parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BondApply(), data);
        }

        public static BondApply parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new BondApply().mergeFrom(input);
        }

        public BondApply() {
            clear();
        }

        public BondApply clear() {
            hashUserId = WireFormatNano.EMPTY_BYTES;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Tag 10 fills hashUserId. Later copies replace earlier ones, and other tags are kept as
         * unknown.
         */
        public BondApply mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    break;
                } else if (tag != 10) {
                    if (!storeUnknownField(input, tag)) {
                        break;
                    }
                } else {
                    hashUserId = input.readBytes();
                }
            }
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeBytes(1, hashUserId);
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            return super.computeSerializedSize() + CodedOutputByteBufferNano.computeBytesSize(1, hashUserId);
        }
    }

    /**
     * Payload case 10 in Account, holding one status code. The four constants below are exactly
     * the values mergeFrom accepts, and status starts at NOT_SUPPORT's value 1 after clear().
     */
    public static final class BondReply extends ExtendableMessageNano<BondReply> {
        public static final int BOND_FAIL = 3;
        public static final int BOND_SUCCESS = 2;
        public static final int NOT_SUPPORT = 1;
        public static final int RETRY_BLE_LINK = 4;
        private static volatile BondReply[] _emptyArray;
        public int status;

        public static BondReply[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new BondReply[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static BondReply parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BondReply(), data);
        }

        public static BondReply parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new BondReply().mergeFrom(input);
        }

        public BondReply() {
            clear();
        }

        public BondReply clear() {
            status = 1;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * A status outside 1 to 4 is read and dropped, so status keeps its current value (1 right
         * after clear()). The out-of-range number is neither stored nor written back.
         */
        public BondReply mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    break;
                } else if (tag != 8) {
                    if (!storeUnknownField(input, tag)) {
                        break;
                    }
                } else {
                    int value = input.readInt32();
                    if (value == 1 || value == 2 || value == 3 || value == 4) {
                        this.status = value;
                    }
                }
            }
            return this;
        }

        /**
         * status is always written, so even the default 1 costs 2 bytes. A value outside 1 to 4
         * assigned directly bypasses the check in mergeFrom and is written as it stands.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeInt32(1, this.status);
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            return super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.status);
        }
    }

    /**
     * Payload case 37 in Account: one unsigned 32-bit appCapability held in an int and always
     * written, 0 included.
     */
    public static final class CompanionCapability extends ExtendableMessageNano<CompanionCapability> {
        private static volatile CompanionCapability[] _emptyArray;
        public int appCapability;

        public static CompanionCapability[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CompanionCapability[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static CompanionCapability parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CompanionCapability(), data);
        }

        public static CompanionCapability parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CompanionCapability().mergeFrom(input);
        }

        public CompanionCapability() {
            clear();
        }

        public CompanionCapability clear() {
            appCapability = 0;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Tag 8 is the only known field. It is read with readUInt32, so a value with the top bit
         * set arrives as a negative int.
         */
        public CompanionCapability mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    break;
                } else if (tag != 8) {
                    if (!storeUnknownField(input, tag)) {
                        break;
                    }
                } else {
                    this.appCapability = input.readUInt32();
                }
            }
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeUInt32(1, this.appCapability);
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            return super.computeSerializedSize() + CodedOutputByteBufferNano.computeUInt32Size(1, this.appCapability);
        }
    }

    /**
     * Carried nested inside BindResult and the two ResultInfo classes rather than as an Account
     * payload. deviceType is checked against four codes on input. The other fields are a float
     * version, three strings and an unsigned capability value held in an int.
     */
    public static final class CompanionDevice extends ExtendableMessageNano<CompanionDevice> {
        /**
         * The four constants here, 0, 1, 15 and 2, are exactly the deviceType values mergeFrom
         * accepts; 0 is also the cleared default.
         */
        public static final int ANDROID = 0;
        public static final int IOS = 1;
        public static final int OTHER = 15;
        public static final int VELA = 2;
        private static volatile CompanionDevice[] _emptyArray;
        public int appCapability;
        public String deviceName;
        public int deviceType;
        public String region;
        public String serverPrefix;
        public float systemVersion;

        public static CompanionDevice[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CompanionDevice[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static CompanionDevice parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CompanionDevice(), data);
        }

        public static CompanionDevice parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CompanionDevice().mergeFrom(input);
        }

        public CompanionDevice() {
            clear();
        }

        /**
         * Sets deviceType to 0 and every other field to its zero or empty value. writeTo skips all
         * of these defaults except deviceType.
         */
        public CompanionDevice clear() {
            deviceType = 0;
            systemVersion = 0.0f;
            deviceName = "";
            region = "";
            serverPrefix = "";
            appCapability = 0;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Tag 21 is field 2 with wire type 5 (fixed 32-bit), so systemVersion is four
         * little-endian bytes read by readFloat. Tags 8, 26, 32, 42 and 50 are the remaining
         * fields, with 50 reaching the final else.
         */
        public CompanionDevice mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    break;
                } else if (tag == 8) {
                    // Any code other than 0, 1, 2 or 15 is consumed and discarded, and deviceType
                    // keeps its current value. Reading 3 right after clear() still leaves 0.
                    int type = input.readInt32();
                    if (type == 0 || type == 1 || type == 2 || type == 15) {
                        this.deviceType = type;
                    }
                } else if (tag == 21) {
                    this.systemVersion = input.readFloat();
                } else if (tag == 26) {
                    this.deviceName = input.readString();
                } else if (tag == 32) {
                    this.appCapability = input.readUInt32();
                } else if (tag == 42) {
                    this.region = input.readString();
                } else if (tag != 50) {
                    if (!storeUnknownField(input, tag)) {
                        break;
                    }
                } else {
                    this.serverPrefix = input.readString();
                }
            }
            return this;
        }

        /**
         * deviceType is written even at 0, so every serialized instance has at least 2 bytes; the
         * other fields are written only when non-default.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeInt32(1, this.deviceType);
            // Comparing bit patterns rather than using != means -0.0f, whose bits differ from
            // 0.0f, is still written. NaN is written too; only positive zero is skipped.
            if (Float.floatToIntBits(this.systemVersion) != Float.floatToIntBits(0.0f)) {
                output.writeFloat(2, this.systemVersion);
            }
            if (!this.deviceName.equals("")) {
                output.writeString(3, this.deviceName);
            }
            int capability = this.appCapability;
            if (capability != 0) {
                output.writeUInt32(4, capability);
            }
            if (!this.region.equals("")) {
                output.writeString(5, this.region);
            }
            if (!this.serverPrefix.equals("")) {
                output.writeString(6, this.serverPrefix);
            }
            super.writeTo(output);
        }

        /**
         * Example: deviceType 1 and systemVersion 14.0f, with everything else empty, give 2 bytes
         * for field 1 and 5 for field 2 (tag plus four fixed bytes), 7 in total.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.deviceType);
            if (Float.floatToIntBits(this.systemVersion) != Float.floatToIntBits(0.0f)) {
                size += CodedOutputByteBufferNano.computeFloatSize(2, this.systemVersion);
            }
            if (!this.deviceName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.deviceName);
            }
            int capability = this.appCapability;
            if (capability != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(4, capability);
            }
            if (!this.region.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.region);
            }
            return !this.serverPrefix.equals("") ? size + CodedOutputByteBufferNano.computeStringSize(6, this.serverPrefix) : size;
        }
    }

    /**
     * Login has no fields of its own. It groups PassTokenApply, PassTokenReply and StatusChange,
     * which Account carries as cases 34, 35 and 36.
     */
    public static final class Login extends ExtendableMessageNano<Login> {
        private static volatile Login[] _emptyArray;

        /**
         * Payload case 34 in Account: transactionId as an unsigned 64-bit value in a long, then
         * ua, nonce and sign strings. All four are written even at their defaults.
         */
        public static final class PassTokenApply extends ExtendableMessageNano<PassTokenApply> {
            private static volatile PassTokenApply[] _emptyArray;
            public String nonce;
            public String sign;
            public long transactionId;
            public String ua;

            public static PassTokenApply[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new PassTokenApply[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public static PassTokenApply parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new PassTokenApply(), data);
            }

            public static PassTokenApply parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new PassTokenApply().mergeFrom(input);
            }

            public PassTokenApply() {
                clear();
            }

            public PassTokenApply clear() {
                transactionId = 0;
                ua = "";
                nonce = "";
                sign = "";
                unknownFieldData = null;
                cachedSize = -1;
                return this;
            }

            /**
             * Tag 8 is transactionId, read via readUInt64. Tags 18, 26 and 34 are the strings,
             * with sign reaching the final else.
             */
            public PassTokenApply mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        break;
                    } else if (tag == 8) {
                        transactionId = input.readUInt64();
                    } else if (tag == 18) {
                        ua = input.readString();
                    } else if (tag == 26) {
                        nonce = input.readString();
                    } else if (tag != 34) {
                        if (!storeUnknownField(input, tag)) {
                            break;
                        }
                    } else {
                        sign = input.readString();
                    }
                }
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeUInt64(1, transactionId);
                output.writeString(2, ua);
                output.writeString(3, nonce);
                output.writeString(4, sign);
                super.writeTo(output);
            }

            /**
             * Example: at defaults the total is 8 bytes, 2 for transactionId 0 and 2 for each
             * empty string. A transactionId with the top bit set is stored as a negative long and
             * costs a ten-byte varint plus its tag.
             */
            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeUInt64Size(1, transactionId) + CodedOutputByteBufferNano.computeStringSize(2, ua) + CodedOutputByteBufferNano.computeStringSize(3, nonce) + CodedOutputByteBufferNano.computeStringSize(4, sign);
            }
        }

        /**
         * Payload case 35 in Account: a transactionId, read and written as in PassTokenApply, and
         * a loginData string; both are always written.
         */
        public static final class PassTokenReply extends ExtendableMessageNano<PassTokenReply> {
            private static volatile PassTokenReply[] _emptyArray;
            public String loginData;
            public long transactionId;

            public static PassTokenReply[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new PassTokenReply[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public static PassTokenReply parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new PassTokenReply(), data);
            }

            public static PassTokenReply parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new PassTokenReply().mergeFrom(input);
            }

            public PassTokenReply() {
                clear();
            }

            public PassTokenReply clear() {
                transactionId = 0;
                loginData = "";
                unknownFieldData = null;
                cachedSize = -1;
                return this;
            }

            public PassTokenReply mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        break;
                    } else if (tag == 8) {
                        transactionId = input.readUInt64();
                    } else if (tag != 18) {
                        if (!storeUnknownField(input, tag)) {
                            break;
                        }
                    } else {
                        loginData = input.readString();
                    }
                }
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeUInt64(1, transactionId);
                output.writeString(2, loginData);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeUInt64Size(1, transactionId) + CodedOutputByteBufferNano.computeStringSize(2, loginData);
            }
        }

        /**
         * Payload case 36 in Account: a single unsigned status value. Unlike BondReply, no range
         * check is applied, so any number read is kept, and the default 0 is still written.
         */
        public static final class StatusChange extends ExtendableMessageNano<StatusChange> {
            private static volatile StatusChange[] _emptyArray;
            public int status;

            public static StatusChange[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new StatusChange[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public static StatusChange parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new StatusChange(), data);
            }

            public static StatusChange parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new StatusChange().mergeFrom(input);
            }

            public StatusChange() {
                clear();
            }

            public StatusChange clear() {
                status = 0;
                unknownFieldData = null;
                cachedSize = -1;
                return this;
            }

            /**
             * Tag 8 is read with readUInt32, so values above 2147483647 become negative ints.
             */
            public StatusChange mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        break;
                    } else if (tag != 8) {
                        if (!storeUnknownField(input, tag)) {
                            break;
                        }
                    } else {
                        this.status = input.readUInt32();
                    }
                }
                return this;
            }

            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeUInt32(1, this.status);
                super.writeTo(output);
            }

            protected int computeSerializedSize() {
                return super.computeSerializedSize() + CodedOutputByteBufferNano.computeUInt32Size(1, this.status);
            }
        }

        public static Login[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Login[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static Login parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Login(), data);
        }

        public static Login parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new Login().mergeFrom(input);
        }

        public Login() {
            clear();
        }

        public Login clear() {
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Keeps every tag as unknown data, as the other field-less grouping classes do.
         */
        public Login mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    break;
                } else if (!storeUnknownField(input, tag)) {
                    break;
                }
            }
            return this;
        }
    }

    /**
     * Holds zero or one payload at a time, like a protocol buffer oneof: payload_ holds the value
     * and payloadCase_ holds its field number, 0 meaning none. Setting any payload drops the
     * previous one. Field numbers 21 to 28 have no case, so such fields end up as unknown data.
     */
    public static final class Account extends ExtendableMessageNano<Account> {
        /**
         * Only the constants ending in _FIELD_NUMBER match payload cases, each equal to the case
         * its accessors test (BIND_INFO_V2_FIELD_NUMBER is 12, COMPANION_CAPABILITY_FIELD_NUMBER
         * is 37). The rest are not case numbers but reuse the same range; BIND_RESULT and
         * BIND_KEY_FIELD_NUMBER are both 2. Compare getPayloadCase only with the _FIELD_NUMBER
         * ones.
         */
        public static final int ACCOUNT_VERIFY = 5;
        public static final int APPLY_DEVICE_PASSTOKEN = 28;
        public static final int AUTH_APP_CONFIRM_FIELD_NUMBER = 32;
        public static final int AUTH_APP_VERIFY_FIELD_NUMBER = 30;
        public static final int AUTH_CONFIRM = 27;
        public static final int AUTH_DEVICE_CONFIRM_FIELD_NUMBER = 33;
        public static final int AUTH_DEVICE_VERIFY_FIELD_NUMBER = 31;
        public static final int AUTH_VERIFY = 26;
        public static final int BIND_CONFIRM = 19;
        public static final int BIND_INFO_FIELD_NUMBER = 4;
        public static final int BIND_INFO_V2_FIELD_NUMBER = 12;
        public static final int BIND_KEY_FIELD_NUMBER = 2;
        public static final int BIND_RESULT = 2;
        public static final int BIND_RESULT_FIELD_NUMBER = 5;
        public static final int BIND_RESULT_V2 = 25;
        public static final int BIND_RESULT_V2_FIELD_NUMBER = 29;
        public static final int BIND_START = 1;
        public static final int BIND_START_V2 = 17;
        public static final int BIND_START_V2_FIELD_NUMBER = 11;
        public static final int BIND_STATUS = 0;
        public static final int BIND_STATUS_FIELD_NUMBER = 1;
        public static final int BIND_VERIFY = 18;
        public static final int BOND_APPLY = 16;
        public static final int BOND_APPLY_FIELD_NUMBER = 9;
        public static final int BOND_REPLY_FIELD_NUMBER = 10;
        public static final int CANCEL = 6;
        public static final int COMPANION_CAPABILITY_FIELD_NUMBER = 37;
        public static final int CONNECTION_REACH_LIMIT = 10;
        public static final int ERROR_CODE_FIELD_NUMBER = 3;
        public static final int HAVE_BOUND = 1;
        public static final int INFO_MISSING = 2;
        public static final int INVALID_PARAM = 3;
        public static final int LOCAL_APP_CONFIRM_FIELD_NUMBER = 19;
        public static final int LOCAL_APP_VERIFY_FIELD_NUMBER = 17;
        public static final int LOCAL_DEVICE_CONFIRM_FIELD_NUMBER = 20;
        public static final int LOCAL_DEVICE_VERIFY_FIELD_NUMBER = 18;
        public static final int LOGIN_START = 4;
        public static final int LOGIN_STATUS = 3;
        public static final int LOGIN_STATUS_FIELD_NUMBER = 6;
        public static final int NOTIFY_LOGIN_STATUS_CHANGED = 30;
        public static final int NO_BOUND = 4;
        public static final int NO_ERROR = 0;
        public static final int PASS_TOKEN_APPLY_FIELD_NUMBER = 34;
        public static final int PASS_TOKEN_REPLY_FIELD_NUMBER = 35;
        public static final int PSK_APP_CONFIRM_FIELD_NUMBER = 15;
        public static final int PSK_DEVICE_CONFIRM_FIELD_NUMBER = 16;
        public static final int PSK_DEVICE_VERIFY_FIELD_NUMBER = 14;
        public static final int PSK_SERVER_VERIFY_FIELD_NUMBER = 13;
        public static final int REPLY_DEVICE_PASSTOKEN = 29;
        public static final int SERVER_ERROR = 5;
        public static final int STATE_NOT_MATCH = 8;
        public static final int STATUS_CHANGE_FIELD_NUMBER = 36;
        public static final int UNKNOWN = 100;
        public static final int UPDATE_COMPANION_CAPABILITY = 31;
        public static final int USER_CHANGED = 9;
        public static final int VERIFY_ERROR = 7;
        public static final int VERIFY_KEY_FIELD_NUMBER = 7;
        public static final int VERIFY_RESULT_FIELD_NUMBER = 8;
        private static volatile Account[] _emptyArray;
        /**
         * Holds a boxed Boolean or Integer, a String, or one of the message classes, depending on
         * payloadCase_; it is null when the case is 0. Every getter and writeTo cast it by case,
         * so it must only ever change together with payloadCase_.
         */
        private Object payload_;
        /**
         * Field number of the payload held, or 0 for none; both this initializer and clear() set
         * 0.
         */
        private int payloadCase_ = 0;

        public static Account[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Account[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static Account parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Account(), data);
        }

        public static Account parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new Account().mergeFrom(input);
        }

        public Account() {
            clear();
        }

        /**
         * clearPayload drops the payload. The two following lines reset what clearPayload leaves
         * alone: the kept unknown fields and the cached size.
         */
        public Account clear() {
            clearPayload();
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Returns the field number of the payload held, e.g. 12 after setBindInfoV2, or 0 when
         * none is set. Switch on it with the _FIELD_NUMBER constants to pick the right getter.
         */
        public int getPayloadCase() {
            return this.payloadCase_;
        }

        /**
         * Drops the payload and its case together but leaves unknown fields and cachedSize alone,
         * so it can empty just the payload on its own.
         */
        public Account clearPayload() {
            this.payloadCase_ = 0;
            this.payload_ = null;
            return this;
        }

        /**
         * Presence follows the case, not the value: after setBindStatus(false) this returns true,
         * and the false is written as field 1.
         */
        public boolean hasBindStatus() {
            return this.payloadCase_ == 1;
        }

        /**
         * Returns false both for a stored false and when another case is set; hasBindStatus tells
         * the two apart.
         */
        public boolean getBindStatus() {
            if (this.payloadCase_ == 1) {
                return ((Boolean) this.payload_).booleanValue();
            }
            return false;
        }

        /**
         * Boxes the value and switches the case to 1; any payload held before, of any type, is
         * dropped.
         */
        public Account setBindStatus(boolean value) {
            this.payloadCase_ = 1;
            this.payload_ = Boolean.valueOf(value);
            return this;
        }

        public boolean hasBindKey() {
            return this.payloadCase_ == 2;
        }

        /**
         * Returns "" when another case is set, which cannot be told from a stored empty key
         * without hasBindKey.
         */
        public String getBindKey() {
            if (this.payloadCase_ == 2) {
                return (String) this.payload_;
            }
            return "";
        }

        /**
         * Switches the case to 2 and stores the reference as given; a later setter for any other
         * case discards it.
         */
        public Account setBindKey(String value) {
            this.payloadCase_ = 2;
            this.payload_ = value;
            return this;
        }

        public boolean hasErrorCode() {
            return this.payloadCase_ == 3;
        }

        /**
         * Yields 0 both for a stored 0 and when no error code is set; call hasErrorCode first when
         * that difference matters.
         */
        public int getErrorCode() {
            if (this.payloadCase_ == 3) {
                return ((Integer) this.payload_).intValue();
            }
            return 0;
        }

        /**
         * Accepts and boxes any int. writeTo sends it with writeEnum, and mergeFrom reads it back
         * without a range check.
         */
        public Account setErrorCode(int value) {
            this.payloadCase_ = 3;
            this.payload_ = Integer.valueOf(value);
            return this;
        }

        public boolean hasBindInfo() {
            return this.payloadCase_ == 4;
        }

        /**
         * Returns null rather than a default instance when another case is set, so callers should
         * test hasBindInfo or handle null.
         */
        public BindInfo getBindInfo() {
            if (this.payloadCase_ == 4) {
                return (BindInfo) this.payload_;
            }
            return null;
        }

        /**
         * value.getClass() throws NullPointerException for null before either field is touched, so
         * a failed call leaves the previous payload in place. The instance is kept by reference,
         * so later changes to it appear in what this Account writes.
         */
        public Account setBindInfo(BindInfo value) {
            value.getClass();
            this.payloadCase_ = 4;
            this.payload_ = value;
            return this;
        }

        public boolean hasBindResult() {
            return this.payloadCase_ == 5;
        }

        public BindResult getBindResult() {
            if (this.payloadCase_ == 5) {
                return (BindResult) this.payload_;
            }
            return null;
        }

        /**
         * Same pattern as setBindInfo: the null check comes first, and the BindResult is stored by
         * reference under case 5.
         */
        public Account setBindResult(BindResult value) {
            value.getClass();
            this.payloadCase_ = 5;
            this.payload_ = value;
            return this;
        }

        public boolean hasLoginStatus() {
            return this.payloadCase_ == 6;
        }

        /**
         * Returns false when another case is set, so false is ambiguous without hasLoginStatus.
         */
        public boolean getLoginStatus() {
            if (this.payloadCase_ == 6) {
                return ((Boolean) this.payload_).booleanValue();
            }
            return false;
        }

        public Account setLoginStatus(boolean value) {
            this.payloadCase_ = 6;
            this.payload_ = Boolean.valueOf(value);
            return this;
        }

        public boolean hasVerifyKey() {
            return this.payloadCase_ == 7;
        }

        /**
         * Case 7 holds a String just like case 2, but the two are separate fields on the wire
         * (tags 58 and 18), and getBindKey returns "" while this case is set.
         */
        public String getVerifyKey() {
            if (this.payloadCase_ == 7) {
                return (String) this.payload_;
            }
            return "";
        }

        public Account setVerifyKey(String value) {
            this.payloadCase_ = 7;
            this.payload_ = value;
            return this;
        }

        public boolean hasVerifyResult() {
            return this.payloadCase_ == 8;
        }

        public boolean getVerifyResult() {
            if (this.payloadCase_ == 8) {
                return ((Boolean) this.payload_).booleanValue();
            }
            return false;
        }

        /**
         * Case 8 stores a boxed boolean; as with cases 1 and 6, setting false still makes the
         * field present.
         */
        public Account setVerifyResult(boolean value) {
            this.payloadCase_ = 8;
            this.payload_ = Boolean.valueOf(value);
            return this;
        }

        public boolean hasBondApply() {
            return this.payloadCase_ == 9;
        }

        /**
         * Returns null unless case 9 is set; decoded input reaches this case only through the tag
         * 74 branch of mergeFrom.
         */
        public BondApply getBondApply() {
            if (this.payloadCase_ == 9) {
                return (BondApply) this.payload_;
            }
            return null;
        }

        public Account setBondApply(BondApply value) {
            value.getClass();
            this.payloadCase_ = 9;
            this.payload_ = value;
            return this;
        }

        public boolean hasBondReply() {
            return this.payloadCase_ == 10;
        }

        public BondReply getBondReply() {
            if (this.payloadCase_ == 10) {
                return (BondReply) this.payload_;
            }
            return null;
        }

        /**
         * Stores a BondReply under case 10. Its status can hold any int if assigned directly,
         * since only BondReply.mergeFrom range-checks it.
         */
        public Account setBondReply(BondReply value) {
            value.getClass();
            this.payloadCase_ = 10;
            this.payload_ = value;
            return this;
        }

        public boolean hasBindStartV2() {
            return this.payloadCase_ == 11;
        }

        /**
         * Returns the BindStartV2 held under case 11, or null for any other case.
         */
        public BindStartV2 getBindStartV2() {
            if (this.payloadCase_ == 11) {
                return (BindStartV2) this.payload_;
            }
            return null;
        }

        public Account setBindStartV2(BindStartV2 value) {
            value.getClass();
            this.payloadCase_ = 11;
            this.payload_ = value;
            return this;
        }

        public boolean hasBindInfoV2() {
            return this.payloadCase_ == 12;
        }

        public BindInfoV2 getBindInfoV2() {
            if (this.payloadCase_ == 12) {
                return (BindInfoV2) this.payload_;
            }
            return null;
        }

        public Account setBindInfoV2(BindInfoV2 value) {
            value.getClass();
            this.payloadCase_ = 12;
            this.payload_ = value;
            return this;
        }

        public boolean hasPskServerVerify() {
            return this.payloadCase_ == 13;
        }

        /**
         * The return type is the nested BindPsk.ServerVerify. Every BindPsk and BindLocal step has
         * its own case, so getLocalDeviceVerify returns null while a BindPsk.DeviceVerify is held
         * under case 14, even though the simple names match.
         */
        public BindPsk.ServerVerify getPskServerVerify() {
            if (this.payloadCase_ == 13) {
                return (BindPsk.ServerVerify) this.payload_;
            }
            return null;
        }

        public Account setPskServerVerify(BindPsk.ServerVerify value) {
            value.getClass();
            this.payloadCase_ = 13;
            this.payload_ = value;
            return this;
        }

        public boolean hasPskDeviceVerify() {
            return this.payloadCase_ == 14;
        }

        public BindPsk.DeviceVerify getPskDeviceVerify() {
            if (this.payloadCase_ == 14) {
                return (BindPsk.DeviceVerify) this.payload_;
            }
            return null;
        }

        /**
         * Cases 13 to 16 belong to the four BindPsk steps; this one is 14.
         */
        public Account setPskDeviceVerify(BindPsk.DeviceVerify value) {
            value.getClass();
            this.payloadCase_ = 14;
            this.payload_ = value;
            return this;
        }

        public boolean hasPskAppConfirm() {
            return this.payloadCase_ == 15;
        }

        public BindPsk.AppConfirm getPskAppConfirm() {
            if (this.payloadCase_ == 15) {
                return (BindPsk.AppConfirm) this.payload_;
            }
            return null;
        }

        public Account setPskAppConfirm(BindPsk.AppConfirm value) {
            value.getClass();
            this.payloadCase_ = 15;
            this.payload_ = value;
            return this;
        }

        public boolean hasPskDeviceConfirm() {
            return this.payloadCase_ == 16;
        }

        public BindPsk.DeviceConfirm getPskDeviceConfirm() {
            if (this.payloadCase_ == 16) {
                return (BindPsk.DeviceConfirm) this.payload_;
            }
            return null;
        }

        public Account setPskDeviceConfirm(BindPsk.DeviceConfirm value) {
            value.getClass();
            this.payloadCase_ = 16;
            this.payload_ = value;
            return this;
        }

        public boolean hasLocalAppVerify() {
            return this.payloadCase_ == 17;
        }

        public BindLocal.AppVerify getLocalAppVerify() {
            if (this.payloadCase_ == 17) {
                return (BindLocal.AppVerify) this.payload_;
            }
            return null;
        }

        /**
         * Cases 17 to 20 belong to the BindLocal steps, in the order AppVerify, DeviceVerify,
         * AppConfirm, DeviceConfirm.
         */
        public Account setLocalAppVerify(BindLocal.AppVerify value) {
            value.getClass();
            this.payloadCase_ = 17;
            this.payload_ = value;
            return this;
        }

        public boolean hasLocalDeviceVerify() {
            return this.payloadCase_ == 18;
        }

        public BindLocal.DeviceVerify getLocalDeviceVerify() {
            if (this.payloadCase_ == 18) {
                return (BindLocal.DeviceVerify) this.payload_;
            }
            return null;
        }

        public Account setLocalDeviceVerify(BindLocal.DeviceVerify value) {
            value.getClass();
            this.payloadCase_ = 18;
            this.payload_ = value;
            return this;
        }

        public boolean hasLocalAppConfirm() {
            return this.payloadCase_ == 19;
        }

        public BindLocal.AppConfirm getLocalAppConfirm() {
            if (this.payloadCase_ == 19) {
                return (BindLocal.AppConfirm) this.payload_;
            }
            return null;
        }

        public Account setLocalAppConfirm(BindLocal.AppConfirm value) {
            value.getClass();
            this.payloadCase_ = 19;
            this.payload_ = value;
            return this;
        }

        public boolean hasLocalDeviceConfirm() {
            return this.payloadCase_ == 20;
        }

        public BindLocal.DeviceConfirm getLocalDeviceConfirm() {
            if (this.payloadCase_ == 20) {
                return (BindLocal.DeviceConfirm) this.payload_;
            }
            return null;
        }

        public Account setLocalDeviceConfirm(BindLocal.DeviceConfirm value) {
            value.getClass();
            this.payloadCase_ = 20;
            this.payload_ = value;
            return this;
        }

        /**
         * Case numbers jump from 20 to 29 here. Values 21 to 28 are not payload cases, though
         * several constants above hold those numbers.
         */
        public boolean hasBindResultV2() {
            return this.payloadCase_ == 29;
        }

        public BindResultV2 getBindResultV2() {
            if (this.payloadCase_ == 29) {
                return (BindResultV2) this.payload_;
            }
            return null;
        }

        public Account setBindResultV2(BindResultV2 value) {
            value.getClass();
            this.payloadCase_ = 29;
            this.payload_ = value;
            return this;
        }

        public boolean hasAuthAppVerify() {
            return this.payloadCase_ == 30;
        }

        public Auth.AppVerify getAuthAppVerify() {
            if (this.payloadCase_ == 30) {
                return (Auth.AppVerify) this.payload_;
            }
            return null;
        }

        /**
         * Cases 30 to 33 hold the Auth steps. They share simple names with the BindLocal ones, so
         * the getter used must match the case number, not just the class name.
         */
        public Account setAuthAppVerify(Auth.AppVerify value) {
            value.getClass();
            this.payloadCase_ = 30;
            this.payload_ = value;
            return this;
        }

        public boolean hasAuthDeviceVerify() {
            return this.payloadCase_ == 31;
        }

        public Auth.DeviceVerify getAuthDeviceVerify() {
            if (this.payloadCase_ == 31) {
                return (Auth.DeviceVerify) this.payload_;
            }
            return null;
        }

        public Account setAuthDeviceVerify(Auth.DeviceVerify value) {
            value.getClass();
            this.payloadCase_ = 31;
            this.payload_ = value;
            return this;
        }

        public boolean hasAuthAppConfirm() {
            return this.payloadCase_ == 32;
        }

        public Auth.AppConfirm getAuthAppConfirm() {
            if (this.payloadCase_ == 32) {
                return (Auth.AppConfirm) this.payload_;
            }
            return null;
        }

        public Account setAuthAppConfirm(Auth.AppConfirm value) {
            value.getClass();
            this.payloadCase_ = 32;
            this.payload_ = value;
            return this;
        }

        public boolean hasAuthDeviceConfirm() {
            return this.payloadCase_ == 33;
        }

        public Auth.DeviceConfirm getAuthDeviceConfirm() {
            if (this.payloadCase_ == 33) {
                return (Auth.DeviceConfirm) this.payload_;
            }
            return null;
        }

        public Account setAuthDeviceConfirm(Auth.DeviceConfirm value) {
            value.getClass();
            this.payloadCase_ = 33;
            this.payload_ = value;
            return this;
        }

        public boolean hasPassTokenApply() {
            return this.payloadCase_ == 34;
        }

        public Login.PassTokenApply getPassTokenApply() {
            if (this.payloadCase_ == 34) {
                return (Login.PassTokenApply) this.payload_;
            }
            return null;
        }

        /**
         * Cases 34 to 36 hold the three Login messages, in the order PassTokenApply,
         * PassTokenReply, StatusChange.
         */
        public Account setPassTokenApply(Login.PassTokenApply value) {
            value.getClass();
            this.payloadCase_ = 34;
            this.payload_ = value;
            return this;
        }

        public boolean hasPassTokenReply() {
            return this.payloadCase_ == 35;
        }

        public Login.PassTokenReply getPassTokenReply() {
            if (this.payloadCase_ == 35) {
                return (Login.PassTokenReply) this.payload_;
            }
            return null;
        }

        public Account setPassTokenReply(Login.PassTokenReply value) {
            value.getClass();
            this.payloadCase_ = 35;
            this.payload_ = value;
            return this;
        }

        public boolean hasStatusChange() {
            return this.payloadCase_ == 36;
        }

        public Login.StatusChange getStatusChange() {
            if (this.payloadCase_ == 36) {
                return (Login.StatusChange) this.payload_;
            }
            return null;
        }

        public Account setStatusChange(Login.StatusChange value) {
            value.getClass();
            this.payloadCase_ = 36;
            this.payload_ = value;
            return this;
        }

        public boolean hasCompanionCapability() {
            return this.payloadCase_ == 37;
        }

        public CompanionCapability getCompanionCapability() {
            if (this.payloadCase_ == 37) {
                return (CompanionCapability) this.payload_;
            }
            return null;
        }

        /**
         * Case 37 is the highest case; its tag 298 is handled in the final else of mergeFrom.
         */
        public Account setCompanionCapability(CompanionCapability value) {
            value.getClass();
            this.payloadCase_ = 37;
            this.payload_ = value;
            return this;
        }

        /**
         * Each recognized tag replaces the payload, and scalars simply overwrite. For message
         * cases, the current instance is reused only when the same case is already set. Two copies
         * of field 4 thus merge into one BindInfo, while field 5 after field 4 discards the
         * BindInfo and starts a new BindResult.
         */
        public Account mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    break;
                } else if (tag == 8) {
                    // payload_ and payloadCase_ change together, so a later different field wins:
                    // input with field 1 then field 6 ends as case 6 holding the second value.
                    this.payload_ = Boolean.valueOf(input.readBool());
                    this.payloadCase_ = 1;
                } else if (tag == 18) {
                    this.payload_ = input.readString();
                    this.payloadCase_ = 2;
                } else if (tag == 24) {
                    // readEnum returns the raw int with no range check, unlike the enum-like
                    // fields in BondReply and BindInfoV2. Any error code sent is therefore kept
                    // and written back.
                    this.payload_ = Integer.valueOf(input.readEnum());
                    this.payloadCase_ = 3;
                } else if (tag == 34) {
                    // A new instance is made before readMessage only when a different case is
                    // held, so the cast below always targets a BindInfo. When case 4 is already
                    // set, the incoming bytes merge into the existing object.
                    if (this.payloadCase_ != 4) {
                        this.payload_ = new BindInfo();
                    }
                    input.readMessage((MessageNano) this.payload_);
                    this.payloadCase_ = 4;
                } else if (tag == 42) {
                    if (this.payloadCase_ != 5) {
                        this.payload_ = new BindResult();
                    }
                    input.readMessage((MessageNano) this.payload_);
                    this.payloadCase_ = 5;
                } else if (tag == 48) {
                    this.payload_ = Boolean.valueOf(input.readBool());
                    this.payloadCase_ = 6;
                } else if (tag == 58) {
                    this.payload_ = input.readString();
                    this.payloadCase_ = 7;
                } else if (tag == 64) {
                    this.payload_ = Boolean.valueOf(input.readBool());
                    this.payloadCase_ = 8;
                } else if (tag == 74) {
                    if (this.payloadCase_ != 9) {
                        this.payload_ = new BondApply();
                    }
                    input.readMessage((MessageNano) this.payload_);
                    this.payloadCase_ = 9;
                } else if (tag == 82) {
                    if (this.payloadCase_ != 10) {
                        this.payload_ = new BondReply();
                    }
                    input.readMessage((MessageNano) this.payload_);
                    this.payloadCase_ = 10;
                } else if (tag == 90) {
                    if (this.payloadCase_ != 11) {
                        this.payload_ = new BindStartV2();
                    }
                    input.readMessage((MessageNano) this.payload_);
                    this.payloadCase_ = 11;
                } else if (tag == 98) {
                    if (this.payloadCase_ != 12) {
                        this.payload_ = new BindInfoV2();
                    }
                    input.readMessage((MessageNano) this.payload_);
                    this.payloadCase_ = 12;
                } else if (tag == 106) {
                    if (this.payloadCase_ != 13) {
                        this.payload_ = new BindPsk.ServerVerify();
                    }
                    input.readMessage((MessageNano) this.payload_);
                    this.payloadCase_ = 13;
                } else if (tag == 114) {
                    if (this.payloadCase_ != 14) {
                        this.payload_ = new BindPsk.DeviceVerify();
                    }
                    input.readMessage((MessageNano) this.payload_);
                    this.payloadCase_ = 14;
                } else if (tag == 122) {
                    if (this.payloadCase_ != 15) {
                        this.payload_ = new BindPsk.AppConfirm();
                    }
                    input.readMessage((MessageNano) this.payload_);
                    this.payloadCase_ = 15;
                } else if (tag == 130) {
                    if (this.payloadCase_ != 16) {
                        this.payload_ = new BindPsk.DeviceConfirm();
                    }
                    input.readMessage((MessageNano) this.payload_);
                    this.payloadCase_ = 16;
                } else if (tag == 138) {
                    if (this.payloadCase_ != 17) {
                        this.payload_ = new BindLocal.AppVerify();
                    }
                    input.readMessage((MessageNano) this.payload_);
                    this.payloadCase_ = 17;
                } else if (tag == 146) {
                    if (this.payloadCase_ != 18) {
                        this.payload_ = new BindLocal.DeviceVerify();
                    }
                    input.readMessage((MessageNano) this.payload_);
                    this.payloadCase_ = 18;
                } else if (tag == 154) {
                    if (this.payloadCase_ != 19) {
                        this.payload_ = new BindLocal.AppConfirm();
                    }
                    input.readMessage((MessageNano) this.payload_);
                    this.payloadCase_ = 19;
                } else if (tag == 162) {
                    if (this.payloadCase_ != 20) {
                        this.payload_ = new BindLocal.DeviceConfirm();
                    }
                    input.readMessage((MessageNano) this.payload_);
                    this.payloadCase_ = 20;
                } else if (tag == 234) {
                    if (this.payloadCase_ != 29) {
                        this.payload_ = new BindResultV2();
                    }
                    input.readMessage((MessageNano) this.payload_);
                    this.payloadCase_ = 29;
                } else if (tag == 242) {
                    if (this.payloadCase_ != 30) {
                        this.payload_ = new Auth.AppVerify();
                    }
                    input.readMessage((MessageNano) this.payload_);
                    this.payloadCase_ = 30;
                } else if (tag == 250) {
                    if (this.payloadCase_ != 31) {
                        this.payload_ = new Auth.DeviceVerify();
                    }
                    input.readMessage((MessageNano) this.payload_);
                    this.payloadCase_ = 31;
                } else if (tag == 258) {
                    if (this.payloadCase_ != 32) {
                        this.payload_ = new Auth.AppConfirm();
                    }
                    input.readMessage((MessageNano) this.payload_);
                    this.payloadCase_ = 32;
                } else if (tag == 266) {
                    if (this.payloadCase_ != 33) {
                        this.payload_ = new Auth.DeviceConfirm();
                    }
                    input.readMessage((MessageNano) this.payload_);
                    this.payloadCase_ = 33;
                } else if (tag == 274) {
                    if (this.payloadCase_ != 34) {
                        this.payload_ = new Login.PassTokenApply();
                    }
                    input.readMessage((MessageNano) this.payload_);
                    this.payloadCase_ = 34;
                } else if (tag == 282) {
                    if (this.payloadCase_ != 35) {
                        this.payload_ = new Login.PassTokenReply();
                    }
                    input.readMessage((MessageNano) this.payload_);
                    this.payloadCase_ = 35;
                } else if (tag == 290) {
                    if (this.payloadCase_ != 36) {
                        this.payload_ = new Login.StatusChange();
                    }
                    input.readMessage((MessageNano) this.payload_);
                    this.payloadCase_ = 36;
                } else if (tag != 298) {
                    if (!storeUnknownField(input, tag)) {
                        break;
                    }
                } else {
                    if (this.payloadCase_ != 37) {
                        this.payload_ = new CompanionCapability();
                    }
                    input.readMessage((MessageNano) this.payload_);
                    this.payloadCase_ = 37;
                }
            }
            return this;
        }

        /**
         * Only the branch matching payloadCase_ fires, so at most one field is emitted, followed
         * by unknown fields; with case 0 only unknown fields are written. Each branch casts
         * payload_ to the type its setter and mergeFrom store for that case.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.payloadCase_ == 1) {
                output.writeBool(1, ((Boolean) this.payload_).booleanValue());
            }
            if (this.payloadCase_ == 2) {
                output.writeString(2, (String) this.payload_);
            }
            if (this.payloadCase_ == 3) {
                output.writeEnum(3, ((Integer) this.payload_).intValue());
            }
            if (this.payloadCase_ == 4) {
                output.writeMessage(4, (BindInfo) this.payload_);
            }
            if (this.payloadCase_ == 5) {
                output.writeMessage(5, (BindResult) this.payload_);
            }
            if (this.payloadCase_ == 6) {
                output.writeBool(6, ((Boolean) this.payload_).booleanValue());
            }
            if (this.payloadCase_ == 7) {
                output.writeString(7, (String) this.payload_);
            }
            if (this.payloadCase_ == 8) {
                output.writeBool(8, ((Boolean) this.payload_).booleanValue());
            }
            if (this.payloadCase_ == 9) {
                output.writeMessage(9, (BondApply) this.payload_);
            }
            if (this.payloadCase_ == 10) {
                output.writeMessage(10, (BondReply) this.payload_);
            }
            if (this.payloadCase_ == 11) {
                output.writeMessage(11, (BindStartV2) this.payload_);
            }
            if (this.payloadCase_ == 12) {
                output.writeMessage(12, (BindInfoV2) this.payload_);
            }
            if (this.payloadCase_ == 13) {
                output.writeMessage(13, (BindPsk.ServerVerify) this.payload_);
            }
            if (this.payloadCase_ == 14) {
                output.writeMessage(14, (BindPsk.DeviceVerify) this.payload_);
            }
            if (this.payloadCase_ == 15) {
                output.writeMessage(15, (BindPsk.AppConfirm) this.payload_);
            }
            if (this.payloadCase_ == 16) {
                output.writeMessage(16, (BindPsk.DeviceConfirm) this.payload_);
            }
            if (this.payloadCase_ == 17) {
                output.writeMessage(17, (BindLocal.AppVerify) this.payload_);
            }
            if (this.payloadCase_ == 18) {
                output.writeMessage(18, (BindLocal.DeviceVerify) this.payload_);
            }
            if (this.payloadCase_ == 19) {
                output.writeMessage(19, (BindLocal.AppConfirm) this.payload_);
            }
            if (this.payloadCase_ == 20) {
                output.writeMessage(20, (BindLocal.DeviceConfirm) this.payload_);
            }
            if (this.payloadCase_ == 29) {
                output.writeMessage(29, (BindResultV2) this.payload_);
            }
            if (this.payloadCase_ == 30) {
                output.writeMessage(30, (Auth.AppVerify) this.payload_);
            }
            if (this.payloadCase_ == 31) {
                output.writeMessage(31, (Auth.DeviceVerify) this.payload_);
            }
            if (this.payloadCase_ == 32) {
                output.writeMessage(32, (Auth.AppConfirm) this.payload_);
            }
            if (this.payloadCase_ == 33) {
                output.writeMessage(33, (Auth.DeviceConfirm) this.payload_);
            }
            if (this.payloadCase_ == 34) {
                output.writeMessage(34, (Login.PassTokenApply) this.payload_);
            }
            if (this.payloadCase_ == 35) {
                output.writeMessage(35, (Login.PassTokenReply) this.payload_);
            }
            if (this.payloadCase_ == 36) {
                output.writeMessage(36, (Login.StatusChange) this.payload_);
            }
            if (this.payloadCase_ == 37) {
                output.writeMessage(37, (CompanionCapability) this.payload_);
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo branch by branch. Example: case 6 holding false adds computeBoolSize(6,
         * false) = 2. Case 29 holding a cleared BindResultV2 adds 2 tag bytes, 1 length byte and a
         * 2-byte body, 5 in all.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.payloadCase_ == 1) {
                size += CodedOutputByteBufferNano.computeBoolSize(1, ((Boolean) this.payload_).booleanValue());
            }
            if (this.payloadCase_ == 2) {
                size += CodedOutputByteBufferNano.computeStringSize(2, (String) this.payload_);
            }
            if (this.payloadCase_ == 3) {
                size += CodedOutputByteBufferNano.computeEnumSize(3, ((Integer) this.payload_).intValue());
            }
            if (this.payloadCase_ == 4) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, (BindInfo) this.payload_);
            }
            if (this.payloadCase_ == 5) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, (BindResult) this.payload_);
            }
            if (this.payloadCase_ == 6) {
                size += CodedOutputByteBufferNano.computeBoolSize(6, ((Boolean) this.payload_).booleanValue());
            }
            if (this.payloadCase_ == 7) {
                size += CodedOutputByteBufferNano.computeStringSize(7, (String) this.payload_);
            }
            if (this.payloadCase_ == 8) {
                size += CodedOutputByteBufferNano.computeBoolSize(8, ((Boolean) this.payload_).booleanValue());
            }
            if (this.payloadCase_ == 9) {
                size += CodedOutputByteBufferNano.computeMessageSize(9, (BondApply) this.payload_);
            }
            if (this.payloadCase_ == 10) {
                size += CodedOutputByteBufferNano.computeMessageSize(10, (BondReply) this.payload_);
            }
            if (this.payloadCase_ == 11) {
                size += CodedOutputByteBufferNano.computeMessageSize(11, (BindStartV2) this.payload_);
            }
            if (this.payloadCase_ == 12) {
                size += CodedOutputByteBufferNano.computeMessageSize(12, (BindInfoV2) this.payload_);
            }
            if (this.payloadCase_ == 13) {
                size += CodedOutputByteBufferNano.computeMessageSize(13, (BindPsk.ServerVerify) this.payload_);
            }
            if (this.payloadCase_ == 14) {
                size += CodedOutputByteBufferNano.computeMessageSize(14, (BindPsk.DeviceVerify) this.payload_);
            }
            if (this.payloadCase_ == 15) {
                size += CodedOutputByteBufferNano.computeMessageSize(15, (BindPsk.AppConfirm) this.payload_);
            }
            if (this.payloadCase_ == 16) {
                size += CodedOutputByteBufferNano.computeMessageSize(16, (BindPsk.DeviceConfirm) this.payload_);
            }
            if (this.payloadCase_ == 17) {
                size += CodedOutputByteBufferNano.computeMessageSize(17, (BindLocal.AppVerify) this.payload_);
            }
            if (this.payloadCase_ == 18) {
                size += CodedOutputByteBufferNano.computeMessageSize(18, (BindLocal.DeviceVerify) this.payload_);
            }
            if (this.payloadCase_ == 19) {
                size += CodedOutputByteBufferNano.computeMessageSize(19, (BindLocal.AppConfirm) this.payload_);
            }
            if (this.payloadCase_ == 20) {
                size += CodedOutputByteBufferNano.computeMessageSize(20, (BindLocal.DeviceConfirm) this.payload_);
            }
            if (this.payloadCase_ == 29) {
                size += CodedOutputByteBufferNano.computeMessageSize(29, (BindResultV2) this.payload_);
            }
            if (this.payloadCase_ == 30) {
                size += CodedOutputByteBufferNano.computeMessageSize(30, (Auth.AppVerify) this.payload_);
            }
            if (this.payloadCase_ == 31) {
                size += CodedOutputByteBufferNano.computeMessageSize(31, (Auth.DeviceVerify) this.payload_);
            }
            if (this.payloadCase_ == 32) {
                size += CodedOutputByteBufferNano.computeMessageSize(32, (Auth.AppConfirm) this.payload_);
            }
            if (this.payloadCase_ == 33) {
                size += CodedOutputByteBufferNano.computeMessageSize(33, (Auth.DeviceConfirm) this.payload_);
            }
            if (this.payloadCase_ == 34) {
                size += CodedOutputByteBufferNano.computeMessageSize(34, (Login.PassTokenApply) this.payload_);
            }
            if (this.payloadCase_ == 35) {
                size += CodedOutputByteBufferNano.computeMessageSize(35, (Login.PassTokenReply) this.payload_);
            }
            if (this.payloadCase_ == 36) {
                size += CodedOutputByteBufferNano.computeMessageSize(36, (Login.StatusChange) this.payload_);
            }
            // The last case returns at once; for every other case, size already holds the final
            // total.
            if (this.payloadCase_ == 37) {
                return size + CodedOutputByteBufferNano.computeMessageSize(37, (CompanionCapability) this.payload_);
            }
            return size;
        }
    }
}
