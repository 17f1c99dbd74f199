/*
 * Defines the protocol buffer nano message classes for a media link: player state and commands,
 * song lists and songs, media file listings and identifiers, and recording requests, replies and
 * status. All of them travel inside the Media envelope, which holds at most one payload selected
 * by a case number. Every message runs the same cycle: the constructor calls clear to set
 * defaults, writeTo emits known fields in field-number order and then any retained unknown fields,
 * computeSerializedSize must count exactly the bytes writeTo emits, and mergeFrom reads tags until
 * it meets tag 0. Nested messages go through readMessage, which limits the input to the embedded
 * length so the inner mergeFrom stops at that boundary. Enum-like int fields accept only their
 * listed constants when read; any other number is dropped and the field keeps its previous value.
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
 * Serves as a namespace: the recording-kind constants and every message class are nested here, so
 * callers name them as MediaProtos.Media, MediaProtos.Song.AddRequest and so on.
 */
public interface MediaProtos {
    /**
     * The five RECORD_ values are the only numbers RecordRequest.mergeFrom stores in its type
     * field; a received 7, for instance, is skipped and type keeps its earlier value.
     */
    public static final int RECORD_NORMAL = 0;
    public static final int RECORD_REALTIME = 1;
    public static final int RECORD_MUSIC = 2;
    public static final int RECORD_TRANSLATION = 3;
    public static final int RECORD_TRANSLATION_FACE = 4;


    /**
     * Carries one player command and an optional volume. The command is field 1 and is always
     * serialized, so even a default instance encodes to the two bytes 08 00; the volume, field 2,
     * appears only when nonzero.
     */
    public static final class PlayerControl extends ExtendableMessageNano<PlayerControl> {
        /**
         * Command codes 0 to 5. mergeFrom stores only these in command, while writeTo sends
         * whatever int the field holds without checking it.
         */
        public static final int PLAY = 0;
        public static final int PAUSE = 1;
        public static final int STOP = 2;
        public static final int PREV = 3;
        public static final int NEXT = 4;
        public static final int ADJUST_VOLUME = 5;

        /**
         * After parsing this holds one of the command constants, or its prior value if the
         * received number was outside 0 to 5; a fresh instance starts at PLAY (0).
         */
        public int command;
        /**
         * Sent as an unsigned 32-bit varint and left out when 0, so a receiver cannot tell an
         * explicit 0 from an absent field; both read back as 0.
         */
        public int volume;

        /**
         * Cache for emptyArray; volatile so the reference stored inside the lock is visible to
         * threads that read it on the unlocked fast path.
         */
        private static volatile PlayerControl[] _emptyArray;

        /**
         * Returns one shared zero-length PlayerControl array. The first null check lets later
         * calls skip the lock; the second, made while holding InternalNano.LAZY_INIT_LOCK, keeps
         * two racing threads from each storing their own array.
         */
        public static PlayerControl[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PlayerControl[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Runs clear so a new instance starts in exactly the state a cleared one has, including
         * the size cache marked stale.
         */
        public PlayerControl() {
            clear();
        }

        /**
         * Resets the message for reuse and returns this for chaining. cachedSize of -1 marks any
         * cached serialized size as stale, and nulling unknownFieldData drops fields retained from
         * an earlier parse.
         */
        public PlayerControl clear() {
            command = 0;
            volume = 0;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Fields go out in field-number order. The command goes first and unconditionally: with
         * NEXT (4) it emits tag byte 0x08 then 0x04, while a negative command would take ten value
         * bytes, since int32 varints sign-extend to 64 bits.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            output.writeInt32(1, this.command);
            // A zero volume is skipped because a reader that sees no field 2 keeps the 0 that
            // clear set, so the decoded result is the same with fewer bytes.
            if (this.volume != 0) {
                output.writeUInt32(2, this.volume);
            }
            // Appends unknown fields kept from parsing, so a message parsed and then written again
            // still carries data this class does not model.
            super.writeTo(output);
        }

        /**
         * Must count the same fields under the same conditions as writeTo; if the two disagree,
         * the length prefix written before this message when it is nested will not match its body.
         * Example: command 4 and volume 300 give 2 bytes for field 1 plus 1 tag byte and 2 varint
         * bytes for field 2, 5 bytes in all.
         */
        @Override
        protected
        int computeSerializedSize() {
            // Starts from the size of the retained unknown fields, the part super.writeTo emits.
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.command);
            if (this.volume != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(2, this.volume);
            }
            return size;
        }

        /**
         * Reads tag after tag and overwrites the matching field, so parsing into a used instance
         * merges with its current values rather than replacing them all. Tag 0 means the input, or
         * the limit set by an enclosing readMessage, is exhausted.
         */
        @Override
        public PlayerControl mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // Any tag not listed, including a known field number arriving with an
                        // unexpected wire type, is kept as unknown data; a false result from
                        // storeUnknownField stops the parse and returns what has been read so far.
                        if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 8 is field 1 with wire type 0, varint: 1 << 3 | 0.
                    case 8: {
                        int value = input.readInt32();
                        // Numbers outside 0 to 5 fall through without assignment, so command keeps
                        // its previous value; on a fresh instance that is PLAY.
                        switch (value) {
                            case PLAY:
                            case PAUSE:
                            case STOP:
                            case PREV:
                            case NEXT:
                            case ADJUST_VOLUME:
                                this.command = value;
                                break;
                        }
                        break;
                    }
                    // Tag 16 is field 2, varint. The unsigned value lands in a Java int, so values
                    // above 2147483647 read as negative numbers.
                    case 16: {
                        this.volume = input.readUInt32();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole byte array into a fresh instance; malformed input surfaces as
         * InvalidProtocolBufferNanoException.
         */
        public static PlayerControl parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PlayerControl(), data);
        }

        /**
         * Reads from the stream's current position until tag 0, so the caller must have positioned
         * or limited the input to exactly one message.
         */
        public static PlayerControl parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new PlayerControl().mergeFrom(input);
        }
    }


    /**
     * Snapshot of a player: state, volume, player name, song title and artist, playback position
     * and duration. Only the state is always written; every other field is left out when it equals
     * the default clear gives it.
     */
    public static final class PlayerInfo extends ExtendableMessageNano<PlayerInfo> {
        /**
         * Player states; the numbering jumps from 3 to NO_PERMISSION at 10, and mergeFrom accepts
         * exactly these five values for state.
         */
        public static final int NONE = 0;
        public static final int PLAYING = 1;
        public static final int PAUSE = 2;
        public static final int STOP = 3;
        public static final int NO_PERMISSION = 10;

        /**
         * State code from the constants above, written on every writeTo even when it is NONE.
         */
        public int state;
        public int volume;
        /**
         * The three strings must be non-null when writing, because writeTo and
         * computeSerializedSize call equals on them; clear sets each to an empty string.
         */
        public String playerName;
        public String songTitle;
        public String songArtist;
        /**
         * Both are unsigned varints on the wire and are omitted when 0, like volume.
         */
        public int currentPosition;
        public int duration;

        private static volatile PlayerInfo[] _emptyArray;

        /**
         * Returns a shared PlayerInfo array of length zero; once set, calls return without taking
         * the lock.
         */
        public static PlayerInfo[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new PlayerInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public PlayerInfo() {
            clear();
        }

        /**
         * Restores every field, the strings to "" rather than null, so a cleared instance
         * serializes to just the state field, 08 00.
         */
        public PlayerInfo clear() {
            state = 0;
            volume = 0;
            playerName = "";
            songTitle = "";
            songArtist = "";
            currentPosition = 0;
            duration = 0;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Emits state first and always; fields 2 to 7 follow in order, each only when it differs
         * from its default. A snapshot with state PLAYING and title "Hi" yields 08 01, then 22 02
         * and the two title bytes.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            output.writeInt32(1, this.state);
            if (this.volume != 0) {
                output.writeUInt32(2, this.volume);
            }
            // An empty name is skipped, so an empty string and a missing field decode the same
            // way.
            if (!this.playerName.equals("")) {
                output.writeString(3, this.playerName);
            }
            if (!this.songTitle.equals("")) {
                output.writeString(4, this.songTitle);
            }
            if (!this.songArtist.equals("")) {
                output.writeString(5, this.songArtist);
            }
            // Zero position and zero duration are left out, the same rule as volume.
            if (this.currentPosition != 0) {
                output.writeUInt32(6, this.currentPosition);
            }
            if (this.duration != 0) {
                output.writeUInt32(7, this.duration);
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo field for field. A title of "abc" costs 1 tag byte, 1 length byte and 3
         * UTF-8 bytes, 5 in all; any condition added to writeTo must be added here too.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Counted even at zero, matching the unconditional write of state.
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.state);
            if (this.volume != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(2, this.volume);
            }
            if (!this.playerName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.playerName);
            }
            if (!this.songTitle.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.songTitle);
            }
            if (!this.songArtist.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.songArtist);
            }
            if (this.currentPosition != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(6, this.currentPosition);
            }
            if (this.duration != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(7, this.duration);
            }
            return size;
        }

        /**
         * Overwrites each field as it is met; when a field repeats in the input, the last
         * occurrence wins.
         */
        @Override
        public PlayerInfo mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                    // Tag 8: field 1, varint.
                    case 8: {
                        int value = input.readInt32();
                        // Only 0, 1, 2, 3 and 10 are stored; a received 4 leaves state as it was.
                        switch (value) {
                            case NONE:
                            case PLAYING:
                            case PAUSE:
                            case STOP:
                            case NO_PERMISSION:
                                this.state = value;
                                break;
                        }
                        break;
                    }
                    // Tag 16: field 2, varint, read as unsigned into an int.
                    case 16: {
                        this.volume = input.readUInt32();
                        break;
                    }
                    // Tag 26 is field 3 with wire type 2, length-delimited: 3 << 3 | 2.
                    case 26: {
                        this.playerName = input.readString();
                        break;
                    }
                    // Tag 34: field 4, length-delimited.
                    case 34: {
                        this.songTitle = input.readString();
                        break;
                    }
                    // Tag 42: field 5, length-delimited.
                    case 42: {
                        this.songArtist = input.readString();
                        break;
                    }
                    // Tag 48: field 6, varint, 6 << 3.
                    case 48: {
                        this.currentPosition = input.readUInt32();
                        break;
                    }
                    // Tag 56: field 7, varint.
                    case 56: {
                        this.duration = input.readUInt32();
                        break;
                    }
                }
            }
        }

        /**
         * Fresh PlayerInfo from a complete byte array.
         */
        public static PlayerInfo parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PlayerInfo(), data);
        }

        /**
         * Reads one PlayerInfo from the stream up to its terminating tag 0.
         */
        public static PlayerInfo parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new PlayerInfo().mergeFrom(input);
        }
    }


    /**
     * Summary of stored songs: a media-format number, a song count, a song-list limit, and the
     * song lists themselves as repeated field 4. The three numbers are always written, so even an
     * empty summary encodes to six bytes: 08 00 10 00 18 00.
     */
    public static final class SongSummary extends ExtendableMessageNano<SongSummary> {

        /**
         * Opaque unsigned number passed through unchanged; nothing in this class reads its bits.
         */
        public int supportMediaFormat;
        public int songCount;
        public int songlistLimit;
        /**
         * Repeated Songlist entries. clear sets the shared empty array, and both writeTo and
         * computeSerializedSize tolerate a null array and skip null elements.
         */
        public Songlist[] list;

        private static volatile SongSummary[] _emptyArray;

        /**
         * Shared zero-length SongSummary array, created once under the library lock.
         */
        public static SongSummary[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SongSummary[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SongSummary() {
            clear();
        }

        /**
         * Points list at the shared empty Songlist array instead of allocating one; with length
         * zero, nothing can be stored into it.
         */
        public SongSummary clear() {
            supportMediaFormat = 0;
            songCount = 0;
            songlistLimit = 0;
            list = Songlist.emptyArray();
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * The three counters go out unconditionally as unsigned varints; a value of 300, for
         * instance, takes 1 tag byte and 2 varint bytes.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            output.writeUInt32(1, this.supportMediaFormat);
            output.writeUInt32(2, this.songCount);
            output.writeUInt32(3, this.songlistLimit);
            // Each non-null entry becomes its own length-delimited record under tag 34, in array
            // order; null slots are skipped, so the receiver sees fewer entries than the array
            // length.
            if (this.list != null && this.list.length > 0) {
                for (int i = 0; i < this.list.length; i++) {
                    Songlist element = this.list[i];
                    if (element != null) {
                        output.writeMessage(4, element);
                    }
                }
            }
            super.writeTo(output);
        }

        /**
         * Adds computeMessageSize for each non-null entry, which counts the tag, the length prefix
         * and the nested message's own size, skipping exactly the slots writeTo skips.
         */
        @Override
        protected
        int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeUInt32Size(1, this.supportMediaFormat);
            size += CodedOutputByteBufferNano.computeUInt32Size(2, this.songCount);
            size += CodedOutputByteBufferNano.computeUInt32Size(3, this.songlistLimit);
            if (this.list != null && this.list.length > 0) {
                for (int i = 0; i < this.list.length; i++) {
                    Songlist element = this.list[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(4, element);
                    }
                }
            }
            return size;
        }

        /**
         * Scalars overwrite; song lists accumulate, since each run of consecutive tag-34 records
         * is appended to the existing array.
         */
        @Override
        public SongSummary mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                    // Tag 8: field 1, varint.
                    case 8: {
                        this.supportMediaFormat = input.readUInt32();
                        break;
                    }
                    // Tag 16: field 2, varint.
                    case 16: {
                        this.songCount = input.readUInt32();
                        break;
                    }
                    // Tag 24: field 3, varint, 3 << 3.
                    case 24: {
                        this.songlistLimit = input.readUInt32();
                        break;
                    }
                    case 34: {
                        // Counts how many tag-34 records follow back to back, starting with the
                        // one whose tag was just read, then rewinds the input, so one allocation
                        // fits the whole run. Example: an existing list of 2 and a run of 3 gives
                        // a new array of 5.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                        // A null list counts as empty, so i starts at 0 and nothing is copied.
                        int i = this.list == null ? 0 : this.list.length;
                        Songlist[] newArray = new Songlist[i + arrayLength];
                        if (i != 0) {
                            // Keeps the earlier entries at the front; the new ones follow in input
                            // order.
                            System.arraycopy(this.list, 0, newArray, 0, i);
                        }
                        // Continuing the example, i takes 2 and 3 here; each message is read and
                        // then its following tag, which must be 34 because the count covered
                        // consecutive tags. Index 4 is read after the loop.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new Songlist();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new Songlist();
                        // The tag after the final entry is left unread so the outer loop's readTag
                        // picks it up and dispatches it normally.
                        input.readMessage(newArray[i]);
                        // The array is replaced only after every entry has been read, so an
                        // exception mid-run leaves list as it was.
                        this.list = newArray;
                        break;
                    }
                }
            }
        }

        /**
         * Fresh SongSummary from a complete byte array.
         */
        public static SongSummary parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SongSummary(), data);
        }

        /**
         * Reads one SongSummary from the stream's current position.
         */
        public static SongSummary parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new SongSummary().mergeFrom(input);
        }
    }


    /**
     * One song list: id, name and song count. None of the three is skipped at its default, so an
     * unnamed, empty list still encodes as 08 00 12 00 18 00.
     */
    public static final class Songlist extends ExtendableMessageNano<Songlist> {

        public int id;
        /**
         * clear sets this to "", and writeTo sends it even when empty, as a tag byte and a zero
         * length.
         */
        public String name;
        public int songCount;

        private static volatile Songlist[] _emptyArray;

        /**
         * Shared empty Songlist array; SongSummary.clear uses it as its default list.
         */
        public static Songlist[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Songlist[0];
                    }
                }
            }
            return _emptyArray;
        }

        public Songlist() {
            clear();
        }

        /**
         * Sets name to "" and the numbers to 0, and marks the size cache stale.
         */
        public Songlist clear() {
            id = 0;
            name = "";
            songCount = 0;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Unlike PlayerInfo, every field here is written unconditionally, so the encoded length
         * never drops below six bytes.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            output.writeUInt32(1, this.id);
            output.writeString(2, this.name);
            output.writeUInt32(3, this.songCount);
            super.writeTo(output);
        }

        /**
         * Counts all three fields without conditions, matching writeTo; name "Jazz" costs 1 + 1 +
         * 4 = 6 bytes.
         */
        @Override
        protected
        int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeUInt32Size(1, this.id);
            size += CodedOutputByteBufferNano.computeStringSize(2, this.name);
            size += CodedOutputByteBufferNano.computeUInt32Size(3, this.songCount);
            return size;
        }

        /**
         * Same dispatch as the other messages: known tags overwrite, others are retained.
         */
        @Override
        public Songlist mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                    // Tag 8: field 1, varint.
                    case 8: {
                        this.id = input.readUInt32();
                        break;
                    }
                    // Tag 18 is field 2, length-delimited: 2 << 3 | 2.
                    case 18: {
                        this.name = input.readString();
                        break;
                    }
                    // Tag 24: field 3, varint.
                    case 24: {
                        this.songCount = input.readUInt32();
                        break;
                    }
                }
            }
        }

        /**
         * Fresh Songlist from a complete byte array.
         */
        public static Songlist parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Songlist(), data);
        }

        /**
         * Reads one Songlist; SongSummary.mergeFrom reaches this class's mergeFrom through
         * readMessage instead.
         */
        public static Songlist parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new Songlist().mergeFrom(input);
        }

        /**
         * A command on a song list: cmd picks the operation, id the list, name a list name, and
         * songIds an opaque byte string. cmd and id are always written; name and songIds only when
         * non-empty.
         */
        public static final class Request extends ExtendableMessageNano<Request> {
            /**
             * Operation codes 1 to 6; there is no 0 among them, and clear starts cmd at ADD (1).
             */
            public static final int ADD = 1;
            public static final int REMOVE = 2;
            public static final int RENAME = 3;
            public static final int QUERY_SONG = 4;
            public static final int ADD_SONG = 5;
            public static final int REMOVE_SONG = 6;

            public int cmd;
            public int id;
            public String name;
            /**
             * Raw bytes passed through unchanged; this class defines no layout for their contents.
             */
            public byte[] songIds;

            private static volatile Request[] _emptyArray;

            /**
             * Shared zero-length Request array, built once.
             */
            public static Request[] emptyArray() {
                // Lazily initializes the empty array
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

            /**
             * cmd starts at ADD (1), so a default Request serializes as 08 01 10 00.
             */
            public Request clear() {
                cmd = 1;
                id = 0;
                name = "";
                // Uses the library's shared empty byte array as the default; writeTo compares by
                // content, so any zero-length array counts as empty.
                songIds = WireFormatNano.EMPTY_BYTES;
                unknownFieldData = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // cmd and id are written unconditionally, id even at 0.
                output.writeInt32(1, this.cmd);
                output.writeUInt32(2, this.id);
                if (!this.name.equals("")) {
                    output.writeString(3, this.name);
                }
                // Arrays.equals compares contents, so a new byte[0] is skipped just like
                // EMPTY_BYTES; a 4-byte array costs 1 tag byte, 1 length byte and 4 data bytes, 6
                // in all.
                if (!Arrays.equals(this.songIds, WireFormatNano.EMPTY_BYTES)) {
                    output.writeBytes(4, this.songIds);
                }
                super.writeTo(output);
            }

            /**
             * Mirrors writeTo, including the content comparison for songIds.
             */
            @Override
            protected
            int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.cmd);
                size += CodedOutputByteBufferNano.computeUInt32Size(2, this.id);
                if (!this.name.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, this.name);
                }
                if (!Arrays.equals(this.songIds, WireFormatNano.EMPTY_BYTES)) {
                    size += CodedOutputByteBufferNano.computeBytesSize(4, this.songIds);
                }
                return size;
            }

            /**
             * Overwrites each field met; songIds is replaced, not appended, when it repeats.
             */
            @Override
            public Request mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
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
                            int value = input.readInt32();
                            // Accepts 1 to 6; a received 0 or 7 leaves cmd unchanged, which is ADD
                            // on a fresh instance.
                            switch (value) {
                                case ADD:
                                case REMOVE:
                                case RENAME:
                                case QUERY_SONG:
                                case ADD_SONG:
                                case REMOVE_SONG:
                                    this.cmd = value;
                                    break;
                            }
                            break;
                        }
                        // Tag 16: field 2, varint.
                        case 16: {
                            this.id = input.readUInt32();
                            break;
                        }
                        // Tag 26: field 3, length-delimited string.
                        case 26: {
                            this.name = input.readString();
                            break;
                        }
                        // Tag 34: field 4, length-delimited bytes.
                        case 34: {
                            this.songIds = input.readBytes();
                            break;
                        }
                    }
                }
            }

            /**
             * Fresh Request from a complete byte array.
             */
            public static Request parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Request(), data);
            }

            /**
             * Reads one Request from the stream's current position.
             */
            public static Request parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new Request().mergeFrom(input);
            }
        }


        /**
         * Reply to a song-list request: a result code, always written, and an opaque byte string
         * written only when non-empty.
         */
        public static final class Response extends ExtendableMessageNano<Response> {
            /**
             * Result codes 0 to 4, the only values mergeFrom stores in code.
             */
            public static final int NO_ERROR = 0;
            public static final int CMD_NOT_SUPPORT = 1;
            public static final int EXCEED_LIMIT = 2;
            public static final int ID_EXIST = 3;
            public static final int ID_NOT_FOUND = 4;

            public int code;
            public byte[] songIds;

            private static volatile Response[] _emptyArray;

            /**
             * Shared empty Response array.
             */
            public static Response[] emptyArray() {
                // Lazily initializes the empty array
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

            /**
             * code returns to NO_ERROR and songIds to the shared empty array.
             */
            public Response clear() {
                code = 0;
                songIds = WireFormatNano.EMPTY_BYTES;
                unknownFieldData = null;
                cachedSize = -1;
                return this;
            }

            /**
             * A default Response encodes as 08 00; songIds adds tag 0x12, a length and the bytes
             * when present.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                output.writeInt32(1, this.code);
                if (!Arrays.equals(this.songIds, WireFormatNano.EMPTY_BYTES)) {
                    output.writeBytes(2, this.songIds);
                }
                super.writeTo(output);
            }

            /**
             * Mirrors writeTo, with songIds counted only when non-empty by content.
             */
            @Override
            protected
            int computeSerializedSize() {
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
                if (!Arrays.equals(this.songIds, WireFormatNano.EMPTY_BYTES)) {
                    size += CodedOutputByteBufferNano.computeBytesSize(2, this.songIds);
                }
                return size;
            }

            /**
             * Known tags overwrite, others are retained as unknown data.
             */
            @Override
            public Response mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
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
                            int value = input.readInt32();
                            // A received 9, say, matches none of 0 to 4 and is ignored.
                            switch (value) {
                                case NO_ERROR:
                                case CMD_NOT_SUPPORT:
                                case EXCEED_LIMIT:
                                case ID_EXIST:
                                case ID_NOT_FOUND:
                                    this.code = value;
                                    break;
                            }
                            break;
                        }
                        // Tag 18: field 2, length-delimited bytes.
                        case 18: {
                            this.songIds = input.readBytes();
                            break;
                        }
                    }
                }
            }

            /**
             * Fresh Response from a complete byte array.
             */
            public static Response parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Response(), data);
            }

            /**
             * Reads one Response from the stream's current position.
             */
            public static Response parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new Response().mergeFrom(input);
            }
        }
    }


    /**
     * Metadata for one song: an opaque byte id, name, size, duration, album and artist. Fields 1
     * to 3 are always written, so a default Song encodes as 0A 00 12 00 18 00; duration, album and
     * artist appear only when set.
     */
    public static final class Song extends ExtendableMessageNano<Song> {

        /**
         * Sent even when empty, as tag 0x0A and a zero length.
         */
        public byte[] id;
        public String name;
        /**
         * Unsigned 32-bit value; inside computeSerializedSize a local variable also named size
         * hides this field, so that method reaches it as this.size.
         */
        public int size;
        public int duration;
        public String album;
        public String artist;

        private static volatile Song[] _emptyArray;

        /**
         * Shared empty Song array; GetResponse.clear uses it as its default list.
         */
        public static Song[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Song[0];
                    }
                }
            }
            return _emptyArray;
        }

        public Song() {
            clear();
        }

        /**
         * id returns to the shared empty byte array and the strings to "".
         */
        public Song clear() {
            id = WireFormatNano.EMPTY_BYTES;
            name = "";
            size = 0;
            duration = 0;
            album = "";
            artist = "";
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Field order 1 to 6; id, name and size go out unconditionally.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            output.writeBytes(1, this.id);
            output.writeString(2, this.name);
            output.writeUInt32(3, this.size);
            // duration, album and artist are each skipped at their default.
            if (this.duration != 0) {
                output.writeUInt32(4, this.duration);
            }
            if (!this.album.equals("")) {
                output.writeString(5, this.album);
            }
            if (!this.artist.equals("")) {
                output.writeString(6, this.artist);
            }
            super.writeTo(output);
        }

        /**
         * Must mirror writeTo; a Song with name "ab" and everything else default totals 2 + 4 + 2
         * = 8 bytes.
         */
        @Override
        protected
        int computeSerializedSize() {
            // The local size is the running byte count; the field of the same name must be reached
            // through this.size, or the running total would be measured instead.
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeBytesSize(1, this.id);
            size += CodedOutputByteBufferNano.computeStringSize(2, this.name);
            size += CodedOutputByteBufferNano.computeUInt32Size(3, this.size);
            if (this.duration != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(4, this.duration);
            }
            if (!this.album.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.album);
            }
            if (!this.artist.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.artist);
            }
            return size;
        }

        /**
         * Known tags overwrite, others are retained as unknown data.
         */
        @Override
        public Song mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                    // Tag 10: field 1, length-delimited bytes.
                    case 10: {
                        this.id = input.readBytes();
                        break;
                    }
                    // Tag 18: field 2, string.
                    case 18: {
                        this.name = input.readString();
                        break;
                    }
                    // Tag 24: field 3, varint.
                    case 24: {
                        this.size = input.readUInt32();
                        break;
                    }
                    // Tag 32: field 4, varint.
                    case 32: {
                        this.duration = input.readUInt32();
                        break;
                    }
                    // Tag 42: field 5, string.
                    case 42: {
                        this.album = input.readString();
                        break;
                    }
                    // Tag 50: field 6, string.
                    case 50: {
                        this.artist = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Fresh Song from a complete byte array.
         */
        public static Song parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Song(), data);
        }

        /**
         * Reads one Song; AddRequest and GetResponse read nested songs through readMessage
         * instead.
         */
        public static Song parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new Song().mergeFrom(input);
        }

        /**
         * Single boolean result; always written, so true and false both encode as two bytes, 08 01
         * or 08 00.
         */
        public static final class RemoveResponse extends ExtendableMessageNano<RemoveResponse> {

            public boolean success;

            private static volatile RemoveResponse[] _emptyArray;

            /**
             * Shared empty RemoveResponse array.
             */
            public static RemoveResponse[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new RemoveResponse[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public RemoveResponse() {
                clear();
            }

            /**
             * success returns to false.
             */
            public RemoveResponse clear() {
                success = false;
                unknownFieldData = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Written even when false, so the field is always present on the wire.
                output.writeBool(1, this.success);
                super.writeTo(output);
            }

            @Override
            protected
            int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // computeBoolSize gives 2: one tag byte and one value byte.
                size += CodedOutputByteBufferNano.computeBoolSize(1, this.success);
                return size;
            }

            @Override
            public RemoveResponse mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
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
                        // Tag 8; readBool treats any nonzero varint as true.
                        case 8: {
                            this.success = input.readBool();
                            break;
                        }
                    }
                }
            }

            /**
             * Fresh RemoveResponse from a complete byte array.
             */
            public static RemoveResponse parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RemoveResponse(), data);
            }

            /**
             * Reads one RemoveResponse from the stream.
             */
            public static RemoveResponse parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new RemoveResponse().mergeFrom(input);
            }
        }


        /**
         * Names one song by its opaque byte id; the id is always written, even when empty.
         */
        public static final class RemoveRequest extends ExtendableMessageNano<RemoveRequest> {

            public byte[] id;

            private static volatile RemoveRequest[] _emptyArray;

            /**
             * Shared empty RemoveRequest array.
             */
            public static RemoveRequest[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new RemoveRequest[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public RemoveRequest() {
                clear();
            }

            /**
             * id returns to the shared empty byte array.
             */
            public RemoveRequest clear() {
                id = WireFormatNano.EMPTY_BYTES;
                unknownFieldData = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // An empty id still writes 0A 00.
                output.writeBytes(1, this.id);
                super.writeTo(output);
            }

            @Override
            protected
            int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // A 16-byte id costs 1 tag byte, 1 length byte and 16 data bytes, 18 in all.
                size += CodedOutputByteBufferNano.computeBytesSize(1, this.id);
                return size;
            }

            @Override
            public RemoveRequest mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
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
                        // Tag 10: field 1, length-delimited bytes; a repeat replaces the earlier
                        // id.
                        case 10: {
                            this.id = input.readBytes();
                            break;
                        }
                    }
                }
            }

            /**
             * Fresh RemoveRequest from a complete byte array.
             */
            public static RemoveRequest parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new RemoveRequest(), data);
            }

            /**
             * Reads one RemoveRequest from the stream.
             */
            public static RemoveRequest parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new RemoveRequest().mergeFrom(input);
            }
        }


        /**
         * Outcome report for one song: a code, always written, plus the song's byte id, left out
         * when empty.
         */
        public static final class ReportResult extends ExtendableMessageNano<ReportResult> {
            /**
             * Result codes 0 to 2, the only values mergeFrom stores in code.
             */
            public static final int SUCCESS = 0;
            public static final int ID_NOT_MATCH = 1;
            public static final int FAIL = 2;

            public int code;
            public byte[] id;

            private static volatile ReportResult[] _emptyArray;

            /**
             * Shared empty ReportResult array.
             */
            public static ReportResult[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ReportResult[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public ReportResult() {
                clear();
            }

            /**
             * code returns to SUCCESS and id to the shared empty byte array.
             */
            public ReportResult clear() {
                code = 0;
                id = WireFormatNano.EMPTY_BYTES;
                unknownFieldData = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // A default ReportResult encodes as 08 00; a non-empty id adds tag 0x12, a length
                // and the bytes.
                output.writeInt32(1, this.code);
                if (!Arrays.equals(this.id, WireFormatNano.EMPTY_BYTES)) {
                    output.writeBytes(2, this.id);
                }
                super.writeTo(output);
            }

            @Override
            protected
            int computeSerializedSize() {
                // Mirrors writeTo, with id compared by content.
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
                if (!Arrays.equals(this.id, WireFormatNano.EMPTY_BYTES)) {
                    size += CodedOutputByteBufferNano.computeBytesSize(2, this.id);
                }
                return size;
            }

            @Override
            public ReportResult mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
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
                            int value = input.readInt32();
                            // Any code other than 0, 1 or 2 is dropped and code keeps its prior
                            // value.
                            switch (value) {
                                case SUCCESS:
                                case ID_NOT_MATCH:
                                case FAIL:
                                    this.code = value;
                                    break;
                            }
                            break;
                        }
                        // Tag 18: field 2, bytes.
                        case 18: {
                            this.id = input.readBytes();
                            break;
                        }
                    }
                }
            }

            /**
             * Fresh ReportResult from a complete byte array.
             */
            public static ReportResult parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ReportResult(), data);
            }

            /**
             * Reads one ReportResult from the stream.
             */
            public static ReportResult parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new ReportResult().mergeFrom(input);
            }
        }


        /**
         * Reply to adding a song: a prepare status, always written, and an expected slice length,
         * written only when nonzero.
         */
        public static final class AddResponse extends ExtendableMessageNano<AddResponse> {

            /**
             * Has no named constants; the accepted set lives only in mergeFrom, and writeTo sends
             * any value unchecked.
             */
            public int prepareStatus;
            /**
             * Left out at 0, so a receiver cannot tell 0 from absent.
             */
            public int expectedSliceLength;

            private static volatile AddResponse[] _emptyArray;

            /**
             * Shared empty AddResponse array.
             */
            public static AddResponse[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new AddResponse[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public AddResponse() {
                clear();
            }

            /**
             * Both numbers return to 0.
             */
            public AddResponse clear() {
                prepareStatus = 0;
                expectedSliceLength = 0;
                unknownFieldData = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Status 255 as an int32 takes two varint bytes, so it encodes as 08 FF 01.
                output.writeInt32(1, this.prepareStatus);
                if (this.expectedSliceLength != 0) {
                    output.writeUInt32(2, this.expectedSliceLength);
                }
                super.writeTo(output);
            }

            @Override
            protected
            int computeSerializedSize() {
                // Mirrors writeTo; status 255 with slice length 0 totals 3 bytes.
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.prepareStatus);
                if (this.expectedSliceLength != 0) {
                    size += CodedOutputByteBufferNano.computeUInt32Size(2, this.expectedSliceLength);
                }
                return size;
            }

            @Override
            public AddResponse mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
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
                            // A received 11 or 254, say, matches no listed value and is dropped.
                            int value = input.readInt32();
                            // Prepare status values 0 to 10 and 255 are accepted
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
                            break;
                        }
                        // Tag 16: field 2, varint.
                        case 16: {
                            this.expectedSliceLength = input.readUInt32();
                            break;
                        }
                    }
                }
            }

            /**
             * Fresh AddResponse from a complete byte array.
             */
            public static AddResponse parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AddResponse(), data);
            }

            /**
             * Reads one AddResponse from the stream.
             */
            public static AddResponse parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new AddResponse().mergeFrom(input);
            }
        }


        /**
         * Wraps one Song to add; the song is nullable and simply left out of the output when null.
         */
        public static final class AddRequest extends ExtendableMessageNano<AddRequest> {

            /**
             * Null by default; field 1 appears on the wire only after a Song is assigned.
             */
            public Song song;

            private static volatile AddRequest[] _emptyArray;

            /**
             * Shared empty AddRequest array.
             */
            public static AddRequest[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new AddRequest[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public AddRequest() {
                clear();
            }

            /**
             * Drops the song reference rather than clearing the Song object itself.
             */
            public AddRequest clear() {
                song = null;
                unknownFieldData = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // With song null, only unknown fields are written, so the message can be empty.
                if (this.song != null) {
                    output.writeMessage(1, this.song);
                }
                super.writeTo(output);
            }

            @Override
            protected
            int computeSerializedSize() {
                // computeMessageSize counts tag, length varint and the song's size; a default Song
                // of 6 bytes gives 1 + 1 + 6 = 8.
                int size = super.computeSerializedSize();
                if (this.song != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.song);
                }
                return size;
            }

            @Override
            public AddRequest mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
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
                        // Tag 10: field 1, length-delimited message.
                        case 10: {
                            // Reuses an existing Song, so a second field-1 record merges into the
                            // first instead of replacing it; only a missing song is created.
                            if (this.song == null) {
                                this.song = new Song();
                            }
                            input.readMessage(this.song);
                            break;
                        }
                    }
                }
            }

            /**
             * Fresh AddRequest from a complete byte array.
             */
            public static AddRequest parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AddRequest(), data);
            }

            /**
             * Reads one AddRequest from the stream.
             */
            public static AddRequest parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new AddRequest().mergeFrom(input);
            }
        }


        /**
         * One page of songs: repeated Song entries as field 1, then nextIndex as field 2, which is
         * always written.
         */
        public static final class GetResponse extends ExtendableMessageNano<GetResponse> {

            /**
             * clear sets the shared empty Song array; writeTo also tolerates null and skips null
             * entries.
             */
            public Song[] list;
            /**
             * Always written, even when 0, so an empty page still encodes as 10 00.
             */
            public int nextIndex;

            private static volatile GetResponse[] _emptyArray;

            /**
             * Shared empty GetResponse array.
             */
            public static GetResponse[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new GetResponse[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public GetResponse() {
                clear();
            }

            /**
             * list returns to the shared empty Song array and nextIndex to 0.
             */
            public GetResponse clear() {
                list = Song.emptyArray();
                nextIndex = 0;
                unknownFieldData = null;
                cachedSize = -1;
                return this;
            }

            /**
             * Entries are written first, each under tag 0x0A; nextIndex follows them.
             */
            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                if (this.list != null && this.list.length > 0) {
                    for (int i = 0; i < this.list.length; i++) {
                        Song element = this.list[i];
                        if (element != null) {
                            output.writeMessage(1, element);
                        }
                    }
                }
                output.writeUInt32(2, this.nextIndex);
                super.writeTo(output);
            }

            @Override
            protected
            int computeSerializedSize() {
                // Adds each non-null entry's message size, then nextIndex, mirroring writeTo.
                int size = super.computeSerializedSize();
                if (this.list != null && this.list.length > 0) {
                    for (int i = 0; i < this.list.length; i++) {
                        Song element = this.list[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                size += CodedOutputByteBufferNano.computeUInt32Size(2, this.nextIndex);
                return size;
            }

            @Override
            public GetResponse mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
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
                        // Same batching as SongSummary: with an empty list and a run of 1 song,
                        // the new array has length 1, the loop below does not run because 0 < 0 is
                        // false, and the single entry is read after it.
                        case 10: {
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                            // A null list counts as empty.
                            int i = this.list == null ? 0 : this.list.length;
                            Song[] newArray = new Song[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(this.list, 0, newArray, 0, i);
                            }
                            // Reads every entry of the run except the last, consuming the tag that
                            // separates each from the next.
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new Song();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            // Last one without readTag.
                            newArray[i] = new Song();
                            // The tag after the final entry is left for the outer loop; the array
                            // is swapped in only after all reads succeed.
                            input.readMessage(newArray[i]);
                            this.list = newArray;
                            break;
                        }
                        // Tag 16: field 2, varint.
                        case 16: {
                            this.nextIndex = input.readUInt32();
                            break;
                        }
                    }
                }
            }

            /**
             * Fresh GetResponse from a complete byte array.
             */
            public static GetResponse parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetResponse(), data);
            }

            /**
             * Reads one GetResponse from the stream.
             */
            public static GetResponse parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new GetResponse().mergeFrom(input);
            }
        }


        /**
         * Asks for songs from an index; the index is always written as an unsigned varint, so
         * index 0 encodes as 08 00.
         */
        public static final class GetRequest extends ExtendableMessageNano<GetRequest> {

            public int index;

            private static volatile GetRequest[] _emptyArray;

            /**
             * Shared empty GetRequest array.
             */
            public static GetRequest[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new GetRequest[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public GetRequest() {
                clear();
            }

            /**
             * index returns to 0.
             */
            public GetRequest clear() {
                index = 0;
                unknownFieldData = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // An index of 200 takes two varint bytes, 08 C8 01.
                output.writeUInt32(1, this.index);
                super.writeTo(output);
            }

            @Override
            protected
            int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Mirrors writeTo: 1 tag byte plus the varint length of index.
                size += CodedOutputByteBufferNano.computeUInt32Size(1, this.index);
                return size;
            }

            @Override
            public GetRequest mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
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
                        // Tag 8: field 1, varint, read as unsigned into an int.
                        case 8: {
                            this.index = input.readUInt32();
                            break;
                        }
                    }
                }
            }

            /**
             * Fresh GetRequest from a complete byte array.
             */
            public static GetRequest parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new GetRequest(), data);
            }

            /**
             * Reads one GetRequest from the stream.
             */
            public static GetRequest parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new GetRequest().mergeFrom(input);
            }
        }
    }


    /**
     * Describes one stored media file: an optional identifier, a type code, size, timestamp and an
     * optional duration. A default instance encodes type, size and timestamp, 10 00 18 00 20 00.
     */
    public static final class MediaFile extends ExtendableMessageNano<MediaFile> {
        /**
         * Type codes 0 to 11; Summary.Item checks its own type against these same constants when
         * reading.
         */
        public static final int JPEG = 0;
        public static final int PNG = 1;
        public static final int MP4 = 2;
        public static final int QUICKTIME = 3;
        public static final int PCM = 4;
        public static final int OPUS = 5;
        public static final int SBC = 6;
        public static final int MSBC = 7;
        public static final int YUV_META = 8;
        public static final int HEIC_META = 9;
        public static final int MP4_META = 10;
        public static final int OPUS_IMAGE = 11;

        /**
         * Written on every writeTo as field 2; mergeFrom stores only 0 to 11.
         */
        public int type;
        public int size;
        /**
         * A long carrying an unsigned 64-bit value; values with the top bit set read back as
         * negative longs.
         */
        public long timestamp;
        public int duration;

        private static volatile MediaFile[] _emptyArray;

        /**
         * Shared empty MediaFile array; MediaFile.List uses it as its default.
         */
        public static MediaFile[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new MediaFile[0];
                    }
                }
            }
            return _emptyArray;
        }

        public MediaFile() {
            clear();
        }

        /**
         * Clears identifier although it is declared further down; Java lets members be used
         * regardless of declaration order.
         */
        public MediaFile clear() {
            identifier = null;
            type = 0;
            size = 0;
            timestamp = 0L;
            duration = 0;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Optional identifier, field 1, null until assigned or parsed.
         */
        public MediaFile.Identifier identifier;

        /**
         * Fields go out in order 1 to 5 even though identifier is declared last; identifier only
         * when non-null, duration only when nonzero.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (this.identifier != null) {
                output.writeMessage(1, this.identifier);
            }
            output.writeInt32(2, this.type);
            output.writeUInt32(3, this.size);
            // Written even at 0 as 20 00; a timestamp of 1000 takes two varint bytes.
            output.writeUInt64(4, this.timestamp);
            if (this.duration != 0) {
                output.writeUInt32(5, this.duration);
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo; the local size hides the field of the same name, which is reached as
         * this.size.
         */
        @Override
        protected
        int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.identifier != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.identifier);
            }
            size += CodedOutputByteBufferNano.computeInt32Size(2, this.type);
            size += CodedOutputByteBufferNano.computeUInt32Size(3, this.size);
            size += CodedOutputByteBufferNano.computeUInt64Size(4, this.timestamp);
            if (this.duration != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(5, this.duration);
            }
            return size;
        }

        /**
         * Scalars overwrite; the identifier is merged into any existing instance.
         */
        @Override
        public MediaFile mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                    // Tag 10: field 1; an existing identifier is reused so a repeated record
                    // merges into it.
                    case 10: {
                        if (this.identifier == null) {
                            this.identifier = new Identifier();
                        }
                        input.readMessage(this.identifier);
                        break;
                    }
                    case 16: {
                        // Only the twelve type codes are stored; a received 12 leaves type
                        // unchanged.
                        int value = input.readInt32();
                        switch (value) {
                            case JPEG:
                            case PNG:
                            case MP4:
                            case QUICKTIME:
                            case PCM:
                            case OPUS:
                            case SBC:
                            case MSBC:
                            case YUV_META:
                            case HEIC_META:
                            case MP4_META:
                            case OPUS_IMAGE:
                                this.type = value;
                                break;
                        }
                        break;
                    }
                    // Tag 24: field 3, varint.
                    case 24: {
                        this.size = input.readUInt32();
                        break;
                    }
                    // Tag 32: field 4, unsigned 64-bit varint.
                    case 32: {
                        this.timestamp = input.readUInt64();
                        break;
                    }
                    // Tag 40: field 5, varint.
                    case 40: {
                        this.duration = input.readUInt32();
                        break;
                    }
                }
            }
        }

        /**
         * Fresh MediaFile from a complete byte array.
         */
        public static MediaFile parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MediaFile(), data);
        }

        /**
         * Reads one MediaFile from the stream.
         */
        public static MediaFile parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new MediaFile().mergeFrom(input);
        }

        /**
         * Per-type counts of media files, held as repeated Item entries in field 1; an empty
         * summary encodes to no bytes besides unknown fields.
         */
        public static final class Summary extends ExtendableMessageNano<Summary> {

            public Item[] list;

            private static volatile Summary[] _emptyArray;

            /**
             * Shared empty Summary array.
             */
            public static Summary[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Summary[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public Summary() {
                clear();
            }

            /**
             * list returns to the shared empty Item array.
             */
            public Summary clear() {
                list = Item.emptyArray();
                unknownFieldData = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Each non-null Item is written under tag 0x0A; null slots are skipped.
                if (this.list != null && this.list.length > 0) {
                    for (int i = 0; i < this.list.length; i++) {
                        Item element = this.list[i];
                        if (element != null) {
                            output.writeMessage(1, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            @Override
            protected
            int computeSerializedSize() {
                // Adds each non-null Item's message size, mirroring writeTo.
                int size = super.computeSerializedSize();
                if (this.list != null && this.list.length > 0) {
                    for (int i = 0; i < this.list.length; i++) {
                        Item element = this.list[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public Summary mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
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
                        // Counts the run of consecutive tag-10 records and appends them; an
                        // existing list of 1 and a run of 2 gives an array of 3.
                        case 10: {
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                            int i = this.list == null ? 0 : this.list.length;
                            Item[] newArray = new Item[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(this.list, 0, newArray, 0, i);
                            }
                            // Reads all but the last item of the run, consuming each separating
                            // tag.
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new Item();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            // Last one without readTag.
                            newArray[i] = new Item();
                            // The final item is read without consuming the following tag, and only
                            // then is list replaced.
                            input.readMessage(newArray[i]);
                            this.list = newArray;
                            break;
                        }
                    }
                }
            }

            /**
             * Fresh Summary from a complete byte array.
             */
            public static Summary parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Summary(), data);
            }

            /**
             * Reads one Summary from the stream.
             */
            public static Summary parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new Summary().mergeFrom(input);
            }

            /**
             * One count for one media type; both fields are always written, so a default Item
             * encodes as 08 00 10 00.
             */
            public static final class Item extends ExtendableMessageNano<Item> {

                public int type;
                public int count;

                private static volatile Item[] _emptyArray;

                /**
                 * Shared empty Item array; Summary.clear uses it as its default.
                 */
                public static Item[] emptyArray() {
                    // Lazily initializes the empty array
                    if (_emptyArray == null) {
                        synchronized (InternalNano.LAZY_INIT_LOCK) {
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

                /**
                 * Both numbers return to 0.
                 */
                public Item clear() {
                    type = 0;
                    count = 0;
                    unknownFieldData = null;
                    cachedSize = -1;
                    return this;
                }

                @Override
                public void writeTo(CodedOutputByteBufferNano output)
                        throws IOException {
                    // type as int32; OPUS_IMAGE (11) encodes as 08 0B.
                    output.writeInt32(1, this.type);
                    output.writeUInt32(2, this.count);
                    super.writeTo(output);
                }

                @Override
                protected
                int computeSerializedSize() {
                    // Mirrors writeTo without conditions: 4 bytes for small values.
                    int size = super.computeSerializedSize();
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
                    size += CodedOutputByteBufferNano.computeUInt32Size(2, this.count);
                    return size;
                }

                @Override
                public Item mergeFrom(
                        CodedInputByteBufferNano input) throws IOException {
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
                                int value = input.readInt32();
                                // Checked against MediaFile's type codes; anything else is
                                // ignored.
                                switch (value) {
                                    case MediaFile.JPEG:
                                    case MediaFile.PNG:
                                    case MediaFile.MP4:
                                    case MediaFile.QUICKTIME:
                                    case MediaFile.PCM:
                                    case MediaFile.OPUS:
                                    case MediaFile.SBC:
                                    case MediaFile.MSBC:
                                    case MediaFile.YUV_META:
                                    case MediaFile.HEIC_META:
                                    case MediaFile.MP4_META:
                                    case MediaFile.OPUS_IMAGE:
                                        this.type = value;
                                        break;
                                }
                                break;
                            }
                            // Tag 16: field 2, varint.
                            case 16: {
                                this.count = input.readUInt32();
                                break;
                            }
                        }
                    }
                }

                /**
                 * Fresh Item from a complete byte array.
                 */
                public static Item parseFrom(byte[] data)
                        throws InvalidProtocolBufferNanoException {
                    return MessageNano.mergeFrom(new Item(), data);
                }

                /**
                 * Reads one Item from the stream.
                 */
                public static Item parseFrom(
                        CodedInputByteBufferNano input) throws IOException {
                    return new Item().mergeFrom(input);
                }
            }

        }


        /**
         * Names a media file by a string id plus a thumbnail flag; both are always written, so a
         * default identifier encodes as 0A 00 10 00.
         */
        public static final class Identifier extends ExtendableMessageNano<Identifier> {

            /**
             * clear sets "", and writeTo sends it even when empty.
             */
            public String id;
            /**
             * Always written, true or false, as two bytes.
             */
            public boolean thumbnail;

            private static volatile Identifier[] _emptyArray;

            /**
             * Shared empty Identifier array; Identifier.List uses it as its default.
             */
            public static Identifier[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Identifier[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public Identifier() {
                clear();
            }

            /**
             * id returns to "" and thumbnail to false.
             */
            public Identifier clear() {
                id = "";
                thumbnail = false;
                unknownFieldData = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Written unconditionally: an id "a1" with thumbnail true gives 0A 02, the two id
                // bytes, then 10 01.
                output.writeString(1, this.id);
                output.writeBool(2, this.thumbnail);
                super.writeTo(output);
            }

            @Override
            protected
            int computeSerializedSize() {
                // Mirrors writeTo: string size plus 2 bytes for the flag.
                int size = super.computeSerializedSize();
                size += CodedOutputByteBufferNano.computeStringSize(1, this.id);
                size += CodedOutputByteBufferNano.computeBoolSize(2, this.thumbnail);
                return size;
            }

            @Override
            public Identifier mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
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
                        // Tag 10: field 1, string.
                        case 10: {
                            this.id = input.readString();
                            break;
                        }
                        // Tag 16: field 2, bool; any nonzero varint reads as true.
                        case 16: {
                            this.thumbnail = input.readBool();
                            break;
                        }
                    }
                }
            }

            /**
             * Fresh Identifier from a complete byte array.
             */
            public static Identifier parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Identifier(), data);
            }

            /**
             * Reads one Identifier from the stream.
             */
            public static Identifier parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new Identifier().mergeFrom(input);
            }


            /**
             * Repeated Identifier entries in field 1. It is distinct from MediaFile.List, which
             * holds whole MediaFile records; the Media envelope carries this one as field 16 and
             * that one as field 14.
             */
            public static final class List extends ExtendableMessageNano<List> {

                public Identifier[] list;

                private static volatile List[] _emptyArray;

                /**
                 * Shared empty Identifier.List array.
                 */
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

                public List() {
                    clear();
                }

                /**
                 * list returns to the shared empty Identifier array.
                 */
                public List clear() {
                    list = Identifier.emptyArray();
                    unknownFieldData = null;
                    cachedSize = -1;
                    return this;
                }

                @Override
                public void writeTo(CodedOutputByteBufferNano output)
                        throws IOException {
                    // Each non-null identifier is written under tag 0x0A in array order.
                    if (this.list != null && this.list.length > 0) {
                        for (int i = 0; i < this.list.length; i++) {
                            Identifier element = this.list[i];
                            if (element != null) {
                                output.writeMessage(1, element);
                            }
                        }
                    }
                    super.writeTo(output);
                }

                @Override
                protected
                int computeSerializedSize() {
                    // Adds each non-null identifier's message size, mirroring writeTo.
                    int size = super.computeSerializedSize();
                    if (this.list != null && this.list.length > 0) {
                        for (int i = 0; i < this.list.length; i++) {
                            Identifier element = this.list[i];
                            if (element != null) {
                                size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                            }
                        }
                    }
                    return size;
                }

                @Override
                public List mergeFrom(
                        CodedInputByteBufferNano input) throws IOException {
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
                            // Counts the run of tag-10 records and sizes one new array for old
                            // plus new entries.
                            case 10: {
                                int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                                int i = this.list == null ? 0 : this.list.length;
                                Identifier[] newArray = new Identifier[i + arrayLength];
                                if (i != 0) {
                                    System.arraycopy(this.list, 0, newArray, 0, i);
                                }
                                // Reads all but the last identifier of the run, consuming each
                                // separating tag.
                                for (; i < newArray.length - 1; i++) {
                                    newArray[i] = new Identifier();
                                    input.readMessage(newArray[i]);
                                    input.readTag();
                                }
                                // Last one without readTag.
                                newArray[i] = new Identifier();
                                // The last identifier is read without taking the next tag, then
                                // list is replaced.
                                input.readMessage(newArray[i]);
                                this.list = newArray;
                                break;
                            }
                        }
                    }
                }

                /**
                 * Fresh Identifier.List from a complete byte array.
                 */
                public static List parseFrom(byte[] data)
                        throws InvalidProtocolBufferNanoException {
                    return MessageNano.mergeFrom(new List(), data);
                }

                /**
                 * Reads one Identifier.List from the stream.
                 */
                public static List parseFrom(
                        CodedInputByteBufferNano input) throws IOException {
                    return new List().mergeFrom(input);
                }
            }

        }


        /**
         * Repeated MediaFile records in field 1; each record carries its own optional identifier.
         */
        public static final class List extends ExtendableMessageNano<List> {

            public MediaFile[] list;

            private static volatile List[] _emptyArray;

            /**
             * Shared empty MediaFile.List array.
             */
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

            public List() {
                clear();
            }

            /**
             * list returns to the shared empty MediaFile array.
             */
            public List clear() {
                list = MediaFile.emptyArray();
                unknownFieldData = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Each non-null MediaFile goes out under tag 0x0A; a default MediaFile adds 0A 06
                // and its six bytes.
                if (this.list != null && this.list.length > 0) {
                    for (int i = 0; i < this.list.length; i++) {
                        MediaFile element = this.list[i];
                        if (element != null) {
                            output.writeMessage(1, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            @Override
            protected
            int computeSerializedSize() {
                // Adds each non-null record's message size, mirroring writeTo.
                int size = super.computeSerializedSize();
                if (this.list != null && this.list.length > 0) {
                    for (int i = 0; i < this.list.length; i++) {
                        MediaFile element = this.list[i];
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public List mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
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
                        // Counts the run of tag-10 records; three records into an empty list give
                        // an array of 3.
                        case 10: {
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                            int i = this.list == null ? 0 : this.list.length;
                            MediaFile[] newArray = new MediaFile[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(this.list, 0, newArray, 0, i);
                            }
                            // With the three-record example, indices 0 and 1 are read here along
                            // with their trailing tags.
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new MediaFile();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            // Last one without readTag.
                            newArray[i] = new MediaFile();
                            // Index 2 is read here, its following tag left for the outer loop, and
                            // the array then replaces list.
                            input.readMessage(newArray[i]);
                            this.list = newArray;
                            break;
                        }
                    }
                }
            }

            /**
             * Fresh MediaFile.List from a complete byte array.
             */
            public static List parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new List(), data);
            }

            /**
             * Reads one MediaFile.List from the stream.
             */
            public static List parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new List().mergeFrom(input);
            }
        }
    }


    /**
     * Status of a recording: optional duration and size values of type CommonProtos.LimitValue,
     * plus optional ExtraData. Each is written only when non-null, so a default instance encodes
     * to no bytes besides unknown fields.
     */
    public static final class RecordStatus extends ExtendableMessageNano<RecordStatus> {

        /**
         * Both are null until assigned or until mergeFrom meets their field; read through
         * readMessage like any nested message.
         */
        public CommonProtos.LimitValue duration;
        public CommonProtos.LimitValue size;
        /**
         * Optional, field 3; null until assigned or parsed.
         */
        public ExtraData extraData;

        private static volatile RecordStatus[] _emptyArray;

        /**
         * Shared empty RecordStatus array.
         */
        public static RecordStatus[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new RecordStatus[0];
                    }
                }
            }
            return _emptyArray;
        }

        public RecordStatus() {
            clear();
        }

        /**
         * Drops all three references.
         */
        public RecordStatus clear() {
            duration = null;
            size = null;
            extraData = null;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // Each nested message is written only when non-null, in field order 1 to 3.
            if (this.duration != null) {
                output.writeMessage(1, this.duration);
            }
            if (this.size != null) {
                output.writeMessage(2, this.size);
            }
            if (this.extraData != null) {
                output.writeMessage(3, this.extraData);
            }
            super.writeTo(output);
        }

        @Override
        protected
        int computeSerializedSize() {
            // The local size hides the size field, so the field is reached as this.size below.
            int size = super.computeSerializedSize();
            if (this.duration != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.duration);
            }
            if (this.size != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.size);
            }
            if (this.extraData != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.extraData);
            }
            return size;
        }

        @Override
        public RecordStatus mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                    // Tag 10: field 1; an existing value is reused so repeated records merge.
                    case 10: {
                        if (this.duration == null) {
                            this.duration = new CommonProtos.LimitValue();
                        }
                        input.readMessage(this.duration);
                        break;
                    }
                    // Tag 18: field 2, merged the same way.
                    case 18: {
                        if (this.size == null) {
                            this.size = new CommonProtos.LimitValue();
                        }
                        input.readMessage(this.size);
                        break;
                    }
                    // Tag 26: field 3, merged the same way.
                    case 26: {
                        if (this.extraData == null) {
                            this.extraData = new ExtraData();
                        }
                        input.readMessage(this.extraData);
                        break;
                    }
                }
            }
        }

        /**
         * Fresh RecordStatus from a complete byte array.
         */
        public static RecordStatus parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new RecordStatus(), data);
        }

        /**
         * Reads one RecordStatus from the stream.
         */
        public static RecordStatus parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new RecordStatus().mergeFrom(input);
        }

        /**
         * An optional MediaFile plus a status number that is always written, so a default instance
         * encodes as 10 00.
         */
        public static final class ExtraData extends ExtendableMessageNano<ExtraData> {

            public MediaFile mediaFile;
            /**
             * Unsigned value with no named constants; any number is stored on read.
             */
            public int status;

            private static volatile ExtraData[] _emptyArray;

            /**
             * Shared empty ExtraData array.
             */
            public static ExtraData[] emptyArray() {
                // Lazily initializes the empty array
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new ExtraData[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public ExtraData() {
                clear();
            }

            /**
             * Drops the MediaFile reference and zeroes status.
             */
            public ExtraData clear() {
                mediaFile = null;
                status = 0;
                unknownFieldData = null;
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // The MediaFile is nested as field 1 only when present.
                if (this.mediaFile != null) {
                    output.writeMessage(1, this.mediaFile);
                }
                output.writeUInt32(2, this.status);
                super.writeTo(output);
            }

            @Override
            protected
            int computeSerializedSize() {
                // Mirrors writeTo; with no MediaFile and status 0 the size is 2.
                int size = super.computeSerializedSize();
                if (this.mediaFile != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, this.mediaFile);
                }
                size += CodedOutputByteBufferNano.computeUInt32Size(2, this.status);
                return size;
            }

            @Override
            public ExtraData mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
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
                        // Tag 10: field 1; an existing MediaFile is reused so repeated records
                        // merge.
                        case 10: {
                            if (this.mediaFile == null) {
                                this.mediaFile = new MediaFile();
                            }
                            input.readMessage(this.mediaFile);
                            break;
                        }
                        // Tag 16: field 2, varint.
                        case 16: {
                            this.status = input.readUInt32();
                            break;
                        }
                    }
                }
            }

            /**
             * Fresh ExtraData from a complete byte array.
             */
            public static ExtraData parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new ExtraData(), data);
            }

            /**
             * Reads one ExtraData from the stream.
             */
            public static ExtraData parseFrom(
                    CodedInputByteBufferNano input) throws IOException {
                return new ExtraData().mergeFrom(input);
            }
        }
    }


    /**
     * A recording request: type is one of the interface-level RECORD_ constants and action an
     * unchecked unsigned number; both are always written, so a default request encodes as 08 00 10
     * 00.
     */
    public static final class RecordRequest extends ExtendableMessageNano<RecordRequest> {

        public int type;
        /**
         * Stored as read, without a range check.
         */
        public int action;

        private static volatile RecordRequest[] _emptyArray;

        /**
         * Shared empty RecordRequest array.
         */
        public static RecordRequest[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new RecordRequest[0];
                    }
                }
            }
            return _emptyArray;
        }

        public RecordRequest() {
            clear();
        }

        /**
         * Both numbers return to 0, which makes type RECORD_NORMAL.
         */
        public RecordRequest clear() {
            type = 0;
            action = 0;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // type as int32, action as unsigned varint, both unconditionally.
            output.writeInt32(1, this.type);
            output.writeUInt32(2, this.action);
            super.writeTo(output);
        }

        @Override
        protected
        int computeSerializedSize() {
            // Mirrors writeTo without conditions.
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
            size += CodedOutputByteBufferNano.computeUInt32Size(2, this.action);
            return size;
        }

        @Override
        public RecordRequest mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                        int value = input.readInt32();
                        // Only 0 to 4 are stored; a received 5 leaves type unchanged.
                        switch (value) {
                            case RECORD_NORMAL:
                            case RECORD_REALTIME:
                            case RECORD_MUSIC:
                            case RECORD_TRANSLATION:
                            case RECORD_TRANSLATION_FACE:
                                this.type = value;
                                break;
                        }
                        break;
                    }
                    // Tag 16: field 2, any value accepted.
                    case 16: {
                        this.action = input.readUInt32();
                        break;
                    }
                }
            }
        }

        /**
         * Fresh RecordRequest from a complete byte array.
         */
        public static RecordRequest parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new RecordRequest(), data);
        }

        /**
         * Reads one RecordRequest from the stream.
         */
        public static RecordRequest parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new RecordRequest().mergeFrom(input);
        }
    }


    /**
     * Reply to a recording request: a code, always written and never range-checked, the identifier
     * of the resulting file when present, and a duration when nonzero. A default reply encodes as
     * 08 00.
     */
    public static final class RecordResponse extends ExtendableMessageNano<RecordResponse> {

        public int code;
        /**
         * Reuses MediaFile.Identifier, so the same id form names files here and in the media file
         * messages.
         */
        public MediaFile.Identifier mediaFileId;
        public int duration;

        private static volatile RecordResponse[] _emptyArray;

        /**
         * Shared empty RecordResponse array.
         */
        public static RecordResponse[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new RecordResponse[0];
                    }
                }
            }
            return _emptyArray;
        }

        public RecordResponse() {
            clear();
        }

        /**
         * Zeroes code and duration and drops the identifier reference.
         */
        public RecordResponse clear() {
            code = 0;
            mediaFileId = null;
            duration = 0;
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // code goes out as an unsigned varint; the identifier and duration follow only when
            // set.
            output.writeUInt32(1, this.code);
            if (this.mediaFileId != null) {
                output.writeMessage(2, this.mediaFileId);
            }
            if (this.duration != 0) {
                output.writeUInt32(3, this.duration);
            }
            super.writeTo(output);
        }

        @Override
        protected
        int computeSerializedSize() {
            // Mirrors writeTo; a default identifier adds 1 + 1 + 4 = 6 bytes.
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeUInt32Size(1, this.code);
            if (this.mediaFileId != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.mediaFileId);
            }
            if (this.duration != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(3, this.duration);
            }
            return size;
        }

        @Override
        public RecordResponse mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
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
                    // Read as an unsigned varint with no check against a list of codes.
                    case 8: {
                        this.code = input.readUInt32();
                        break;
                    }
                    // Tag 18: field 2; an existing identifier is reused so repeated records merge.
                    case 18: {
                        if (this.mediaFileId == null) {
                            this.mediaFileId = new MediaFile.Identifier();
                        }
                        input.readMessage(this.mediaFileId);
                        break;
                    }
                    // Tag 24: field 3, varint.
                    case 24: {
                        this.duration = input.readUInt32();
                        break;
                    }
                }
            }
        }

        /**
         * Fresh RecordResponse from a complete byte array.
         */
        public static RecordResponse parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new RecordResponse(), data);
        }

        /**
         * Reads one RecordResponse from the stream.
         */
        public static RecordResponse parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new RecordResponse().mergeFrom(input);
        }
    }


    /**
     * Envelope carrying no payload or one of nineteen payload messages as fields 1 to 19. payload_
     * holds the object and payloadCase_ its field number; writeTo, computeSerializedSize,
     * mergeFrom and the accessors all select by payloadCase_.
     */
    public static final class Media extends ExtendableMessageNano<Media> {
        public static final int WEAR_REQUEST = 0;
        public static final int SYNC_PLAYER_INFO = 1;
        public static final int CONTROL_PLAYER = 2;
        public static final int GET_SONG_SUMMARY = 3;
        public static final int ADD_SONGLIST = 4;
        public static final int REMOVE_SONGLIST = 5;
        public static final int RENAME_SONGLIST = 6;
        public static final int QUERY_SONG_FOR_SONGLIST = 7;
        public static final int ADD_SONG_TO_SONGLIST = 8;
        public static final int REMOVE_SONG_FROM_SONGLIST = 9;
        public static final int GET_SONG = 10;
        public static final int ADD_SONG = 11;
        public static final int REPORT_SONG_RESULT = 12;
        public static final int REMOVE_SONG = 13;
        public static final int GET_MEDIA_FILE_SUMMARY = 14;
        public static final int SYNC_MEDIA_FILE_LIST = 15;
        public static final int REPORT_MEDIA_FILE_LIST = 16;
        public static final int REQUEST_MEDIA_FILE = 17;
        public static final int REQUEST_MEDIA_FILE_LIST = 18;
        public static final int CONFIRM_MEDIA_FILE = 19;
        public static final int REQUEST_RECORD = 20;
        public static final int GET_RECORD_STATUS = 21;
        public static final int REPORT_RECORD_STATUS = 22;

        /**
         * Field numbers of the payload choices; each equals the payloadCase_ value and the field
         * number writeTo uses, and its wire tag is the number times 8 plus 2, so 19 gives 154.
         */
        public static final int PLAYER_INFO_FIELD_NUMBER = 1;
        public static final int PLAYER_CONTROL_FIELD_NUMBER = 2;
        public static final int SONG_SUMMARY_FIELD_NUMBER = 3;
        public static final int SONGLIST_REQUEST_FIELD_NUMBER = 4;
        public static final int SONGLIST_RESPONSE_FIELD_NUMBER = 5;
        public static final int SONG_GET_REQUEST_FIELD_NUMBER = 6;
        public static final int SONG_GET_RESPONSE_FIELD_NUMBER = 7;
        public static final int SONG_ADD_REQUEST_FIELD_NUMBER = 8;
        public static final int SONG_ADD_RESPONSE_FIELD_NUMBER = 9;
        public static final int SONG_REPORT_RESULT_FIELD_NUMBER = 10;
        public static final int SONG_REMOVE_REQUEST_FIELD_NUMBER = 11;
        public static final int SONG_REMOVE_RESPONSE_FIELD_NUMBER = 12;
        public static final int MEDIA_FILE_SUMMARY_FIELD_NUMBER = 13;
        public static final int MEDIA_FILE_LIST_FIELD_NUMBER = 14;
        public static final int MEDIA_FILE_IDENTIFIER_FIELD_NUMBER = 15;
        public static final int MEDIA_FILE_IDENTIFIERS_FIELD_NUMBER = 16;
        public static final int RECORD_REQUEST_FIELD_NUMBER = 17;
        public static final int RECORD_RESPONSE_FIELD_NUMBER = 18;
        public static final int RECORD_STATUS_FIELD_NUMBER = 19;

        /**
         * Typed as Object; it must be an instance of the class matching payloadCase_, because
         * writeTo and the getters cast it according to the case alone.
         */
        private Object payload_;
        /**
         * 0 means no payload; otherwise 1 to 19, the field number of the payload held.
         */
        private int payloadCase_ = 0;

        /**
         * clear leaves payloadCase_ at 0 and payload_ null.
         */
        public Media() {
            clear();
        }

        /**
         * Reads _emptyArray, declared further down; static fields are visible regardless of
         * textual order.
         */
        public static Media[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Media[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Resets the payload through clearPayload, then drops retained unknown fields and marks
         * the size cache stale.
         */
        public Media clear() {
            clearPayload();
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Cache for emptyArray; volatile for the unlocked first check.
         */
        private static volatile Media[] _emptyArray;

        /**
         * Only the branch equal to payloadCase_ runs, so at most one payload field is written;
         * case 0 emits only retained unknown fields. A PlayerControl payload with command NEXT
         * yields 12 02 08 04.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (this.payloadCase_ == 1) {
                output.writeMessage(1, (PlayerInfo) this.payload_);
            }
            if (this.payloadCase_ == 2) {
                output.writeMessage(2, (PlayerControl) this.payload_);
            }
            if (this.payloadCase_ == 3) {
                output.writeMessage(3, (SongSummary) this.payload_);
            }
            if (this.payloadCase_ == 4) {
                output.writeMessage(4, (Songlist.Request) this.payload_);
            }
            if (this.payloadCase_ == 5) {
                output.writeMessage(5, (Songlist.Response) this.payload_);
            }
            if (this.payloadCase_ == 6) {
                output.writeMessage(6, (Song.GetRequest) this.payload_);
            }
            if (this.payloadCase_ == 7) {
                output.writeMessage(7, (Song.GetResponse) this.payload_);
            }
            if (this.payloadCase_ == 8) {
                output.writeMessage(8, (Song.AddRequest) this.payload_);
            }
            if (this.payloadCase_ == 9) {
                output.writeMessage(9, (Song.AddResponse) this.payload_);
            }
            if (this.payloadCase_ == 10) {
                output.writeMessage(10, (Song.ReportResult) this.payload_);
            }
            if (this.payloadCase_ == 11) {
                output.writeMessage(11, (Song.RemoveRequest) this.payload_);
            }
            if (this.payloadCase_ == 12) {
                output.writeMessage(12, (Song.RemoveResponse) this.payload_);
            }
            if (this.payloadCase_ == 13) {
                output.writeMessage(13, (MediaFile.Summary) this.payload_);
            }
            if (this.payloadCase_ == 14) {
                output.writeMessage(14, (MediaFile.List) this.payload_);
            }
            if (this.payloadCase_ == 15) {
                output.writeMessage(15, (MediaFile.Identifier) this.payload_);
            }
            // Fields 16 to 19 have tags of 130 and up, which need two varint bytes; tag 130 is
            // written as 82 01.
            if (this.payloadCase_ == 16) {
                output.writeMessage(16, (MediaFile.Identifier.List) this.payload_);
            }
            if (this.payloadCase_ == 17) {
                output.writeMessage(17, (RecordRequest) this.payload_);
            }
            if (this.payloadCase_ == 18) {
                output.writeMessage(18, (RecordResponse) this.payload_);
            }
            if (this.payloadCase_ == 19) {
                output.writeMessage(19, (RecordStatus) this.payload_);
            }
            super.writeTo(output);
        }

        /**
         * Sums the one branch matching payloadCase_; a case-0 envelope contributes only unknown
         * fields.
         */
        @Override
        protected
        int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.payloadCase_ == 1) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, (PlayerInfo) this.payload_);
            }
            if (this.payloadCase_ == 2) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, (PlayerControl) this.payload_);
            }
            if (this.payloadCase_ == 3) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, (SongSummary) this.payload_);
            }
            if (this.payloadCase_ == 4) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, (Songlist.Request) this.payload_);
            }
            if (this.payloadCase_ == 5) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, (Songlist.Response) this.payload_);
            }
            if (this.payloadCase_ == 6) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, (Song.GetRequest) this.payload_);
            }
            if (this.payloadCase_ == 7) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, (Song.GetResponse) this.payload_);
            }
            if (this.payloadCase_ == 8) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, (Song.AddRequest) this.payload_);
            }
            if (this.payloadCase_ == 9) {
                size += CodedOutputByteBufferNano.computeMessageSize(9, (Song.AddResponse) this.payload_);
            }
            if (this.payloadCase_ == 10) {
                size += CodedOutputByteBufferNano.computeMessageSize(10, (Song.ReportResult) this.payload_);
            }
            if (this.payloadCase_ == 11) {
                size += CodedOutputByteBufferNano.computeMessageSize(11, (Song.RemoveRequest) this.payload_);
            }
            if (this.payloadCase_ == 12) {
                size += CodedOutputByteBufferNano.computeMessageSize(12, (Song.RemoveResponse) this.payload_);
            }
            if (this.payloadCase_ == 13) {
                size += CodedOutputByteBufferNano.computeMessageSize(13, (MediaFile.Summary) this.payload_);
            }
            if (this.payloadCase_ == 14) {
                size += CodedOutputByteBufferNano.computeMessageSize(14, (MediaFile.List) this.payload_);
            }
            if (this.payloadCase_ == 15) {
                size += CodedOutputByteBufferNano.computeMessageSize(15, (MediaFile.Identifier) this.payload_);
            }
            // An empty Identifier.List here costs 2 tag bytes, 1 length byte and 0 body bytes, 3
            // in all.
            if (this.payloadCase_ == 16) {
                size += CodedOutputByteBufferNano.computeMessageSize(16, (MediaFile.Identifier.List) this.payload_);
            }
            if (this.payloadCase_ == 17) {
                size += CodedOutputByteBufferNano.computeMessageSize(17, (RecordRequest) this.payload_);
            }
            if (this.payloadCase_ == 18) {
                size += CodedOutputByteBufferNano.computeMessageSize(18, (RecordResponse) this.payload_);
            }
            if (this.payloadCase_ == 19) {
                size += CodedOutputByteBufferNano.computeMessageSize(19, (RecordStatus) this.payload_);
            }
            return size;
        }

        /**
         * A payload tag for a different case replaces the held object, so the last payload seen
         * wins; the same tag again merges into the held object.
         */
        @Override
        public Media mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 10: field 1, length-delimited.
                    case 10: {
                        // Only a case mismatch creates a new object; when the case already
                        // matches, the existing object is kept so the new record merges into it.
                        if (this.payloadCase_ != 1) {
                            this.payload_ = new PlayerInfo();
                        }
                        input.readMessage((PlayerInfo) this.payload_);
                        // The case is set after the nested read has completed.
                        this.payloadCase_ = 1;
                        break;
                    }
                    case 18: {
                        if (this.payloadCase_ != 2) {
                            this.payload_ = new PlayerControl();
                        }
                        input.readMessage((PlayerControl) this.payload_);
                        this.payloadCase_ = 2;
                        break;
                    }
                    // Tag 26: field 3.
                    case 26: {
                        if (this.payloadCase_ != 3) {
                            this.payload_ = new SongSummary();
                        }
                        input.readMessage((SongSummary) this.payload_);
                        this.payloadCase_ = 3;
                        break;
                    }
                    case 34: {
                        if (this.payloadCase_ != 4) {
                            this.payload_ = new Songlist.Request();
                        }
                        input.readMessage((Songlist.Request) this.payload_);
                        this.payloadCase_ = 4;
                        break;
                    }
                    case 42: {
                        if (this.payloadCase_ != 5) {
                            this.payload_ = new Songlist.Response();
                        }
                        input.readMessage((Songlist.Response) this.payload_);
                        this.payloadCase_ = 5;
                        break;
                    }
                    case 50: {
                        if (this.payloadCase_ != 6) {
                            this.payload_ = new Song.GetRequest();
                        }
                        input.readMessage((Song.GetRequest) this.payload_);
                        this.payloadCase_ = 6;
                        break;
                    }
                    case 58: {
                        if (this.payloadCase_ != 7) {
                            this.payload_ = new Song.GetResponse();
                        }
                        input.readMessage((Song.GetResponse) this.payload_);
                        this.payloadCase_ = 7;
                        break;
                    }
                    // Tag 66: field 8, 8 * 8 + 2.
                    case 66: {
                        if (this.payloadCase_ != 8) {
                            this.payload_ = new Song.AddRequest();
                        }
                        input.readMessage((Song.AddRequest) this.payload_);
                        this.payloadCase_ = 8;
                        break;
                    }
                    case 74: {
                        if (this.payloadCase_ != 9) {
                            this.payload_ = new Song.AddResponse();
                        }
                        input.readMessage((Song.AddResponse) this.payload_);
                        this.payloadCase_ = 9;
                        break;
                    }
                    case 82: {
                        if (this.payloadCase_ != 10) {
                            this.payload_ = new Song.ReportResult();
                        }
                        input.readMessage((Song.ReportResult) this.payload_);
                        this.payloadCase_ = 10;
                        break;
                    }
                    case 90: {
                        if (this.payloadCase_ != 11) {
                            this.payload_ = new Song.RemoveRequest();
                        }
                        input.readMessage((Song.RemoveRequest) this.payload_);
                        this.payloadCase_ = 11;
                        break;
                    }
                    case 98: {
                        if (this.payloadCase_ != 12) {
                            this.payload_ = new Song.RemoveResponse();
                        }
                        input.readMessage((Song.RemoveResponse) this.payload_);
                        this.payloadCase_ = 12;
                        break;
                    }
                    // Tag 106: field 13, the media file summary.
                    case 106: {
                        if (this.payloadCase_ != 13) {
                            this.payload_ = new MediaFile.Summary();
                        }
                        input.readMessage((MediaFile.Summary) this.payload_);
                        this.payloadCase_ = 13;
                        break;
                    }
                    case 114: {
                        if (this.payloadCase_ != 14) {
                            this.payload_ = new MediaFile.List();
                        }
                        input.readMessage((MediaFile.List) this.payload_);
                        this.payloadCase_ = 14;
                        break;
                    }
                    case 122: {
                        if (this.payloadCase_ != 15) {
                            this.payload_ = new MediaFile.Identifier();
                        }
                        input.readMessage((MediaFile.Identifier) this.payload_);
                        this.payloadCase_ = 15;
                        break;
                    }
                    // Tag 130: field 16, the first payload whose tag needs two bytes.
                    case 130: {
                        if (this.payloadCase_ != 16) {
                            this.payload_ = new MediaFile.Identifier.List();
                        }
                        input.readMessage((MediaFile.Identifier.List) this.payload_);
                        this.payloadCase_ = 16;
                        break;
                    }
                    case 138: {
                        if (this.payloadCase_ != 17) {
                            this.payload_ = new RecordRequest();
                        }
                        input.readMessage((RecordRequest) this.payload_);
                        this.payloadCase_ = 17;
                        break;
                    }
                    case 146: {
                        if (this.payloadCase_ != 18) {
                            this.payload_ = new RecordResponse();
                        }
                        input.readMessage((RecordResponse) this.payload_);
                        this.payloadCase_ = 18;
                        break;
                    }
                    // Tag 154: field 19, the last payload.
                    case 154: {
                        if (this.payloadCase_ != 19) {
                            this.payload_ = new RecordStatus();
                        }
                        input.readMessage((RecordStatus) this.payload_);
                        this.payloadCase_ = 19;
                        break;
                    }
                    // Here default sits last; in a Java switch its position does not change which
                    // case matches.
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
         * Fresh Media from a complete byte array.
         */
        public static Media parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Media(), data);
        }

        /**
         * Reads one Media from the stream's current position.
         */
        public static Media parseFrom(
                CodedInputByteBufferNano input) throws IOException {
            return new Media().mergeFrom(input);
        }

        /**
         * True only while the PlayerInfo payload is held; setting any other payload makes it
         * false.
         */
        public boolean hasPlayerInfo() {
            return payloadCase_ == 1;
        }

        /**
         * Returns null rather than a default instance when another payload, or none, is held.
         */
        public PlayerInfo getPlayerInfo() {
            if (payloadCase_ == 1) {
                return (PlayerInfo) payload_;
            }
            return null;
        }

        /**
         * Rejects null with NullPointerException and stores the given object itself, so later
         * changes to it are what gets serialized; any previous payload is replaced.
         */
        public Media setPlayerInfo(PlayerInfo value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.payloadCase_ = 1;
            this.payload_ = value;
            return this;
        }

        public boolean hasPlayerControl() {
            return payloadCase_ == 2;
        }

        /**
         * Null unless payloadCase_ is 2.
         */
        public PlayerControl getPlayerControl() {
            if (payloadCase_ == 2) {
                return (PlayerControl) payload_;
            }
            return null;
        }

        /**
         * Replaces whatever payload was held; the previous object is no longer referenced by this
         * Media.
         */
        public Media setPlayerControl(PlayerControl value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.payloadCase_ = 2;
            this.payload_ = value;
            return this;
        }

        public boolean hasSongSummary() {
            return payloadCase_ == 3;
        }

        /**
         * Null unless payloadCase_ is 3.
         */
        public SongSummary getSongSummary() {
            if (payloadCase_ == 3) {
                return (SongSummary) payload_;
            }
            return null;
        }

        /**
         * Switches the envelope to case 3; a null argument throws before anything changes.
         */
        public Media setSongSummary(SongSummary value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.payloadCase_ = 3;
            this.payload_ = value;
            return this;
        }

        public boolean hasSonglistRequest() {
            return payloadCase_ == 4;
        }

        /**
         * Null unless payloadCase_ is 4.
         */
        public Songlist.Request getSonglistRequest() {
            if (payloadCase_ == 4) {
                return (Songlist.Request) payload_;
            }
            return null;
        }

        /**
         * Switches to case 4 and keeps a reference to the given Request.
         */
        public Media setSonglistRequest(Songlist.Request value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.payloadCase_ = 4;
            this.payload_ = value;
            return this;
        }

        public boolean hasSonglistResponse() {
            return payloadCase_ == 5;
        }

        /**
         * Null unless payloadCase_ is 5.
         */
        public Songlist.Response getSonglistResponse() {
            if (payloadCase_ == 5) {
                return (Songlist.Response) payload_;
            }
            return null;
        }

        /**
         * Switches to case 5; a null argument throws and leaves the current payload in place.
         */
        public Media setSonglistResponse(Songlist.Response value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.payloadCase_ = 5;
            this.payload_ = value;
            return this;
        }

        public boolean hasSongGetRequest() {
            return payloadCase_ == 6;
        }

        /**
         * Null unless payloadCase_ is 6.
         */
        public Song.GetRequest getSongGetRequest() {
            if (payloadCase_ == 6) {
                return (Song.GetRequest) payload_;
            }
            return null;
        }

        /**
         * Switches to case 6, the song page request.
         */
        public Media setSongGetRequest(Song.GetRequest value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.payloadCase_ = 6;
            this.payload_ = value;
            return this;
        }

        public boolean hasSongGetResponse() {
            return payloadCase_ == 7;
        }

        /**
         * Null unless payloadCase_ is 7.
         */
        public Song.GetResponse getSongGetResponse() {
            if (payloadCase_ == 7) {
                return (Song.GetResponse) payload_;
            }
            return null;
        }

        /**
         * Switches to case 7, the song page reply.
         */
        public Media setSongGetResponse(Song.GetResponse value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.payloadCase_ = 7;
            this.payload_ = value;
            return this;
        }

        public boolean hasSongAddRequest() {
            return payloadCase_ == 8;
        }

        /**
         * Null unless payloadCase_ is 8.
         */
        public Song.AddRequest getSongAddRequest() {
            if (payloadCase_ == 8) {
                return (Song.AddRequest) payload_;
            }
            return null;
        }

        /**
         * Switches to case 8; the AddRequest's own song may still be null.
         */
        public Media setSongAddRequest(Song.AddRequest value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.payloadCase_ = 8;
            this.payload_ = value;
            return this;
        }

        public boolean hasSongAddResponse() {
            return payloadCase_ == 9;
        }

        /**
         * Null unless payloadCase_ is 9.
         */
        public Song.AddResponse getSongAddResponse() {
            if (payloadCase_ == 9) {
                return (Song.AddResponse) payload_;
            }
            return null;
        }

        /**
         * Switches to case 9.
         */
        public Media setSongAddResponse(Song.AddResponse value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.payloadCase_ = 9;
            this.payload_ = value;
            return this;
        }

        public boolean hasSongReportResult() {
            return payloadCase_ == 10;
        }

        /**
         * Null unless payloadCase_ is 10.
         */
        public Song.ReportResult getSongReportResult() {
            if (payloadCase_ == 10) {
                return (Song.ReportResult) payload_;
            }
            return null;
        }

        /**
         * Switches to case 10.
         */
        public Media setSongReportResult(Song.ReportResult value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.payloadCase_ = 10;
            this.payload_ = value;
            return this;
        }

        public boolean hasSongRemoveRequest() {
            return payloadCase_ == 11;
        }

        /**
         * Null unless payloadCase_ is 11.
         */
        public Song.RemoveRequest getSongRemoveRequest() {
            if (payloadCase_ == 11) {
                return (Song.RemoveRequest) payload_;
            }
            return null;
        }

        /**
         * Switches to case 11.
         */
        public Media setSongRemoveRequest(Song.RemoveRequest value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.payloadCase_ = 11;
            this.payload_ = value;
            return this;
        }

        public boolean hasSongRemoveResponse() {
            return payloadCase_ == 12;
        }

        /**
         * Null unless payloadCase_ is 12.
         */
        public Song.RemoveResponse getSongRemoveResponse() {
            if (payloadCase_ == 12) {
                return (Song.RemoveResponse) payload_;
            }
            return null;
        }

        /**
         * Switches to case 12.
         */
        public Media setSongRemoveResponse(Song.RemoveResponse value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.payloadCase_ = 12;
            this.payload_ = value;
            return this;
        }

        public boolean hasMediaFileSummary() {
            return payloadCase_ == 13;
        }

        /**
         * Null unless payloadCase_ is 13.
         */
        public MediaFile.Summary getMediaFileSummary() {
            if (payloadCase_ == 13) {
                return (MediaFile.Summary) payload_;
            }
            return null;
        }

        /**
         * Switches to case 13.
         */
        public Media setMediaFileSummary(MediaFile.Summary value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.payloadCase_ = 13;
            this.payload_ = value;
            return this;
        }

        public boolean hasMediaFileList() {
            return payloadCase_ == 14;
        }

        /**
         * Null unless payloadCase_ is 14; this is the MediaFile.List, not the identifier list of
         * case 16.
         */
        public MediaFile.List getMediaFileList() {
            if (payloadCase_ == 14) {
                return (MediaFile.List) payload_;
            }
            return null;
        }

        /**
         * Switches to case 14.
         */
        public Media setMediaFileList(MediaFile.List value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.payloadCase_ = 14;
            this.payload_ = value;
            return this;
        }

        public boolean hasMediaFileIdentifier() {
            return payloadCase_ == 15;
        }

        /**
         * Null unless payloadCase_ is 15, a single identifier.
         */
        public MediaFile.Identifier getMediaFileIdentifier() {
            if (payloadCase_ == 15) {
                return (MediaFile.Identifier) payload_;
            }
            return null;
        }

        /**
         * Switches to case 15.
         */
        public Media setMediaFileIdentifier(MediaFile.Identifier value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.payloadCase_ = 15;
            this.payload_ = value;
            return this;
        }

        public boolean hasMediaFileIdentifiers() {
            return payloadCase_ == 16;
        }

        /**
         * Null unless payloadCase_ is 16, a list of identifiers.
         */
        public MediaFile.Identifier.List getMediaFileIdentifiers() {
            if (payloadCase_ == 16) {
                return (MediaFile.Identifier.List) payload_;
            }
            return null;
        }

        /**
         * Switches to case 16, whose tag of 130 takes two bytes on the wire.
         */
        public Media setMediaFileIdentifiers(MediaFile.Identifier.List value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.payloadCase_ = 16;
            this.payload_ = value;
            return this;
        }

        public boolean hasRecordRequest() {
            return payloadCase_ == 17;
        }

        /**
         * Null unless payloadCase_ is 17.
         */
        public RecordRequest getRecordRequest() {
            if (payloadCase_ == 17) {
                return (RecordRequest) payload_;
            }
            return null;
        }

        /**
         * Switches to case 17.
         */
        public Media setRecordRequest(RecordRequest value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.payloadCase_ = 17;
            this.payload_ = value;
            return this;
        }

        public boolean hasRecordResponse() {
            return payloadCase_ == 18;
        }

        /**
         * Null unless payloadCase_ is 18.
         */
        public RecordResponse getRecordResponse() {
            if (payloadCase_ == 18) {
                return (RecordResponse) payload_;
            }
            return null;
        }

        /**
         * Switches to case 18.
         */
        public Media setRecordResponse(RecordResponse value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.payloadCase_ = 18;
            this.payload_ = value;
            return this;
        }

        public boolean hasRecordStatus() {
            return payloadCase_ == 19;
        }

        /**
         * Null unless payloadCase_ is 19.
         */
        public RecordStatus getRecordStatus() {
            if (payloadCase_ == 19) {
                return (RecordStatus) payload_;
            }
            return null;
        }

        /**
         * Switches to case 19, the last payload.
         */
        public Media setRecordStatus(RecordStatus value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.payloadCase_ = 19;
            this.payload_ = value;
            return this;
        }

        /**
         * Returns 0 to 19; compare it with the *_FIELD_NUMBER constants to branch on which payload
         * is held.
         */
        public int getPayloadCase() {
            return this.payloadCase_;
        }

        /**
         * Resets case and object together so every has-method returns false and every getter null;
         * clear relies on it.
         */
        public Media clearPayload() {
            this.payloadCase_ = 0;
            this.payload_ = null;
            return this;
        }
    }
}
