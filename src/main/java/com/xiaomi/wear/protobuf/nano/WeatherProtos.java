/*
 * Defines the protobuf nano messages for weather data. The Weather envelope carries at most one
 * payload: latest conditions, a forecast, a pressure float, a city key or key list, a config, or a
 * pressure list. The nested record types hold what those payloads contain. Every message goes
 * through the same cycle: the constructor calls clear() to set defaults, mergeFrom reads tags
 * until a zero or end-group tag, computeSerializedSize predicts the byte count, and writeTo emits
 * the same fields in field-number order. The List wrappers carry repeated children under field 1,
 * and the static emptyArray caches give clear() a shared zero-length array. Tags that no branch
 * recognises are kept by storeUnknownField and written back out by super.writeTo, so fields this
 * code does not model survive a read-write round trip.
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
 * Serves only as a namespace. Every message type is a static nested class of this interface, and
 * the interface itself declares no methods.
 */
public interface WeatherProtos {

    /**
     * One weather alert made of five strings. type (field 1) and level (field 2) are always
     * serialized, even when empty. title, detail and id are written only when non-empty, and id
     * goes out last as field 5 although it is declared first.
     */
    public static final class Alerts extends ExtendableMessageNano<Alerts> {
        /**
         * Zero-length array shared by every caller of emptyArray(). It is volatile so the
         * double-checked lazy initialisation below publishes the finished array to other threads.
         */
        private static volatile Alerts[] _emptyArray;
        public String detail;
        public String id;
        public String level;
        public String title;
        public String type;

        /**
         * Wraps a repeated Alerts field stored under field number 1. WeatherLatest holds one of
         * these as its alertsList.
         */
        public static final class List extends ExtendableMessageNano<List> {
            private static volatile List[] _emptyArray;
            /**
             * Not null after clear(), which points it at the shared empty array. mergeFrom
             * replaces it with a larger copy. Null elements are skipped both when writing and when
             * sizing, so they never reach the wire.
             */
            public Alerts[] list;

            /**
             * Double-checked locking on the library's shared LAZY_INIT_LOCK. The unsynchronised
             * test keeps the usual path lock-free, and the second test inside the lock stops two
             * racing threads from each installing their own array.
             */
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

            /**
             * Parses from the stream's current position until a zero tag or an end-group tag. For
             * a nested message, the pushed limit on the stream decides where the zero tag appears.
             */
            public static List parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new List().mergeFrom(input);
            }

            /**
             * Fills a fresh List from the whole byte array. Malformed or truncated bytes surface
             * as InvalidProtocolBufferNanoException rather than a plain IOException.
             */
            public static List parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new List(), data);
            }

            public List() {
                clear();
            }

            /**
             * Resets to the shared empty array and drops stored unknown fields. Setting cachedSize
             * to -1 marks any earlier size as stale, so the next size query runs
             * computeSerializedSize again.
             */
            public List clear() {
                this.list = Alerts.emptyArray();
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Emits each non-null element as its own length-delimited entry with field number 1,
             * then any stored unknown fields. The length prefix written before each element comes
             * from that element's size computation, so writeTo and computeSerializedSize must stay
             * in step or the output is corrupt.
             */
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.list != null && this.list.length > 0) {
                    for (int i = 0; i < this.list.length; i++) {
                        Alerts element = this.list[i];
                        if (element != null) {
                            output.writeMessage(1, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            /**
             * Adds one tag byte, a varint length and the body for each non-null element, exactly
             * as writeTo emits them. An element whose body is 3 bytes adds 1 + 1 + 3 = 5 bytes,
             * and an empty list adds nothing.
             */
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.list != null && this.list.length > 0) {
                    for (int i = 0; i < this.list.length; i++) {
                        Alerts element = this.list[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            /**
             * Appends to the existing array instead of replacing it. Parsing two encoded lists
             * into one instance therefore concatenates their elements in arrival order.
             */
            public List mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        // Counts how many field-1 entries follow back to back, including the one
                        // whose tag was just read, then rewinds the stream so the array is sized
                        // once. For example, three consecutive entries merged onto a list of 2
                        // give a new array of length 5.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = this.list == null ? 0 : this.list.length;
                        Alerts[] newArray = new Alerts[(i + arrayLength)];
                        if (i != 0) {
                            System.arraycopy(this.list, 0, newArray, 0, i);
                        }
                        // Reads every counted entry except the last. After each one it consumes
                        // the repeated tag 10, so the next readMessage starts at a length prefix.
                        while (i < newArray.length - 1) {
                            newArray[i] = new Alerts();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            i++;
                        }
                        // The final entry is read without consuming the tag that follows it. The
                        // outer loop's readTag then picks that tag up, whether it is another field
                        // or the zero that ends input.
                        newArray[i] = new Alerts();
                        input.readMessage(newArray[i]);
                        this.list = newArray;
                    } else if (!storeUnknownField(input, tag)) {
                        return this;
                    }
                }
            }
        }

        /**
         * Returns the shared zero-length Alerts array that Alerts.List.clear() installs, so
         * resetting a list allocates nothing.
         */
        public static Alerts[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Alerts[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Parses one Alerts from the stream until a zero or end-group tag. Fields absent from the
         * input keep the empty-string defaults set by the constructor.
         */
        public static Alerts parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new Alerts().mergeFrom(input);
        }

        public static Alerts parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Alerts(), data);
        }

        /**
         * Runs clear() so every string starts as "" and never as null.
         */
        public Alerts() {
            clear();
        }

        /**
         * Every string must stay non-null. writeTo calls equals on title, detail and id, and
         * passes type and level straight to writeString, so clear() uses "" as the empty state.
         */
        public Alerts clear() {
            this.id = "";
            this.type = "";
            this.level = "";
            this.title = "";
            this.detail = "";
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * type and level are written unconditionally. The other three strings are skipped when
         * equal to "", so a receiver cannot tell an empty title from an absent one.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeString(1, this.type);
            output.writeString(2, this.level);
            if (!this.title.equals("")) {
                output.writeString(3, this.title);
            }
            if (!this.detail.equals("")) {
                output.writeString(4, this.detail);
            }
            if (!this.id.equals("")) {
                output.writeString(5, this.id);
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo field by field. Each string costs one tag byte, a varint length and its
         * UTF-8 bytes. With type "rain", level "" and the rest empty, the total is (1 + 1 + 4) +
         * (1 + 1 + 0) = 8 bytes plus any unknown fields.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.type);
            size += CodedOutputByteBufferNano.computeStringSize(2, this.level);
            if (!this.title.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.title);
            }
            if (!this.detail.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.detail);
            }
            // The early return leaves id out of the size when it is empty, matching the skip in
            // writeTo.
            if (this.id.equals("")) {
                return size;
            }
            return size + CodedOutputByteBufferNano.computeStringSize(5, this.id);
        }

        /**
         * Each tag is the field number times 8 plus wire type 2 for length-delimited strings, so
         * 10, 18, 26, 34 and 42 select fields 1 to 5. If a field appears twice, the later value
         * overwrites the earlier one.
         */
        public Alerts mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag != 0) {
                    if (tag == 10) {
                        this.type = input.readString();
                    } else if (tag == 18) {
                        this.level = input.readString();
                    } else if (tag == 26) {
                        this.title = input.readString();
                    } else if (tag == 34) {
                        this.detail = input.readString();
                    } else if (tag == 42) {
                        this.id = input.readString();
                    } else if (!storeUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    return this;
                }
            }
        }
    }

    /**
     * Pairs a location key (field 1) with an optional city name (field 2). The key is always
     * serialized, even when empty, while the name is written only when non-empty.
     */
    public static final class CityKey extends ExtendableMessageNano<CityKey> {
        private static volatile CityKey[] _emptyArray;
        public String cityName;
        public String locationKey;

        /**
         * Repeated CityKey entries under field 1. The Weather envelope carries this as payload
         * case 4.
         */
        public static final class List extends ExtendableMessageNano<List> {
            private static volatile List[] _emptyArray;
            /**
             * Starts as the shared empty array after clear(). Null slots are skipped by writeTo
             * and computeSerializedSize.
             */
            public CityKey[] list;

            /**
             * Same lazy double-checked creation as the other emptyArray methods, guarded by the
             * library-wide LAZY_INIT_LOCK.
             */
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

            public static List parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new List().mergeFrom(input);
            }

            public static List parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new List(), data);
            }

            public List() {
                clear();
            }

            /**
             * Drops the elements and any unknown fields, and marks the cached size stale with -1.
             */
            public List clear() {
                this.list = CityKey.emptyArray();
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes each non-null CityKey as a separate length-delimited field-1 entry. Each
             * entry's length prefix comes from that element's computed size.
             */
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.list != null && this.list.length > 0) {
                    for (int i = 0; i < this.list.length; i++) {
                        CityKey element = this.list[i];
                        if (element != null) {
                            output.writeMessage(1, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            /**
             * Sums tag, length and body per non-null element in the same order writeTo uses. A
             * CityKey with an empty key and no name has a 2-byte body, so it contributes 1 + 1 + 2
             * = 4 bytes.
             */
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.list != null && this.list.length > 0) {
                    for (int i = 0; i < this.list.length; i++) {
                        CityKey element = this.list[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            /**
             * Merges into whatever list already exists, appending new CityKey entries after the
             * current ones.
             */
            public List mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        // Looks ahead to count the run of consecutive field-1 entries, then
                        // rewinds, so the combined array needs one allocation per run rather than
                        // one per element.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = this.list == null ? 0 : this.list.length;
                        CityKey[] newArray = new CityKey[(i + arrayLength)];
                        if (i != 0) {
                            System.arraycopy(this.list, 0, newArray, 0, i);
                        }
                        // Each non-final entry is followed by consuming its successor's tag 10,
                        // keeping the stream aligned on a message body.
                        while (i < newArray.length - 1) {
                            newArray[i] = new CityKey();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            i++;
                        }
                        // The last entry of the run leaves the next tag unread, so the outer loop
                        // sees it.
                        newArray[i] = new CityKey();
                        input.readMessage(newArray[i]);
                        this.list = newArray;
                    } else if (!storeUnknownField(input, tag)) {
                        return this;
                    }
                }
            }
        }

        public static CityKey[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CityKey[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static CityKey parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CityKey().mergeFrom(input);
        }

        public static CityKey parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CityKey(), data);
        }

        public CityKey() {
            clear();
        }

        /**
         * Both strings reset to "" because writeTo relies on them being non-null.
         */
        public CityKey clear() {
            this.locationKey = "";
            this.cityName = "";
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * locationKey goes out even when it is "", costing two bytes. cityName is omitted when
         * empty.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeString(1, this.locationKey);
            if (!this.cityName.equals("")) {
                output.writeString(2, this.cityName);
            }
            super.writeTo(output);
        }

        /**
         * A 10-byte locationKey with an empty cityName gives 1 + 1 + 10 = 12 bytes. A 6-byte name
         * would add 1 + 1 + 6 = 8 more.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.locationKey);
            if (this.cityName.equals("")) {
                return size;
            }
            return size + CodedOutputByteBufferNano.computeStringSize(2, this.cityName);
        }

        /**
         * Tag 10 is field 1 and tag 18 is field 2, both length-delimited strings. A later
         * duplicate replaces the earlier value.
         */
        public CityKey mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag != 0) {
                    if (tag == 10) {
                        this.locationKey = input.readString();
                    } else if (tag == 18) {
                        this.cityName = input.readString();
                    } else if (!storeUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    return this;
                }
            }
        }
    }

    /**
     * Holds two strings, both serialized unconditionally. Data keeps one instance per forecast
     * entry as field 5.
     */
    public static final class SunRiseSet extends ExtendableMessageNano<SunRiseSet> {
        private static volatile SunRiseSet[] _emptyArray;
        public String sunRise;
        public String sunSet;

        public static SunRiseSet[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SunRiseSet[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static SunRiseSet parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new SunRiseSet().mergeFrom(input);
        }

        public static SunRiseSet parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SunRiseSet(), data);
        }

        public SunRiseSet() {
            clear();
        }

        /**
         * Resets both strings to "", which keeps writeTo from receiving null.
         */
        public SunRiseSet clear() {
            this.sunRise = "";
            this.sunSet = "";
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes both fields even when empty, so an empty SunRiseSet still has a 4-byte body.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeString(1, this.sunRise);
            output.writeString(2, this.sunSet);
            super.writeTo(output);
        }

        /**
         * Each string costs one tag byte, one length byte (for strings under 128 bytes) and its
         * bytes. Two 5-byte strings give 7 + 7 = 14 bytes.
         */
        protected int computeSerializedSize() {
            return (super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.sunRise)) + CodedOutputByteBufferNano.computeStringSize(2, this.sunSet);
        }

        /**
         * Tag 10 selects sunRise and tag 18 selects sunSet. Unrecognised tags are stored so they
         * can be written back.
         */
        public SunRiseSet mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag != 0) {
                    if (tag == 10) {
                        this.sunRise = input.readString();
                    } else if (tag == 18) {
                        this.sunSet = input.readString();
                    } else if (!storeUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    return this;
                }
            }
        }
    }

    /**
     * Two small integer settings. Each is accepted from the wire only when it is 0, 1 or 2, and
     * each is written only when non-zero.
     */
    public static final class WeatherConfig extends ExtendableMessageNano<WeatherConfig> {
        private static volatile WeatherConfig[] _emptyArray;
        /**
         * Kept by mergeFrom within 0 to 2. A value set directly on the field is not range-checked
         * before writeTo sends it.
         */
        public int alert;
        public int temperatureUnit;

        public static WeatherConfig[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new WeatherConfig[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static WeatherConfig parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new WeatherConfig().mergeFrom(input);
        }

        public static WeatherConfig parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WeatherConfig(), data);
        }

        public WeatherConfig() {
            clear();
        }

        /**
         * Zero is the default for both settings, and writeTo omits that value.
         */
        public WeatherConfig clear() {
            this.temperatureUnit = 0;
            this.alert = 0;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Skipping zeros means a config with both settings 0 serializes to nothing beyond unknown
         * fields. A receiver then sees the same defaults after parsing.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.temperatureUnit != 0) {
                output.writeInt32(1, this.temperatureUnit);
            }
            if (this.alert != 0) {
                output.writeInt32(2, this.alert);
            }
            super.writeTo(output);
        }

        /**
         * Each non-zero setting costs one tag byte plus one varint byte for the values 1 or 2. So
         * temperatureUnit 1 with alert 2 totals 2 + 2 = 4 bytes.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.temperatureUnit != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.temperatureUnit);
            }
            if (this.alert != 0) {
                return size + CodedOutputByteBufferNano.computeInt32Size(2, this.alert);
            }
            return size;
        }

        /**
         * Tag 8 is field 1 and tag 16 is field 2, both varints (wire type 0).
         */
        public WeatherConfig mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag != 0) {
                    int value;
                    if (tag == 8) {
                        value = input.readInt32();
                        // Values outside 0 to 2 are read and discarded. They neither change the
                        // field nor go into unknown data, so an incoming 3 leaves temperatureUnit
                        // at its prior value and is lost on rewrite.
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                                this.temperatureUnit = value;
                                break;
                            default:
                                break;
                        }
                    } else if (tag == 16) {
                        value = input.readInt32();
                        // Same filter for alert: only 0, 1 and 2 are stored, and anything else is
                        // consumed and dropped.
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                                this.alert = value;
                                break;
                            default:
                                break;
                        }
                    } else if (!storeUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    return this;
                }
            }
        }
    }

    /**
     * Envelope message whose payload is a oneof. payloadCase_ says which of seven fields is
     * present, and payload_ holds that field's value. Setting any payload replaces the previous
     * one, and writeTo emits only the active field.
     */
    public static final class Weather extends ExtendableMessageNano<Weather> {
        /**
         * The constants without the FIELD_NUMBER suffix are plain ints that no method in this
         * class reads. Several share values with field numbers (for example, GET_CITY_KEYS and
         * CITY_KEY_FIELD_NUMBER are both 5), so the two sets cannot be told apart by value alone.
         */
        public static final int ADD_CITY_KEY = 7;
        /**
         * Each *_FIELD_NUMBER constant equals its payload case: LATEST 1, FORECAST 2, PRESSURE 3,
         * CITY_KEY_LIST 4, CITY_KEY 5, WEATHER_CONFIG 6, PRESSURE_LIST 7.
         */
        public static final int CITY_KEY_FIELD_NUMBER = 5;
        public static final int CITY_KEY_LIST_FIELD_NUMBER = 4;
        public static final int DAILY_FORECAST = 1;
        public static final int FORECAST_FIELD_NUMBER = 2;
        public static final int GET_CITY_KEYS = 5;
        public static final int GET_CONFIG = 9;
        public static final int HOURLY_FORECAST = 2;
        public static final int LATEST_FIELD_NUMBER = 1;
        public static final int LATEST_WEATHER = 0;
        public static final int PRESSURE_FIELD_NUMBER = 3;
        public static final int PRESSURE_LIST_FIELD_NUMBER = 7;
        public static final int REMOVE_CITY_KEYS = 8;
        public static final int SET_CONFIG = 10;
        public static final int SET_HOURLY_PRESSURE = 11;
        public static final int SET_PRESSURE = 4;
        public static final int UPDATE_CITY_KEYS = 6;
        public static final int WEAR_REQUEST = 3;
        public static final int WEATHER_CONFIG_FIELD_NUMBER = 6;
        private static volatile Weather[] _emptyArray;
        /**
         * Holds the active payload: a message object for cases 1, 2, 4, 5, 6 and 7, or a boxed
         * Float for case 3. It is null when payloadCase_ is 0.
         */
        private Object payload_;
        /**
         * Selects how payload_ is cast on every read, with 0 meaning no payload. The two fields
         * must always change together, as every setter and clearPayload do.
         */
        private int payloadCase_;

        /**
         * Sets the case to 0 before clear(), which sets it again through clearPayload.
         */
        public Weather() {
            this.payloadCase_ = 0;
            clear();
        }

        public static Weather[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Weather[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Drops the payload and unknown fields, and marks the cached size stale with -1.
         */
        public Weather clear() {
            clearPayload();
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Returns the envelope to case 0 and releases the payload object. Getters then return
         * null, or 0.0f for pressure.
         */
        public Weather clearPayload() {
            this.payloadCase_ = 0;
            this.payload_ = null;
            return this;
        }

        /**
         * At most one of these branches matches, so at most one payload field is written. In case
         * 0 only unknown fields go out.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.payloadCase_ == 1) {
                output.writeMessage(1, (WeatherLatest) this.payload_);
            }
            if (this.payloadCase_ == 2) {
                output.writeMessage(2, (WeatherForecast) this.payload_);
            }
            if (this.payloadCase_ == 3) {
                // Case 3 unboxes the stored Float and writes it as a fixed 4-byte value after its
                // tag.
                output.writeFloat(3, ((Float) this.payload_).floatValue());
            }
            if (this.payloadCase_ == 4) {
                output.writeMessage(4, (CityKey.List) this.payload_);
            }
            if (this.payloadCase_ == 5) {
                output.writeMessage(5, (CityKey) this.payload_);
            }
            if (this.payloadCase_ == 6) {
                output.writeMessage(6, (WeatherConfig) this.payload_);
            }
            if (this.payloadCase_ == 7) {
                output.writeMessage(7, (WeatherPressure.List) this.payload_);
            }
            super.writeTo(output);
        }

        /**
         * Uses the same case tests as writeTo. A pressure payload costs 1 tag byte + 4 = 5 bytes,
         * while a message payload costs its tag, its length varint and its body.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.payloadCase_ == 1) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, (WeatherLatest) this.payload_);
            }
            if (this.payloadCase_ == 2) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, (WeatherForecast) this.payload_);
            }
            if (this.payloadCase_ == 3) {
                size += CodedOutputByteBufferNano.computeFloatSize(3, ((Float) this.payload_).floatValue());
            }
            if (this.payloadCase_ == 4) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, (CityKey.List) this.payload_);
            }
            if (this.payloadCase_ == 5) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, (CityKey) this.payload_);
            }
            if (this.payloadCase_ == 6) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, (WeatherConfig) this.payload_);
            }
            if (this.payloadCase_ == 7) {
                return size + CodedOutputByteBufferNano.computeMessageSize(7, (WeatherPressure.List) this.payload_);
            }
            return size;
        }

        /**
         * The last payload field seen on the wire decides the final case. For example, field 1
         * followed by field 2 leaves only the forecast, and the earlier WeatherLatest is
         * discarded.
         */
        public Weather mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    break;
                } else if (tag == 10) {
                    // When case 1 is already active, the existing WeatherLatest is reused and the
                    // new bytes merge into it, so two field-1 entries combine. Otherwise a fresh
                    // object replaces whatever payload was there.
                    if (this.payloadCase_ != 1) {
                        this.payload_ = new WeatherLatest();
                    }
                    input.readMessage((WeatherLatest) this.payload_);
                    this.payloadCase_ = 1;
                } else if (tag == 18) {
                    if (this.payloadCase_ != 2) {
                        this.payload_ = new WeatherForecast();
                    }
                    input.readMessage((WeatherForecast) this.payload_);
                    this.payloadCase_ = 2;
                } else if (tag == 29) {
                    this.payload_ = Float.valueOf(input.readFloat());
                    this.payloadCase_ = 3;
                } else if (tag == 34) {
                    // Reusing an existing CityKey.List makes repeated field-4 entries append their
                    // keys to one list.
                    if (this.payloadCase_ != 4) {
                        this.payload_ = new CityKey.List();
                    }
                    input.readMessage((CityKey.List) this.payload_);
                    this.payloadCase_ = 4;
                } else if (tag == 42) {
                    // A repeated field 5 merges into the current CityKey. Its string fields then
                    // take the later values.
                    if (this.payloadCase_ != 5) {
                        this.payload_ = new CityKey();
                    }
                    input.readMessage((CityKey) this.payload_);
                    this.payloadCase_ = 5;
                } else if (tag == 50) {
                    // A repeated field 6 merges into the current WeatherConfig, so a later entry
                    // can set one setting and keep the other.
                    if (this.payloadCase_ != 6) {
                        this.payload_ = new WeatherConfig();
                    }
                    input.readMessage((WeatherConfig) this.payload_);
                    this.payloadCase_ = 6;
                } else if (tag == 58) {
                    // A repeated field 7 appends its samples to the existing pressure list rather
                    // than starting a new one.
                    if (this.payloadCase_ != 7) {
                        this.payload_ = new WeatherPressure.List();
                    }
                    input.readMessage((WeatherPressure.List) this.payload_);
                    this.payloadCase_ = 7;
                } else if (!storeUnknownField(input, tag)) {
                    break;
                }
            }
            return this;
        }

        /**
         * Returns 0 when no payload is set, or 1 to 7 matching the *_FIELD_NUMBER constants.
         */
        public int getPayloadCase() {
            return this.payloadCase_;
        }

        public boolean hasLatest() {
            return this.payloadCase_ == 1;
        }

        /**
         * Returns null rather than throwing when a different payload is active, so callers should
         * check hasLatest or the case first.
         */
        public WeatherLatest getLatest() {
            if (this.payloadCase_ == 1) {
                return (WeatherLatest) this.payload_;
            }
            return null;
        }

        /**
         * Refuses null with NullPointerException, so a non-zero case never points at a null
         * payload. The previous payload of any case is dropped.
         */
        public Weather setLatest(WeatherLatest value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.payloadCase_ = 1;
            this.payload_ = value;
            return this;
        }

        public boolean hasForecast() {
            return this.payloadCase_ == 2;
        }

        /**
         * Gives back the stored instance, not a copy. Changes to it show up in this envelope until
         * the payload is replaced.
         */
        public WeatherForecast getForecast() {
            if (this.payloadCase_ == 2) {
                return (WeatherForecast) this.payload_;
            }
            return null;
        }

        /**
         * Switches the envelope to case 2, discarding any other payload. Null is rejected.
         */
        public Weather setForecast(WeatherForecast value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.payloadCase_ = 2;
            this.payload_ = value;
            return this;
        }

        public boolean hasPressure() {
            return this.payloadCase_ == 3;
        }

        /**
         * Returns 0.0f when pressure is not the active case, so only hasPressure tells a real zero
         * apart from an absent value.
         */
        public float getPressure() {
            if (this.payloadCase_ == 3) {
                return ((Float) this.payload_).floatValue();
            }
            return 0.0f;
        }

        /**
         * A primitive needs no null check. The value is boxed into payload_ and becomes the active
         * case.
         */
        public Weather setPressure(float value) {
            this.payloadCase_ = 3;
            this.payload_ = Float.valueOf(value);
            return this;
        }

        public boolean hasCityKeyList() {
            return this.payloadCase_ == 4;
        }

        /**
         * Returns null unless case 4 is active.
         */
        public CityKey.List getCityKeyList() {
            if (this.payloadCase_ == 4) {
                return (CityKey.List) this.payload_;
            }
            return null;
        }

        /**
         * Null is rejected so writeTo never casts a null list. Setting this list replaces any
         * other payload.
         */
        public Weather setCityKeyList(CityKey.List value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.payloadCase_ = 4;
            this.payload_ = value;
            return this;
        }

        public boolean hasCityKey() {
            return this.payloadCase_ == 5;
        }

        /**
         * Returns null unless case 5 is active.
         */
        public CityKey getCityKey() {
            if (this.payloadCase_ == 5) {
                return (CityKey) this.payload_;
            }
            return null;
        }

        /**
         * Installs a single CityKey as case 5 and discards the prior payload.
         */
        public Weather setCityKey(CityKey value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.payloadCase_ = 5;
            this.payload_ = value;
            return this;
        }

        public boolean hasWeatherConfig() {
            return this.payloadCase_ == 6;
        }

        /**
         * Returns null unless case 6 is active.
         */
        public WeatherConfig getWeatherConfig() {
            if (this.payloadCase_ == 6) {
                return (WeatherConfig) this.payload_;
            }
            return null;
        }

        /**
         * Stores the given WeatherConfig as case 6. Its values are not range-checked here, unlike
         * on parse.
         */
        public Weather setWeatherConfig(WeatherConfig value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.payloadCase_ = 6;
            this.payload_ = value;
            return this;
        }

        public boolean hasPressureList() {
            return this.payloadCase_ == 7;
        }

        /**
         * Returns null unless case 7 is active.
         */
        public WeatherPressure.List getPressureList() {
            if (this.payloadCase_ == 7) {
                return (WeatherPressure.List) this.payload_;
            }
            return null;
        }

        /**
         * Makes the pressure sample list the active payload. Null throws before any state changes.
         */
        public Weather setPressureList(WeatherPressure.List value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.payloadCase_ = 7;
            this.payload_ = value;
            return this;
        }

        /**
         * Parses an envelope from the stream. With no recognised field, the result has case 0.
         */
        public static Weather parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new Weather().mergeFrom(input);
        }

        /**
         * Parses a whole byte array into a new envelope. Bad input surfaces as
         * InvalidProtocolBufferNanoException.
         */
        public static Weather parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Weather(), data);
        }
    }

    /**
     * A forecast holding a WeatherId naming the place and a Data.List of entries. Both are
     * optional and written only when non-null.
     */
    public static final class WeatherForecast extends ExtendableMessageNano<WeatherForecast> {
        private static volatile WeatherForecast[] _emptyArray;
        public WeatherId id;
        public Data.List dataList;

        public static WeatherForecast[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new WeatherForecast[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static WeatherForecast parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new WeatherForecast().mergeFrom(input);
        }

        public static WeatherForecast parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WeatherForecast(), data);
        }

        public WeatherForecast() {
            clear();
        }

        /**
         * Nulls out both children, so a cleared forecast serializes to unknown fields only.
         */
        public WeatherForecast clear() {
            this.id = null;
            this.dataList = null;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Null children are skipped. A present child is written as a length-delimited message
         * whose prefix comes from its own size.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.id != null) {
                output.writeMessage(1, this.id);
            }
            if (this.dataList != null) {
                output.writeMessage(2, this.dataList);
            }
            super.writeTo(output);
        }

        /**
         * Sums the two optional child messages the same way writeTo decides to emit them.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.id != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.id);
            }
            if (this.dataList != null) {
                return size + CodedOutputByteBufferNano.computeMessageSize(2, this.dataList);
            }
            return size;
        }

        /**
         * Child messages are created on first sight. A repeated tag 10 or 18 then merges into the
         * same object instead of replacing it.
         */
        public WeatherForecast mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag != 0) {
                    if (tag == 10) {
                        if (this.id == null) {
                            this.id = new WeatherId();
                        }
                        input.readMessage(this.id);
                    } else if (tag == 18) {
                        if (this.dataList == null) {
                            // A second field-2 entry appends its Data elements to the list already
                            // built.
                            this.dataList = new Data.List();
                        }
                        input.readMessage(this.dataList);
                    } else if (!storeUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    return this;
                }
            }
        }

        /**
         * One forecast entry. Its message-valued parts (aqi, weather, temperature, sunRiseSet,
         * windInfo) are null until parsed or set, and temperatureUnit uses "" for absent.
         */
        public static final class Data extends ExtendableMessageNano<Data> {
            private static volatile Data[] _emptyArray;
            public CommonProtos.KeyValue aqi;
            public SunRiseSet sunRiseSet;
            public CommonProtos.RangeValue temperature;
            /**
             * An empty string means absent. Any non-empty value is written as field 4.
             */
            public String temperatureUnit;
            public CommonProtos.RangeValue weather;
            public CommonProtos.KeyValue windInfo;

            /**
             * Repeated Data entries under field 1, held by WeatherForecast.dataList.
             */
            public static final class List extends ExtendableMessageNano<List> {
                private static volatile List[] _emptyArray;
                /**
                 * Starts as the shared empty Data array. Null slots are never written or counted.
                 */
                public Data[] list;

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

                public static List parseFrom(CodedInputByteBufferNano input) throws IOException {
                    return new List().mergeFrom(input);
                }

                public static List parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                    return MessageNano.mergeFrom(new List(), data);
                }

                public List() {
                    clear();
                }

                /**
                 * Clears elements and unknown fields, and marks the cached size stale.
                 */
                public List clear() {
                    this.list = Data.emptyArray();
                    this.unknownFieldData = null;
                    this.cachedSize = -1;
                    return this;
                }

                /**
                 * Each non-null Data becomes its own field-1 entry, in array order.
                 */
                public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                    if (this.list != null && this.list.length > 0) {
                        for (int i = 0; i < this.list.length; i++) {
                            Data element = this.list[i];
                            if (element != null) {
                                output.writeMessage(1, element);
                            }
                        }
                    }
                    super.writeTo(output);
                }

                /**
                 * Totals each non-null element's tag, length and body, matching writeTo. An entry
                 * with every field absent still costs 1 + 1 + 0 = 2 bytes.
                 */
                protected int computeSerializedSize() {
                    int size = super.computeSerializedSize();
                    if (this.list != null && this.list.length > 0) {
                        for (int i = 0; i < this.list.length; i++) {
                            Data element = this.list[i];
                            if (element != null) {
                                size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                            }
                        }
                    }
                    return size;
                }

                /**
                 * Appends parsed entries after any existing ones.
                 */
                public List mergeFrom(CodedInputByteBufferNano input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        if (tag == 0) {
                            return this;
                        }
                        if (tag == 10) {
                            // Peeks at the run of back-to-back field-1 entries to size the
                            // combined array, then rewinds to the first entry.
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                            int i = this.list == null ? 0 : this.list.length;
                            Data[] newArray = new Data[(i + arrayLength)];
                            if (i != 0) {
                                System.arraycopy(this.list, 0, newArray, 0, i);
                            }
                            // Consumes the tag after each non-final entry so the next read lands
                            // on a message body.
                            while (i < newArray.length - 1) {
                                newArray[i] = new Data();
                                input.readMessage(newArray[i]);
                                input.readTag();
                                i++;
                            }
                            // The final entry leaves its following tag for the outer loop.
                            newArray[i] = new Data();
                            input.readMessage(newArray[i]);
                            this.list = newArray;
                        } else if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                    }
                }
            }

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

            public static Data parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new Data().mergeFrom(input);
            }

            public static Data parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Data(), data);
            }

            public Data() {
                clear();
            }

            /**
             * Message fields go to null and temperatureUnit to "", the state writeTo reads as all
             * fields absent.
             */
            public Data clear() {
                this.aqi = null;
                this.weather = null;
                this.temperature = null;
                this.temperatureUnit = "";
                this.sunRiseSet = null;
                this.windInfo = null;
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Writes only the fields that are set (non-null messages and a non-empty unit), in
             * field order 1 to 6.
             */
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.aqi != null) {
                    output.writeMessage(1, this.aqi);
                }
                if (this.weather != null) {
                    output.writeMessage(2, this.weather);
                }
                if (this.temperature != null) {
                    output.writeMessage(3, this.temperature);
                }
                if (!this.temperatureUnit.equals("")) {
                    output.writeString(4, this.temperatureUnit);
                }
                if (this.sunRiseSet != null) {
                    output.writeMessage(5, this.sunRiseSet);
                }
                if (this.windInfo != null) {
                    output.writeMessage(6, this.windInfo);
                }
                super.writeTo(output);
            }

            /**
             * Counts exactly the fields writeTo will emit. A 2-byte unit string, for example, adds
             * 1 + 1 + 2 = 4 bytes.
             */
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.aqi != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.aqi);
                }
                if (this.weather != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, this.weather);
                }
                if (this.temperature != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, this.temperature);
                }
                if (!this.temperatureUnit.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(4, this.temperatureUnit);
                }
                if (this.sunRiseSet != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(5, this.sunRiseSet);
                }
                if (this.windInfo != null) {
                    return size + CodedOutputByteBufferNano.computeMessageSize(6, this.windInfo);
                }
                return size;
            }

            /**
             * Message fields are created on first sight and merged into on repeats.
             * temperatureUnit is simply overwritten by each field-4 entry.
             */
            public Data mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag != 0) {
                        if (tag == 10) {
                            if (this.aqi == null) {
                                this.aqi = new CommonProtos.KeyValue();
                            }
                            input.readMessage(this.aqi);
                        } else if (tag == 18) {
                            if (this.weather == null) {
                                this.weather = new CommonProtos.RangeValue();
                            }
                            input.readMessage(this.weather);
                        } else if (tag == 26) {
                            if (this.temperature == null) {
                                this.temperature = new CommonProtos.RangeValue();
                            }
                            input.readMessage(this.temperature);
                        } else if (tag == 34) {
                            this.temperatureUnit = input.readString();
                        } else if (tag == 42) {
                            if (this.sunRiseSet == null) {
                                this.sunRiseSet = new SunRiseSet();
                            }
                            input.readMessage(this.sunRiseSet);
                        } else if (tag == 50) {
                            if (this.windInfo == null) {
                                this.windInfo = new CommonProtos.KeyValue();
                            }
                            input.readMessage(this.windInfo);
                        } else if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                    } else {
                        return this;
                    }
                }
            }
        }
    }

    /**
     * Identifies a place and its publication time. pubTime, cityName and locationName are always
     * serialized; locationKey is written only when non-empty and isCurrentLocation only when true.
     */
    public static final class WeatherId extends ExtendableMessageNano<WeatherId> {
        private static volatile WeatherId[] _emptyArray;
        public String cityName;
        public boolean isCurrentLocation;
        public String locationKey;
        public String locationName;
        public String pubTime;

        public static WeatherId[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new WeatherId[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static WeatherId parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new WeatherId().mergeFrom(input);
        }

        public static WeatherId parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WeatherId(), data);
        }

        public WeatherId() {
            clear();
        }

        /**
         * All strings reset to "", since writeTo passes three of them to writeString unguarded.
         */
        public WeatherId clear() {
            this.pubTime = "";
            this.cityName = "";
            this.locationName = "";
            this.locationKey = "";
            this.isCurrentLocation = false;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * The first three strings are written even when empty, so an empty WeatherId still has a
         * 6-byte body.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeString(1, this.pubTime);
            output.writeString(2, this.cityName);
            output.writeString(3, this.locationName);
            if (!this.locationKey.equals("")) {
                output.writeString(4, this.locationKey);
            }
            if (this.isCurrentLocation) {
                output.writeBool(5, this.isCurrentLocation);
            }
            super.writeTo(output);
        }

        /**
         * A true isCurrentLocation adds 1 tag byte + 1 value byte = 2 bytes. False adds nothing,
         * matching writeTo.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.pubTime);
            size += CodedOutputByteBufferNano.computeStringSize(2, this.cityName);
            size += CodedOutputByteBufferNano.computeStringSize(3, this.locationName);
            if (!this.locationKey.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.locationKey);
            }
            if (this.isCurrentLocation) {
                return size + CodedOutputByteBufferNano.computeBoolSize(5, this.isCurrentLocation);
            }
            return size;
        }

        /**
         * Tags 10 to 34 are the four length-delimited strings, and tag 40 is field 5 as a varint
         * boolean.
         */
        public WeatherId mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag != 0) {
                    if (tag == 10) {
                        this.pubTime = input.readString();
                    } else if (tag == 18) {
                        this.cityName = input.readString();
                    } else if (tag == 26) {
                        this.locationName = input.readString();
                    } else if (tag == 34) {
                        this.locationKey = input.readString();
                    } else if (tag == 40) {
                        this.isCurrentLocation = input.readBool();
                    } else if (!storeUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    return this;
                }
            }
        }
    }

    /**
     * Current conditions for one place. It holds a WeatherId, an always-written weather code,
     * optional key/value readings, an optional alert list and a pressure that is omitted when it
     * equals +0.0f.
     */
    public static final class WeatherLatest extends ExtendableMessageNano<WeatherLatest> {
        private static volatile WeatherLatest[] _emptyArray;
        public Alerts.List alertsList;
        public CommonProtos.KeyValue aqi;
        public CommonProtos.KeyValue humidity;
        public WeatherId id;
        /**
         * Compared by bit pattern in writeTo, so a stored -0.0f is still sent while +0.0f is not.
         */
        public float pressure;
        public CommonProtos.KeyValue temperature;
        public CommonProtos.KeyValue uvindex;
        /**
         * Sent as an unsigned 32-bit varint. A negative int is written as its 32-bit pattern and
         * takes 5 bytes.
         */
        public int weather;
        public CommonProtos.KeyValue windInfo;

        public static WeatherLatest[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new WeatherLatest[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static WeatherLatest parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new WeatherLatest().mergeFrom(input);
        }

        public static WeatherLatest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WeatherLatest(), data);
        }

        public WeatherLatest() {
            clear();
        }

        /**
         * Resets children to null, the weather code to 0 and pressure to 0.0f. After this, writeTo
         * emits only the weather field and unknown fields.
         */
        public WeatherLatest clear() {
            this.id = null;
            this.weather = 0;
            this.temperature = null;
            this.humidity = null;
            this.windInfo = null;
            this.uvindex = null;
            this.aqi = null;
            this.alertsList = null;
            this.pressure = 0.0f;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Optional messages are skipped when null. The weather code is written regardless, even
         * when 0.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.id != null) {
                output.writeMessage(1, this.id);
            }
            output.writeUInt32(2, this.weather);
            if (this.temperature != null) {
                output.writeMessage(3, this.temperature);
            }
            if (this.humidity != null) {
                output.writeMessage(4, this.humidity);
            }
            if (this.windInfo != null) {
                output.writeMessage(5, this.windInfo);
            }
            if (this.uvindex != null) {
                output.writeMessage(6, this.uvindex);
            }
            if (this.aqi != null) {
                output.writeMessage(7, this.aqi);
            }
            if (this.alertsList != null) {
                output.writeMessage(8, this.alertsList);
            }
            // Comparing bit patterns rather than values means +0.0f is skipped, but -0.0f
            // (different bits) and NaN are written.
            if (Float.floatToIntBits(this.pressure) != Float.floatToIntBits(0.0f)) {
                output.writeFloat(9, this.pressure);
            }
            super.writeTo(output);
        }

        /**
         * Follows the same conditions as writeTo. The weather code alone costs 1 + 1 = 2 bytes for
         * values 0 to 127, and a non-zero pressure adds 1 + 4 = 5.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.id != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.id);
            }
            size += CodedOutputByteBufferNano.computeUInt32Size(2, this.weather);
            if (this.temperature != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.temperature);
            }
            if (this.humidity != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.humidity);
            }
            if (this.windInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.windInfo);
            }
            if (this.uvindex != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, this.uvindex);
            }
            if (this.aqi != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, this.aqi);
            }
            if (this.alertsList != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, this.alertsList);
            }
            if (Float.floatToIntBits(this.pressure) != Float.floatToIntBits(0.0f)) {
                return size + CodedOutputByteBufferNano.computeFloatSize(9, this.pressure);
            }
            return size;
        }

        /**
         * Nested messages are created when first seen and merged into on repeats. Scalar fields
         * are overwritten.
         */
        public WeatherLatest mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag != 0) {
                    if (tag == 10) {
                        if (this.id == null) {
                            this.id = new WeatherId();
                        }
                        input.readMessage(this.id);
                    } else if (tag == 16) {
                        this.weather = input.readUInt32();
                    } else if (tag == 26) {
                        if (this.temperature == null) {
                            this.temperature = new CommonProtos.KeyValue();
                        }
                        input.readMessage(this.temperature);
                    } else if (tag == 34) {
                        if (this.humidity == null) {
                            this.humidity = new CommonProtos.KeyValue();
                        }
                        input.readMessage(this.humidity);
                    } else if (tag == 42) {
                        if (this.windInfo == null) {
                            this.windInfo = new CommonProtos.KeyValue();
                        }
                        input.readMessage(this.windInfo);
                    } else if (tag == 50) {
                        if (this.uvindex == null) {
                            this.uvindex = new CommonProtos.KeyValue();
                        }
                        input.readMessage(this.uvindex);
                    } else if (tag == 58) {
                        if (this.aqi == null) {
                            this.aqi = new CommonProtos.KeyValue();
                        }
                        input.readMessage(this.aqi);
                    } else if (tag == 66) {
                        // Repeated field 8 entries append to the same Alerts.List rather than
                        // replacing it.
                        if (this.alertsList == null) {
                            this.alertsList = new Alerts.List();
                        }
                        input.readMessage(this.alertsList);
                    } else if (tag == 77) {
                        this.pressure = input.readFloat();
                    } else if (!storeUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    return this;
                }
            }
        }
    }

    /**
     * One pressure sample made of a timestamp and a float. Both fields are always serialized, even
     * when zero.
     */
    public static final class WeatherPressure extends ExtendableMessageNano<WeatherPressure> {
        private static volatile WeatherPressure[] _emptyArray;
        public float pressure;
        /**
         * Sent as an unsigned 32-bit varint, so a negative int is written as its 32-bit pattern in
         * 5 bytes.
         */
        public int timestamp;

        /**
         * Repeated WeatherPressure samples under field 1. The Weather envelope carries this as
         * payload case 7.
         */
        public static final class List extends ExtendableMessageNano<List> {
            private static volatile List[] _emptyArray;
            /**
             * Holds the shared empty array after clear(). Null elements are ignored by writeTo and
             * computeSerializedSize.
             */
            public WeatherPressure[] list;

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

            public static List parseFrom(CodedInputByteBufferNano input) throws IOException {
                return new List().mergeFrom(input);
            }

            public static List parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new List(), data);
            }

            public List() {
                clear();
            }

            /**
             * Drops samples and unknown fields, and marks the cached size stale with -1.
             */
            public List clear() {
                this.list = WeatherPressure.emptyArray();
                this.unknownFieldData = null;
                this.cachedSize = -1;
                return this;
            }

            /**
             * Each non-null sample is written as a separate field-1 entry with its own length
             * prefix.
             */
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.list != null && this.list.length > 0) {
                    for (int i = 0; i < this.list.length; i++) {
                        WeatherPressure element = this.list[i];
                        if (element != null) {
                            output.writeMessage(1, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            /**
             * Each sample body is at least 7 bytes, so a list of three zero samples totals 3 × (1
             * + 1 + 7) = 27 bytes.
             */
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.list != null && this.list.length > 0) {
                    for (int i = 0; i < this.list.length; i++) {
                        WeatherPressure element = this.list[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            /**
             * New samples are appended after any already in the list.
             */
            public List mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        return this;
                    }
                    if (tag == 10) {
                        // Counts the consecutive field-1 entries ahead and rewinds, so the array
                        // grows once per run.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = this.list == null ? 0 : this.list.length;
                        WeatherPressure[] newArray = new WeatherPressure[(i + arrayLength)];
                        if (i != 0) {
                            System.arraycopy(this.list, 0, newArray, 0, i);
                        }
                        // Reads each non-final sample and then swallows the next tag 10 to stay
                        // aligned.
                        while (i < newArray.length - 1) {
                            newArray[i] = new WeatherPressure();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            i++;
                        }
                        // The final sample leaves the next tag to the outer loop's readTag.
                        newArray[i] = new WeatherPressure();
                        input.readMessage(newArray[i]);
                        this.list = newArray;
                    } else if (!storeUnknownField(input, tag)) {
                        return this;
                    }
                }
            }
        }

        public static WeatherPressure[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new WeatherPressure[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static WeatherPressure parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new WeatherPressure().mergeFrom(input);
        }

        public static WeatherPressure parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WeatherPressure(), data);
        }

        public WeatherPressure() {
            clear();
        }

        /**
         * Zeroes both fields. writeTo still sends them, so a cleared sample is not empty on the
         * wire.
         */
        public WeatherPressure clear() {
            this.timestamp = 0;
            this.pressure = 0.0f;
            this.unknownFieldData = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Always writes both fields. A zero timestamp costs 1 + 1 = 2 bytes and the float 1 + 4 =
         * 5, so the minimum body is 7 bytes.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeUInt32(1, this.timestamp);
            output.writeFloat(2, this.pressure);
            super.writeTo(output);
        }

        /**
         * Matches writeTo, since neither field is conditional. Only the timestamp's varint length
         * varies, from 1 to 5 bytes.
         */
        protected int computeSerializedSize() {
            return (super.computeSerializedSize() + CodedOutputByteBufferNano.computeUInt32Size(1, this.timestamp)) + CodedOutputByteBufferNano.computeFloatSize(2, this.pressure);
        }

        /**
         * Tag 8 is field 1 as a varint, and tag 21 is field 2 times 8 (16) plus wire type 5 for a
         * fixed 32-bit float.
         */
        public WeatherPressure mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag != 0) {
                    if (tag == 8) {
                        this.timestamp = input.readUInt32();
                    } else if (tag == 21) {
                        this.pressure = input.readFloat();
                    } else if (!storeUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    return this;
                }
            }
        }
    }
}
