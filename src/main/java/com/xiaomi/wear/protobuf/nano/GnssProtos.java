/*
 * Defines nano protobuf messages for satellite positioning data. Gnss carries a oneof payload that
 * is either a day count, a Data message or a GpsInfo fix. Data has a type limited to AGPS, BEIDOU
 * or GALILEO, a source string, a day count, a flag and a slice length; GpsInfo has a timestamp and
 * three doubles. mergeFrom consumes wire tags until tag 0, and writeTo and computeSerializedSize
 * list the same fields under the same conditions, so the precomputed length of a nested message
 * matches its written bytes.
 */
package com.xiaomi.wear.protobuf.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;

/**
 * Serves only as a namespace for the nested message classes.
 */
public interface GnssProtos {

    public static final class Gnss extends ExtendableMessageNano<Gnss> {

        private static volatile Gnss[] _emptyArray;
        /**
         * Field numbers that double as payloadCase_ values; 0 means no payload.
         */
        public static final int DAYS_FIELD_NUMBER = 1;
        public static final int DATA_FIELD_NUMBER = 2;
        public static final int GPS_INFO_FIELD_NUMBER = 3;
        public static final int REQUEST_ONLINE = 0;
        public static final int REQUEST_OFFLINE = 1;
        public static final int SEND_GPS_INFO = 2;
        public static final int REQUEST_GPS_INFO = 3;

        /**
         * Holds a boxed Integer for the day count, a Data or a GpsInfo, depending on payloadCase_.
         */
        private Object payload_;
        private int payloadCase_ = 0;

        /**
         * Double-checked creation of one shared zero-length array; the volatile field makes the
         * unsynchronized first read see the finished array.
         */
        public static Gnss[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Gnss[0];
                    }
                }
            }

            return _emptyArray;
        }

        public static Gnss parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Gnss(), data);
        }

        public static Gnss parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new Gnss().mergeFrom(input);
        }

        public Gnss() {
            clear();
        }

        /**
         * Resets only the oneof and leaves unknown fields and the cached size alone.
         */
        public Gnss clearPayload() {
            payloadCase_ = 0;
            payload_ = null;
            return this;
        }

        public int getPayloadCase() {
            return payloadCase_;
        }

        public Gnss clear() {
            clearPayload();
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Tag 8 is field 1 as a varint; 18 and 26 are fields 2 and 3 length-delimited.
         */
        @Override
        public Gnss mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8: {
                        // The uint32 is autoboxed into an Integer and replaces any earlier
                        // payload, whatever its case.
                        payload_ = input.readUInt32();
                        payloadCase_ = DAYS_FIELD_NUMBER;
                        break;
                    }
                    case 18: {
                        // An existing Data payload is merged into by a repeated field 2; any other
                        // payload is replaced by a fresh Data.
                        if (payloadCase_ != DATA_FIELD_NUMBER) {
                            payload_ = new Data();
                        }
                        input.readMessage((Data) payload_);
                        payloadCase_ = DATA_FIELD_NUMBER;
                        break;
                    }
                    case 26: {
                        if (payloadCase_ != GPS_INFO_FIELD_NUMBER) {
                            payload_ = new GpsInfo();
                        }
                        input.readMessage((GpsInfo) payload_);
                        payloadCase_ = GPS_INFO_FIELD_NUMBER;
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
         * The Integer cast holds because only setDays and tag 8 set the days case, and both store
         * an int.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (payloadCase_ == DAYS_FIELD_NUMBER) {
                output.writeUInt32(1, (Integer) payload_);
            }
            if (payloadCase_ == DATA_FIELD_NUMBER) {
                output.writeMessage(2, (Data) payload_);
            }
            if (payloadCase_ == GPS_INFO_FIELD_NUMBER) {
                output.writeMessage(3, (GpsInfo) payload_);
            }
            super.writeTo(output);
        }

        /**
         * Mirrors the case tests of writeTo so the size agrees with the bytes written.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (payloadCase_ == DAYS_FIELD_NUMBER) {
                size += CodedOutputByteBufferNano.computeUInt32Size(
                        1, (Integer) payload_);
            }
            if (payloadCase_ == DATA_FIELD_NUMBER) {
                size += CodedOutputByteBufferNano.computeMessageSize(
                        2, (Data) payload_);
            }
            if (payloadCase_ == GPS_INFO_FIELD_NUMBER) {
                size += CodedOutputByteBufferNano.computeMessageSize(
                        3, (GpsInfo) payload_);
            }
            return size;
        }

        public boolean hasDays() {
            return payloadCase_ == DAYS_FIELD_NUMBER;
        }

        /**
         * Returns 0 both when the days value is 0 and when no days payload is set; only hasDays
         * tells the two apart.
         */
        public int getDays() {
            if (payloadCase_ == DAYS_FIELD_NUMBER) {
                return (Integer) payload_;
            }
            return 0;
        }

        /**
         * Takes any int with no null check, since the value is boxed here, and discards a Data or
         * GpsInfo payload.
         */
        public Gnss setDays(int param) {
            payloadCase_ = DAYS_FIELD_NUMBER;
            payload_ = param;
            return this;
        }

        public boolean hasData() {
            return payloadCase_ == DATA_FIELD_NUMBER;
        }

        public Data getData() {
            if (payloadCase_ == DATA_FIELD_NUMBER) {
                return (Data) payload_;
            }
            return null;
        }

        /**
         * Rejects null and replaces the current payload; the object is stored as given.
         */
        public Gnss setData(Data param) {
            if (param == null) {
                throw new NullPointerException();
            }
            payloadCase_ = DATA_FIELD_NUMBER;
            payload_ = param;
            return this;
        }

        public boolean hasGpsInfo() {
            return payloadCase_ == GPS_INFO_FIELD_NUMBER;
        }

        public GpsInfo getGpsInfo() {
            if (payloadCase_ == GPS_INFO_FIELD_NUMBER) {
                return (GpsInfo) payload_;
            }
            return null;
        }

        public Gnss setGpsInfo(GpsInfo param) {
            if (param == null) {
                throw new NullPointerException();
            }
            payloadCase_ = GPS_INFO_FIELD_NUMBER;
            payload_ = param;
            return this;
        }
    }

    /**
     * Holds a type code, a source string, a day count, a flag and a slice length.
     */
    public static final class Data extends ExtendableMessageNano<Data> {

        private static volatile Data[] _emptyArray;
        /**
         * Only AGPS, BEIDOU or GALILEO are accepted from the wire; clear sets AGPS, value 1,
         * rather than 0.
         */
        public int type;
        public String source;
        public int days;
        public boolean needGpsInfo;
        public int expectedSliceLength;

        public static final int AGPS = 1;
        public static final int BEIDOU = 2;
        public static final int GALILEO = 3;

        public static Data[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Data[0];
                    }
                }
            }

            return _emptyArray;
        }

        public static Data parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Data(), data);
        }

        public static Data parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new Data().mergeFrom(input);
        }

        public Data() {
            clear();
        }

        public Data clear() {
            type = AGPS;
            source = "";
            days = 0;
            needGpsInfo = false;
            expectedSliceLength = 0;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Tags 8, 24, 32 and 40 are fields 1, 3, 4 and 5 as varints; 18 is field 2
         * length-delimited.
         */
        @Override
        public Data mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8: {
                        // Values outside the three constants are dropped and type keeps its
                        // previous value, e.g. reading 7 after clear leaves AGPS.
                        int value = input.readInt32();
                        switch (value) {
                            case AGPS:
                            case BEIDOU:
                            case GALILEO:
                                type = value;
                                break;
                        }
                        break;
                    }
                    case 18: {
                        source = input.readString();
                        break;
                    }
                    case 24: {
                        days = input.readUInt32();
                        break;
                    }
                    case 32: {
                        needGpsInfo = input.readBool();
                        break;
                    }
                    case 40: {
                        expectedSliceLength = input.readUInt32();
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
         * type and source are always written; days, needGpsInfo and expectedSliceLength are left
         * out at 0 or false, so days 0 produces no field 3.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeInt32(1, type);
            output.writeString(2, source);
            if (days != 0) {
                output.writeUInt32(3, days);
            }
            if (needGpsInfo) {
                output.writeBool(4, needGpsInfo);
            }
            if (expectedSliceLength != 0) {
                output.writeUInt32(5, expectedSliceLength);
            }
            super.writeTo(output);
        }

        /**
         * Applies the same three default tests as writeTo.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeInt32Size(1, type);
            size += CodedOutputByteBufferNano.computeStringSize(2, source);
            if (days != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(3, days);
            }
            if (needGpsInfo) {
                size += CodedOutputByteBufferNano.computeBoolSize(4, needGpsInfo);
            }
            if (expectedSliceLength != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(5, expectedSliceLength);
            }
            return size;
        }

    }

    /**
     * A position fix: an unsigned timestamp held in an int, plus longitude, latitude and altitude
     * as doubles.
     */
    public static final class GpsInfo extends ExtendableMessageNano<GpsInfo> {
        private static volatile GpsInfo[] _emptyArray;
        public int timestamp;
        public double longitude;
        public double latitude;
        public double altitude;

        public static GpsInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GpsInfo[0];
                    }
                }
            }

            return _emptyArray;
        }

        public static GpsInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GpsInfo(), data);
        }

        public static GpsInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new GpsInfo().mergeFrom(input);
        }

        public GpsInfo() {
            clear();
        }

        public GpsInfo clear() {
            timestamp = 0;
            longitude = 0.0;
            latitude = 0.0;
            altitude = 0.0;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Tag 8 is field 1 as a varint; 17, 25 and 33 are fields 2 to 4 with wire type 1, a fixed
         * 64-bit value read as a double.
         */
        @Override
        public GpsInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8: {
                        timestamp = input.readUInt32();
                        break;
                    }
                    case 17: {
                        longitude = input.readDouble();
                        break;
                    }
                    case 25: {
                        latitude = input.readDouble();
                        break;
                    }
                    case 33: {
                        altitude = input.readDouble();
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
         * Longitude and latitude are always written, even at 0.0. Altitude is compared by bit
         * pattern, so -0.0 and NaN are written while +0.0 is left out; a plain altitude != 0.0
         * test would drop -0.0.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeUInt32(1, timestamp);
            output.writeDouble(2, longitude);
            output.writeDouble(3, latitude);
            if (Double.doubleToLongBits(altitude) != Double.doubleToLongBits(0.0)) {
                output.writeDouble(4, altitude);
            }
            super.writeTo(output);
        }

        /**
         * Uses the same bit test, so the 9 bytes for altitude (a one-byte tag plus eight data
         * bytes) are counted exactly when writeTo emits them.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeUInt32Size(1, timestamp);
            size += CodedOutputByteBufferNano.computeDoubleSize(2, longitude);
            size += CodedOutputByteBufferNano.computeDoubleSize(3, latitude);
            if (Double.doubleToLongBits(altitude) != Double.doubleToLongBits(0.0)) {
                size += CodedOutputByteBufferNano.computeDoubleSize(4, altitude);
            }
            return size;
        }
    }
}
