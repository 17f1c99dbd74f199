/*
 * Implements a growable little-endian byte buffer with separate read and write cursors, used to
 * turn Parcelable objects into bytes and rebuild them. Writers append ints, length-prefixed
 * strings, zero-terminated strings and raw buffers, padding each variable part to a multiple of
 * four bytes, and grow the backing array through ensureWritableCapacity and calcNewCapacity.
 * Readers walk the same layout from readCursor and return null, 0 or an empty string on short
 * data. Objects are rebuilt by finding the requested class's static CREATOR and letting it read
 * its fields from this parcel, so reads must follow the exact order of the matching writes.
 */
package com.drariro.runtime.lyra.packet;

import android.util.AndroidRuntimeException;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class Parcel {
    private static final String TAG = "Parcel_tag";
    private static final int CAPACITY_THRESHOLD = 4096;
    private static final int DEFAULT_CAPACITY = 204800; //200k
    private int maxDataCapacity = DEFAULT_CAPACITY;
    private byte[] data;
    private int dataSize;
    private int dataCapacity;
    private int readCursor;
    private int writeCursor;
    private boolean writable = true;

    private Parcel() {
        super();
    }

    /**
     * Wraps the array for reading only: dataCapacity and writeCursor stay 0, so a later write
     * allocates a new array instead of appending to this one.
     */
    public Parcel(byte[] data) {
        this.data = data;
        this.dataSize = data.length;
    }

    /**
     * Decodes four bytes starting at index as a little-endian int, the inverse of intToBytes;
     * bytes 01 02 00 00 give 513.
     */
    private int bytesToInt(byte[] bytes, int index) {
        return (bytes[index] & 0xff) | ((bytes[index + 1] & 0xff) << 8)
                | ((bytes[index + 2] & 0xff) << 16) | ((bytes[index + 3] & 0xff) << 24);
    }

    /**
     * Below 4096 it rounds up to a power of two starting from 64 (100 gives 128). Above 4096 it
     * rounds down to a multiple of 4096 and adds one more block (5000 gives 8192, 8192 gives
     * 12288). Results are capped at maxDataCapacity, so 210000 gives 204800, which is smaller than
     * the request, and ensureWritableCapacity then refuses the write.
     */
    private int calcNewCapacity(int minCapacity) {

        int newCapacity;

        if (minCapacity == CAPACITY_THRESHOLD) { // Fastpath for a common case
            newCapacity = CAPACITY_THRESHOLD;
        } else {
            if (minCapacity > CAPACITY_THRESHOLD) { // Large payloads - use a roundup
                newCapacity = (minCapacity / CAPACITY_THRESHOLD)
                        * CAPACITY_THRESHOLD;
                // Carefully avoid overflow
                if (maxDataCapacity > 0 && newCapacity > maxDataCapacity
                        - CAPACITY_THRESHOLD) {
                    newCapacity = maxDataCapacity;
                } else {
                    newCapacity += CAPACITY_THRESHOLD;
                }
            } else { // Small payloads - use a roundup power of 2
                newCapacity = 64;
                while (newCapacity < minCapacity) {
                    newCapacity *= 2;
                }
                // Carefully avoid overflow
                if (maxDataCapacity > 0 && newCapacity > maxDataCapacity) {
                    newCapacity = maxDataCapacity;
                }
            }
        }
        return newCapacity;
    }

    /**
     * Returns true once writeSize more bytes fit at writeCursor, reallocating when needed; the new
     * array receives the first dataCapacity bytes of the old one.
     */
    private boolean ensureWritableCapacity(int writeSize) {
        if (!writable) {
            Log.w(TAG, "this parcel data is alloc by driver, which is can not be writen");
            return false;
        }
        if (writeSize <= getWritableBytes()) {
            return true;
        }

        // Minimum capacity needed to hold the current data plus the new bytes
        int minNewCapacity = writeCursor + writeSize;
        int newCapacity = calcNewCapacity(minNewCapacity);

        /* Grow the buffer only if the new capacity is larger than the current one
         * and large enough for the write; the old data is copied to the new buffer.
         */
        if (newCapacity > dataCapacity && newCapacity >= minNewCapacity) {
            byte[] newData = new byte[newCapacity];

            if (data != null) {
                System.arraycopy(data, 0, newData, 0, dataCapacity);
            }
            data = newData;
            dataCapacity = newCapacity;
            return true;
        }

        Log.w(TAG, "Failed to ensure parcel capacity, newCapacity = " + newCapacity
                + ", dataCapacity_ = " + dataCapacity
                + ", minNewCapacity =" + minNewCapacity);
        return false;
    }

    /**
     * Returns the bytes needed to reach the next multiple of four: 5 gives 3, 8 gives 0.
     */
    private int getPadSize(int size) {
        final int alignment = 4;
        return (alignment - (size % alignment)) % alignment;
    }

    private long getReadableBytes() {
        return dataSize > readCursor ? dataSize - readCursor : 0;
    }

    private int getWritableBytes() {
        return dataCapacity > writeCursor ? dataCapacity - writeCursor : 0;
    }

    private static byte[] intToBytes(int value) {
        byte[] src = new byte[4];
        src[0] = (byte) (value & 0xFF);
        src[1] = (byte) ((value >> 8) & 0xFF);
        src[2] = (byte) ((value >> 16) & 0xFF);
        src[3] = (byte) ((value >> 24) & 0xFF);
        return src;
    }

    public static Parcel obtain() {
        return new Parcel();
    }

    /**
     * Fills the caller's array from readCursor; when fewer bytes remain it returns null and leaves
     * the cursor where it was.
     */
    private byte[] read(byte[] data) {
        int length = data.length;
        if (length > getReadableBytes()) {
            return null;
        }
        System.arraycopy(this.data, readCursor, data, 0, length);
        readCursor += length;
        return data;
    }

    @SuppressWarnings("unchecked")
    private <T> Parcelable.Creator<T> readParcelableCreatorInternal(ClassLoader loader, Class<T> clz) {

        String name = clz.getName();
        try {
            if (loader == null) {
                loader = getClass().getClassLoader();
            }
            Class<?> parcelableClass = Class.forName(name, false, loader);
            if (!Parcelable.class.isAssignableFrom(parcelableClass)) {
                throw new Parcel.BadParcelableException("Parcelable protocol requires subclassing "
                        + "from Parcelable on class " + name);
            }
            if (!clz.isAssignableFrom(parcelableClass)) {
                throw new BadTypeParcelableException("Parcelable creator " + name + " is not a "
                        + "subclass of required class "
                        + clz.getName() + " " + "provided in the parameter");
            }

            // getField sees only public fields, inherited ones included, so CREATOR must be
            // public.
            Field f = parcelableClass.getField("CREATOR");
            if ((f.getModifiers() & Modifier.STATIC) == 0) {
                throw new Parcel.BadParcelableException("Parcelable protocol requires the CREATOR object to be "
                        + "static on class " + name);
            }
            Class<?> creatorType = f.getType();
            if (!Parcelable.Creator.class.isAssignableFrom(creatorType)) {
                // Fail before calling Field.get(), not after, to avoid initializing
                // parcelableClass unnecessarily.
                throw new Parcel.BadParcelableException("Parcelable protocol requires a "
                        + "Parcelable.Creator object called "
                        + "CREATOR on class " + name);
            }
            Parcelable.Creator<?> creator = (Parcelable.Creator<?>) f.get(null);
            if (creator == null) {
                throw new Parcel.BadParcelableException("Parcelable protocol requires a non-null Parcelable.Creator"
                        + " object called "
                        + "CREATOR on class " + name);
            }
            return (Parcelable.Creator<T>) creator;
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Illegal access when unmarshalling: " + name, e);
            throw new Parcel.BadParcelableException("IllegalAccessException when unmarshalling: " + name, e);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Class not found when unmarshalling: " + name, e);
            throw new Parcel.BadParcelableException("ClassNotFoundException when unmarshalling: " + name, e);
        } catch (NoSuchFieldException e) {
            throw new Parcel.BadParcelableException("Parcelable protocol requires a Parcelable.Creator"
                    + " object called "
                    + "CREATOR on class " + name, e);
        }
    }

    /**
     * Advances past padding; if fewer than length bytes remain, the cursor is instead moved to
     * dataCapacity when it is below it.
     */
    private void skipBytes(int length) {
        if (getReadableBytes() >= length) {
            readCursor += length;
        } else if (readCursor < dataCapacity) {
            readCursor = dataCapacity;
        }
    }

    private boolean write(byte[] byteData) {
        int writeSize = byteData.length;
        if (!ensureWritableCapacity(writeSize)) {
            return false;
        }

        // Copy the new data to the write position
        System.arraycopy(byteData, 0, data, writeCursor, writeSize);

        // Move the write position to the end of the new data
        writeCursor += writeSize;
        dataSize += writeSize;
        return true;
    }

    /**
     * Copies at most bytes.length bytes but advances by writeSize. When writeSize is larger, the
     * extra bytes keep whatever the buffer held, which is zero in a freshly allocated array. A
     * failed copy leaves both cursors unchanged.
     */
    private boolean writeDataBytes(byte[] bytes, int writeSize) {
        try {
            System.arraycopy(bytes, 0, data, writeCursor, Math.min(bytes.length, writeSize));
        } catch (Exception ex) {
            return false;
        }
        writeCursor += writeSize;
        dataSize += writeSize;
        return true;
    }

    private void writePadBytes(int padSize) {
        writeCursor += padSize;
        dataSize += padSize;
    }

    /**
     * Returns the backing array itself. Its length is the allocated capacity, so bytes past the
     * written data are included, and later writes that fit without reallocating change the
     * caller's array too.
     */
    public byte[] marshall() {
        return data;
    }

    public byte[] readBuffer(int len) {
        if (getReadableBytes() < len) {
            return null;
        }
        final byte[] buffer = new byte[len];
        System.arraycopy(data, readCursor, buffer, 0, len);
        readCursor += len;
        return buffer;
    }

    /**
     * Scans from readCursor to dataSize for a zero byte. If it finds one, it consumes the text,
     * the zero and the padding up to four bytes ("hi" takes 3 bytes plus 1 pad) and decodes the
     * text with the platform default charset. If there is no terminator, the cursor stays put and
     * an empty string is returned.
     */
    public String readCString() {
        int startPos = readCursor;
        int count = -1;
        long lengthToIndex = getReadableBytes();
        for (int index = readCursor; index < (readCursor + lengthToIndex); index++) {
            if (data[index] == 0) {
                count = index - readCursor;
                break;
            }
        }
        if (count >= 0) {
            int str_len = count;
            readCursor += str_len + 1;
            skipBytes(getPadSize(str_len + 1));
            return new String(data, startPos, count);
        } else {
            readCursor = startPos;
            return "";
        }
    }

    public int readInt() {
        // Returns 0 when fewer than four bytes remain, which a caller cannot tell apart from a
        // written 0.
        byte[] data = read(new byte[4]);
        if (data != null) {
            return bytesToInt(data, 0);

        }
        return 0;
    }

    /**
     * The creator is resolved from clz before anything is read. Then an int flag is read: 0 means
     * null, as written by writeParcelable, and any other value hands this parcel to the creator.
     */
    public <T> T readParcelable(ClassLoader loader, Class<T> clz) {
        Parcelable.Creator<T> creator = readParcelableCreatorInternal(
                loader, clz);
        if (creator == null) {
            return null;
        }
        int hasValue = readInt();
        if (hasValue == 0) {
            return null;
        }
        return creator.createFromParcel(this);
    }

    /**
     * Reads a count and then that many flagged elements; a count of -1, written for a null list,
     * adds nothing. The trailing skip must use the same element size that writeParcelableList was
     * given.
     */
    public <T> void readParcelableList(List<T> list, int length, ClassLoader loader,
                                       Class<? extends T> clz) {
        int size = readInt();
        for (int i = 0; i < size; i++) {
            list.add(readParcelable(loader, clz));
        }

        skipBytes(getPadSize(size * length));
    }

    /**
     * Reads the layout written by writeString: an int byte count, then count+1 bytes ending in
     * zero, padded to four, so "abc" spans 4+4 bytes. A negative count, which writeString uses for
     * null, gives an empty string after consuming the four count bytes. Any other failure rewinds
     * to startPos and also returns an empty string.
     */
    public String readString() {

        int startPos = readCursor;
        int len;
        byte[] lenBuffer = new byte[4];
        byte[] result = read(lenBuffer);
        if (result == null) {
            return "";
        } else {
            len = bytesToInt(lenBuffer, 0);
            if (len < 0) {
                return "";
            }
            len += 1;
            // len <= len - 1 holds only when len + 1 overflowed, that is for a count of
            // Integer.MAX_VALUE.
            if (len <= len - 1 || len > getReadableBytes()) {
                readCursor = startPos;
                return "";
            }

            byte[] temp = readBuffer(len);
            if (temp == null) {
                readCursor = startPos;
                return "";
            }
            skipBytes(getPadSize(len));
            // The last byte must be the terminator; otherwise the bytes and padding already
            // consumed are rewound.
            if (temp[len - 1] == 0) {
                return new String(temp, 0, len - 1, StandardCharsets.UTF_8);
            }
            readCursor = startPos;
            return "";
        }
    }

    /**
     * Drops the buffer and resets every cursor and limit, so the parcel can be filled again from
     * empty.
     */
    public void recycle() {
        data = null;
        dataSize = 0;
        readCursor = 0;
        dataCapacity = 0;
        writeCursor = 0;
        maxDataCapacity = DEFAULT_CAPACITY;
        writable = true;
    }

    /**
     * Moves only the read cursor, without bounds checks; at or beyond dataSize, reads find no
     * data.
     */
    public void setDataPosition(int index) {
        this.readCursor = index;
    }

    /**
     * Uses the caller's array directly without copying it: the length bytes from offset are read.
     */
    public final void unmarshall(byte[] data, int offset, int length) {
        this.data = data;
        this.readCursor = offset;
        // dataSize is an end index rather than a count, because reads compare it with a readCursor
        // that starts at offset; dataCapacity and writeCursor are untouched.
        this.dataSize = offset + length;
    }

    /**
     * Rejects null or zero-length input, reserves capacity for the padded size, then copies length
     * bytes and skips the padding. When it returns false, neither cursor has moved.
     */
    public boolean writeBuffer(byte[] data, int length) {
        //length Should be greater than 0
        if (data == null || length == 0) {
            return false;
        }

        int padSize = getPadSize(length);
        int writeSize = length + padSize;

        //Protect against integer overflow
        if (writeSize < length || writeSize < padSize) {
            return false;
        }

        if (!ensureWritableCapacity(writeSize)) {
            return false;
        }

        //copy the bytes to the write position and update the data length
        if (!writeDataBytes(data, length)) {
            return false;
        }
        // skip the padding bytes
        writePadBytes(padSize);
        return true;
    }

    public boolean writeCString(String val) {
        if (val == null) {
            return false;
        }
        // length counts one extra byte for the terminator. Unlike writeString, no length prefix
        // comes first, so the matching read is readCString.
        int length = val.getBytes(StandardCharsets.UTF_8).length + 1;
        return writeBuffer(val.getBytes(), length);
    }

    public boolean writeInt(int val) {
        return write(intToBytes(val));
    }

    /**
     * Writes an int flag before the object, 0 for null and 1 otherwise, which readParcelable
     * checks before calling the creator.
     */
    public void writeParcelable(Parcelable p) {
        if (p == null) {
            writeInt(0);
        } else {
            writeInt(1);
            p.writeToParcel(this, 0);
        }
    }

    /**
     * Writes -1 for a null list, otherwise the count followed by each element through
     * writeParcelable. It then pads by list size times elementSize rounded to four; elementSize
     * serves only that padding.
     */
    public <T extends Parcelable> void writeParcelableList(List<T> list, int elementSize) {
        if (list == null) {
            writeInt(-1);
            return;
        }
        int size = list.size();
        writeInt(size);
        for (int i = 0; i < size; i++) {
            writeParcelable(list.get(i));
        }
        writePadBytes(getPadSize(list.size() * elementSize));
    }

    /**
     * Writes the byte count, then the bytes plus a terminator padded to four. A null string
     * becomes a count of -1, which readString returns as an empty string.
     */
    public boolean writeString(String val) {
        if (val == null) {
            return writeInt(-1);
        }

        int length = val.getBytes(StandardCharsets.UTF_8).length;
        int writeLen = length + 1;   //add '0' to the end of string
        if (!writeInt(length)) {
            return false;
        }
        return writeBuffer(val.getBytes(), writeLen);
    }

    /*Exception for the parcelling*/
    public static class BadParcelableException extends AndroidRuntimeException {
        public BadParcelableException(String msg) {
            super(msg);
        }

        public BadParcelableException(Exception cause) {
            super(cause);
        }

        public BadParcelableException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Thrown by readParcelableCreatorInternal when the found class is not a subtype of the
     * requested type.
     */
    public static class BadTypeParcelableException extends Parcel.BadParcelableException {

        BadTypeParcelableException(String msg) {
            super(msg);
        }
    }
}
